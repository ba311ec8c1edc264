/*
 * Builds a white profile row: a horizontal inner row with a title on the left, a flexible spacer,
 * grey content text on the right and an arrow icon, with a small divider underneath. Callers fill
 * it after construction through the setters. Hiding the arrow also disables the inner row. The
 * true branch only shows the arrow again and leaves the row's enabled state as it is.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class ProfileItem1Cell extends LinearLayout {

    private TextView titleName;
    private TextView content;
    private final LinearLayout ll;
    private ImageView mImgNext;


    public ProfileItem1Cell(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // Only the width (x) of this size is used, to cap the width of both text views.
        Point smallestSize = AndroidUtilities.getRealScreenSize();
        ll = new LinearLayout(context);
        ll.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setGravity(Gravity.CENTER_VERTICAL);
        // setPadding takes raw pixels, so this padding does not scale with screen density the way
        // the dp-based sizes do.
        ll.setPadding(10, 45, 10, 45);
        addView(ll, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        titleName = new TextView(context);
        titleName.setGravity(Gravity.START | Gravity.LEFT);
        titleName.setTextColor(0xff2d2d34);
        titleName.setTextSize(16f);
        // Keeps a long title from taking the whole row: screen width minus 50 dp.
        titleName.setMaxWidth(smallestSize.x - AndroidUtilities.dp(50));
        ll.addView(titleName, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15, 0, 10, 0));

        // A zero-size view with weight 1 takes up all leftover width, which pushes the content
        // text and arrow to the right edge.
        View none = new View(context);
        ll.addView(none, LayoutHelper.createLinear(0, 0, 1.0f, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));

        content = new TextView(context);
        content.setGravity(Gravity.END | Gravity.RIGHT);
        content.setTextColor(0xffa9a9b3);
        content.setTextSize(14f);
        content.setLineSpacing(2f, 1.2f);
        // On a 1080-pixel-wide screen the content may grow to 540 pixels plus 50 dp before it
        // wraps.
        content.setMaxWidth(smallestSize.x / 2 + AndroidUtilities.dp(50));
        ll.addView(content, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mImgNext = new ImageView(context);
        mImgNext.setImageResource(R.mipmap.ic_arrow);
        ll.addView(mImgNext, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15, 0, 10, 0));

        // The divider is the second child of the vertical outer layout, so it sits under the row
        // rather than beside it.
        addView(new DividerSmallCell(context));

    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitleName(String title) {
        titleName.setText(title);
    }

    /**
     * 设置内容
     *
     * @param cotent 内容
     */
    public void setContent(String cotent) {
        content.setText(cotent);
    }

    /**
     * 设置箭头图标是否隐藏
     *
     * @param visible true show
     */
    public void setImgVisibility(boolean visible) {
        if (visible) {
            mImgNext.setVisibility(VISIBLE);
        } else {
            // Turning off the inner row makes an arrow-less row stop reacting as clickable through
            // its selector background.
            ll.setEnabled(false);
            mImgNext.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置内容文字颜色
     *
     * @param list 颜色列表
     */
    public void setContentTextColor(ColorStateList list) {
        // With null the current color is kept, which at first is the grey set in the constructor.
        if (list != null) {
            content.setTextColor(list);
        }
    }


}
