/*
 * Shows a video thumbnail with a centred play icon and a translucent overlay inside a box whose
 * height is the screen width minus 30dp. The constructor builds the children once. setVideoImg
 * tears them down and rebuilds them, sizes the thumbnail and overlay from the media's width and
 * height (or a 16:9 default), and then loads the image. The thumbnail's touches go to a
 * VideoTouchListener and clicks on the whole cell go to a VideoClickListener, both built around
 * this cell. onPlayClick only stores its listener in the package-visible onListener field.
 */
package me.garlenex.ui.cells;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.utils.AndroidUtilities;

public class MomentVideoCell extends LinearLayout {
    private Context           context;
    private final RelativeLayout container;
    private       ImageView   videoImg;
    ImageView coverImg;

    /**
     * Only stored here by onPlayClick; it is package-visible, not private.
     */
    OnVideoPlayListener onListener;

    public MomentVideoCell(Context context) {
        super(context);
        this.context = context;
        // Screen width minus 30dp is used as the container height, matching the 15dp side insets
        // applied to the thumbnail below.
        int width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
        container = new RelativeLayout(context);
        addView(container, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width));
        // The private no-argument addView reads touchListener, which is already set here because
        // field initializers run right after super() returns.
        addView();
    }

    private void addView() {


        videoImg = new ImageView(context);
        videoImg.setBackgroundColor(0xfff7f7f7);
        videoImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoImg.setOnTouchListener(touchListener);
        container.addView(videoImg, LayoutHelper.createRelative(-1, -2, RelativeLayout.CENTER_IN_PARENT));

        ImageView playBtn = new ImageView(context);
        playBtn.setImageResource(R.mipmap.ic_moment_play);
        container.addView(playBtn, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));
        coverImg = new ImageView(context);
        // The overlay starts hidden; 0x20000000 is black at low alpha, so when shown it only dims
        // the thumbnail.
        coverImg.setVisibility(INVISIBLE);
        coverImg.setBackgroundColor(0x20000000);
        container.addView(coverImg);
        // Runs on every rebuild, so the click listener is replaced with a fresh one each time
        // setVideoImg is called.
        setOnClickListener(new VideoClickListener(this));

    }

    private void clearView() {
        if (container != null) {
            if (container.getChildCount() > 0) container.removeAllViews();
        }
    }


    public void setVideoImg(String imgUrl, int maxWidth, int maxHeight) {
        // Rebuilding replaces videoImg and coverImg with new instances, so an image load started
        // for an earlier call targets views that are no longer attached.
        clearView();
        addView();
        // A zero width or height means the size is unknown, so the 16:9 default is used instead of
        // aspect-ratio fitting.
        if (maxHeight == 0 || maxWidth == 0) {

            setVideoImgWH();
        } else {

            changeOneImageViewHeight(maxWidth, maxHeight);
        }
        ApplicationLoader.imageLoader.load(imgUrl).dontAnimate().into(videoImg);

    }

    public void onPlayClick(OnVideoPlayListener onListener) {
        this.onListener = onListener;
    }

    private View.OnTouchListener touchListener = new VideoTouchListener(this);


    private void setVideoImgWH() {
        int px = AndroidUtilities.getRealScreenSize().x;

        // For example, a 1080px-wide screen gives 1080 * 9 / 16 = 607 with integer division.
        int height = Math.abs(px * 9 / 16);
        // These params carry no CENTER_IN_PARENT rule and replace the ones set in addView; the
        // 15dp margins on each side inset the full-width image.
        RelativeLayout.LayoutParams indexLayoutParams = new RelativeLayout.LayoutParams(px,
                height);
        indexLayoutParams.setMargins(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        videoImg.setLayoutParams(indexLayoutParams);
        //设置遮罩层

        RelativeLayout.LayoutParams smallerBgParams = new RelativeLayout.LayoutParams(px,
                height);
        smallerBgParams.setMargins(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        coverImg.setLayoutParams(smallerBgParams);
    }

    /**
     * One params object is assigned to both the thumbnail and the overlay, so any later change to
     * it moves both views together.
     */
    private RelativeLayout.LayoutParams imageLP;

    private void changeOneImageViewHeight(int imgWidth, int imgHeight) {


        // The usable width is the screen width minus 15dp on each side, for example 1080 - 90 =
        // 990px at density 3.
        int screenWidth = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(15) * 2;

        // Both sides are at least the usable width. A 1920x1080 landscape image fits to 990 wide
        // and 990 * 1080 / 1920 = 556 tall.
        if (imgWidth >= screenWidth && imgHeight >= screenWidth) {


            if (imgWidth > imgHeight) {
                int height = screenWidth * imgHeight / imgWidth;
                imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

            } else if (imgWidth < imgHeight) {
                // A 1080x1920 portrait image becomes 990 * 1080 / 1920 = 556 wide and is capped at
                // 990 tall.
                int width = screenWidth * imgWidth / imgHeight;
                imageLP = new RelativeLayout.LayoutParams(width, screenWidth);

            } else if (imgWidth == imgHeight) {

                imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
            }
        } else if (imgWidth > screenWidth) {
            int height = screenWidth * imgHeight / imgWidth;
            imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);

        } else if (imgHeight > screenWidth) {
            int width = screenWidth * imgWidth / imgHeight;
            imageLP = new RelativeLayout.LayoutParams(width, screenWidth);

        } else {
            // Both sides fit. A 640x480 image is still stretched to the usable width, giving a
            // height of 990 * 480 / 640 = 742.
            if (imgWidth == imgHeight) {

                imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            } else if (imgWidth < imgHeight) {
                int width = screenWidth * imgWidth / imgHeight;
                imageLP = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);

            } else if (imgWidth > imgHeight) {

                int height = screenWidth * imgHeight / imgWidth;
                imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
            } else {


                imageLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
        }


        // Centring is added after every branch, because each branch creates a fresh params object.
        imageLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoImg.setLayoutParams(imageLP);
        coverImg.setLayoutParams(imageLP);


    }


}
