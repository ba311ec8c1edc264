/*
 * Builds the body of a popup for filtering people by location, gender and age, and reports the
 * user's choices through FilterListener. createContentView lays out, top to bottom, a tappable
 * location row with a direction-aware arrow, a three-way gender switch, an age range bar, and a
 * row split between cancel and confirm icons. The fields for the location text, switch and bar are
 * assigned only there, so setPosition, setGender and setFilterAge need it to have run first. Taps
 * are forwarded at click time: the location row asks the listener to pick a place, cancel asks it
 * to close, and confirm hands over the switch position and the selected ages.
 */
package me.garlenex.ui.components;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class FilterPanel extends MaskPopupWindow {

    /**
     * Shows the chosen location; it is created in createContentView, so getPosition returns an
     * empty string while it is still null.
     */
    private TextView positionText;
    private SwitchButtonView genderSwitch;
    private RangeSeekBar<Integer> ageSeekBar;
    /**
     * Read when a click happens, so a listener set after the content view is built is still used;
     * with none set, every tap target does nothing.
     */
    private FilterListener listener;

    /**
     * Gates only the cancel and confirm buttons; the location row does not check it. Starts true.
     */
    private boolean enabled = true;

    public FilterPanel(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(Context context) {
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(8), AndroidUtilities.dp(15), 0);
        TextView label = new TextView(context);
        label.setTextSize(14);
        label.setTextColor(0xff8f8f94);
        label.setTypeface(UiStyles.regularTypeface);
        label.setText(LocaleController.getString(R.string.location));
        contentView.addView(label, LayoutHelper.createLinear(-2, -2));
        RelativeLayout positionLayout = new RelativeLayout(context);
        // The location row reports a tap even when enabled is false; only a null listener stops
        // it.
        positionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSelectPosition();
            }
        });
        positionLayout.setBackgroundResource(R.drawable.bg_nearby_filter);
        // The row is 46 high with 10 above and 16 below, the same parameters the gender switch
        // gets, so the two rows match.
        contentView.addView(positionLayout, LayoutHelper.createLinear(-1, 46, 0, 10, 0, 16));
        positionText = new TextView(context);
        positionText.setTextSize(18);
        positionText.setTextColor(0xff494951);
        positionText.setTypeface(UiStyles.regularTypeface);
        positionText.setMaxLines(1);
        positionText.setEllipsize(TextUtils.TruncateAt.END);
        positionText.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        RelativeLayout.LayoutParams textParams = LayoutHelper.createRelative(-2, -2, 15);
        // In right-to-left locales the text is right-aligned and the arrow below moves to the left
        // edge with its 8dp margin on the left, mirroring the left-to-right layout.
        if (LocaleController.isRTL) {
            positionText.setGravity(Gravity.RIGHT);
        }
        positionLayout.addView(positionText, textParams);
        ImageView arrow = new ImageView(context);
        if (LocaleController.isRTL) {
            arrow.setImageResource(R.mipmap.ic_arrow_rtl);
        } else {
            arrow.setImageResource(R.mipmap.ic_arrow);
        }
        arrow.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams arrowParams = LayoutHelper.createRelative(-2, -2);
        if (LocaleController.isRTL) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            arrowParams.setMargins(AndroidUtilities.dp(8), 0, 0, 0);
        } else {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.setMargins(0, 0, AndroidUtilities.dp(8), 0);
        }
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        positionLayout.addView(arrow, arrowParams);
        TextView genderLabel = new TextView(context);
        genderLabel.setTextSize(14);
        genderLabel.setTextColor(0xff8f8f94);
        genderLabel.setTypeface(UiStyles.regularTypeface);
        genderLabel.setText(LocaleController.getString(R.string.gender));
        contentView.addView(genderLabel, LayoutHelper.createLinear(-2, -2));
        genderSwitch = new SwitchButtonView(context);
        // Items are given in the order all, male, female; onOk passes whatever getPosition reports
        // for the chosen one, and setGender writes the same kind of value back.
        genderSwitch.setItems(LocaleController.getString(R.string.all), LocaleController.getString(R.string.male), LocaleController.getString(R.string.female));
        genderSwitch.setCheckedBackground(R.drawable.bg_switch_check);
        genderSwitch.setBackground(R.drawable.bg_nearby_filter);
        genderSwitch.setTextColor(0xff494951, 0x90494951);
        contentView.addView(genderSwitch, LayoutHelper.createLinear(-1, 46, 0, 10, 0, 16));
        // setup is called only after the items, both backgrounds and the text colors are given and
        // the view has been added.
        genderSwitch.setup();
        TextView ageLabel = new TextView(context);
        ageLabel.setTextSize(14);
        ageLabel.setTextColor(0xff8f8f94);
        ageLabel.setTypeface(UiStyles.regularTypeface);
        ageLabel.setText(LocaleController.getString(R.string.age));
        contentView.addView(ageLabel, LayoutHelper.createLinear(-2, -2));
        ageSeekBar = new RangeSeekBar<>(context);
        // The selectable range is 17 to 60 with 18 to 50 picked by default; setFilterAge(20, 35),
        // for example, later moves the picked pair to 20 and 35 inside 17 to 60.
        ageSeekBar.setRangeValues(17, 60);
        ageSeekBar.setSelectedMinValue(18);
        ageSeekBar.setSelectedMaxValue(50);
        contentView.addView(ageSeekBar, LayoutHelper.createLinear(-1, -2, 0, 10, 0, 0));
        LinearLayout okboxLayout = new LinearLayout(context);
        okboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentView.addView(okboxLayout, LayoutHelper.createLinear(-1, 46));
        LinearLayout cancleLayout = new LinearLayout(context);
        cancleLayout.setGravity(Gravity.CENTER);
        cancleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && enabled) {
                    listener.onClose();
                }
            }
        });
        // Cancel and confirm each take width 0 with weight 1, so they split the 46-high row in
        // half, and each icon sits centered in a 60-wide box.
        LinearLayout.LayoutParams cancleParams = LayoutHelper.createLinear(0, -1);
        cancleParams.weight = 1;
        okboxLayout.addView(cancleLayout, cancleParams);
        ImageView cancleImage = new ImageView(context);
        cancleImage.setScaleType(ImageView.ScaleType.CENTER);
        cancleImage.setImageResource(R.mipmap.ic_nearby_filter_close);
        cancleLayout.addView(cancleImage, LayoutHelper.createLinear(60, -1));
        LinearLayout okLayout = new LinearLayout(context);
        okLayout.setGravity(Gravity.CENTER);
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && enabled) {
                    // Reads the switch and both thumbs at tap time, so if the user never touched
                    // the bar it reports the default ages 18 and 50.
                    listener.onOk(genderSwitch.getPosition(), ageSeekBar.getSelectedMinValue(), ageSeekBar.getSelectedMaxValue());
                }
            }
        });
        LinearLayout.LayoutParams okParams = LayoutHelper.createLinear(0, -1);
        okParams.weight = 1;
        okboxLayout.addView(okLayout, okParams);
        ImageView okImage = new ImageView(context);
        okImage.setScaleType(ImageView.ScaleType.CENTER);
        okImage.setImageResource(R.mipmap.ic_nearby_filter_ok);
        okLayout.addView(okImage, LayoutHelper.createLinear(60, -1));
        return contentView;
    }

    /**
     * A null or empty string is ignored and the previous text stays; positionText is null until
     * createContentView runs, so calling this earlier fails.
     */
    public void setPosition(String position) {
        if (!TextUtils.isEmpty(position)) {
            positionText.setText(position);
        }
    }

    /**
     * Trims surrounding spaces, and returns an empty string if the content view has not been built
     * yet.
     */
    public String getPosition() {
        return positionText == null ? "" : positionText.getText().toString().trim();
    }

    /**
     * Like setFilterAge, this calls straight into a view made in createContentView and so must
     * come after it.
     */
    public void setGender(int gender) {
        genderSwitch.setPosition(gender);
    }

    public void setFilterAge(int min, int max) {
        ageSeekBar.setSelectedMinValue(min);
        ageSeekBar.setSelectedMaxValue(max);
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the panel's three tap targets; onOk carries the gender position, then the
     * lower age, then the upper age.
     */
    public interface FilterListener {
        void onSelectPosition();

        void onClose();

        void onOk(int gender, int age1, int age2);

    }

}
