/*
 * Shows the room icon in a 60-unit avatar and spins it one full turn every 8 seconds at constant
 * speed. The spin repeats without end until stopAnim cancels it and turns the avatar upright
 * again.
 */
package me.garlenex.ui.room.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import me.garlenex.models.Room;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.base.LayoutHelper;

/**
 * the room's icon, turning slowly while the room is minimised
 */
public class RoomMiniAvatarView extends FrameLayout {

    private final AvatarView avatarView;
    private ObjectAnimator rotation;

    public RoomMiniAvatarView(Context context) {
        super(context);
        avatarView = new AvatarView(context);
        addView(avatarView, LayoutHelper.createFrame(60, 60.0f));
    }

    public void setData(Room room) {
        if (room != null) {
            avatarView.setImageResource(room.room_icon);
        }
    }

    public void startAnim() {
        // Any running spin is cancelled first, so repeated calls never stack two animators.
        stopAnim();
        rotation = ObjectAnimator.ofFloat(avatarView, "rotation", 0f, 360f);
        rotation.setDuration(8000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.start();
    }

    public void stopAnim() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
        // Reset even when nothing was running, so a cancelled spin never leaves the icon tilted.
        avatarView.setRotation(0f);
    }
}
