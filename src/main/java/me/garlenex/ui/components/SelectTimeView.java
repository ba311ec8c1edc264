/*
 * Builds a full-width picker with a close row, a prompt and a scrollable column of five time
 * options, and reports the choice through TimeSelectListener. Tapping an option unhighlights all
 * five, highlights the tapped one, computes an absolute end time and a duration in seconds, and
 * hands both to the listener. A single-use flag blocks further taps until setClickEnable is
 * called, so the host decides when a new choice is accepted.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

/**
 * 选择时间的界面
 */
public class SelectTimeView extends LinearLayout implements View.OnClickListener {

    /**
     * The five options are compared by reference in onClick to tell which one was tapped; each
     * registers this view as its click listener.
     */
    private final TimeOptionView oneHour, nightHour, oneDay, twoDay, unlimited;
    /**
     * Null until setListener is called; the close row and onClick both check for null, so taps
     * before then produce no callback.
     */
    private TimeSelectListener listener;

    public SelectTimeView(Context context) {
        super(context);
        setBackgroundColor(0xE513080D);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout closeLayout = new LinearLayout(context);
        closeLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The listener sits on the full-width row rather than on the icon, so a tap anywhere
        // across the row triggers onBack.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        addView(closeLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView view = new ImageView(context);
        view.setImageResource(R.mipmap.ic_edit_music_close);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        closeLayout.addView(view, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 13f, 0f, 20f));

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextSize(18);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(UiStyles.regularTypeface);
        textView.setText(LocaleController.getString(R.string.time_slelect_tip));
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0f, 0f, 0f, 12f));

        ObservableScrollView scrollView = new ObservableScrollView(context);
        scrollView.setVerticalScrollBarEnabled(false);
        // MATCH_PARENT height gives the option list the space left below the close row and prompt,
        // and the list scrolls if the five rows do not fit.
        addView(scrollView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 15f, 50f, 15f, 0f));

        LinearLayout optionLayout = new LinearLayout(context);
        optionLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(optionLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        oneHour = new TimeOptionView(context, LocaleController.getString(R.string.one_hour));
        oneHour.setOnClickListener(this);
        optionLayout.addView(oneHour, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80, 0f, 0f, 0f, 0f));

        nightHour = new TimeOptionView(context, LocaleController.getString(R.string.night_hour));
        nightHour.setOnClickListener(this);
        optionLayout.addView(nightHour, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80, 0f, 20f, 0f, 0f));

        oneDay = new TimeOptionView(context, LocaleController.getString(R.string.one_day));
        oneDay.setOnClickListener(this);
        optionLayout.addView(oneDay, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80, 0f, 20f, 0f, 0f));

        twoDay = new TimeOptionView(context, LocaleController.getString(R.string.two_day));
        twoDay.setOnClickListener(this);
        optionLayout.addView(twoDay, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80, 0f, 20f, 0f, 0f));

        unlimited = new TimeOptionView(context, LocaleController.getString(R.string.unlimited));
        unlimited.setOnClickListener(this);
        optionLayout.addView(unlimited, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 80, 0f, 20f, 0f, 0f));

    }

    /**
     * Starts true so the first tap is accepted; onClick clears it, and only setClickEnable sets it
     * back.
     */
    private boolean isClick = true;

    /**
     * Reused across taps; onClick resets it to the current time before adding an offset, so
     * earlier selections do not add up.
     */
    private final Calendar calendar = Calendar.getInstance();


    /**
     * Re-arms onClick after a tap was consumed; without this call every later tap is ignored, even
     * on a different option.
     */
    public void setClickEnable() {
        this.isClick = true;
    }

    @Override
    public void onClick(View v) {
        // Check-and-clear: the first tap proceeds and turns the flag off, and any later tap
        // returns here with no highlight change and no callback.
        if (isClick) {
            isClick = false;
        } else {
            return;
        }
        long after = 0;
        boolean isUnlimited = false;
        // Clearing all five first means only the option checked in the branch below stays
        // highlighted.
        clearStyle();
        calendar.setTime(new Date());
        if (v == oneHour) {
            calendar.add(Calendar.HOUR, 1);
            oneHour.setCheck(true);
            after = 60 * 60;
        } else if (v == nightHour) {
            calendar.add(Calendar.HOUR, 8);
            nightHour.setCheck(true);
            after = 8 * 60 * 60;
        } else if (v == oneDay) {
            // Example: tapped at 10:00, the calendar moves to 10:00 the next day and after becomes
            // 24 * 60 * 60 = 86400 seconds; twoDay gives 172800.
            calendar.add(Calendar.DATE, 1);
            oneDay.setCheck(true);
            after = 24 * 60 * 60;
        } else if (v == twoDay) {
            calendar.add(Calendar.DATE, 2);
            twoDay.setCheck(true);
            after = 24 * 2 * 60 * 60;
        } else if (v == unlimited) {
            unlimited.setCheck(true);
            isUnlimited = true;
        }
        // future is in milliseconds since the epoch while after is in seconds, so the two values
        // passed on use different units.
        long future = calendar.getTime().getTime();
        // For unlimited both values are forced to 0, so the listener receives 0 for the time and 0
        // for the duration.
        long readTime = isUnlimited ? 0 : after;
        future = isUnlimited ? 0 : future;
        if (listener != null) {
            listener.onSelectTime(future, readTime);
        }
    }

    private void clearStyle() {
        oneHour.setCheck(false);
        nightHour.setCheck(false);
        oneDay.setCheck(false);
        twoDay.setCheck(false);
        unlimited.setCheck(false);
    }

    /**
     * One option row: a centered label that setCheck switches between a regular size 24 face and a
     * bold size 36 face with a rounded background.
     */
    class TimeOptionView extends LinearLayout {

        private final TextView label;

        public TimeOptionView(Context context, String txt) {
            super(context);
            setGravity(Gravity.CENTER);

            label = new TextView(context);
            label.setText(txt);
            label.setTextSize(24);
            label.setTypeface(UiStyles.regularTypeface);
            label.setTextColor(Color.WHITE);
            addView(label, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        public void setCheck(boolean check) {
            if (check) {
                label.setTextSize(36);
                label.setTypeface(UiStyles.boldTypeface);
                // 0x21ffffff is white with a low alpha byte; the unchecked 0xffffff has a zero
                // alpha byte, so that background is fully transparent.
                AndroidUtilities.setCornerBackground(this, 12, 12, 12, 12, 0x21ffffff);
            } else {
                label.setTextSize(24);
                label.setTypeface(UiStyles.regularTypeface);
                AndroidUtilities.setCornerBackground(this, 12, 12, 12, 12, 0xffffff);
            }
        }
    }

    /**
     * onBack comes from the close row; onSelectTime gets the absolute time in milliseconds first
     * and the duration in seconds second.
     */
    public interface TimeSelectListener {
        public void onBack();
        public void onSelectTime(long success, long after);
    }

    /**
     * May be replaced at any time, since the close row and onClick read the field when the event
     * happens.
     */
    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }
}
