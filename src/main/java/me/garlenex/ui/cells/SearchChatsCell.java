/*
 * Lays out one chat search result row: an avatar on the start side, a column with the nickname
 * above a one-line subtitle, and a thin divider along the bottom. All content lives in an inner
 * layout that carries the list selector drawable, while the outer cell keeps a white background
 * beneath it. Callers fill the row through the three setters, and the start side flips for
 * right-to-left locales.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.NickNameView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

/**
 *
 * 聊天搜索
 *
 */
public class SearchChatsCell extends RelativeLayout{

    private final AvatarView mAvatarView;

    private final TextView mNickName;

    private final TextView mInfo;

    public SearchChatsCell(Context context) {
        super(context);
        LinearLayout.LayoutParams layoutParams=LayoutHelper.createLinear(-1,66);
        setLayoutParams(layoutParams);
        setBackgroundColor(0xffffffff);
        RelativeLayout bgLayout=new RelativeLayout(context);
        // The selector is on the inner layout rather than on the cell, so press feedback draws
        // over the white outer background.
        bgLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(bgLayout,LayoutHelper.createRelative(-1,-2));
        mAvatarView=new AvatarView(context);
        mAvatarView.setId(R.id.search_avatar);
        RelativeLayout.LayoutParams lp=LayoutHelper.createRelative(56,56,15,15,10,0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bgLayout.addView(mAvatarView,lp);
        LinearLayout nameLayout=new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.VERTICAL);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        lp=LayoutHelper.createRelative(-1,-1);
        if(LocaleController.isRTL){
            // The text column is anchored beside the avatar, on its left in right-to-left locales
            // and on its right otherwise.
            lp.addRule(RelativeLayout.LEFT_OF,mAvatarView.getId());
        }else{
            lp.addRule(RelativeLayout.RIGHT_OF,mAvatarView.getId());
        }
        bgLayout.addView(nameLayout,lp);
        mNickName =new NickNameView(context);
        nameLayout.addView(mNickName,LayoutHelper.createLinear(-2,-2));
        mInfo=new TextView(context);
        mInfo.setSingleLine(true);
        mInfo.setTextSize(14);
        mInfo.setTextColor(0xff8f9098);
        mInfo.setTypeface(UiStyles.regularTypeface);
        mInfo.setEllipsize(TextUtils.TruncateAt.END);
        nameLayout.addView(mInfo,LayoutHelper.createLinear(-2,-2));
        View view=new View(context);
        view.setBackgroundColor(0xfff5f5f5);
        lp=LayoutHelper.createRelative(-1,1);
        if(LocaleController.isRTL){
            // The 81dp inset equals the avatar's 56 plus the 15 and 10 margin values passed above,
            // so the divider starts under the text column. The margin side flips with the layout
            // direction.
            lp.setMargins(0,0,AndroidUtilities.dp(81),0);
        }else{
            lp.setMargins(AndroidUtilities.dp(81),0,0,0);
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bgLayout.addView(view,lp);
    }

    public void setImgResource(String imgUrl,int userId){
        // A null or empty URL falls back to the default group icon.
        if(!TextUtils.isEmpty(imgUrl)){
            mAvatarView.setImageResource(imgUrl);
        }else{
            mAvatarView.setImageResource(R.mipmap.ic_default_group);
        }
    }

    public void setTickNameText(String content){
        mNickName.setText(content);
    }

    public void setSubtitle(String content) {
        // An empty subtitle only hides the view; its old text stays set but unseen.
        if(TextUtils.isEmpty(content)){
            mInfo.setVisibility(View.GONE);
        }else{
            mInfo.setVisibility(View.VISIBLE);
            // Emoji are replaced using this view's own font metrics, so their size matches the
            // 14sp text, and the SPANNABLE buffer keeps the resulting spans.
            mInfo.setText(EmojiManager.getInstance().replaceEmoji(content, mInfo.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
        }
    }
}
