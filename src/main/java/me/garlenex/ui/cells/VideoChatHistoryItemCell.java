/*
 * Lays out one entry of a video chat history. An avatar sits at the leading edge, next to a column
 * holding the title and time on one row and a single-line info text below. A divider runs along
 * the bottom, and an arrow at the trailing edge starts hidden. The constructor fixes the whole
 * tree. The setters fill text and the avatar, and setSubtitle formats a Long through
 * TimeUtils.timeEM before showing it. The hide and show methods toggle the divider, the info line
 * and the arrow.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class VideoChatHistoryItemCell extends LinearLayout {

    private final TextView mTitle;
    private final TextView mInfo;
    private final TextView time;
    private final AvatarView mAvatarView;
    private final DividerSmallCell view;
    private final ImageView nextView;

    public VideoChatHistoryItemCell(Context context) {
        super(context);
        // The cell gives itself a fixed height of 90 through LayoutHelper. A parent that adds it
        // with its own params replaces these.
        setLayoutParams(LayoutHelper.createLinear(MATCH_PARENT, 90));
        this.setBackgroundColor(Color.WHITE);

        final RelativeLayout search = new RelativeLayout(context);
        search.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(search, LayoutHelper.createLinear(MATCH_PARENT, MATCH_PARENT));

        //头像
        mAvatarView = new AvatarView(context);
        // The id is required because ll_root is placed LEFT_OF or RIGHT_OF the avatar by it.
        mAvatarView.setId(R.id.search_avatar);
        search.addView(mAvatarView, LayoutHelper.createRelative(66, 66, RelativeLayout.CENTER_VERTICAL, 0, 12, 0, 15));

        //ll_root
        LinearLayout ll_root = new LinearLayout(context);
        ll_root.setOrientation(LinearLayout.VERTICAL);
        ll_root.setGravity(Gravity.CENTER_VERTICAL);

        RelativeLayout.LayoutParams param = LayoutHelper.createRelative(MATCH_PARENT, MATCH_PARENT);
        // Under RTL the text column goes to the left of the avatar, otherwise to the right,
        // mirroring the avatar position.
        if (LocaleController.isRTL) param.addRule(RelativeLayout.LEFT_OF, mAvatarView.getId());
        else param.addRule(RelativeLayout.RIGHT_OF, mAvatarView.getId());

        search.addView(ll_root, param);

        RelativeLayout header_layout = new RelativeLayout(context);
        ll_root.addView(header_layout, LayoutHelper.createLinear(MATCH_PARENT, WRAP_CONTENT, 0, 0, 12, 0));

        mTitle = new TextView(context);
        mTitle.setTypeface(UiStyles.regularTypeface);
        mTitle.setTextSize(18.0f);
        mTitle.setTextColor(Color.argb(255, 36, 36, 39));
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTitle.setSingleLine(true);
        // Capping the title at 200dp with an end ellipsis keeps a long title from running into the
        // time label on the same row.
        mTitle.setMaxWidth(AndroidUtilities.dp(200));
        // The title is pinned with ALIGN_PARENT_LEFT and the time with ALIGN_PARENT_RIGHT. These
        // rules are not switched under RTL, unlike the avatar column and the arrow.
        header_layout.addView(mTitle, LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 0, 6, RelativeLayout.ALIGN_PARENT_LEFT));

        time = new TextView(context);
        time.setSingleLine(true);
        time.setEllipsize(TextUtils.TruncateAt.END);
        time.setTypeface(UiStyles.regularTypeface);
        time.setTextColor(Color.argb(255, 204, 201, 202));
        time.setBackgroundResource(0);
        time.setTextSize(12.0f);
        header_layout.addView(time, LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_RIGHT));

        mInfo = new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        mInfo.setTypeface(UiStyles.regularTypeface);
        mInfo.setTextColor(Color.argb(255, 184, 178, 180));
        mInfo.setBackgroundResource(0);
        mInfo.setTextSize(14.0f);
        ll_root.addView(mInfo, LayoutHelper.createLinear(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 12, 0));

        view = new DividerSmallCell(context);
        RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(MATCH_PARENT, 1, 81, 0, 0, 0);
        // The divider is anchored to the bottom of the row.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        search.addView(view, lp);

        // next view
        nextView = new ImageView(context);
        // The arrow starts hidden. hideNext only hides it, and no method in this class shows it.
        nextView.setVisibility(GONE);
        if (LocaleController.isRTL) nextView.setImageResource(R.mipmap.ic_jiantou_rtl);
        else nextView.setImageResource(R.mipmap.ic_jiantou);
        lp = LayoutHelper.createRelative(WRAP_CONTENT, WRAP_CONTENT, 0, 0, 15, 0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        // The arrow is placed at the trailing edge, using a drawable that points the matching way
        // for the layout direction.
        if (LocaleController.isRTL) lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        search.addView(nextView, lp);
    }

    public void hideNext() {
        if (nextView != null)
            nextView.setVisibility(GONE);
    }
    public void hideInfo(){
        if(mInfo!=null)
            mInfo.setVisibility(GONE);
    }

    public void showLine() {
        if (view != null)
            view.setVisibility(VISIBLE);
    }

    public void hideLine() {
        if (view != null)
            view.setVisibility(GONE);
    }

    public void setImgResource(String url) {
        mAvatarView.setImageResource(url);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDis(String dis) {
        mInfo.setText(dis);
    }

    public void setSubtitle(Long time1) {
        // The local variable has the same name as the field, so the field is reached through
        // this.time on the next line.
        String time = TimeUtils.timeEM(time1);
        this.time.setText(time);
    }

}
