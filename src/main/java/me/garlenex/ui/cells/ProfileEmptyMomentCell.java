/*
 * Stacks an image, a localized message and a rounded action button in a vertical layout, centred
 * in the view. After construction, callers can reach only the button, attaching its click handler
 * with setButtonClick and showing or hiding it with setBtnViewVis.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.RoundButton;

/**
 * 没有动态时显示的空状态视图
 */
public class ProfileEmptyMomentCell extends LinearLayout {


    /**
     * Kept as a field so both setters can reach the button after the constructor returns.
     */
    private RoundButton btnView;

    public ProfileEmptyMomentCell(Context context) {
        super(context);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.ic_moment_empty);

        addView(imageView, LayoutHelper.createLinear(-2, -2));

        TextView tView = new TextView(context);
        tView.setText(LocaleController.getString(R.string.no_moment));
        tView.setTextSize(14);
        tView.setTextColor(Theme.subtitleColor);
        tView.setTypeface(Theme.defaultTypeface);

        addView(tView, LayoutHelper.createLinear(-2, -2, 0, 10, 0, 0));


        btnView = new RoundButton(context, Color.WHITE, 0xffffdfec, 0xffff237d);
        btnView.setText(LocaleController.getString(R.string.take_moment));
        btnView.setTextSize(16);
        btnView.setTextColor(0xffff237d);
        btnView.setTypeface(Theme.buttonTypeface);
        addView(btnView, LayoutHelper.createLinear(200, 42, 0, 15, 0, 0));
    }

    /**
     * Each call replaces the listener set before.
     */
    public void setButtonClick(OnClickListener listener) {
        btnView.setOnClickListener(listener);
    }

    /**
     * Expects a View visibility constant: GONE also frees the button's space in the layout, while
     * INVISIBLE keeps it.
     */
    public void setBtnViewVis(int viz){
        btnView.setVisibility(viz);
    }



}
