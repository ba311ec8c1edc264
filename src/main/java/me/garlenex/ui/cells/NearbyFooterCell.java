/*
 * Builds a fixed footer for the nearby list: a row with the nearby_empty label between two copies
 * of one line image, then a bold tip_roam message below it. Both texts are read from
 * LocaleController once in the constructor. The class has no setters, so nothing changes after
 * construction.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;

public class NearbyFooterCell extends LinearLayout{




    public NearbyFooterCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(-1,-2));
        setOrientation(LinearLayout.VERTICAL);
        // Horizontal centering affects the wrap-width tip text, while the row container spans the
        // full width.
        setGravity(Gravity.CENTER_HORIZONTAL);


        RelativeLayout container = new RelativeLayout(context);
        addView(container,LayoutHelper.createLinear(-1,-2,0,20,0,0));
        TextView emptyView = new TextView(context);
        // Both line images are positioned by LEFT_OF and RIGHT_OF rules against this id, so
        // removing it would collapse their placement.
        emptyView.setId(R.id.nearby_empty);
        emptyView.setTextSize(14);
        emptyView.setTextColor(0xffb8b3b4);
        emptyView.setTypeface(UiStyles.regularTypeface);
        emptyView.setSingleLine();
        emptyView.setText(LocaleController.getString(R.string.nearby_empty));
        container.addView(emptyView, LayoutHelper.createRelative(-2, -2,10,0,10,0,13));

        ImageView leftView = new ImageView(context);
        leftView.setImageResource(R.mipmap.ic_nearby_people_line);
        leftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Full width combined with LEFT_OF stretches this line from the container's left side up
        // to the label. The right image mirrors it with RIGHT_OF. These rules are not swapped for
        // right-to-left locales.
        RelativeLayout.LayoutParams leftParams = LayoutHelper.createRelative(-1,-2,15,0,0,0);
        leftParams.addRule(RelativeLayout.LEFT_OF, emptyView.getId());
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(leftView, leftParams);

        ImageView rightView = new ImageView(context);
        rightView.setImageResource(R.mipmap.ic_nearby_people_line);
        rightView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams rightParams = LayoutHelper.createRelative(-1,-2,0,0,15,0);
        rightParams.addRule(RelativeLayout.RIGHT_OF, emptyView.getId());
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        container.addView(rightView, rightParams);

        TextView tipView = new TextView(context);
        tipView.setTextSize(18);
        tipView.setTextColor(0xffff2c6a);
        tipView.setTypeface(UiStyles.boldTypeface);
        tipView.setSingleLine();
        tipView.setText(LocaleController.getString(R.string.tip_roam));

        // The tip is added to the outer column rather than the row container, so it sits below the
        // label row.
        addView(tipView,LayoutHelper.createLinear(-2,-2,0,20,0,40));

    }


}
