/*
 * Builds a grid tile that shows a gift picture above a dark name line and a lighter grey money
 * line, all in one horizontally centered column. The tile's height and the picture's side both
 * come from a third of the real screen width, so the tile keeps its shape on any screen. Callers
 * fill the tile through setImageView, setName and setMoney. The picture loads asynchronously
 * through the app-wide Glide manager, and a default gift graphic stays as the background until a
 * load succeeds.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.utils.AndroidUtilities;

public class GiftCell extends RelativeLayout {
    private TextView nameView;
    private TextView moneyView;
    private ImageView imageView;

    public GiftCell(Context context) {
        super(context);
        // The height is a third of the physical screen width, so a 1080-px-wide screen gives a
        // 360-px-tall tile, while the width fills the parent.
        int with = AndroidUtilities.getRealScreenSize().x / 3;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, with));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(linearLayout, LayoutHelper.createRelative(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.CENTER_HORIZONTAL));


        // The picture is square, with its side 36dp smaller than the tile height so the two text
        // lines fit below it. For example, 360 px minus 108 px (36dp at 3x density) gives a 252-px
        // square.
        int size = (AndroidUtilities.getRealScreenSize().x / 3) - AndroidUtilities.dp(36);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));
        nameView = new TextView(context);
        nameView.setTextSize(14);
        nameView.setTextColor(0xFF242427);
        nameView.setTypeface(Theme.regularTypeface);
        linearLayout.addView(nameView, LayoutHelper.createLinear(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
        moneyView = new TextView(context);
        moneyView.setTextSize(12);
        moneyView.setTextColor(0xFFB8B3B4);
        moneyView.setTypeface(Theme.regularTypeface);
        linearLayout.addView(moneyView, LayoutHelper.createLinear(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));


    }

    /**
     * A null or empty url leaves the picture untouched, so a reused tile keeps whatever image it
     * had before.
     */
    public void setImageView(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (imageView != null) {
                // The default graphic is set as the background, not the image, so it shows behind
                // the view while Glide fills in the drawable.
                imageView.setBackgroundResource(R.mipmap.ic_gift_default);
                // Both callbacks return false, which lets Glide still apply its normal result to
                // the target after the background has been adjusted.
                ApplicationLoader.glideManager.load(url).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a failed load the default background is put back, so the tile never
                        // ends up blank.
                        GiftCell.this.imageView.setBackgroundResource(R.mipmap.ic_gift_default);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Clearing the background on success stops the default graphic from
                        // showing through transparent parts of the loaded picture.
                        GiftCell.this.imageView.setBackgroundResource(0);
                        return false;
                    }
                }).into(imageView);
            }
        }
    }

    public void setName(String text) {
        // An empty name is ignored rather than cleared, so an earlier name stays on a reused tile.
        if (!TextUtils.isEmpty(text))
            nameView.setText(text);
    }

    public void setMoney(String text) {
        // Unlike setName, there is no empty check here, so null or empty text clears the money
        // line.
        moneyView.setText(text);
    }
}
