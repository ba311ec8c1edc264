/*
 * Builds a bar of fixed height whose back button, title and menu are made on first use and added
 * as children of this FrameLayout. Clicks on the back button and on menu items go to one
 * ActionBarMenuOnItemClick. The back button reports -1, and ActionBarMenu passes its item ids in
 * through onMenuItemClick. onMeasure fixes the height at the bar height, plus the status bar
 * height when occupyStatusBar is set, whatever the parent asks for.
 */
package me.garlenex.ui.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import me.garlenex.LocaleController;
import me.garlenex.utils.AndroidUtilities;

/**
 * The bar on top of a screen: a back button (item id -1), a title and a menu of items on the far side.
 */
public class ActionBar extends FrameLayout {

    /**
     * Gets the id of the pressed item: -1 for the back button.
     */
    public interface ActionBarMenuOnItemClick {
        void onItemClick(int id);
    }

    /**
     * Adds nothing to ActionBarMenuOnItemClick, so either type can be passed to
     * setActionBarMenuOnItemClick.
     */
    public interface ActionBarItemClickListener extends ActionBarMenuOnItemClick {
    }

    private ImageView backButtonImageView;
    private TextView titleTextView;
    private ActionBarMenu menu;
    private boolean occupyStatusBar = false;
    private boolean allowOverlayTitle;
    private boolean castShadows = true;
    private int titleColor = 0xff333333;
    /**
     * Null until a listener is set. Every click path checks it, so clicks that come before then
     * are dropped.
     */
    protected ActionBarMenuOnItemClick actionBarMenuOnItemClick;

    public ActionBar(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        // setElevation exists only from API 21, so older versions get no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(castShadows ? AndroidUtilities.dp(1) : 0);
        }
    }

    public static int getCurrentActionBarHeight() {
        return AndroidUtilities.dp(48);
    }

    /**
     * Makes the button only once; later calls return early, so only one back button is ever added.
     * It sits on the bottom edge, on the left, or on the right in RTL locales.
     */
    private void createBackButtonImage() {
        if (backButtonImageView != null) {
            return;
        }
        backButtonImageView = new ImageView(getContext());
        backButtonImageView.setScaleType(ImageView.ScaleType.CENTER);
        backButtonImageView.setBackgroundDrawable(Theme.createBarSelectorDrawable());
        addView(backButtonImageView, LayoutHelper.createFrame(54, 48, Gravity.BOTTOM | (LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT)));
        backButtonImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionBarMenuOnItemClick != null) {
                    actionBarMenuOnItemClick.onItemClick(-1);
                }
            }
        });
    }

    public void setBackButtonImage(int resource) {
        createBackButtonImage();
        // Resource 0 hides the button, but the button is still created.
        backButtonImageView.setVisibility(resource == 0 ? GONE : VISIBLE);
        backButtonImageView.setImageResource(resource);
    }

    public View getBackButton() {
        return backButtonImageView;
    }

    private void createTitleTextView() {
        if (titleTextView != null) {
            return;
        }
        titleTextView = new TextView(getContext());
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setSingleLine(true);
        titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleTextView.setTextColor(titleColor);
        titleTextView.setTextSize(18);
        titleTextView.setTypeface(Theme.boldTypeface);
        // Inserting at index 0 draws the title under the other children. Its side margins of 60
        // are wider than the 54-wide back button, so the centred text stays clear of it.
        addView(titleTextView, 0, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 60, 0, 60, 0));
    }

    public void setTitle(CharSequence value) {
        // A null title never creates the view. When the view exists, null makes it INVISIBLE,
        // which keeps its space, rather than GONE.
        if (value != null && titleTextView == null) {
            createTitleTextView();
        }
        if (titleTextView != null) {
            titleTextView.setVisibility(value != null ? VISIBLE : INVISIBLE);
            titleTextView.setText(value);
        }
    }

    public CharSequence getTitle() {
        return titleTextView != null ? titleTextView.getText() : null;
    }

    public void setTitleColor(int color) {
        // Stored so that a title view created later starts in this colour.
        titleColor = color;
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setAllowOverlayTitle(boolean value) {
        allowOverlayTitle = value;
    }

    public ActionBarMenu createMenu() {
        if (menu != null) {
            return menu;
        }
        // Made only once; repeated calls return the same menu. It sits on the side away from the
        // back button: the right, or the left in RTL.
        menu = new ActionBarMenu(getContext(), this);
        addView(menu, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, 48, Gravity.BOTTOM | (LocaleController.isRTL ? Gravity.LEFT : Gravity.RIGHT)));
        return menu;
    }

    public void setActionBarMenuOnItemClick(ActionBarMenuOnItemClick listener) {
        actionBarMenuOnItemClick = listener;
    }

    public void setCastShadows(boolean value) {
        castShadows = value;
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(castShadows ? AndroidUtilities.dp(1) : 0);
        }
    }

    public void setOccupyStatusBar(boolean value) {
        occupyStatusBar = value;
        // onMeasure reads this flag to set the height, so the bar must be laid out again.
        requestLayout();
    }

    void onMenuItemClick(int id) {
        if (actionBarMenuOnItemClick != null) {
            actionBarMenuOnItemClick.onItemClick(id);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getCurrentActionBarHeight() + (occupyStatusBar ? AndroidUtilities.statusBarHeight : 0);
        // With occupyStatusBar set, the height is dp(48) plus statusBarHeight. It is passed as
        // EXACTLY, so children cannot make the bar taller.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
