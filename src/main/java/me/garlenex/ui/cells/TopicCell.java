/*
 * Builds one card in a topic list: a hidden "top" banner, a title, a row of up to three square
 * images or one video thumbnail, a divider, and a bottom bar with the last commenter's avatar and
 * name, the comment count and a date. The constructor builds the whole view tree once, and the
 * public setters fill it for one TopicModel. A recycled cell keeps whatever its last model set, so
 * callers reset it through clearImageViews and hideTop before binding new data. Image loading goes
 * through the shared Glide loader, whose listeners only change the placeholder background. Clicks
 * are routed to the inner content layout, not to the cell itself.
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

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.models.TopicDetails.TopicModel;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.utils.AndroidUtilities;

public class TopicCell extends LinearLayout {

    private LinearLayout contentLayout;
    private RelativeLayout topLayout;
    private TextView mTopicTitle;

    private LinearLayout imageLayout;
    private RelativeLayout videoLayout;
    private RoundedImageView mTopicImageVideo; // 用到的图片
    private RoundedImageView mTopicImage1;  // 用到的图片
    private RoundedImageView mTopicImage2;  // 用到的图片
    private RoundedImageView mTopicImage3;  // 用到的图片
    private CircleImageView mLastCommentAvatar;
    private TextView mLastCommentName;
    private TextView mCommentCount; // 评论人数
    private TextView mLastCommentDate;

    public TopicCell(Context context) {
        super(context);

        // Side length of each of the three square images: screen width minus the horizontal space
        // the images don't get. That is 10+10 dp of cell padding, 10+10 dp of image-row margins
        // and two 5 dp gaps, which makes 50 dp. For example, a 1080 px screen at density 3 gives
        // (1080 - 150) / 3 = 310 px.
        int imageSize = (AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(50)) / 3;

        // -1 and -2 are the Android values for MATCH_PARENT and WRAP_CONTENT, both here and in the
        // later layout calls.
        setLayoutParams(LayoutHelper.createRelative(-1, -2));
        setBackgroundColor(0xfff7f7f7);
        setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(8), AndroidUtilities.dp(10), 0);

        LinearLayout view = new LinearLayout(context);
        view.setBackgroundResource(R.drawable.bg_topic_cell);
        addView(view, LayoutHelper.createRelative(-1, -2));

        contentLayout = new LinearLayout(context);
        // The selector drawable goes on contentLayout, which is also the view that
        // setOnClickListener wires. That way the pressed highlight covers exactly the clickable
        // card area and not the outer padding.
        contentLayout.setBackgroundDrawable(Theme.createListSelectorDrawable(context));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        view.addView(contentLayout, LayoutHelper.createLinear(-1, -2));

        topLayout = new RelativeLayout(context);
        // Pinned-topic banner. It stays hidden until showTop is called, and a recycled cell keeps
        // it shown until hideTop runs.
        topLayout.setVisibility(View.GONE);
        contentLayout.addView(topLayout, LayoutHelper.createLinear(-1, -2));

        ImageView topline = new ImageView(context);
        topline.setImageResource(R.drawable.ic_topic_top_line);
        topline.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topLayout.addView(topline, LayoutHelper.createRelative(-1, -2));

        LinearLayout topCircle = new LinearLayout(context);
        topCircle.setGravity(Gravity.CENTER_VERTICAL);
        topCircle.setBackgroundResource(R.drawable.ic_topic_top_circle);
        topLayout.addView(topCircle, LayoutHelper.createRelative(-2, 18));

        TextView tvTop = new TextView(context);
        tvTop.setTypeface(Theme.boldTypeface);
        tvTop.setTextSize(12);
        tvTop.setTextColor(0xffffffff);
        tvTop.setText(LocaleController.getString(R.string.top));
        topCircle.addView(tvTop, LayoutHelper.createLinear(-2, -2, 10, 0, 0, 0));

        mTopicTitle = new TextView(context);
        mTopicTitle.setTextColor(Theme.titleColor);
        mTopicTitle.setTypeface(Theme.regularTypeface);
        mTopicTitle.setTextSize(16);
        mTopicTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTopicTitle.setLineSpacing(2, 1);
        // Long titles are cut to four lines and end with an ellipsis.
        mTopicTitle.setMaxLines(4);
        contentLayout.addView(mTopicTitle, LayoutHelper.createLinear(-1, -2, 10, 12, 10, 0));

        /** 图片展示 */
        imageLayout = new LinearLayout(context);
        imageLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(imageLayout, LayoutHelper.createLinear(-1, -2, 10, 12, 10, 0));

        videoLayout = new RelativeLayout(context);
        // The video thumbnail and the three image views all start hidden. loadImage makes each one
        // visible only when a URL is assigned to it.
        videoLayout.setVisibility(View.GONE);
        imageLayout.addView(videoLayout, LayoutHelper.createLinear(-2, -2));

        mTopicImageVideo = new RoundedImageView(context);
        mTopicImageVideo.setCornerRadius(AndroidUtilities.dp(6));
        mTopicImageVideo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoLayout.addView(mTopicImageVideo, LayoutHelper.createRelative(120, 180));

        ImageView playIV = new ImageView(context);
        playIV.setImageResource(R.mipmap.ic_moment_play);
        videoLayout.addView(playIV, LayoutHelper.createRelative(40, 40, RelativeLayout.CENTER_IN_PARENT));

        mTopicImage1 = new RoundedImageView(context);
        mTopicImage1.setVisibility(View.GONE);
        mTopicImage1.setCornerRadius(AndroidUtilities.dp(6));
        mTopicImage1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imgMarginParams1 = new LinearLayout.LayoutParams(imageSize, imageSize);
        // The 5 dp gap sits on the side facing the next image in reading order: the left side in
        // right-to-left locales, the right side otherwise.
        if (LocaleController.isRTL) {
            imgMarginParams1.setMargins(AndroidUtilities.dp(5), 0, 0, 0);
        } else {
            imgMarginParams1.setMargins(0, 0, AndroidUtilities.dp(5), 0);
        }
        imageLayout.addView(mTopicImage1, imgMarginParams1);

        mTopicImage2 = new RoundedImageView(context);
        mTopicImage2.setVisibility(View.GONE);
        mTopicImage2.setCornerRadius(AndroidUtilities.dp(6));
        mTopicImage2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout.LayoutParams imgMarginParams2 = new LinearLayout.LayoutParams(imageSize, imageSize);
        if (LocaleController.isRTL) {
            imgMarginParams2.setMargins(AndroidUtilities.dp(5), 0, 0, 0);
        } else {
            imgMarginParams2.setMargins(0, 0, AndroidUtilities.dp(5), 0);
        }
        imageLayout.addView(mTopicImage2, imgMarginParams2);

        mTopicImage3 = new RoundedImageView(context);
        mTopicImage3.setVisibility(View.GONE);
        mTopicImage3.setCornerRadius(AndroidUtilities.dp(6));
        mTopicImage3.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The third image gets no margin because nothing follows it, so the widths add up to the
        // space used in the imageSize calculation.
        LinearLayout.LayoutParams imgMarginParams3 = new LinearLayout.LayoutParams(imageSize, imageSize);
        imageLayout.addView(mTopicImage3, imgMarginParams3);

        DividerSmallCell divider = new DividerSmallCell(context);
        LinearLayout.LayoutParams divicerContentLayout = new LinearLayout.LayoutParams(-1, 1);
        divicerContentLayout.setMargins(0, AndroidUtilities.dp(12), 0, 0);
        contentLayout.addView(divider, divicerContentLayout);

        RelativeLayout bottomLayout = new RelativeLayout(context);
        contentLayout.addView(bottomLayout, LayoutHelper.createLinear(-1, 44, 10, 0, 10, 0));

        LinearLayout topViewLayout = new LinearLayout(context);
        topViewLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.addView(topViewLayout, LayoutHelper.createLinear(-2, -1));

        mLastCommentAvatar = new CircleImageView(context);
        LinearLayout.LayoutParams ivMarginParams = LayoutHelper.createLinear(20, 20, Gravity.CENTER_VERTICAL);
        // As with the images, the gap after the avatar switches side in right-to-left locales so
        // it always faces the name text.
        if (LocaleController.isRTL) {
            ivMarginParams.setMargins(AndroidUtilities.dp(6), 0, 0, 0);
        } else {
            ivMarginParams.setMargins(0, 0, AndroidUtilities.dp(6), 0);
        }
        topViewLayout.addView(mLastCommentAvatar, ivMarginParams);

        mLastCommentName = new TextView(context);
        mLastCommentName.setTextColor(Theme.subtitleColor);
        mLastCommentName.setTypeface(Theme.regularTypeface);
        mLastCommentName.setTextSize(12);
        mLastCommentName.setEllipsize(TextUtils.TruncateAt.END);
        mLastCommentName.setSingleLine(true);
        // The name is fixed at 50 dp wide and kept to one line, so long names are ellipsized
        // instead of pushing the comment count along.
        LinearLayout.LayoutParams nameMarginParams = LayoutHelper.createLinear(50, -2, Gravity.CENTER_VERTICAL);
        if (LocaleController.isRTL) {
            nameMarginParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
        } else {
            nameMarginParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
        }
        topViewLayout.addView(mLastCommentName, nameMarginParams);

        mCommentCount = new TextView(context);
        mCommentCount.setTypeface(Theme.regularTypeface);
        mCommentCount.setTextColor(Theme.subtitleColor);
        mCommentCount.setTextSize(12);
        mCommentCount.setSingleLine(true);
        // The comment icon sits before the number in reading order: on the right in right-to-left
        // locales, on the left otherwise.
        if (LocaleController.isRTL) {
            mCommentCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_topic_details_comment, 0);
        } else {
            mCommentCount.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_topic_details_comment, 0, 0, 0);
        }
        mCommentCount.setCompoundDrawablePadding(AndroidUtilities.dp(6));
        topViewLayout.addView(mCommentCount, LayoutHelper.createLinear(-2, -2, Gravity.CENTER_VERTICAL, 10, 0, 15, 0));

        mLastCommentDate = new TextView(context);
        mLastCommentDate.setTextColor(Theme.subtitleColor);
        mLastCommentDate.setTypeface(Theme.regularTypeface);
        mLastCommentDate.setTextSize(12);
        mLastCommentDate.setSingleLine(true);
        RelativeLayout.LayoutParams bottomParams = LayoutHelper.createRelative(-2, -2);
        // The date is pinned to the opposite end of the bar from the avatar group, on the left for
        // right-to-left locales and on the right otherwise.
        if (LocaleController.isRTL) {
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        bottomParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bottomLayout.addView(mLastCommentDate, bottomParams);
    }

    public void showTop() {
        topLayout.setVisibility(View.VISIBLE);
    }

    public void hideTop() {
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Hides every image slot and the video thumbnail. Call it before setImageResource when
     * rebinding, because setImageResource only shows views and never hides ones left over from an
     * earlier model.
     */
    public void clearImageViews() {
        mTopicImage1.setVisibility(View.GONE);
        mTopicImage2.setVisibility(View.GONE);
        mTopicImage3.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
    }

    public void setImageResource(TopicModel model) {
        // A null model or an empty image list hides the whole image row, so neither the video
        // thumbnail nor the image squares take space.
        if (model == null || model.getTopimageslist().size() < 1) {
            imageLayout.setVisibility(View.GONE);
        } else {
            imageLayout.setVisibility(View.VISIBLE);
            List<String> list = model.getTopimageslist();
            for (int i = 0; i < list.size(); i++) {
                // 如果是视频的情况下
                if ("VIDEO".equals(model.getType())) {
                    videoLayout.setVisibility(View.VISIBLE);
                    loadImage(list.get(i), mTopicImageVideo);
                } else {
                    // Otherwise index 0, 1 and 2 map to the three squares in order; any URLs past
                    // the third are ignored.
                    if (i == 0) {
                        loadImage(list.get(i), mTopicImage1);
                    } else if (i == 1) {
                        loadImage(list.get(i), mTopicImage2);
                    } else if (i == 2) {
                        loadImage(list.get(i), mTopicImage3);
                    }
                }
            }
        }
    }

    private void loadImage(String url, final RoundedImageView imageView) {
        imageView.setVisibility(View.VISIBLE);

        // The grey background shows as a placeholder while loading. The listeners switch it to
        // white once a resource arrives; on failure it stays grey.
        imageView.setBackgroundColor(0xfff7f7f7);
        // The suffix check is case-insensitive, so ".GIF" also matches. Such URLs load as animated
        // GIF drawables through asGif.
        if (url.toLowerCase().endsWith(".gif")) {
            ApplicationLoader.imageLoader.load(url).asGif().listener(new RequestListener<String, GifDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default failure handling for
                    // the view.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imageView.setBackgroundColor(0xffffffff);
                    // Returning false means Glide still puts the decoded resource into the view;
                    // the listener only swaps the background.
                    return false;
                }
            }).into(imageView);
        } else {
            ApplicationLoader.imageLoader.load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    imageView.setBackgroundColor(0xffffffff);
                    return false;
                }
            }).into(imageView);
        }
    }

    public void setTitle(String text) {
        // A null or empty title hides the title view, which removes its 12 dp top margin from the
        // card.
        if (TextUtils.isEmpty(text)) {
            mTopicTitle.setVisibility(View.GONE);
        } else {
            mTopicTitle.setVisibility(View.VISIBLE);
            // Emoji codes are replaced using the title's own font metrics, so the emoji images are
            // sized to match the text line.
            mTopicTitle.setText(EmojiManager.getInstance().replaceEmoji(text, mTopicTitle.getPaint().getFontMetricsInt(), null));
        }
    }

    public void setCommentCount(int commentCount) {
        if (commentCount <= 0) {
            mCommentCount.setText("" + commentCount);
        } else {
            mCommentCount.setText("" + commentCount);
        }
    }

    public void setLastCommentAvatar(String url, int live) {
        // For live values 1 and 2 the default avatar is set first. The Glide request below then
        // loads the given URL into the same view.
        if (live == 1)
            mLastCommentAvatar.setImageResource(R.mipmap.ic_default_avatar);
        else if (live == 2)
            mLastCommentAvatar.setImageResource(R.mipmap.ic_default_avatar);

        ApplicationLoader.imageLoader.load(url).into(mLastCommentAvatar);
    }

    public void setLastCommentName(String text) {
        mLastCommentName.setText(text);
    }

    public void setDate(String date) {
        mLastCommentDate.setText(date);
    }

    /**
     * The listener is attached to contentLayout, so taps on the outer padding around the card do
     * nothing. The wrapper checks for null, but contentLayout becomes clickable either way.
     */
    @Override
    public void setOnClickListener(final OnClickListener l) {
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }
}
