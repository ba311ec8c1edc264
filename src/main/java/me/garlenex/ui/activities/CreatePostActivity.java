package me.garlenex.ui.activities;

import android.os.Bundle;

import me.garlenex.NotificationCenter;
import me.garlenex.ui.base.CreateFragmentListener;

/**
 * The new-post screen of a topic as TopicActivity opens it: TopicCreateActivity posting to the topic, telling the
 * listener on closing whether a post was created (TopicCreateActivity announces one with topicChanged
 * "create_subTopic"). The server has no post editing, so editing a post opens the same new-post screen.
 */
public class CreatePostActivity extends TopicCreateActivity implements NotificationCenter.NotificationObserver {

    public static final int CREATE_SUB_TOPIC = 100;

    private CreateFragmentListener createListener;
    private boolean created = false;

    public CreatePostActivity(Bundle arguments) {
        super(arguments);
    }

    public static CreatePostActivity instance(int mode, int postId, int topicId, String title, CreateFragmentListener listener) {
        return instance(mode, String.valueOf(postId), topicId, title, listener);
    }

    public static CreatePostActivity instance(int mode, String postId, int topicId, String title, CreateFragmentListener listener) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        CreatePostActivity f = new CreatePostActivity(args);
        f.createListener = listener;
        return f;
    }

    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.topicChanged);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.topicChanged);
        super.onFragmentDestroy();
        if (createListener != null) {
            createListener.didEndCreate(created);
        }
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.topicChanged && args.length >= 1 && "create_subTopic".equals(args[0])) {
            created = true;
        }
    }
}
