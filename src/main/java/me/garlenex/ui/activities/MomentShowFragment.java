/*
 * Shows moments as full-screen pages in a swipeable pager, each page being a WindowMod built by
 * the inner adapter from the statuses list. The list is filled from the fragment arguments, or by
 * a server lookup by id and uid when none were passed. The page-change listener keeps the visible
 * page resumed, readies its two neighbours and releases pages two steps away. Overlay buttons
 * close the screen, open a delete or report menu, and swap a share tip for a row of share targets
 * through chained slide animations. Share choices build a link and text from currentStatus and
 * hand them to ShareHelper.
 */
package me.garlenex.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.Urls;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.models.Status;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.BottomMenu;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.ShareControllView;
import me.garlenex.ui.modules.WindowMod;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ShareHelper;

/**
 * Arguments use the keys "bean" for one status, "list" with "position" for several, "id" with
 * "uid" for a server lookup, and "show_share" to toggle the more and share controls.
 */
public class MomentShowFragment extends BaseFragment2 {

    /**
     * Saved in onCreateView and used later for the pages, menus, toasts and the clipboard.
     */
    private Context context;
    /**
     * The status on the visible page; share, delete and report all act on it, so it must follow
     * every page change.
     */
    private Status currentStatus;

    private ImageView closeButton;
    private ImageView moreButton;
    private ImageView shareButton;
    private ShareControllView shareView;

    private MomentPagerAdapter adapter;

    private LinearLayout tipLayout;
    private LinearLayout shareLayout;
    /**
     * Y positions where the tip and share layouts rest; 0 means not yet measured, and they are
     * read on the first show animation.
     */
    private float tipOriginY;
    private float shareOriginY;

    /**
     * One flag shared by all three overlay buttons; each ACTION_DOWN resets it, so only the button
     * being touched can clear it.
     */
    private boolean tapInside = true;

    /**
     * Starting page index read from the arguments; it is applied once, in loadStatus.
     */
    private int position;
    private ViewPager pager;

    private BottomMenu moreMenu;
    /**
     * The status the cached moreMenu was built for, so the menu is rebuilt only after the user
     * moves to another moment.
     */
    private Status moreMenuStatus;
    private BottomMenu reportMenu;//举报
    private final int reportItemId = 101;//举报
    private final int deleteItemId = 102;//删除·

    /**
     * When false, onCreateView builds no more button, share button, tip or share layout, so those
     * fields stay null.
     */
    private boolean showShare = true;

    /**
     * Index of the page treated as visible; the adapter reads it to decide which new page to
     * resume and which to ready.
     */
    private int currentPosition;

    /**
     * Backs the adapter; getCount returns 0 while it is null.
     */
    private List<Status> statuses;

    /**
     * Created only for a Facebook share and fed activity results in onActivityResultFragment.
     */
    private CallbackManager callbackManager;

    /**
     * Drives page playback state: only selection changes matter, so the scroll callbacks do
     * nothing.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) {

        }

        // Runs only if the selected page differs from currentPosition and its WindowMod exists;
        // otherwise currentPosition and the neighbours are left as they were.
        @Override
        public void onPageSelected(final int position) {
            // Blocks repeat handling when the page is already current, such as after loadStatus
            // sets currentPosition before jumping to it.
            if (currentPosition != position) {
                currentStatus = statuses.get(position);

                // getWindowMod returns null for positions with no live page, including -1 and the
                // count, so every neighbour lookup is checked.
                WindowMod visible = adapter.getWindowMod(position);
                if (visible != null) {
                    visible.resume();

                    WindowMod previous = adapter.getWindowMod(position - 1);
                    if (previous != null) {
                        previous.ready();
                    }

                    WindowMod next = adapter.getWindowMod(position + 1);
                    if (next != null) {
                        next.ready();
                    }

                    // Updated after the neighbours are readied, and only when the visible page
                    // exists.
                    currentPosition = position;
                    Logger.d("MOMENT", "正在查看：" + visible.getData().getId());

                    // release the pages two steps away from the visible one
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The runnable uses the captured position, not currentPosition, so
                            // with page 5 selected it releases pages 3 and 7 after 200 ms even if
                            // the user has swiped again.
                            WindowMod  previous = adapter.getWindowMod(position - 2);
                            if (previous != null) {
                                previous.destory(false);
                            }

                            WindowMod next = adapter.getWindowMod(position + 2);
                            if (next != null) {
                                next.destory(false);
                            }

                        }
                    }, 200);
                }

            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public String Tag() {
        return "MomentShowActivity";
    }

    /**
     * Private, so instances come only from the instance factories, which fill the argument bundle.
     */
    private MomentShowFragment(Bundle args) {
        super(args);
    }

    /**
     * Single-moment form; onFragmentCreate turns it into a one-item list starting at page 0.
     */
    public static MomentShowFragment instance(Status status, boolean showShare) {
        Bundle arg = new Bundle();
        arg.putParcelable("bean", status);
        arg.putBoolean("show_share", showShare);
        return new MomentShowFragment(arg);
    }

    /**
     * List form; pos picks the first page shown and must be a valid index into statuses, since
     * loadStatus reads statuses.get(position).
     */
    public static MomentShowFragment instance(ArrayList<Status> statuses, int pos, boolean showShare) {
        Bundle arg = new Bundle();
        arg.putParcelableArrayList("list", statuses);
        arg.putBoolean("show_share", showShare);
        arg.putInt("position", pos);
        return new MomentShowFragment(arg);
    }

    /**
     * Lookup form; with no status or list passed, loadStatus fetches the moment from the server
     * using these two ints.
     */
    public static MomentShowFragment instance(int id, int uid, boolean showShare) {
        Bundle arg = new Bundle();
        arg.putInt("id", id);
        arg.putInt("uid", uid);
        arg.putBoolean("show_share", showShare);
        return new MomentShowFragment(arg);
    }

    @Override
    public boolean onFragmentCreate() {
        // Both default when missing: sharing is on and the start page is 0.
        showShare = arguments.getBoolean("show_share", true);
        position = arguments.getInt("position", 0);

        // A single "bean" status wins over "list" if both are present.
        currentStatus = arguments.getParcelable("bean");

        if (currentStatus != null) {
            if (statuses == null) {
                statuses = new ArrayList<>();
            }
            statuses.add(currentStatus);
        } else {
            // With no list either, statuses ends up empty, which is how loadStatus knows to fetch
            // by id and uid.
            ArrayList<Status> items = arguments.getParcelableArrayList("list");

            statuses = new ArrayList<>();

            if (items != null)
                statuses.addAll(items);
        }

        return super.onFragmentCreate();
    }

    /**
     * Called at the start of every transition, opening or closing, and calls destory(true) on the
     * current page's WindowMod if one exists.
     */
    @Override
    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
        super.onTransitionAnimationStart(isOpen, backward);
        if (adapter != null) {
            if (adapter.getWindowMod(currentPosition) != null) {
                adapter.getWindowMod(currentPosition).destory(true);
            }
        }

    }

    @Override
    protected View onCreateView(Context context) {

        this.context = context;

        // The moment fills the screen; the custom top bar replaces the action bar.
        actionBar.setVisibility(View.GONE);

        // Reset so new pages start from page 0 until loadStatus applies the requested position.
        currentPosition = 0;

        RelativeLayout relativeLayout = new RelativeLayout(context);


        // Added first, so the top bar and bottom controls added later draw over it.
        pager = new ViewPager(context);
        pager.addOnPageChangeListener(pageChangeListener);
        adapter = new MomentPagerAdapter();
        pager.setAdapter(adapter);
        relativeLayout.addView(pager, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // A 90-high background strip at the top holding a 58-high bar for the close and more
        // buttons.
        RelativeLayout topLayout = new RelativeLayout(context);
        topLayout.setBackgroundResource(R.mipmap.ic_moment_details_mark);
        relativeLayout.addView(topLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 90));

        RelativeLayout topBarLayout = new RelativeLayout(context);
        topLayout.addView(topBarLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 58));

        closeButton = new ImageView(context);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setImageResource(R.mipmap.ic_moment_close);
        // A raw touch listener instead of a click listener so the press animation can run and a
        // drag off the button can cancel the tap.
        closeButton.setOnTouchListener(new View.OnTouchListener() {
            float x;
            float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(closeButton);

                    x = event.getX();
                    y = event.getY();

                    tapInside = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    AndroidUtilities.resetActionDownAnim(closeButton);

                    // Fires only if no ACTION_MOVE since the press pushed the finger too far.
                    if (tapInside)
                        closeOrHideShare();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // the tap is cancelled once the finger moves farther than the button size
                    boolean result = false;

                    // A drift larger than the button's own width across or height down cancels the
                    // tap; with a 100-pixel-wide button, moving 120 pixels sideways clears
                    // tapInside, and moving back inside sets it again.
                    if (Math.abs(x - event.getX()) > closeButton.getWidth()) {
                        result = true;
                    } else if (Math.abs(y - event.getY()) > closeButton.getHeight()) {
                        result = true;
                    }

                    tapInside = !result;

                }

                // Consuming every event keeps the gesture on this button, so the matching
                // ACTION_UP arrives here.
                return true;
            }
        });

        RelativeLayout.LayoutParams closeParams = LayoutHelper.createRelative(48, 48);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        closeParams.setMargins(AndroidUtilities.dp(5), 0, 0, 0);
        topBarLayout.addView(closeButton, closeParams);

        // The more button, tip and share layers exist only in this branch, which is why later code
        // null-checks shareLayout, tipLayout and shareView.
        if (showShare) {
            moreButton = new ImageView(context);
            moreButton.setScaleType(ImageView.ScaleType.CENTER);
            moreButton.setImageResource(R.mipmap.ic_moment_more);
            // Same press, drag-cancel and release handling as the close button, opening the more
            // menu on release.
            moreButton.setOnTouchListener(new View.OnTouchListener() {
                float x;
                float y;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(moreButton);

                        x = event.getX();
                        y = event.getY();

                        tapInside = true;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        AndroidUtilities.resetActionDownAnim(moreButton);

                        if (tapInside)
                            showMoreMenu();

                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        boolean result = false;

                        if (Math.abs(x - event.getX()) > moreButton.getWidth()) {
                            result = true;
                        } else if (Math.abs(y - event.getY()) > moreButton.getHeight()) {
                            result = true;
                        }

                        tapInside = !result;

                    }

                    return true;
                }
            });

            RelativeLayout.LayoutParams moreParams = LayoutHelper.createRelative(48, 48);
            moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            moreParams.addRule(RelativeLayout.CENTER_VERTICAL);
            moreParams.setMargins(0, 0, AndroidUtilities.dp(5), 0);
            topBarLayout.addView(moreButton, moreParams);

            // The tip and share layouts both align to the bottom of this container, overlapping;
            // only one is visible at a time.
            RelativeLayout bottomLayout = new RelativeLayout(context);
            relativeLayout.addView(bottomLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

            tipLayout = new LinearLayout(context);
            // Hidden until loadStatus posts its entry animation.
            tipLayout.setVisibility(View.INVISIBLE);
            tipLayout.setGravity(Gravity.CENTER);
            tipLayout.setOrientation(LinearLayout.VERTICAL);
            bottomLayout.addView(tipLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

            shareButton = new ImageView(context);
            shareButton.setScaleType(ImageView.ScaleType.CENTER);
            shareButton.setImageResource(R.mipmap.ic_moment_share);
            // Same press, drag-cancel and release pattern, swapping the tip for the share row on
            // release.
            shareButton.setOnTouchListener(new View.OnTouchListener() {
                float x;
                float y;

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AndroidUtilities.startActionDownAnim(shareButton);

                        x = event.getX();
                        y = event.getY();

                        tapInside = true;

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {

                        AndroidUtilities.resetActionDownAnim(shareButton);

                        if (tapInside)
                            showShareLayer();

                    } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        boolean result = false;

                        if (Math.abs(x - event.getX()) > shareButton.getWidth()) {
                            result = true;
                        } else if (Math.abs(y - event.getY()) > shareButton.getHeight()) {
                            result = true;
                        }

                        tapInside = !result;

                    }

                    return true;
                }
            });

            tipLayout.addView(shareButton, LayoutHelper.createLinear(90, 90));

            // Swaps the share button icon when the package named "com.whatsapp" is installed.
            if(AndroidUtilities.isAPPInstalled(this.context, "com.whatsapp")) {
                shareButton.setImageResource(R.drawable.bg_share_item_whats);
            }

            TextView tip = new TextView(context);
            tip.setTextSize(14);
            tip.setTextColor(0xffffffff);
            tip.setTypeface(Theme.regularTypeface);
            tip.setText(LocaleController.getString(R.string.tip_moment_share));
            tip.setShadowLayer(AndroidUtilities.dp(3), 0, 0, 0x7f000000);
            tipLayout.addView(tip, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 15));

            // Kept invisible until showShareLayer slides it up from the bottom of the screen.
            shareLayout = new LinearLayout(context);
            shareLayout.setVisibility(View.INVISIBLE);
            shareLayout.setBackgroundResource(R.mipmap.ic_share_to_mark);
            bottomLayout.addView(shareLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, 121, RelativeLayout.ALIGN_PARENT_BOTTOM));

            shareView = new ShareControllView(context);
            // Item taps go to shareListener, which acts on currentStatus.
            shareView.setListener(shareListener);
            shareLayout.addView(shareView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 86, 0, 20, 0, 15));
        }


        return relativeLayout;
    }

    /**
     * Back hides the share row if it is open, and otherwise finishes the fragment.
     */
    @Override
    public boolean onBackPressed() {

        closeOrHideShare();

        return false;
    }

    /**
     * True only once the share row's show animation has ended; it flips back to false when the
     * hide animation ends.
     */
    private boolean shareShown;

    /**
     * The share row counts as open whenever it is visible, including mid-animation, so a close tap
     * then hides it instead of leaving.
     */
    private void closeOrHideShare() {
        if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
            hideShareLayer();
        } else {
            finishFragment();
        }
    }

    /**
     * Turns on full screen every time the fragment becomes fully visible, but loads data only the
     * first time.
     */
    @Override
    protected void onBecomeFullyVisible() {
        requestFullscreen(true);

        // The loaded flag makes loadStatus and shareView.init run once for the life of the
        // fragment.
        if (!loaded) {
            loaded = true;

            loadStatus();

            if(shareView != null)
                shareView.init();
        }
    }

    private boolean loaded;
    /**
     * Set while a show or hide sequence runs; a second request during that time is dropped rather
     * than queued.
     */
    private boolean animating;

    /**
     * Two chained 300 ms slides: the share row drops to the bottom of the screen, then the tip
     * rises back to its saved Y, about 600 ms in total.
     */
    private void hideShareLayer() {
        if (!animating) {
            animating = true;

            // Starts from shareOriginY, which showShareLayer has already recorded, since this path
            // is only reached once the share row has been shown.
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareLayout, "y", shareOriginY, AndroidUtilities.getRealScreenSize().y);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.play(animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Hidden only after it has slid off screen, so the drop stays visible.
                    shareLayout.setVisibility(View.INVISIBLE);

                    ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "y", AndroidUtilities.getRealScreenSize().y, tipOriginY);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.play(animator);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            tipLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Cleared in the last step so no new sequence can start before both
                            // slides finish.
                            animating = false;
                            shareShown = false;
                        }
                    });
                    set.start();
                }
            });
            set.start();

        }
    }

    /**
     * Mirror of hideShareLayer: the tip slides off the bottom, then the share row slides up into
     * place, about 600 ms in total.
     */
    private void showShareLayer() {
        if (!animating) {
            animating = true;

            // Measured lazily because layout Y values are only known after layout; the first call
            // stores them and later calls reuse them.
            if (tipOriginY == 0)
                tipOriginY = tipLayout.getY();

            ObjectAnimator animator = ObjectAnimator.ofFloat(tipLayout, "y", tipOriginY, AndroidUtilities.getRealScreenSize().y);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.play(animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    tipLayout.setVisibility(View.INVISIBLE);

                    // Read while the share row is still invisible but laid out in its resting
                    // place, before the slide moves it.
                    if (shareOriginY == 0)
                        shareOriginY = shareLayout.getY();

                    ObjectAnimator animator = ObjectAnimator.ofFloat(shareLayout, "y", AndroidUtilities.getRealScreenSize().y, shareOriginY);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(300);
                    set.play(animator);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            shareLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            shareShown = true;
                        }
                    });
                    set.start();
                }
            });
            set.start();

        }
    }

    /**
     * Resumes the visible page's WindowMod when the fragment comes back, if the adapter and that
     * page exist.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (adapter != null) {
            if (adapter.getWindowMod(currentPosition) != null) {
                adapter.getWindowMod(currentPosition).resume();
            }
        }
    }

    /**
     * Calls pause(true) on the visible page's WindowMod when the fragment goes to the background.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adapter != null) {
            if (adapter.getWindowMod(currentPosition) != null) {
                adapter.getWindowMod(currentPosition).pause(true);
            }
        }

    }

    /**
     * Forwards results only after a Facebook share has created a callback manager, and never with
     * null data.
     */
    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null && data != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Either fetches the moment by id and uid when nothing was passed in, or jumps to the
     * requested start page. In both cases it then plays the tip entry animation if the share
     * controls exist.
     */
    private void loadStatus() {

        // Empty statuses means the lookup factory was used, so the pager shows nothing until the
        // response arrives.
        if (currentStatus == null && (statuses == null || statuses.size() == 0)) {
            ApplicationLoader.apiClient(requestTag).findByIdMoment(arguments.getInt("id"), arguments.getInt("uid"), new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(final CcApiResult result) {
                    if (result.isOk()) {
                        // The fetched moment replaces the list with a single item, and the adapter
                        // is notified so page 0 is built.
                        currentStatus = (Status) result.getData();
                        statuses = new ArrayList<>();
                        statuses.add(currentStatus);

                        adapter.notifyDataSetChanged();
                    } else {
                        // handlerError gets the error number first; the server message is shown
                        // only if it returns false.
                        if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }


                }
            });
        } else {
            // Here statuses has at least one item, from the "bean" or "list" argument.
            currentStatus = statuses.get(position);
            // Set before notifying so instantiateItem resumes the requested page and readies its
            // neighbours, and so onPageSelected ignores the jump that follows.
            currentPosition = position;

            adapter.notifyDataSetChanged();


            // Jumps to the start page without a scroll animation.
            pager.setCurrentItem(position, false);
        }

        if (tipLayout != null) {
            // Posted so the animation runs after the tip layout has been laid out.
            tipLayout.post(new Runnable() {
                @Override
                public void run() {
                    AndroidUtilities.startViewBottomFromUpAnim(tipLayout);

                }
            });
        }

    }


    /**
     * Builds the share link from the current status's uid and id, then routes it by item index: 1
     * Facebook, 2 LINE, 3 WhatsApp, 4 Messenger, 5 Telegram, 6 WeChat, 7 copy link to clipboard, 8
     * generic share. Any other index does nothing.
     */
    private final ShareControllView.OnShareItemClickListener shareListener = new ShareControllView.OnShareItemClickListener() {

        @Override
        public void onItemClick(int position) {

            if (currentStatus != null) {
                final String shareURL = Urls.getShareURL(currentStatus.getUid(), currentStatus.getId());

                // Starts empty; the creator's nickname in the share_title string is used when a
                // creator is present, and non-empty moment text replaces either one.
                String shareText = "";
                if (currentStatus.getCreate_user() != null) {
                    shareText = LocaleController.getString(R.string.share_title, currentStatus.getCreate_user().getNickname());
                }

                if (currentStatus.getText_blob() != null && !TextUtils.isEmpty(currentStatus.getText_blob().getText())) {
                    shareText = currentStatus.getText_blob().getText();
                }


                if(position == 1) {
                    // A fresh callback manager per Facebook share, kept in the field so
                    // onActivityResultFragment can route the result to facebookCallback.
                    callbackManager = CallbackManager.Factory.create();

                    new ShareHelper(getParentActivity(), callbackManager, facebookCallback).facebookTextShare(shareURL, shareText);
                } else if(position == 2) {
                    new ShareHelper(getParentActivity()).lineShare(shareURL, shareText);
                } else if(position == 3) {
                    new ShareHelper(getParentActivity()).whatsAppShare(shareURL, shareText);
                } else if(position == 4) {
                    new ShareHelper(getParentActivity()).messengerShare(shareURL, shareText);
                } else if(position == 5) {
                    new ShareHelper(getParentActivity()).telegramShare(shareURL, shareText);
                } else if(position == 6) {
                    new ShareHelper(getParentActivity()).wechatShare(shareURL, shareText);
                } else if(position == 7) {
                    AndroidUtilities.copyToClipboard(context, shareURL);
                } else if(position == 8) {
                    new ShareHelper(getParentActivity()).share(context, shareURL, shareText);
                }

            }
        }
    };

    /**
     * Builds one WindowMod per page on demand and tracks live pages by position, so the fragment
     * can resume, ready, pause or release them.
     */
    private class MomentPagerAdapter extends PagerAdapter {

        /**
         * Holds only the pages the pager has instantiated and not yet destroyed, keyed by page
         * index.
         */
        public final SparseArray<WindowMod> windowMods = new SparseArray<>();

        public MomentPagerAdapter() {
            super();
        }

        /**
         * Returns null for any position without a live page.
         */
        public WindowMod getWindowMod(int position) {
            return windowMods.get(position, null);
        }

        @Override
        public int getCount() {
            return statuses == null ? 0 : statuses.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view and forgets its WindowMod, so later lookups for that position
         * return null.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((ViewGroup) object);

            windowMods.remove(position);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // A new WindowMod is made every time a page is instantiated; one is never reused for
            // another position.
            WindowMod item = new WindowMod(context, position);

            item.setStatus(statuses.get(position));

            // Tapping a page closes the share row, but only after its show animation has finished.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (shareShown)
                        hideShareLayer();

                }
            });

            // New pages read currentPosition to decide their state: the current page is resumed,
            // and pages one step away are readied.
            if (position == currentPosition) {
                item.resume();
            }

            if (position == currentPosition + 1 || position == currentPosition - 1) {
                item.ready();
            }

            windowMods.put(position, item);


            container.addView(item, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            return item;
        }

    }


    /**
     * Builds the more menu on first use, or again when currentStatus has changed since it was
     * built, then shows it.
     */
    private void showMoreMenu() {
        // Compares references, so a different Status object for the same moment also triggers a
        // rebuild.
        if (moreMenu == null || moreMenuStatus != currentStatus) {

            // No signed-in user gives 0, which only matches a status whose uid is 0.
            int currentUid = UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId;

            moreMenu = new BottomMenu(context, false);
            moreMenuStatus = currentStatus;
            if (currentStatus != null) {
                // The owner gets only Delete and everyone else gets only Report; with
                // currentStatus null the menu has no items.
                if (currentStatus.getUid() == currentUid) {
                    moreMenu.addSubItem(deleteItemId, LocaleController.getString(R.string.delete), 0);
                } else {
                    moreMenu.addSubItem(reportItemId, LocaleController.getString(R.string.report), 0);
                }
            }
            moreMenu.setOnItemClickListener(new BottomMenu.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == deleteItemId) {
                        confirmDelete();
                    } else if (position == reportItemId) {
                        showReportMenu();
                    }
                }
            });
        }

        moreMenu.show();
    }

    /**
     * Asks for confirmation and, on the primary button, deletes the current moment on the server.
     */
    private void confirmDelete() {
        if (currentStatus != null) {
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPrimary() {
                    // Reads currentStatus when the button is pressed, so it deletes the moment
                    // visible at that moment.
                    ApplicationLoader.apiClient(requestTag).deleteMoment(currentStatus.getId(), new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            if (result.isOk()) {
                                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_LONG).show();
                                // Tells listeners of momentsChanged that this id was deleted,
                                // passing the id as a string, before the fragment closes.
                                NotificationCenter.getInstance().postNotification(NotificationCenter.momentsChanged, "delete", "" + currentStatus.getId());
                                finishFragment();
                            } else {
                                if (!handlerError(result.getErrno())) {
                                    getAlertDialog().show(result.getMessage());
                                }
                            }
                        }
                    });
                }

                @Override
                public void onSecondary() {

                }
            }).show(LocaleController.getString(R.string.tip_delete));
        }
    }


    /**
     * Shows a cached menu of report reasons; picking one reports the author of the visible moment
     * with that reason text.
     */
    private void showReportMenu() {
        if (currentStatus != null) {

            // Built once; the reasons from ProfileOptions are read only on the first call.
            if (reportMenu == null) {
                reportMenu = new BottomMenu(context, true);
                reportMenu.setTitle(LocaleController.getString(R.string.report));


                String[] reportText = ProfileOptions.getInstance().getReportText();

                for (int i = 0; i < reportText.length; i++) {
                    // Item ids start at 1, so the handler maps id back to the array with position
                    // - 1; with three reasons the ids are 1, 2 and 3, and id 2 sends
                    // reportText[1].
                    reportMenu.addSubItem(i + 1, reportText[i], 0);
                }

                reportMenu.setOnItemClickListener(new BottomMenu.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {
                        getLoadingDialog().show();

                        UidParams uid = new UidParams();
                        // Uses the author's uid from currentStatus at tap time, so it follows
                        // later page changes.
                        uid.setUid(currentStatus.getUid());
                        ApplicationLoader.apiClient(requestTag).AddUserToReports(uid, reportText[position - 1], new ApiClient.ResponseCallback() {
                            @Override
                            public void onResponse(CcApiResult result) {
                                // Closes the loading dialog before showing a success or failure
                                // toast.
                                MomentShowFragment.this.dismissDialog();

                                if (result.isOk()) {
                                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, LocaleController.getString(R.string.failure), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }

            // Called before every show, not only when the menu is first built.
            reportMenu.hideAllIcon();

            reportMenu.show();
        }
    }

    /**
     * Only logs the outcome of a Facebook share; success, cancel and error do not change the
     * screen.
     */
    private final FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object result) {
            Logger.e("MomentShowActivity", "facebook success");
        }

        @Override
        public void onCancel() {
            Logger.e("MomentShowActivity", "facebook cancle");
        }

        @Override
        public void onError(FacebookException error) {
            Logger.e("MomentShowActivity", "facebook error" + error);
        }
    };

}
