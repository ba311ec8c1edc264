/*
 * Shows a full-screen, swipeable viewer for a list of image addresses that the static instance
 * factories put into the argument bundle. onFragmentCreate reads that bundle into fields.
 * createView then builds a pager with an overlay toolbar, and the nested adapter makes one
 * zoomable page per address, loading it through the application's Glide manager. Page changes
 * update currentIndex, which the page counter and the save and share actions read. In
 * burn-after-reading mode a countdown ring replaces the share menu; it starts once the image has
 * loaded, and at zero it posts a notification and closes the screen.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.CircleProgressBar;
import me.garlenex.ui.components.ImageViewPager;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.photoview.PhotoView;
import me.garlenex.ui.components.photoview.PhotoViewAttacher;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.FileUtils;
import me.garlenex.utils.ImageUtils;

/**
 * Instances come only from the static instance methods, because the constructor is private; the
 * Bundle those methods fill is what onFragmentCreate reads.
 */
public class PhotoActivity extends BaseActivity {
    /**
     * A non-static inner adapter, so it can read the outer items list and call toggleControls and
     * startBurnCountdown; it has one page per entry of items.
     */
    public class PhotoPagerAdapter extends PagerAdapter {
        private final Context context;
        /**
         * Maps a page position to the container built for it. Entries are added in instantiateItem
         * and removed in destroyItem, so the map holds only pages the pager keeps alive.
         */
        public final SparseArray<ViewGroup> views = new SparseArray();

        public PhotoPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are matched by the container itself, because instantiateItem returns the same
            // view it adds to the pager.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup viewPager, int i, Object object) {
            viewPager.removeView((ViewGroup) object);
            views.remove(i);
        }

        @Override
        public Object instantiateItem(ViewGroup viewPager, int i) {

            // Each page is a RelativeLayout with a centred loading indicator under a full-size
            // PhotoView. The loader is added first, so the image draws on top of it.
            RelativeLayout container = new RelativeLayout(context);
            final LoadingView loading = new LoadingView(context);
            RelativeLayout.LayoutParams loadingLP = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadingLP.addRule(RelativeLayout.CENTER_IN_PARENT);

            container.addView(loading, loadingLP);
            loading.show();


            final PhotoView img = new PhotoView(context);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // A single tap anywhere on the photo shows or hides the toolbar overlay.
            img.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    toggleControls();
                }
            });

            // The address is loaded as a string. On failure the spinner is cancelled and a centred
            // error icon is shown; on success the spinner is hidden and, in burn mode, the
            // countdown begins.
            ApplicationLoader.glideManager.load(items.get(i).toString()).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                    loading.cancel();
                    img.setScaleType(ImageView.ScaleType.CENTER);
                    img.setImageResource(R.mipmap.ic_photo_err);
                    // Returning false lets Glide carry on with its normal handling, so the error
                    // drawable set below is also applied to the target.
                    return false;

                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String s, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // The countdown starts only once the picture is ready, so time spent
                    // downloading is not taken from the viewing time.
                    if(burnAfter){

                        startBurnCountdown();
                    }
                    loading.setVisibility(View.GONE);
                    return false;
                }
            }).error(R.mipmap.ic_photo_err).into(img);

            container.addView(img);
            viewPager.addView(container);
            views.put(i, container);
            return container;
        }
    }

    /**
     * Private, so callers must go through instance(), which always puts an "items" list into the
     * arguments.
     */
    private PhotoActivity(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "PhotoActivity";
    }

    /**
     * 显示图片浏览
     */
    public static PhotoActivity instance(ArrayList<CharSequence> urls, int curPosition) {
        // The starting page is stored with the list; onFragmentCreate reads it back, and
        // createView passes it to setCurrentItem.
        Bundle args = new Bundle();
        args.putInt("cur_position", curPosition);
        args.putCharSequenceArrayList("items", urls);
        return new PhotoActivity(args);
    }

    /**
     * 显示一张图片
     */
    public static PhotoActivity instance(String url) {
        // This single-image form stores no "cur_position", so onFragmentCreate reads the Bundle
        // default of 0.
        ArrayList<CharSequence> urls = new ArrayList<>();
        urls.add(url);
        Bundle args = new Bundle();
        args.putCharSequenceArrayList("items", urls);
        return new PhotoActivity(args);
    }

    /**
     * 显示一张阅后即焚图片
     */
    public static PhotoActivity instance(String url, boolean burnAfter, int burnTime){
        ArrayList<CharSequence> urls = new ArrayList<>();
        urls.add(url);
        Bundle args = new Bundle();
        args.putCharSequenceArrayList("items", urls);
        // onFragmentCreate divides burn_time by 1000, so 10000 gives a 10-step countdown and any
        // value below 1000 gives 0.
        args.putBoolean("isBurnAfter",burnAfter);
        args.putInt("burn_time",burnTime);

        return new PhotoActivity(args);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Swipe-back is turned off for this screen; it closes through the close button or through
        // finishFragment when the countdown ends.
        return false;
    }

    private Context context;
    private ViewGroup toolbar;
    private TextView pageIndicator;
    private ActionBarMenuItem moreMenu;
    /**
     * currentIndex tracks the selected page and is the index used by save and forward; curPosition
     * is only the requested starting page.
     */
    private int currentIndex = 0, curPosition;
    private ArrayList<CharSequence> items;
    /**
     * Holds the last scheduled countdown runnable, so onFragmentDestroy can remove it from the
     * main handler.
     */
    private Runnable burnTimer;
    private boolean controlsVisible = true;

    private boolean burnAfter = false;
    /**
     * Remaining countdown in whole seconds after onFragmentCreate; the same value is the progress
     * shown on burnProgress.
     */
    private int burnTime;
    private CircleProgressBar burnProgress;

    @Override
    public boolean onFragmentCreate() {

        super.onFragmentCreate();
        // Bundle.getInt returns 0 for an absent key and getBoolean returns false, so the
        // single-image factories get page 0 and no burn mode.
        curPosition = arguments.getInt("cur_position");
        items = arguments.getCharSequenceArrayList("items");

        burnAfter = arguments.getBoolean("isBurnAfter");
        // Integer division: 1500 becomes 1 and 999 becomes 0.
        burnTime = arguments.getInt("burn_time") / 1000;

        // An empty list keeps getCount, hideControls and updateIndicator working with zero pages.
        if (items == null) {
            items = new ArrayList<>();
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // The countdown runnable reschedules itself, so it must be removed from the shared main
        // handler when the screen goes away.
        if(burnTimer!=null){

            ApplicationLoader.mainHandler.removeCallbacks(burnTimer);
        }
        super.onFragmentDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Full-screen is requested on every resume, so it is restored when the user returns from
        // another screen, such as the chat picker opened by forwardPhoto.
        requestFullscreen(true);
    }

    @Override
    protected View createView(Context context) {
        this.context = context;
        // The base action bar is hidden; the custom toolbar built below takes its place.
        actionBar.setVisibility(View.GONE);
        RelativeLayout root = new RelativeLayout(context);
        root.setLayoutParams(LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));


        ImageViewPager vpager = new ImageViewPager(context);
        vpager.setLayoutParams(LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        vpager.setBackgroundColor(0xff000000);
        // The listener is registered before the adapter and setCurrentItem, so page selections
        // keep currentIndex and the counter in step.
        vpager.addOnPageChangeListener(pageChangeListener);
        root.addView(vpager);


        //图片浏览工具条
        toolbar = new RelativeLayout(context);
        toolbar.setLayoutParams(LayoutHelper.createRelative(RelativeLayout.LayoutParams.MATCH_PARENT, 76));
        root.addView(toolbar);

        moreMenu = new ActionBarMenuItem(context, null);
        moreMenu.setIcon(R.mipmap.nav_more_white);
        moreMenu.setDelegate(new ActionBarMenuItem.ItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Ids 101 and 102 match the sub-items added in onItemPrepare.
                switch (id) {
                    case 101:
                        savePhoto();
                        break;
                    case 102:
                        forwardPhoto();
                        break;
                }
            }

            @Override
            public void onItemPrepare() {
                // Sub-items are added only while the list is empty, so opening the menu again does
                // not add duplicates.
                if (moreMenu.getItemList().size() == 0) {
                    moreMenu.addSubItem(101, LocaleController.getString(R.string.save_photo), 0);
                    moreMenu.addSubItem(102, LocaleController.getString(R.string.share), 0);
                }
            }
        });
        RelativeLayout.LayoutParams moreLP = LayoutHelper.createRelative(48, 48);
        moreLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreLP.setMargins(0, AndroidUtilities.dp(5),AndroidUtilities.dp(5), 0);
        toolbar.addView(moreMenu, moreLP);

        burnProgress = new CircleProgressBar(context);

        burnProgress.setVisibility(View.GONE);
        // burnTime already holds seconds here because onFragmentCreate runs first, so the ring's
        // maximum equals the starting count.
        burnProgress.setMax(burnTime);
        burnProgress.setTextColor(0xFFFF2C6A);
        burnProgress.setShowProgressPercent(true);

        RelativeLayout.LayoutParams burnLP = LayoutHelper.createRelative(36, 36);
        burnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        burnLP.setMargins(0,AndroidUtilities.dp(5),AndroidUtilities.dp(5),0);
        toolbar.addView(burnProgress,burnLP);

        // The ring and the menu share the top-right corner. In burn mode the menu is hidden, which
        // leaves no save or share action for that image.
        if (burnAfter){

            burnProgress.setProgress(burnTime);

            moreMenu.setVisibility(View.GONE);
            burnProgress.setVisibility(View.VISIBLE);
        }else{
            moreMenu.setVisibility(View.VISIBLE);
            burnProgress.setVisibility(View.GONE);

        }

        ImageButton closeBtn = new ImageButton(context);
        closeBtn.setImageResource(R.mipmap.ic_camera_close);
        closeBtn.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFragment();
            }
        });
        RelativeLayout.LayoutParams closeLP = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        closeLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeLP.setMargins(AndroidUtilities.dp(15), AndroidUtilities.dp(5), 0, 0);
        toolbar.addView(closeBtn, closeLP);

        pageIndicator = new TextView(context);
        // The counter shows a loading text until updateIndicator, at the end of createView,
        // replaces or hides it.
        pageIndicator.setText(LocaleController.getString(R.string.loading));
        pageIndicator.setTextColor(0xffffffff);
        pageIndicator.setTextSize(16);
        pageIndicator.setTypeface(UiStyles.typeface);
        RelativeLayout.LayoutParams pageIndicatorLP = LayoutHelper.createRelative(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, 0, 16, 0, 0);
        pageIndicatorLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
        toolbar.addView(pageIndicator, pageIndicatorLP);

        PhotoPagerAdapter adapter = new PhotoPagerAdapter(context);
        vpager.setAdapter(adapter);
        // ViewPager clamps the value to the adapter's range, so an out-of-range curPosition opens
        // on the first or last page.
        vpager.setCurrentItem(curPosition);
        // Sets the counter for the starting state; for example, with 3 items and currentIndex 0 it
        // reads "1 / 3".
        updateIndicator();
        return root;
    }

    private void startBurnCountdown() {

        // Each run takes one second off, updates the ring and reposts itself one second later;
        // onFragmentDestroy removes it. Starting at 3, the ticks at 1 s, 2 s and 3 s show 2, 1 and
        // 0, and the third tick posts the finish.
        burnTimer = new Runnable() {
            @Override
            public void run() {

                burnTime --;
                burnProgress.setProgress(burnTime);
                // At zero, the burnPhotoFinished notification goes out through NotificationCenter,
                // and then the screen closes.
                if (burnTime <= 0) {

                    AndroidUtilities.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            NotificationCenter.getInstance().postNotification(NotificationCenter.burnPhotoFinished);
                            finishFragment();

                        }
                    });
                }
                ApplicationLoader.mainHandler.postDelayed(this,1000);

            }
        };

        // The first tick fires one second after the image becomes ready.
        ApplicationLoader.mainHandler.postDelayed(burnTimer,1000);
    }

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // currentIndex is set before updateIndicator, which reads it.
            currentIndex = i;
            updateIndicator();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private void showControls() {
        // The flag skips the fade when the toolbar is already shown.
        if (controlsVisible) return;
        controlsVisible = true;
        ArrayList<Object> anims = new ArrayList<>();
        anims.add(ObjectAnimatorCompat.ofFloat(toolbar, "alpha", 0f, 1f));
        AnimatorSetCompat animAlpha = new AnimatorSetCompat();
        animAlpha.playTogether(anims);
        animAlpha.setDuration(100);
        animAlpha.start();
        // Visibility switches to VISIBLE 100 ms later, matching the animation duration.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toolbar.setVisibility(RelativeLayout.VISIBLE);
            }
        }, 100);
    }

    private void hideControls() {
        // With an empty list the toolbar, and with it the close button, is never hidden.
        if (items.size() == 0 || !controlsVisible) return;
        controlsVisible = false;
        ArrayList<Object> anims = new ArrayList<>();
        anims.add(ObjectAnimatorCompat.ofFloat(toolbar, "alpha", 1f, 0f));
        AnimatorSetCompat animAlpha = new AnimatorSetCompat();
        animAlpha.playTogether(anims);
        animAlpha.setDuration(100);
        animAlpha.start();
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The toolbar becomes GONE only after the 100 ms fade, so the fade plays first.
                toolbar.setVisibility(RelativeLayout.GONE);
            }
        }, 100);
    }

    private void toggleControls() {
        // Taps on the photo are ignored while the overflow menu is showing.
        if (!moreMenu.isShowing()) {
            if (controlsVisible) hideControls();
            else showControls();
        }
    }

    /**
     * 转发图片
     */
    private void forwardPhoto() {
        // The loading dialog stays up until ImageUtils.loadPhoto calls onLoad, which dismisses it
        // before checking the result.
        getLoadingDialog().show();
        // The address is read at call time, so it follows the page selected when the menu item was
        // picked.
        String path = items.get(currentIndex).toString();
        ImageUtils.loadPhoto(new ImageUtils.PhotoLoadListener() {
            @Override
            public void onLoad(String photo) {
                dismissDialog();
                // The callback gives a local file path; an empty result or a missing file both end
                // in the failure toast.
                if (!TextUtils.isEmpty(photo)) {
                    File file = new File(photo);
                    if (file.exists()) {
                        // The image message is built from the local file and handed to the chat
                        // picker, which is then presented.
                        ChatMessage msg = ChatMessage.buildImageMessage(null, false, photo);
                        ChatSelectActivity frg = ChatSelectActivity.instance();
                        frg.setChatMessage(msg);
                        presentFragment(frg);
                    } else {
                        Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_SHORT).show();
                }
            }
        }, path);
    }

    /**
     * 保存图片
     */
    private void savePhoto() {
        // Unlike forwardPhoto, an empty address is checked before the dialog is shown, so nothing
        // happens for it.
        String path = items.get(currentIndex).toString();
        if (!TextUtils.isEmpty(path)) {
            getLoadingDialog().show();
            ImageUtils.loadPhoto(new ImageUtils.PhotoLoadListener() {
                @Override
                public void onLoad(String photo) {
                    dismissDialog();
                    if (!TextUtils.isEmpty(photo)) {
                        File file = new File(photo);
                        if (file.exists()) {
                            // The loaded file is moved into the picture folder, and the path
                            // moveFile returns is the one passed to the media scan below.
                            String saveFile = FileUtils.moveFile(photo, FileUtils.getPictureFolder());
                            //通知图库更新
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(new File(saveFile)));
                            context.sendBroadcast(intent);
                            Toast.makeText(context, LocaleController.getString(R.string.downloaded), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_SHORT).show();
                            getLoadingDialog().dismiss();
                        }
                    } else {
                        Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_SHORT).show();
                        getLoadingDialog().dismiss();
                    }
                }
            }, path);
        }
    }

    private void updateIndicator() {
        // The counter is shown only for two or more items; for example, index 2 of 4 reads "3 /
        // 4". A single image or an empty list hides it.
        if (items.size() > 1) {
            pageIndicator.setText((currentIndex + 1) + " / " + items.size());
            pageIndicator.setVisibility(TextView.VISIBLE);
        } else {
            pageIndicator.setVisibility(TextView.GONE);
        }
    }
}
