/*
 * Prompts the user to update their profile with a centered column: an image, a localized message
 * and a round button, over a background image. Tapping the button calls onUpdateProfile on the
 * listener set through setListener. Nothing happens while no listener is set.
 */
package me.garlenex.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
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
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.ImageUtils;

public class MomentProfileView extends RelativeLayout {
    /**
     * Optional; the click handler checks it for null on every tap, so it can be set or replaced
     * after construction.
     */
    private UpdateProfileListener listener;

    public void setListener(UpdateProfileListener listener) {
        this.listener = listener;
    }

    public MomentProfileView(Context context) {
        super(context);
        setBackgroundResource(R.mipmap.ic_edit_bg);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The column spans the full width and is centered vertically and horizontally in this
        // RelativeLayout.
        addView(linearLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        ImageView imageView = new ImageView(context);
        // The image is decoded through ImageUtils with the RGB_565 config, rather than set by
        // resource id.
        imageView.setImageBitmap(ImageUtils.readBitMap(context, R.mipmap.ic_edit_profile, Bitmap.Config.RGB_565));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(0xff6555a6);
        titleView.setTypeface(UiStyles.regularTypeface);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(LocaleController.getString(R.string.tip_update_profile));
        linearLayout.addView(titleView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 50f, 13f, 50f, 0f));

        RoundButton roundButton = new RoundButton(context, 0xffffffff, 0xffe5e5e5, 0);
        roundButton.setTypeface(UiStyles.boldTypeface);
        roundButton.setTextSize(20);
        roundButton.setTextColor(0xffff2c6a);
        roundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUpdateProfile();
                }
            }
        });
        roundButton.setText(LocaleController.getString(R.string.update_profile));
        linearLayout.addView(roundButton, LayoutHelper.createLinear(200, 56, 0f, 40f, 0f, 0f));
    }

    /**
     * Implemented by hosts such as MomentAdView, which forwards the tap to its own listener.
     */
    public interface UpdateProfileListener {
        void onUpdateProfile();
    }

}
