/*
 * Shows a status's photos as a cross-fading slideshow built from two stacked layers, each made of
 * a centre-cropped background image, a dark translucent overlay and a zoomable image. The four
 * lists hold the parts of those layers in the same order, with index 0 the layer in front and
 * index 1 the one beneath. switchPosition fades index 0 out to reveal the photo already loaded
 * beneath, then reverses all four lists so the roles swap and loads the following photo into the
 * layer just hidden. setPhotos loads the first two photos and adds a segmented progress bar;
 * resume starts zooming and schedules a switch every 3500 ms on the main handler, pause cancels
 * it, and destory pauses then removes the views.
 */
package me.garlenex.ui.modules.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.models.Status;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.animation.ViewUtils;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.ZoomImageView;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class PhotoLayout extends BaseLayout {

    private Context mContext;
    private boolean isShowProgress = true;
    private List<Status.StatusPhoto> mPhotos;
    private SegmentProgressView progressView;

    private final List<ZoomImageView> imageViews;
    private final List<View> blurViews;
    private final List<ImageView> backViews;
    private final List<FrameLayout> contentViews;
    /**
     * Index into mPhotos of the photo currently in front.
     */
    private int mCurrentPosition;
    private boolean isPaused;
    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            switchPosition();
        }
    };

    public PhotoLayout(Context context) {
        super(context);
        mContext = context;
        FrameLayout contentView = new FrameLayout(context);
        // Added first, so this layer is drawn beneath topContentView.
        addView(contentView, LayoutHelper.createRelative(-1, -1));

        ImageView backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentView.addView(backView, LayoutHelper.createRelative(-1, -1));

        View blurView = new View(context);
        // Translucent dark overlay that dims the cropped background copy around a fitted image.
        blurView.setBackgroundColor(0xcc000000);
        contentView.addView(blurView, LayoutHelper.createRelative(-1, -1));

        ZoomImageView imageView = new ZoomImageView(context);
        contentView.addView(imageView, LayoutHelper.createRelative(-1, -1));

        FrameLayout topContentView = new FrameLayout(context);
        addView(topContentView, LayoutHelper.createRelative(-1, -1));

        ImageView topBackView = new ImageView(context);
        topBackView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        topContentView.addView(topBackView, LayoutHelper.createRelative(-1, -1));

        View topBlurView = new View(context);
        topBlurView.setBackgroundColor(0xcc000000);
        topContentView.addView(topBlurView, LayoutHelper.createRelative(-1, -1));

        ZoomImageView topImageView = new ZoomImageView(context);
        topContentView.addView(topImageView, LayoutHelper.createRelative(-1, -1));

        // Index 0 is the front layer (added last), index 1 the one beneath; all four lists keep
        // this order so one index always names parts of the same layer.
        contentViews = new ArrayList<>();
        contentViews.add(topContentView);
        contentViews.add(contentView);

        imageViews = new ArrayList<>();
        imageViews.add(topImageView);
        imageViews.add(imageView);

        blurViews = new ArrayList<>();
        blurViews.add(topBlurView);
        blurViews.add(blurView);

        backViews = new ArrayList<>();
        backViews.add(topBackView);
        backViews.add(backView);


    }

    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    public void setPhotos(List<Status.StatusPhoto> photos) {
        this.mPhotos = photos;
        // A null or empty list loads nothing and leaves the layers blank.
        if (mPhotos != null && mPhotos.size() >= 1) {
            mCurrentPosition = 0;
            Status.StatusPhoto photo = mPhotos.get(mCurrentPosition);
            try {
                // If the URL is not an existing local file, the size stays 0x0: 0 < 0 fails so the
                // image is cropped, and it is loaded without a size limit.
                Point bitmapSize = new Point(0, 0);
                long fileSizeMb = 0;
                if (new File(photo.getUrl()).exists()) {
                    bitmapSize = ImageUtils.getBitmapPoint(photo.getUrl());
                    fileSizeMb = new File(photo.getUrl()).length() / (1024 * 1024);
                }
                // Photos less than 1.2 times as tall as wide, e.g. 1080x1200 (1200 < 1296), are
                // shown whole and the background view gets a cropped copy to fill the margins;
                // taller ones are cropped to fill.
                if (bitmapSize.y < bitmapSize.x * 1.2) {
                    imageViews.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                    ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(backViews.get(0));
                } else {
                    imageViews.get(0).setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Downscaled to fit 1080x1080 only when a side exceeds 1080 and the file exceeds 2
                // MB after integer division, so a 2.9 MB file counts as 2 and loads at full size,
                // while 3 MB or more is limited.
                if ((bitmapSize.x > 1080 || bitmapSize.y > 1080) && fileSizeMb > 2) {
                    ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().override(1080, 1080).into(imageViews.get(0));
                } else {
                    ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(imageViews.get(0));
                }
            } catch (Exception ex) {
                Logger.logErrorMessage(PhotoLayout.class.getName(), "ex=" + ex);
            }
            // The second photo is preloaded into the layer beneath so the first fade reveals it
            // immediately.
            if (mPhotos.size() > 1) {
                if (isShowProgress) {
                    // The bar is only built for more than one photo, so progressView stays null
                    // for a single photo and later code checks for that.
                    createProgressLayout(mPhotos.size());
                }
                photo = mPhotos.get(mCurrentPosition + 1);
                imageViews.get(1).clearAnimation();
                try {
                    Point bitmapSize = new Point(0, 0);
                    long fileSizeMb = 0;
                    if (new File(photo.getUrl()).exists()) {
                        bitmapSize = ImageUtils.getBitmapPoint(photo.getUrl());
                        fileSizeMb = new File(photo.getUrl()).length() / (1024 * 1024);
                    }
                    if (bitmapSize.y < bitmapSize.x * 1.4) {
                        imageViews.get(1).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(backViews.get(1));
                    } else {
                        imageViews.get(1).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if ((bitmapSize.x > 1080 || bitmapSize.y > 1080) && fileSizeMb > 2) {
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().override(1080, 1080).into(imageViews.get(1));
                    } else {
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(imageViews.get(1));
                    }
                } catch (Exception ex) {
                    Logger.logErrorMessage(PhotoLayout.class.getName(), "ex=" + ex);
                }
            }
        }
    }

    private void createProgressLayout(int size) {
        progressView = new SegmentProgressView(mContext, size);
        // Inserted as the first child, so it is drawn beneath both layers; resume and each switch
        // bring it to the front.
        addView(progressView, 0, LayoutHelper.createRelative(-1, 2));
    }

    private void switchPosition() {
        mCurrentPosition++;
        // Wraps back to the first photo after the last.
        if (mCurrentPosition >= mPhotos.size()) {
            mCurrentPosition = 0;
        }
        ArrayList<Object> animatorList = new ArrayList<>();
        // Only the front layer's alpha is animated; the layer beneath already holds the next
        // photo, so fading it out over 1000 ms shows that photo.
        animatorList.add(ObjectAnimatorCompat.ofFloat(contentViews.get(0), "alpha", 1.0f, 0.0f));
        AnimatorSetCompat animatorSet = new AnimatorSetCompat();
        animatorSet.playSequentially(animatorList);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Object animator) {
                // After the fade, the lower layer is raised and starts zooming, and the faded
                // layer stops.
                contentViews.get(1).bringToFront();
                imageViews.get(1).startAnim();
                if (progressView != null) {
                    progressView.bringToFront();
                    // On wrapping to photo 0 all segments are cleared before the first is filled
                    // again, since setProgress only fills one segment per call.
                    if (mCurrentPosition == 0) {
                        progressView.resetProgress();
                    }
                    progressView.setProgress(mCurrentPosition);
                }
                imageViews.get(0).stopAnim();
                // Restores opacity on the now-hidden layer so it is visible when it comes to the
                // front next cycle.
                ViewUtils.setAlpha(contentViews.get(0), 1.0f);
                // Loads the photo after the one now showing; with 3 photos and position 2,
                // curPosition wraps to 0.
                int curPosition = mCurrentPosition + 1;
                if (curPosition >= mPhotos.size()) {
                    curPosition = 0;
                }
                Status.StatusPhoto photo = mPhotos.get(curPosition);
                try {
                    Point bitmapSize = new Point(0, 0);
                    long fileSizeMb = 0;
                    if (new File(photo.getUrl()).exists()) {
                        bitmapSize = ImageUtils.getBitmapPoint(photo.getUrl());
                        fileSizeMb = new File(photo.getUrl()).length() / (1024 * 1024);
                    }
                    if (bitmapSize.y < bitmapSize.x * 1.4) {
                        imageViews.get(0).setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(backViews.get(0));
                    } else {
                        imageViews.get(0).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    if ((bitmapSize.x > 1080 || bitmapSize.y > 1080) && fileSizeMb > 2) {
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().override(1080, 1080).into(imageViews.get(0));
                    } else {
                        ApplicationLoader.glideManager.load(photo.getUrl()).asBitmap().into(imageViews.get(0));
                    }
                } catch (Exception ex) {
                    Logger.logErrorMessage(PhotoLayout.class.getName(), "ex=" + ex);
                }
                // Reversing the two-element lists swaps indexes 0 and 1, so index 0 again names
                // the layer in front for the next switch.
                Collections.reverse(contentViews);
                Collections.reverse(imageViews);
                Collections.reverse(blurViews);
                Collections.reverse(backViews);
                // Removing first keeps at most one switch pending; isPaused stops a fade that ends
                // after pause() from restarting the cycle.
                ApplicationLoader.mainHandler.removeCallbacks(mSwitchRunnable);
                if (!isPaused) {
                    ApplicationLoader.mainHandler.postDelayed(mSwitchRunnable, 3500);
                }
            }
        });
        animatorSet.start();
    }

    public void resume() {
        isPaused = false;
        if (imageViews.size() > 0) {
            imageViews.get(0).startAnim();
        }
        if (progressView != null) {
            progressView.bringToFront();
            // Fills the first segment; segments filled before are not cleared here.
            progressView.setProgress(0);
        }
        // A single photo never switches, so no timer is scheduled for it.
        if (mPhotos != null && mPhotos.size() > 1) {
            ApplicationLoader.mainHandler.removeCallbacks(mSwitchRunnable);
            ApplicationLoader.mainHandler.postDelayed(mSwitchRunnable, 3500);
        }
    }

    public void pause() {
        isPaused = true;
        if (imageViews.size() > 0) {
            imageViews.get(0).clearAnimation();
            imageViews.get(0).stopAnim();
        }
        if (mPhotos != null && mPhotos.size() > 1) {
            imageViews.get(1).clearAnimation();
            imageViews.get(1).stopAnim();
            // Cancels only the pending switch; a fade already running still completes, and its end
            // handler checks isPaused before rescheduling.
            ApplicationLoader.mainHandler.removeCallbacks(mSwitchRunnable);
        }
    }

    public void destory() {
        // Pausing first cancels any pending switch before the views it would touch are removed.
        pause();
        removeAllViews();
    }


    /**
     * Horizontal bar with one equal-width segment per photo; setProgress fills the segment for a
     * photo, so filled segments accumulate until resetProgress clears them all to transparent.
     */
    class SegmentProgressView extends LinearLayout {

        private List<LinearLayout> segments = new ArrayList<>();

        public SegmentProgressView(Context context, int count) {
            super(context);
            setBackgroundColor(0xb2000000);
            setOrientation(LinearLayout.HORIZONTAL);
            for (int i = 0; i < count; i++) {
                LinearLayout segment = new LinearLayout(PhotoLayout.this.mContext);
                LinearLayout.LayoutParams layoutParams = LayoutHelper.createLinear(0, -1);
                layoutParams.weight = 1;
                addView(segment, layoutParams);
                this.segments.add(segment);
            }
        }

        public void setProgress(int index) {
            // Indexes at or past the segment count are ignored.
            if (index < segments.size()) {
                segments.get(index).setBackgroundColor(Integer.MAX_VALUE);
            }
        }

        public void resetProgress() {
            for (int i = 0; i < segments.size(); i++) {
                segments.get(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

}
