/*
 * Compact horizontal user chip: an avatar followed by a name line and a smaller description line.
 * setUser fills the avatar, gender marker and name from a RoomUser and uses the age as the
 * description. setDesc can later replace only that description text.
 */
package me.garlenex.ui.room.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.room.RoomUser;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;

public class UserAvatarView extends LinearLayout {


    private AvatarView avatarView;
    private TextView nameView;
    private TextView descView;

    public UserAvatarView(Context context) {
        super(context);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        setBackgroundResource(R.drawable.bg_room_info);
        LayoutHelper.setPadding(this, 0, 0, 30, 0);

        avatarView = new AvatarView(context);
        addView(avatarView, LayoutHelper.createLinear(40, 40));

        LinearLayout userLayout = new LinearLayout(context);
        userLayout.setOrientation(LinearLayout.VERTICAL);
        addView(userLayout, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 5, 0, 0, 0));

        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTextColor(0xffffffff);
        // Single-line marquee. The view must be selected for the marquee to scroll, and a repeat
        // limit of -1 makes it repeat without end. Long names therefore scroll instead of being
        // cut off.
        nameView.setSingleLine();
        nameView.setTextIsSelectable(true);
        nameView.setSelected(true);
        nameView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameView.setFocusable(true);
        nameView.setMarqueeRepeatLimit(-1);
        // Text alignment follows the reading direction, which is read once at construction.
        if (LocaleController.isRTL) {
            nameView.setGravity(Gravity.RIGHT);
        } else {
            nameView.setGravity(Gravity.LEFT);
        }
        // The name gets a fixed width, so names longer than that width depend on the marquee to be
        // read in full.
        userLayout.addView(nameView, LayoutHelper.createLinear(100, LayoutParams.WRAP_CONTENT));

        descView = new TextView(context);
        descView.setTextSize(12);
        descView.setTextColor(0xffffffff);
        if (LocaleController.isRTL) {
            descView.setGravity(Gravity.RIGHT);
        } else {
            descView.setGravity(Gravity.LEFT);
        }
        userLayout.addView(descView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Overwrites any text set earlier by setDesc with the age. Call setDesc afterwards to keep a
     * custom line. user must not be null.
     */
    public void setUser(RoomUser user) {
        avatarView.setImageResource(user.getAvatar());
        nameView.setText(user.getNickname());
        descView.setText(String.valueOf(user.getAge()));
        avatarView.setGender(user.getGender());
    }

    /**
     * Changes only the description line. The avatar and name keep what setUser gave them.
     */
    public void setDesc(String desc) {
        descView.setText(desc);
    }
}
