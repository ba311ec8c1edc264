/*
 * Builds a fixed-height bar holding two equal-width panels side by side: a like counter on the
 * left and an operation label with white text on the right. The constructor creates the whole view
 * tree, so every setter can rely on the inner views existing. Setters only forward text, colors,
 * icons, backgrounds and click listeners to those views. Click listeners are wrapped together with
 * this layout before being attached.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class SelectorLayout extends RelativeLayout {

    private RelativeLayout contentLayout;

    private LinearLayout likeLayout;

    private TextView btn_like;

    private LinearLayout operationLayout;

    private TextView btn_operation;

    public SelectorLayout(Context context) {
        super(context);

        // Each panel is half the real screen width minus 22dp. For example, on a 1080px-wide
        // screen at density 3 this gives 540 - 66 = 474px per panel, leaving a gap between the
        // panels inside the padded row.
        int margin = AndroidUtilities.getRealScreenSize().x / 2 - AndroidUtilities.dp(22);

        this.setBackgroundColor(0xfff7f7f7);
        this.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(62)));

        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        // The divider is added first and has no rules, so it sits as a one-pixel line along the
        // top edge.
        LayoutParams dds = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        this.addView(divider, dds);

        contentLayout = new RelativeLayout(context);
        contentLayout.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        // The content row is centered vertically within the bar, and the two panels are pinned to
        // its opposite ends.
        LayoutParams cp = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 46, RelativeLayout.CENTER_VERTICAL);
        this.addView(contentLayout, cp);


        likeLayout = new LinearLayout(context);
        likeLayout.setGravity(Gravity.CENTER);
        LayoutParams lilp = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
        lilp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        contentLayout.addView(likeLayout, lilp);

        btn_like = new TextView(context);
        btn_like.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        btn_like.setGravity(Gravity.CENTER);
        btn_like.setTextSize(18);
        likeLayout.addView(btn_like, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        operationLayout = new LinearLayout(context);
        // This is the default panel background; setBakcGround replaces it.
        operationLayout.setBackgroundResource(R.drawable.bg_profile_operation);
        operationLayout.setGravity(Gravity.CENTER);
        LayoutParams oplp = new LayoutParams(margin, LayoutParams.MATCH_PARENT);
        oplp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentLayout.addView(operationLayout, oplp);

        btn_operation = new TextView(context);
        btn_operation.setCompoundDrawablePadding(AndroidUtilities.dp(4));
        btn_operation.setGravity(Gravity.CENTER);
        btn_operation.setTextSize(18);
        btn_operation.setTextColor(0xffffffff);
        operationLayout.addView(btn_operation, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setBakcGround(int resId) {
        operationLayout.setBackgroundResource(resId);
    }

    public void setLikeCount(String count) {
        btn_like.setText(count);
    }

    public void setLikeTextColor(int color) {
        btn_like.setTextColor(color);
    }

    public void setLikeImageResource(int resId) {
        // Places the icon to the left of the text; a 0 in the other slots means no drawable there.
        btn_like.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLikeBackgroundResource(int resId) {
        likeLayout.setBackgroundResource(resId);
    }

    public void setOperationText(String text) {
        btn_operation.setText(text);
    }

    public void setOperationImageResource(int resId) {
        btn_operation.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setOnLikeClickListener(final OnClickListener listener) {
        likeLayout.setOnClickListener(new LikeClickListener(this, listener));
    }

    public void setOperationClickListener(final OnClickListener listener) {
        operationLayout.setOnClickListener(new OperationClickListener(this, listener));
    }

    public void setOperationEnable() {
        // View.setOnClickListener makes a view clickable again, so calling
        // setOperationClickListener after this method undoes it.
        operationLayout.setClickable(false);
    }

    public float getLikeX() {
        // View.getX is relative to the parent, so this returns the position within likeLayout, not
        // within this bar.
        return btn_like.getX();
    }

    public void setClickListener(OnClickListener listener) {
        contentLayout.setOnClickListener(new ContentClickListener(this, listener));
    }

    public View getLikeView() {
        return btn_like;
    }
}
