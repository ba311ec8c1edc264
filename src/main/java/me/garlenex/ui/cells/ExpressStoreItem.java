/*
 * Builds one list row for a sticker set: a rounded 50 by 50 cover, a one-line title that takes the
 * remaining width, and a short state mark, all above a thin divider. Two setData overloads fill
 * the row, one from a locally held set and one from a store entry. Both load the cover through the
 * app's Glide manager and fall back to a default image when the path is empty.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.Expression;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.emoji.ExpressionManager;
import me.garlenex.utils.AndroidUtilities;

/**
 * Row of the sticker (expression) store and of my stickers: cover, name, and whether it is downloaded.
 */
public class ExpressStoreItem extends LinearLayout {

    /**
     * Values for setData's type argument; only the local-set overload reads it, and only to
     * compare it with TYPE_LOCAL.
     */
    public static final int TYPE_REMOTE = 0;
    public static final int TYPE_LOCAL = 1;

    private BaseActivity activity;
    private RoundedImageView coverView;
    private TextView titleView;
    private TextView stateView;

    public ExpressStoreItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(10), AndroidUtilities.dp(15), AndroidUtilities.dp(10));
        addView(container, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        coverView = new RoundedImageView(context);
        coverView.setCornerRadius(AndroidUtilities.dp(6));
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(coverView, LayoutHelper.createLinear(50, 50, 0, 0, 10, 0));
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setTextColor(0xff242427);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Title alignment follows the layout direction: right for RTL, left otherwise.
        titleView.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);
        // Zero width with weight 1 lets the title fill the space between the cover and the mark,
        // with an ellipsis at its end.
        container.addView(titleView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL));
        stateView = new TextView(context);
        stateView.setTextSize(14);
        stateView.setTextColor(0xff8f8f94);
        container.addView(stateView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        addView(new DividerSmallCell(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1));
    }

    public void setBaseActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * A downloaded sticker set (type 1: my stickers, whose rows can be dragged to reorder).
     */
    public void setData(ExpressionManager.Expression2 expression, int type) {
        titleView.setText(expression.title);
        if (!TextUtils.isEmpty(expression.coverPath)) {
            ApplicationLoader.glideManager.load(expression.coverPath).into(coverView);
        } else {
            coverView.setImageResource(R.mipmap.ease_default_img);
        }
        // TYPE_LOCAL rows get their own mark; any other type gets the same mark the store overload
        // uses for a downloaded set.
        stateView.setText(type == TYPE_LOCAL ? "\u2261" : "\u2713");
    }

    /**
     * A sticker set of the store, marked when it is already downloaded.
     */
    public void setData(Expression expression, int type) {
        titleView.setText(expression.choiceNameLanguage());
        if (!TextUtils.isEmpty(expression.getIcon())) {
            ApplicationLoader.glideManager.load(expression.getIcon()).into(coverView);
        } else {
            coverView.setImageResource(R.mipmap.ease_default_img);
        }
        // Downloaded state is looked up by the set's local name. If the set is not downloaded, a
        // download in progress shows one mark and anything else shows another.
        boolean downloaded = ExpressionManager.isDownloaed(expression.getLocalName());
        stateView.setText(downloaded ? "\u2713" : (expression.isDowning() ? "\u2026" : "\u2193"));
    }
}
