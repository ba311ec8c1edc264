/*
 * Renders one row of a followed-topics list. The row holds a title of up to three lines, a strip
 * of up to three square thumbnails or a single video thumbnail with a play icon, and an info line
 * with the last commenter's avatar and name, the comment count and a date. The constructor builds
 * every view once, sizing the thumbnails so three fit across the screen and mirroring margins,
 * gravity and icon sides when LocaleController.isRTL is set. The owner fills a row through the
 * separate setters. Thumbnails start hidden and setImageResource only ever shows them, so
 * hideImageView is the call that clears any left from an earlier fill.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class TopicFollowArticleCell extends LinearLayout {

    private TextView mTopicTitle, mCommentCount, mLastCommentDate, mInfoLastCommentName;
    private RoundedImageView mTopicImage1, mTopicImage2, mTopicImage3, mTopicImageVideo;
    private CircleImageView mInfoLastCommentAvatar;
    /**
     * contentLayout carries the list-selector background and the click listener; imageLayout holds
     * the video frame and the three thumbnails side by side.
     */
    private LinearLayout contentLayout,imageLayout;
    private RelativeLayout videoLayout;

    public TopicFollowArticleCell(Context context) {
        super(context);
        // Three thumbnails share the width left after 15 + 15 side margins and two gaps of 5, 40
        // in all. Example: a 1080-pixel screen at density 3 gives (1080 - 120) / 3 = 320 pixels
        // per square.
        int imageSize = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(40)) / 3;
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(LayoutHelper.createRelative(-1, -2));
        setBackgroundColor(0xffffffff);

        LinearLayout mContainerLayout = new LinearLayout(context);
        addView(mContainerLayout, LayoutHelper.createRelative(-1, -2));

        contentLayout = new LinearLayout(context);
        // The selector background gives pressed feedback over the whole clickable area, info line
        // included, because that line sits inside contentLayout.
        contentLayout.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        mContainerLayout.addView(contentLayout, LayoutHelper.createLinear(-1, -2));

        mTopicTitle = new TextView(context);
        mTopicTitle.setTextColor(0xff494951);
        mTopicTitle.setTypeface(UiStyles.regularTypeface);
        mTopicTitle.setTextSize(16);
        mTopicTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTopicTitle.setLineSpacing(2, 1);
        mTopicTitle.setMaxLines(3);
        // Under RTL the title is right-aligned so its lines start from the reading side.
        if (LocaleController.isRTL) {
            mTopicTitle.setGravity(Gravity.RIGHT);
        }
        contentLayout.addView(mTopicTitle, LayoutHelper.createLinear(-1, -2, 15, 12, 15, 0));

        imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(imageLayout, LayoutHelper.createLinear(-1, -2, 15, 12, 15, 0));

        videoLayout = new RelativeLayout(context);
        videoLayout.setVisibility(View.GONE);
        // Fixed 120 x 180 frame placed first in the strip, hidden until a VIDEO set is shown.
        imageLayout.addView(videoLayout, LayoutHelper.createLinear(120, 180));

        mTopicImageVideo = new RoundedImageView(context);
        mTopicImageVideo.setCornerRadiiDP(6, 6, 6, 6);
        mTopicImageVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoLayout.addView(mTopicImageVideo, LayoutHelper.createRelative(-1, -1));

        ImageView playIcon = new ImageView(context);
        playIcon.setImageResource(R.mipmap.ic_moment_play);
        // 40 x 40 play icon centered on the video frame; 13 is the value of
        // RelativeLayout.CENTER_IN_PARENT.
        videoLayout.addView(playIcon, LayoutHelper.createRelative(40, 40, 13));

        mTopicImage1 = new RoundedImageView(context);
        mTopicImage1.setVisibility(View.GONE);
        mTopicImage1.setCornerRadiiDP(6, 6, 6, 6);
        mTopicImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageSize, imageSize);
        // The gap of 5 sits on the side facing the next thumbnail: left under RTL, right
        // otherwise.
        if (LocaleController.isRTL) {
            params1.setMargins(AndroidUtilities.dp(5), 0, 0, 0);
        } else {
            params1.setMargins(0, 0, AndroidUtilities.dp(5), 0);
        }
        imageLayout.addView(mTopicImage1, params1);


        mTopicImage2 = new RoundedImageView(context);
        mTopicImage2.setVisibility(View.GONE);
        mTopicImage2.setCornerRadiiDP(6, 6, 6, 6);
        mTopicImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(imageSize, imageSize);
        if (LocaleController.isRTL) {
            params2.setMargins(AndroidUtilities.dp(5), 0, 0, 0);
        } else {
            params2.setMargins(0, 0, AndroidUtilities.dp(5), 0);
        }
        imageLayout.addView(mTopicImage2, params2);


        mTopicImage3 = new RoundedImageView(context);
        mTopicImage3.setVisibility(View.GONE);
        mTopicImage3.setCornerRadiiDP(6, 6, 6, 6);
        mTopicImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The last thumbnail gets no gap, so three squares plus two gaps fill exactly the width
        // computed above.
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayout.addView(mTopicImage3, params3);

        RelativeLayout infoLayout = new RelativeLayout(context);
        // 44-high info line; its inner row takes the start side while the date is pinned to the
        // far side.
        contentLayout.addView(infoLayout, LayoutHelper.createLinear(-1, 44, 15, 0, 15, 0));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        infoLayout.addView(layout, LayoutHelper.createLinear(-2, -1));

        mInfoLastCommentAvatar = new CircleImageView(context);
        LinearLayout.LayoutParams params4 = LayoutHelper.createLinear(20, 20, Gravity.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            params4.setMargins(AndroidUtilities.dp(6), 0, 0, 0);
        } else {
            params4.setMargins(0, 0, AndroidUtilities.dp(6), 0);
        }
        layout.addView(mInfoLastCommentAvatar, params4);

        mInfoLastCommentName = new TextView(context);
        mInfoLastCommentName.setTextColor(0xffb8b3b4);
        mInfoLastCommentName.setTypeface(UiStyles.regularTypeface);
        mInfoLastCommentName.setTextSize(12);
        mInfoLastCommentName.setEllipsize(TextUtils.TruncateAt.END);
        mInfoLastCommentName.setSingleLine(true);
        // The name is capped at width 50 and one line ending in an ellipsis, so a long name cannot
        // push the comment count along.
        LinearLayout.LayoutParams params5 = LayoutHelper.createLinear(50, -2, Gravity.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            params5.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            mInfoLastCommentName.setGravity(Gravity.RIGHT);
        } else {
            params5.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            mInfoLastCommentName.setGravity(Gravity.LEFT);
        }
        layout.addView(mInfoLastCommentName, params5);

        mCommentCount = new TextView(context);
        mCommentCount.setTypeface(UiStyles.regularTypeface);
        mCommentCount.setTextColor(0xffb8b3b4);
        mCommentCount.setTextSize(12);
        mCommentCount.setSingleLine(true);
        // The comment icon goes on the start side of the count: right under RTL, left otherwise.
        if (LocaleController.isRTL) {
            mCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_topic_details_comment, 0);
        } else {
            mCommentCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_topic_details_comment, 0, 0, 0);
        }
        mCommentCount.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        LinearLayout.LayoutParams params6 = LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL);
        LayoutHelper.setMargins(params6, 10, 0, 15, 0);
        layout.addView(mCommentCount, params6);

        mLastCommentDate = new TextView(context);
        mLastCommentDate.setTextColor(0xffb8b3b4);
        mLastCommentDate.setTypeface(UiStyles.regularTypeface);
        mLastCommentDate.setTextSize(12);
        mLastCommentDate.setSingleLine(true);
        RelativeLayout.LayoutParams params7 = LayoutHelper.createRelative(-2, -2);
        // The date sits on the side opposite the inner row: left under RTL, right otherwise.
        if (LocaleController.isRTL) {
            params7.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        params7.addRule(RelativeLayout.CENTER_VERTICAL);
        infoLayout.addView(mLastCommentDate, params7);
    }

    /**
     * Shows the bundled default avatar first, then asks Glide to load portrait into the same view,
     * which replaces any request left on it from an earlier fill.
     */
    public void setInfoAvatar(String portrait) {
        mInfoLastCommentAvatar.setImageResource(R.mipmap.ic_default_avatar);
        ApplicationLoader.glideManager.load(portrait).into(mInfoLastCommentAvatar);
    }

    public void setInfoLastCommentName(String name) {
        mInfoLastCommentName.setText(name);
    }

    public void setInfoDate(String create_time) {
        mLastCommentDate.setText(create_time);
    }

    public void setCommentCount(String comment_count) {
        mCommentCount.setText(comment_count);
    }

    /**
     * Hides the three thumbnails and the video frame but leaves imageLayout's own visibility as it
     * was.
     */
    public void hideImageView() {
        mTopicImage1.setVisibility(GONE);
        mTopicImage2.setVisibility(GONE);
        mTopicImage3.setVisibility(GONE);
        videoLayout.setVisibility(View.GONE);
    }

    /**
     * A null or empty list hides the whole strip. For a VIDEO type, each URL is loaded into the
     * one video view, so with several URLs the last request is the one that stays. Otherwise
     * positions 0 to 2 go to the three thumbnails and any further URLs are ignored.
     */
    public void setImageResource(List<String> images, String type) {
        if (images == null || images.size() < 1) {
            imageLayout.setVisibility(View.GONE);
        } else{
            imageLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < images.size(); i++) {
                if ("VIDEO".equals(type)) {
                    videoLayout.setVisibility(View.VISIBLE);
                    loadImage(images.get(i), mTopicImageVideo);
                } else {
                    if (i == 0) {
                        loadImage(images.get(i), mTopicImage1);
                    } else if (i == 1) {
                        loadImage(images.get(i), mTopicImage2);
                    } else if (i == 2) {
                        loadImage(images.get(i), mTopicImage3);
                    }
                }
            }
        }
    }

    /**
     * Makes the target visible and paints a light gray box that stays until the image is ready,
     * and remains if the load fails. url must be non-null, as it is lower-cased here. GIF URLs
     * load as animations with the source data kept in the disk cache. Both listeners return false
     * so Glide still places the result in the view.
     */
    private void loadImage(final String url, final RoundedImageView imageView){
        imageView.setVisibility(View.VISIBLE);
        imageView.setBackgroundColor(0xfff7f7f7);
        if (url.toLowerCase().endsWith(".gif")) {
            //加载gif
            ApplicationLoader.glideManager.load(url)
                    .asGif()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(new RequestListener<String, GifDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setBackgroundColor(0x00000000);
                            return false;
                        }
                    })
                    .into(imageView);
        } else {
            ApplicationLoader.glideManager.load(url)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            imageView.setBackgroundColor(0x00000000);
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    /**
     * A null or empty title hides the view so it takes no space; otherwise emoji are replaced
     * using the title paint's font metrics.
     */
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            mTopicTitle.setVisibility(GONE);
        } else {
            mTopicTitle.setVisibility(VISIBLE);
            CharSequence charSequence = EmojiManager.getInstance().replaceEmoji(title, mTopicTitle.getPaint().getFontMetricsInt(), null);
            mTopicTitle.setText(charSequence);
        }
    }

    /**
     * The listener is set on contentLayout, not on the cell itself, and receives the tapped view;
     * it is called without a null check.
     */
    public void setClickListener(final OnClickListener listener) {
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        });
    }

}
