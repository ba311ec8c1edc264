package me.garlenex.ui.adapters;

import me.garlenex.models.Post;

/**
 * What a post row of TopicAdapter reports.
 */
public interface TopicListener {

    /**
     * The post's sub-topic (its replies).
     */
    void onChildrenListener(Post post);

    /**
     * The post itself.
     */
    void onContentListener(Post post);

    /**
     * The "more" button; position is the row's place in the list.
     */
    void onMorePrimaryListener(Post post, int position);
}
