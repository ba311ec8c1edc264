/*
 * Builds a horizontal colour bar for drawing, with one tappable circle per entry of COLORS, each
 * centred in an equally weighted cell, followed by a fixed-width back button at the end. Taps are
 * reported to a ColorChangeListener, a colour as its int value and the button as back(). Nothing
 * is reported until setOnListener has been called. The field current tracks the highlighted
 * circle, starting at the red entry, and the click handler moves the ring from it to the tapped
 * circle.
 */
package me.garlenex.ui.kiwi.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.R;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.Circle;

public class DrawLayout extends LinearLayout {
    /**
     * Order here is the left-to-right order of the circles; the 0xffff0000 entry must stay,
     * because the constructor selects it and the click handler needs current to be set.
     */
    private int[] COLORS = {
            0xffffffff,//白
            0xfff3f30f,//黄
            0xffff0000,//红
            0xff2862f0,//蓝
            0xffee29bd,//粉
            0xff20cf7a,//绿
    };
    Circle current;
    ColorChangeListener onListener;
    private Context mContext;
    public DrawLayout(Context context) {
        super(context);
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < COLORS.length; i++) {
            addColor(COLORS[i], COLORS[i] == 0xffff0000);
        }

        ImageButton back = new ImageButton(mContext);
        back.setImageResource(R.mipmap.ic_camera_back);
        back.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onListener!=null){
                    onListener.back();
                }
            }
        });
        addView(back, LayoutHelper.createLinear(60, LayoutParams.MATCH_PARENT));
    }


    public void setOnListener(ColorChangeListener onListener) {
        this.onListener = onListener;
    }

    /**
     * Wraps the circle in a RelativeLayout of width 0 and weight 1, so the six cells split
     * whatever width the 60-wide back button leaves.
     */
    private void addColor(int c, boolean isSelect) {
        RelativeLayout layout = new RelativeLayout(mContext);
        addView(layout, LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT, 1.0f, Gravity.CENTER));

        Circle color = new Circle(mContext);
        color.setCircleColor(c);
        // Unselected circles get a fully transparent border, so only the selected one shows a
        // ring.
        color.setBorderColor(isSelect ? 0xffff237d : 0x00000000);
        if (isSelect) {
            current = color;
        }
        color.setBorderWidth(AndroidUtilities.dp(2));
        // The colour is stored as the tag, so the shared click logic can read it back from the
        // view and cast it to int.
        color.setTag(c);
        color.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    // The listener hears every tap, including one on the circle already selected.
                    onListener.currentColor((int) v.getTag());
                }
                // Only a different circle moves the highlight: the old ring is cleared and
                // redrawn, then the tapped view becomes current and gets its ring.
                if(v!=current){
                    current.setBorderColor(0x00000000);
                    current.invalidate();
                    current = (Circle)v;
                    current.setBorderColor(0xffff2211);
                    current.invalidate();
                }
            }
        });
        color.setPadding(AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5), AndroidUtilities.dp(5));
        layout.addView(color, LayoutHelper.createRelative(30, 30, 13));
    }
}
