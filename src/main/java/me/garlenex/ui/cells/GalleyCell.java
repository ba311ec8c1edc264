/*
 * Builds a horizontal strip item that wraps its width, fills its parent's height, and centres a
 * single 30 by 30 avatar vertically.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.AvatarView;

public class GalleyCell extends LinearLayout {

    private AvatarView mAvatarView;

    public GalleyCell(Context context) {
        super(context);

        setLayoutParams(LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER_VERTICAL);

        //头像
        mAvatarView = new AvatarView(context);
        addView(mAvatarView, LayoutHelper.createLinear(30, 30,0,0,5,0));

    }

    /**
     * Forwards the url and res pair to the avatar unchanged.
     */
    public void setAvatarViewResource(final String url,int res) {
        mAvatarView.setImageResource(url,res);
    }

}
