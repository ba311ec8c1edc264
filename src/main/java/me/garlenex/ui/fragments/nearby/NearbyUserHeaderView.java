/*
 * Horizontal strip of avatars heading the nearby moments list, with the scroll bar hidden. setData
 * clears the strip and rebuilds it from a user list.
 */
package me.garlenex.ui.fragments.nearby;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

import me.garlenex.models.User;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;

/**
 * Head of NearbyMomentFragment's list: a row of the avatars of the people nearby who posted moments.
 */
class NearbyUserHeaderView extends HorizontalScrollView {
    private final NearbyMomentFragment fragment;
    private final LinearLayout avatarLayout;

    NearbyUserHeaderView(NearbyMomentFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
        setHorizontalScrollBarEnabled(false);
        avatarLayout = new LinearLayout(context);
        avatarLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The inner row is 64 high and sized to its content in width, so the strip scrolls once
        // the avatars are wider than the screen.
        addView(avatarLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 64));
    }

    void setData(List<User> users) {
        // Old avatars are removed first, so each call shows only the given users; a null list
        // leaves the strip empty.
        avatarLayout.removeAllViews();
        if (users == null) {
            return;
        }
        for (User user : users) {
            AvatarView avatarView = new AvatarView(getContext());
            // getAvatar is used as a drawable resource id, not loaded from a URL.
            avatarView.setImageResource(user.getAvatar());
            // Each avatar is 48 by 48, with margins from LayoutHelper.
            avatarLayout.addView(avatarView, LayoutHelper.createLinear(48, 48, 8, 8, 0, 8));
        }
    }
}
