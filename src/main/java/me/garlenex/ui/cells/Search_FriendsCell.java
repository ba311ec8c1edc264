/*
 * Builds a 66-high search result row for a friend: an avatar at the start and the nickname centred
 * beside it, with a 1-pixel DividerSmallCell at the bottom. The divider is indented 81 dp past the
 * avatar, on the left or, in right-to-left locales, on the right. Callers set the picture and the
 * name after construction.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.utils.AndroidUtilities;

public class Search_FriendsCell extends RelativeLayout {

    private AvatarView mAvatarView;

    private TextView mNickName;


    public Search_FriendsCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 66));
        setBackgroundColor(Color.WHITE);
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        addView(layout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        mAvatarView = new AvatarView(context);
        // The id is the anchor for the nickname's LEFT_OF / RIGHT_OF rule.
        mAvatarView.setId(R.id.search_avatar);
        RelativeLayout.LayoutParams avatar = LayoutHelper.createRelative(56, 56, 15, 15, 10, 0);
        avatar.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(mAvatarView, avatar);


        mNickName = new NickNameView(context);
        RelativeLayout.LayoutParams rightParams = LayoutHelper.createRelative(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT);
        if (LocaleController.isRTL)
            rightParams.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        else
            rightParams.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());
        // There is no text column here, so the nickname itself is centred vertically against the
        // row.
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.addView(mNickName, rightParams);


        // The layout params below give the divider a height of 1 and pin it to the bottom,
        // indented like the avatar's width plus its margins.
        DividerSmallCell dividerSmallCell = new DividerSmallCell(context);
        RelativeLayout.LayoutParams screen = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 1);
        if (LocaleController.isRTL)
            screen.setMargins(0, 0, AndroidUtilities.dp(81), 0);
        else
            screen.setMargins(AndroidUtilities.dp(81), 0, 0, 0);
        screen.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(dividerSmallCell, screen);
    }

    /**
     * Passes the URL and the fallback image id straight to AvatarView.
     */
    public void setImgheadPicResource(String url, int defaultImageId) {
        mAvatarView.setImageResource(url, defaultImageId);
    }

    public void setTickNameText(String name) {
        mNickName.setText(name);
    }
}
