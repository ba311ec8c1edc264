/*
 * Shows one centered status line over the room screen while it opens, enters or closes. The start
 * methods make the view visible and set the text. The limit, error and closed messages only change
 * the text and then call finishFragment on the activity after 3 seconds, leaving visibility as it
 * was. close hides the view.
 */
package me.garlenex.ui.room.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;

public class RoomLoadingView extends LinearLayout {

    private TextView titleView;
    private BaseActivity activity;

    public RoomLoadingView(Context context, BaseActivity activity) {
        super(context);
        this.activity = activity;

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // An empty listener still makes the view clickable, so taps on it stay on this layer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
    }

    public void startOpenning() {
        setVisibility(View.VISIBLE);
        titleView.setText(LocaleController.getString(R.string.room_openning));
    }

    public void startIntering() {
        setVisibility(View.VISIBLE);
        titleView.setText(LocaleController.getString(R.string.room_intering));
    }

    public void startClose() {
        setVisibility(View.VISIBLE);
        titleView.setText(LocaleController.getString(R.string.room_closing));
    }


    /**
     * The delay is 3 * 1000 = 3000 ms. Each call posts its own finish, so two calls finish the
     * fragment twice.
     */
    public void showNumberLimit() {
        titleView.setText(LocaleController.getString(R.string.room_user_limit));
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finishFragment(); // 退出
            }
        }, 3 * 1000);
    }

    public void showSomethingErr() {
        titleView.setText(LocaleController.getString(R.string.err_something));
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finishFragment(); // 退出
            }
        }, 3 * 1000);
    }


    /**
     * Only hides the view. A finish already posted by a show method still runs.
     */
    public void close() {
        setVisibility(View.GONE);
    }

    public void showClosed() {
        titleView.setText(LocaleController.getString(R.string.room_closed));
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finishFragment(); // 退出
            }
        }, 3 * 1000);
    }
}
