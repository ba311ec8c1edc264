/*
 * Shows a compact header of a 38-unit avatar beside a column holding a nickname and a smaller
 * secondary line. The nickname starts with the localized loading text until setNickname replaces
 * it. The secondary line is hidden until setDistance fills it. The getters expose the inner views
 * so callers can bind them directly.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class ChatAvatarView extends LinearLayout {

    private AvatarView avatarView;
    private NickNameView nameView;
    private TextView descView;

    public ChatAvatarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new AvatarView(context);
        addView(avatarView, LayoutHelper.createLinear(38, 38));

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5f, 0f, 5f, 0f));

        nameView = new NickNameView(context);
        nameView.setTextSize(16);
        nameView.setSingleLine(true);
        nameView.setTextColor(0xFF030303);
        nameView.setMaxWidth(AndroidUtilities.dp(150));
        nameView.setText(LocaleController.getString(R.string.loading));
        container.addView(nameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Width is capped at 150 units like the name, single line; it stays GONE until setDistance
        // is called.
        descView = new TextView(context);
        descView.setTextSize(10);
        descView.setSingleLine(true);
        descView.setTextColor(0xFFA9A9B3);
        descView.setMaxWidth(AndroidUtilities.dp(150));
        descView.setVisibility(GONE);
        container.addView(descView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

    /**
     * Uses GONE rather than INVISIBLE, so the text column shifts over into the avatar's space.
     */
    public void hiddenAvatar(boolean hidden) {
        avatarView.setVisibility(hidden ? View.GONE : View.VISIBLE);

    }

    public void setNickname(String nickname) {

        nameView.setText(nickname);

    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getDescView() {
        return descView;
    }

    public AvatarView getAvatarView() {
        return avatarView;
    }

    /**
     * Also stores the text as the view's tag so it can be read back later, and makes the line
     * visible; there is no method here that hides it again.
     */
    public void setDistance(String distance) {
        descView.setText(distance);
        descView.setTag(distance);
        descView.setVisibility(View.VISIBLE);
    }

    public void setAvatar(String avatar) {
        avatarView.setImageResource(avatar);
    }

    /**
     * The online state shown depends on TimeUtils.isOnline's judgement of the given timestamp.
     */
    public void setOnline(long onlineTime) {
        avatarView.setOnline(TimeUtils.isOnline(onlineTime));
    }
}
