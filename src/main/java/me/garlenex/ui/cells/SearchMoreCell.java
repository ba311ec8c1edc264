/*
 * Shows the search-more row of a search list: a fixed user-search icon, then a localized label
 * followed by the query text in pink. It uses the same 66-high row, inner selector layout and
 * start-side icon as SearchChatsCell, and the icon side flips for right-to-left locales. Only the
 * pink text changes after construction, through setTitle.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.NickNameView;

/**
 *
 * 更多搜索
 *
 */
public class SearchMoreCell extends RelativeLayout {

    private final TextView mNickName;

    public SearchMoreCell(Context context) {
        super(context);
        LinearLayout.LayoutParams layoutParams=LayoutHelper.createLinear(-1,66);
        setLayoutParams(layoutParams);
        setBackgroundColor(0xffffffff);
        RelativeLayout bgLayout=new RelativeLayout(context);
        bgLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        addView(bgLayout,LayoutHelper.createRelative(-1,-2));
        ImageView imageView=new ImageView(context);
        imageView.setId(R.id.search_avatar);
        imageView.setImageResource(R.mipmap.ic_search_user);
        RelativeLayout.LayoutParams lp=LayoutHelper.createRelative(56,56,15,15,10,0);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        bgLayout.addView(imageView,lp);
        // No orientation is set, so the layout stays horizontal and the label and query text share
        // one line.
        LinearLayout nameLayout=new LinearLayout(context);
        nameLayout.setGravity(Gravity.CENTER_VERTICAL);
        lp=LayoutHelper.createRelative(-1,-1);
        if(LocaleController.isRTL){
            lp.addRule(RelativeLayout.LEFT_OF,imageView.getId());
        }else{
            lp.addRule(RelativeLayout.RIGHT_OF,imageView.getId());
        }
        bgLayout.addView(nameLayout,lp);
        TextView titleText=new NickNameView(context);
        titleText.setText(LocaleController.getString(R.string.search_user));
        nameLayout.addView(titleText,LayoutHelper.createLinear(-2,-2));
        mNickName =new NickNameView(context);
        mNickName.setTextColor(0xffff2c6a);
        nameLayout.addView(mNickName,LayoutHelper.createLinear(-2,-2,5.0F,0,0,0));
    }

    /**
     * Replaces only the pink text after the label; the label itself is set once in the
     * constructor.
     */
    public void setTitle(String content){
        mNickName.setText(content);
    }
}
