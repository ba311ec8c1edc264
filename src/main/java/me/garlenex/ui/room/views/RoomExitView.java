/*
 * Shows a full-screen choice between minimizing and leaving the room. Each button first tells the
 * optional listener which choice was made and then hides this view, so it must be made visible
 * again to be reused.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class RoomExitView extends LinearLayout {

    private ExitListener onListener;
    public interface ExitListener {
        void onMinimize();
        void onExit();
    }

    public void setOnListener(ExitListener onListener) {
        this.onListener = onListener;
    }

    public RoomExitView(Context context) {
        super(context);

        // The root click listener makes the whole view clickable, so it takes in taps anywhere on
        // it.
        setBackgroundResource(R.mipmap.bg_room);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.VERTICAL);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes clicks so they don't reach the views below
            }
        });

        TextView minBtn = new TextView(context);
        minBtn.setText(LocaleController.getString(R.string.room_minimize));
        minBtn.setTextColor(Color.WHITE);
        minBtn.setTextSize(14);
        minBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        minBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_room_minimize, 0, 0);
        minBtn.setCompoundDrawablePadding(AndroidUtilities.dp(15));
        // A 60 dp bottom margin separates minimize from exit in the centered column.
        addView(minBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 60));

        TextView exitBtn = new TextView(context);
        exitBtn.setText(LocaleController.getString(R.string.room_exit));
        exitBtn.setTextColor(Color.WHITE);
        exitBtn.setTextSize(14);
        exitBtn.setGravity(Gravity.CENTER_HORIZONTAL);
        exitBtn.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_room_exit, 0, 0);
        exitBtn.setCompoundDrawablePadding(AndroidUtilities.dp(15));
        addView(exitBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));


        minBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onMinimize();
                }
                // Hides after notifying, so the listener runs while the view is still visible.
                setVisibility(View.GONE);
            }
        });

        exitBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    onListener.onExit();
                }
                setVisibility(View.GONE);
            }
        });

    }
}
