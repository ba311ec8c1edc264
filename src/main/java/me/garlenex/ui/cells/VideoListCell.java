/*
 * Builds one video list cell: a rounded thumbnail fills the cell, with a masked strip along its
 * bottom that holds a comment icon and count on one side and an avatar and nickname on the other.
 * The two sides swap when LocaleController.isRTL is set. The constructor builds the whole view
 * tree once, and the setters then fill it with one item's data. The thumbnail is loaded through
 * ApplicationLoader.glideManager, with a default drawable shown behind it until a bitmap arrives.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

public class VideoListCell extends RelativeLayout{
    private TextView videoCountView,nicknameView;
    private RoundedImageView imageView;
    private AvatarView avatarView;

    public VideoListCell(Context context) {
        super(context);
        setLayoutParams(LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPadding(AndroidUtilities.dp(4),AndroidUtilities.dp(8),AndroidUtilities.dp(4),0);
        RelativeLayout main = new RelativeLayout(context);
        addView(main, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setCornerRadiiDP(6,6,6,6);
        main.addView(imageView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        RelativeLayout bottom = new RelativeLayout(context);
        bottom.setBackgroundResource(R.drawable.ic_videolist_mask);
        // The bottom strip is added after the thumbnail, so it draws on top of it. Its mask
        // background sits behind the white text.
        main.addView(bottom, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 50, ALIGN_PARENT_BOTTOM));
        LinearLayout imageLayout = new LinearLayout(context);
        imageLayout.setBackgroundResource(R.drawable.bg_video_broder);
        // This border layer is added last and fills the cell, so its drawable is painted over both
        // the thumbnail and the bottom strip.
        main.addView(imageLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        // The id is needed so that params2 can place the avatar row relative to this row with
        // RIGHT_OF or LEFT_OF.
        linearLayout.setId(R.id.video_list_comment);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, 26, 8, 0, 8, 8);
        // The count row sits at the left edge in RTL and at the right edge otherwise.
        if (LocaleController.isRTL)
            params1.addRule(ALIGN_PARENT_LEFT);
        else params1.addRule(ALIGN_PARENT_RIGHT);
        params1.addRule(ALIGN_PARENT_BOTTOM);
        bottom.addView(linearLayout, params1);

        ImageView imageView1 = new ImageView(context);
        imageView1.setImageResource(R.mipmap.ic_videolist_comment);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        linearLayout.addView(imageView1, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        videoCountView = new TextView(context);
        videoCountView.setTextSize(12);
        videoCountView.setTextColor(Color.WHITE);
        videoCountView.setTypeface(UiStyles.typeface);
        linearLayout.addView(videoCountView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 4, 0, 4, 0));

        LinearLayout avatarLayout = new LinearLayout(context);
        avatarLayout.setGravity(Gravity.CENTER_VERTICAL);
        avatarLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams params2 = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 26, 8, 0, 8, 8);
        params2.addRule(ALIGN_PARENT_BOTTOM);
        // The avatar row is matched to the parent width, but this rule limits it to the space
        // beside the count row. It therefore fills whatever width the count row leaves on the
        // opposite side.
        if (LocaleController.isRTL)
            params2.addRule(RelativeLayout.RIGHT_OF, linearLayout.getId());
        else
            params2.addRule(RelativeLayout.LEFT_OF, linearLayout.getId());
        bottom.addView(avatarLayout, params2);

        avatarView = new AvatarView(context);
        avatarLayout.addView(avatarView, LayoutHelper.createLinear(26, 26));

        nicknameView = new TextView(context);
        nicknameView.setTextSize(12);
        nicknameView.setTextColor(Color.WHITE);
        nicknameView.setTypeface(UiStyles.typeface);
        // Single line with an end ellipsis keeps a long nickname from wrapping inside the 26-high
        // row. It is cut with "…" instead.
        nicknameView.setSingleLine();
        nicknameView.setEllipsize(TextUtils.TruncateAt.END);
        avatarLayout.addView(nicknameView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 6, 0, 6, 0));
    }


    public void setImageResource(String url) {
        // The default drawable is set as the background, not the image, so it shows behind the
        // view while the request is in flight.
        imageView.setBackgroundResource(R.drawable.ic_video_default);
        ApplicationLoader.glideManager.load(url).asBitmap().listener(new RequestListener<String,Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // On failure the placeholder background is set again. Returning false lets Glide
                // go on with its own error handling for the target.
                imageView.setBackgroundResource(R.drawable.ic_video_default);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Clearing the background once the bitmap is ready stops the placeholder from
                // showing through the rounded corners or transparent pixels. Returning false lets
                // Glide still put the bitmap into imageView.
                imageView.setBackgroundResource(0);
                return false;
            }
        }).into(imageView);
    }

    public void setVideoCount(String str) {
        // The string must be decimal integer text. A null or non-numeric value makes
        // Integer.valueOf throw NumberFormatException. For valid input, the display form comes
        // from TimeUtils.getVideoCount.
        videoCountView.setText(TimeUtils.getVideoCount(Integer.valueOf(str)));
    }

    public void setAvatarView(String url) {
        avatarView.setImageResource(url);
    }

    public void setNickName(String name) {
        nicknameView.setText(name);
    }

    public void setClickListener(OnClickListener listener) {
        // Only the thumbnail view gets this listener.
        imageView.setOnClickListener(listener);
    }
}
