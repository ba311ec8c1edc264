/*
 * Serves as the row listener for TopicSubClassityActivity's post list. Tapping the body or the
 * replies opens the same TopicDetailFragment.
 */
package me.garlenex.ui.activities;

import me.garlenex.models.Post;
import me.garlenex.ui.adapters.TopicListener;
import me.garlenex.utils.ShareHelper;

/**
 * A post row of TopicSubClassityActivity: the post and its replies open the post's details, "more" shares the post.
 */
class TopicItemListener implements TopicListener {

    private final TopicSubClassityActivity activity;

    TopicItemListener(TopicSubClassityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildrenListener(Post post) {
        openPost(post);
    }

    @Override
    public void onContentListener(Post post) {
        openPost(post);
    }

    @Override
    public void onMorePrimaryListener(Post post, int position) {
        // With no parent activity the share is skipped.
        if (activity.getParentActivity() != null) {
            new ShareHelper(activity.getParentActivity()).share(activity.getParentActivity(), post.getContent(), "");
        }
    }

    private void openPost(Post post) {
        // The remaining arguments are the fixed false, 0, 0, false for every post.
        activity.presentFragment(TopicDetailFragment.instance(Integer.valueOf(post.getId()), false, 0, 0, false));
    }
}
