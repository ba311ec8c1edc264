/*
 * Shows a panel of fixed self-destruct durations as a horizontal row of circular items, where at
 * most one can be selected. setBurnTime builds the eight options and marks the one matching the
 * current time. A tap toggles the tapped option, clears the others, redraws and reports the chosen
 * time in milliseconds, or 0 when nothing is left selected. BurnTimeAdapter binds each BurnStatus
 * to an ItemView, whose look follows the checked flag.
 */
package me.garlenex.ui.im.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

import me.garlenex.R;
import me.garlenex.LocaleController;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.utils.AndroidUtilities;

public class BurnAfterTimeChoice extends LinearLayout {

    private final BurnTimeAdapter burnTimeAdapter;

    /**
     * Preselected duration in milliseconds; only the exact values 1000, 3000, 6000, 10000, 15000,
     * 20000, 30000 or 60000 mark an option.
     */
    private int burnTime = 0;
    private OnBurnTimeChoiceListener onBurnTimeChoiceListener;

    public BurnAfterTimeChoice(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(230)));

        TextView textView = new TextView(context);
        textView.setTextColor(Color.argb(255, 143, 143, 152));
        textView.setTextSize(18);
        textView.setGravity(Gravity.CENTER);
        textView.setText(LocaleController.getString(R.string.burn_after_tip));
        addView(textView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 30));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addView(recyclerView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, 90, Gravity.CENTER_HORIZONTAL, 0, 0, 0, 40));


        burnTimeAdapter = new BurnTimeAdapter(context);
        // The click handler relies on list, which exists only after setBurnTime has run getSource.
        burnTimeAdapter.setOnListener(new CellAdapter.OnItemClickListener() {
            @Override
            public void click(Object object) {
                if (object != null) {
                    BurnStatus status = (BurnStatus) object;
                    // Toggling means a tap on the already selected item deselects it, so the panel
                    // can end with nothing chosen.
                    status.checkStats = !status.checkStats;
                    resetStatus(status);
                    burnTimeAdapter.notifyDataSetChanged();
                    if (onBurnTimeChoiceListener != null) {
                        // When the tapped item was just unchecked, no item remains checked and the
                        // listener gets 0; for example, tapping a checked "10s" reports 0 rather
                        // than 10000.
                        if (!isCancelBurnAfter()) {
                            onBurnTimeChoiceListener.onTime(status.time);
                        } else {
                            onBurnTimeChoiceListener.onTime(0);
                        }
                    }
                }
            }
        });
        recyclerView.setAdapter(burnTimeAdapter);

    }

    /**
     * Rebuilds the option list from scratch and hands it to the adapter, so any previous selection
     * is replaced by the one matching burnTime.
     */
    public void setBurnTime(int burnTime) {
        this.burnTime = burnTime;
        getSource();
    }

    public void setOnBurnTimeChoiceListener(OnBurnTimeChoiceListener onBurnTimeChoiceListener) {
        this.onBurnTimeChoiceListener = onBurnTimeChoiceListener;
    }

    /**
     * Only swaps the panel background between a dark colour and white; the items themselves are
     * not restyled.
     */
    public void showBurnAfterUI(boolean value) {
        setBackgroundColor(value ? 0xFF303038 : Color.WHITE);
    }

    /**
     * Unchecks every option except the given one, compared by reference, which keeps the selection
     * to one item at most.
     */
    private void resetStatus(BurnStatus status) {
        for (BurnStatus item : list) {
            if (item != status) {
                if (item.checkStats) {
                }
                item.checkStats = false;
            }
        }
    }

    /**
     * Returns true when no option is checked, including when the list is empty.
     */
    private boolean isCancelBurnAfter() {
        for (BurnStatus item : list) {
            if (item.checkStats) {
                return false;
            }
        }
        return true;
    }


    /**
     * One round option: a 90-unit circle image with the duration label centred over it.
     */
    public class ItemView extends FrameLayout {

        private final CircleImageView circleImageView;
        private final TextView timeText;


        public ItemView(Context context) {
            super(context);


            circleImageView = new CircleImageView(context);
            circleImageView.setImageResource(R.mipmap.ic_momet_border_read);
            addView(circleImageView, LayoutHelper.createFrame(90, 90, Gravity.CENTER, 10, 0, 10, 0));


            timeText = new TextView(context);
            timeText.setTextColor(Color.argb(255, 36, 36, 39));
            timeText.setTextSize(24);
            addView(timeText, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));


        }

        /**
         * Checked items use the selected ring image, white bold text; unchecked ones revert to the
         * plain ring and dark regular text.
         */
        public void setCheckStatus(boolean checkStatus) {
            circleImageView.setImageResource(checkStatus ? R.mipmap.ic_choice_burn_time : R.mipmap.ic_momet_border_read);
            timeText.setTextColor(checkStatus ? Color.WHITE : Color.argb(255, 36, 36, 39));
            timeText.setTypeface(checkStatus ? UiStyles.boldTypeface : Typeface.DEFAULT);
        }

        public void setTime(String time) {
            timeText.setText(time);
        }


    }


    /**
     * Built only by getSource; null until setBurnTime is first called.
     */
    private ArrayList<BurnStatus> list;

    /**
     * Options are created in ascending order, 1s to 60s, and each time value is the label's
     * seconds times 1000.
     */
    private void getSource() {
        list = new ArrayList<>();

        BurnStatus temp = new BurnStatus();
        // Exact match only: a burnTime of 5000 leaves every option unchecked.
        temp.checkStats = burnTime == 1000 ? true : false;
        temp.T = "1s";
        temp.time = 1000;
        list.add(temp);

        temp = new BurnStatus();
        temp.checkStats = burnTime == 3000 ? true : false;
        temp.T = "3s";
        temp.time = 3000;
        list.add(temp);

        temp = new BurnStatus();
        temp.checkStats = burnTime == 6000 ? true : false;
        temp.T = "6s";
        temp.time = 6000;
        list.add(temp);

        temp = new BurnStatus();
        temp.checkStats = burnTime == 10000 ? true : false;
        temp.time = 10000;
        temp.T = "10s";
        list.add(temp);

        temp = new BurnStatus();
        temp.checkStats = burnTime == 15000 ? true : false;
        temp.time = 15000;
        temp.T = "15s";
        list.add(temp);


        temp = new BurnStatus();
        temp.checkStats = burnTime == 20000 ? true : false;
        temp.time = 20000;
        temp.T = "20s";
        list.add(temp);

        temp = new BurnStatus();
        temp.checkStats = burnTime == 30000 ? true : false;
        temp.time = 30000;
        temp.T = "30s";
        list.add(temp);


        temp = new BurnStatus();
        temp.checkStats = burnTime == 60000 ? true : false;
        temp.time = 60000;
        temp.T = "60s";
        list.add(temp);

        burnTimeAdapter.setList(list);
    }


    public interface OnBurnTimeChoiceListener {

        void onTime(int burnTime);

    }

    /**
     * Adapter over CellAdapter that creates an ItemView for every row and binds one BurnStatus to
     * it.
     */
    private class BurnTimeAdapter extends CellAdapter {

        private Context context;

        public BurnTimeAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View setViewCell(int viewType) {
            return new ItemView(context);
        }

        @Override
        public void setData(Object data, View view, int position) {

            // Rows whose data is null or not a BurnStatus, or that have no view, are left unbound.
            if (data == null || !(data instanceof BurnStatus) || view == null) {
                return;
            }
            BurnStatus burnStatus = (BurnStatus) data;
            ItemView cell = (ItemView) view;
            cell.setTime(burnStatus.T);
            cell.setCheckStatus(burnStatus.checkStats);

        }
    }

    /**
     * One selectable option; time is in milliseconds, T is the label shown, and checkStats is the
     * selection flag the click handler flips.
     */
    public class BurnStatus implements Serializable {
        private static final long serialVersionUID = 5368822304811876646L;
        public int time;
        public String T;
        public boolean checkStats;
    }

}
