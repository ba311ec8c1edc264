/*
 * Shows a horizontal row of two 66-size avatar buttons: the first shows the chat user given to
 * setAvatarView, and the second is a fixed add icon. Both forward taps to one
 * DiscussionClickListener. The first passes the stored user with isAdd false, and the second
 * passes a null user with isAdd true, so the listener tells them apart by the flag. The listener
 * can be set before or after construction, because the click handlers read the field at tap time.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.im.UserInfo;

public class DiscussionView extends LinearLayout {

    private UserInfo chatUser;
    /**
     * Read at each tap; while it is null, taps on either avatar do nothing.
     */
    private DiscussionClickListener onAddDiscussionListener;

    public void setOnAddDiscussionListener(DiscussionClickListener onAddDiscussionListener) {
        this.onAddDiscussionListener = onAddDiscussionListener;
    }

    public DiscussionView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        avatarView = new AvatarView(context);
        // Reports whatever chatUser holds at tap time, which is null until setAvatarView receives
        // a user.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddDiscussionListener != null) {
                    onAddDiscussionListener.onClick(chatUser, false);
                }
            }
        });
        addView(avatarView, LayoutHelper.createLinear(66, 66, 10.0F, 0.0F, 0.0F, 0.0F));
        // A local named addView; the call addView(addView, ...) below still resolves to the
        // LinearLayout method, since Java keeps method and variable names apart.
        AvatarView addView = new AvatarView(context);
        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAddDiscussionListener != null) {
                    onAddDiscussionListener.onClick(null, true);
                }
            }
        });
        addView.setImageResource(R.mipmap.ic_profile_btn_add_cricle);
        addView(addView, LayoutHelper.createLinear(66, 66, 10.0F, 0.0F, 0.0F, 0.0F));
    }

    private final AvatarView avatarView;

    /**
     * Stores the user even when it is null, so a later tap reports null. A non-empty avatar string
     * is loaded straight into the view; otherwise the user draws itself into the view through
     * into. A null user leaves the current image as it is.
     */
    public void setAvatarView(UserInfo chatuser) {
        chatUser = chatuser;
        if (chatuser != null) {
            if(!TextUtils.isEmpty(chatuser.getAvatar())){
                avatarView.setImageResource(chatuser.getAvatar());
            } else {
                chatuser.into(avatarView, null, true);
            }
        }
    }

    public interface DiscussionClickListener {
        void onClick(UserInfo userInfo, boolean isAdd);
    }
}
