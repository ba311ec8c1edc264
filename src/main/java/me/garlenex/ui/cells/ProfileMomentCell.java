/*
 * Builds one entry of a profile's moment list. The entry has a rounded photo filling the cell, an
 * optional centered voice image, a mark strip, a corner badge for a video duration or an image
 * count, and a text column with a large time line above the description. The constructor creates
 * every view either hidden or empty, and the setters fill them for each item. A reused cell
 * therefore keeps old data unless each setter, or its hide counterpart, runs on every bind.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.net.URLDecoder;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.TimeUtils;

/**
 *
 * 个人动态
 *
 */
public class ProfileMomentCell extends RelativeLayout {

    private final RoundedImageView imageView;

    private final TextView tvContent;

    private final TextView tvTime;

    private final CircleImageView voiceView;

    private final LinearLayout lengthLayout;

    private final TextView lengthView;

    private Context mContext;

    public ProfileMomentCell(Context context) {
        super(context);
        mContext = context;
        // The 30dp bottom padding leaves a gap under each cell, and the 15dp side padding insets
        // all children.
        setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), AndroidUtilities.dp(30));
        // The cell's height is the real screen width minus 30dp, the same total as the side
        // padding, so on a full-width parent the outer height equals the inner width. For example,
        // a 1080px screen at density 3 gives 1080 - 90 = 990px.
        int width=AndroidUtilities.getRealScreenSize().x-AndroidUtilities.dp(30);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, width);
        setLayoutParams(params);
        imageView = new RoundedImageView(context);
        imageView.setCornerRadiiDP(12, 12, 12, 12);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The photo is added first, so every later child draws on top of it.
        addView(imageView, LayoutHelper.createRelative(-1, -1));
        voiceView = new CircleImageView(context);
        voiceView.setVisibility(GONE);
        voiceView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(voiceView, LayoutHelper.createRelative(-2, -2, 13));
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.drawable.ic_profile_moment_mark);
        // The mark strip is added after the photo and before the badge and text, so it lies over
        // the image but under them.
        addView(linearLayout, LayoutHelper.createRelative(-1, 160));
        lengthLayout = new LinearLayout(context);
        lengthLayout.setId(R.id.profile_moment_length);
        lengthLayout.setVisibility(GONE);
        lengthLayout.setGravity(Gravity.CENTER);
        lengthLayout.setBackgroundResource(R.drawable.bg_profile_moment_count);
        // The badge sits in the top corner, on the right for left-to-right locales and on the left
        // for right-to-left ones, 15dp below the top and 10dp in from the side.
        RelativeLayout.LayoutParams lp = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 26);
        if (LocaleController.isRTL) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.setMargins(AndroidUtilities.dp(10), AndroidUtilities.dp(15), 0, 0);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.setMargins(0, AndroidUtilities.dp(15), AndroidUtilities.dp(10), 0);
        }
        addView(lengthLayout, lp);
        lengthView = new TextView(context);
        lengthView.setTextSize(16);
        lengthView.setTextColor(0xffffffff);
        lengthView.setTypeface(UiStyles.regularTypeface);
        lengthView.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        lengthLayout.addView(lengthView, LayoutHelper.createLinear(-2, -2, 10, 0, 10, 0));
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        addView(textLayout, LayoutHelper.createRelative(-1, -2, 20, 8, 20, 0));
        tvTime = new TextView(context);
        tvTime.setTextSize(30);
        tvTime.setTextColor(0xffffffff);
        tvTime.setTypeface(UiStyles.regularTypeface);
        tvTime.setVisibility(GONE);
        tvTime.setSingleLine();
        tvTime.setEllipsize(TextUtils.TruncateAt.END);
        // Time and description are white with a faint dark shadow, which keeps them legible over
        // light parts of the photo.
        tvTime.setShadowLayer(AndroidUtilities.dp(2), 0, 0, 0x4C000000);
        textLayout.addView(tvTime, LayoutHelper.createLinear(-2, -2));
        tvContent = new TextView(context);
        tvContent.setTextSize(18);
        tvContent.setTypeface(UiStyles.regularTypeface);
        tvContent.setTextColor(0xffffffff);
        tvContent.setVisibility(GONE);
        tvContent.setShadowLayer(AndroidUtilities.dp(2), 0, 0, 0x4C000000);
        textLayout.addView(tvContent, LayoutHelper.createRelative(-2, -2, 0, 2, 0, 0));
    }

    /**
     * 描述
     *
     * @param content
     */
    public void setContent(final String content) {
        // Null or empty content hides the view and clears its text, so a reused cell shows nothing
        // stale.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
            tvContent.setText("");
        } else {
            tvContent.setVisibility(View.VISIBLE);
            try {
                // The text is decoded as URL-encoded UTF-8; for example "good%20day" and
                // "good+day" both decode to "good day".
                final String decoded=URLDecoder.decode(content, "UTF-8");
                // The view becomes visible at once, but the decoded text is set through the main
                // handler, so it appears on a later turn of the main loop.
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvContent.setText(decoded);
                    }
                });
            } catch (Exception e) {
    
            }
        }
    }

    /**
     * 图片
     *
     * @param url
     */
    public void setImageResource(String url) {
        // A zero id from ProfileOptions means no placeholder is configured, so the background is
        // left untouched.
        final int defaultResId= ProfileOptions.getInstance().getProfileMomentDefault();
        if(defaultResId!=0){
            // The placeholder is decoded as RGB_565 and set as the background, so it shows behind
            // the view until Glide delivers an image.
            imageView.setBackgroundDrawable(new BitmapDrawable(ImageUtils.readBitMap(mContext,defaultResId, Bitmap.Config.RGB_565)));
        }
        ApplicationLoader.glideManager.load(url).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure the background is reset to the placeholder resource; when the id is
                // zero this clears the background instead.
                imageView.setBackgroundResource(defaultResId);
                // Returning false lets Glide continue its own failure handling on the target.
                return false;
            }
    
            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Once the bitmap is ready the placeholder background is cleared, so it cannot
                // show around a bitmap with transparent parts. Returning false lets Glide place
                // the bitmap into the view.
                imageView.setBackgroundResource(0);
                return false;
            }
        }).into(imageView);
    }

    /**
     * 图片
     *
     * @param bitmap
     */
    public void setImageResource(Bitmap bitmap) {
        // A direct bitmap skips Glide and the placeholder, so the background is cleared first.
        imageView.setBackgroundColor(0);
        imageView.setImageBitmap(bitmap);
    }

    public void setVoiceImage(int res) {
        voiceView.setVisibility(View.VISIBLE);
        voiceView.setImageResource(res);
    }

    public void hideVoice() {
        if (voiceView.getVisibility() == View.VISIBLE) {
            voiceView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示时间
     *
     * @param time
     */
    public void setTime(String time) {
        if (TextUtils.isEmpty(time)) {
            tvTime.setVisibility(View.GONE);
            tvTime.setText("");
        } else {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(time);
        }
    }

    /**
     * This always shows the badge, and hideLength undoes that. For a video, a positive value is
     * formatted by TimeUtils.videoTime and any other value leaves the text blank. For images the
     * value is printed as a plain number, so 4 shows "4".
     */
    public void setLength(boolean isVideo, long time) {
        lengthLayout.setVisibility(View.VISIBLE);
        if (isVideo) {
            lengthView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_profile_video, 0, 0, 0);
            if (time > 0) {
                lengthView.setText(TimeUtils.videoTime(time));
            } else {
                lengthView.setText("");
            }
        } else {
            lengthView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_profile_img, 0, 0, 0);
            lengthView.setText(time + "");
        }
    }

    public void hideLength() {
        lengthLayout.setVisibility(View.GONE);
    }
}
