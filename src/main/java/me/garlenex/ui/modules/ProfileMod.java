/*
 * Shows one user's profile as a scrolling list: a header cell on top, that user's moments below, a
 * close and a menu button over the top corners, and a gift/chat button strip in a bottom bar.
 * notifityData is the entry point. It stores the user id and activity, resets the header and,
 * after a short delay, fetches the profile. On success it slides the button strip in and requests
 * the first page of moments. Later pages are requested from the adapter's onLoadMore, using the
 * shared offset, limit, isLoading and canLoading fields. Taps are passed to the ProfileListener
 * given to setListener, and a SlideUp given to setSlide lets a downward drag at the top of the
 * list move or close the panel.
 */
package me.garlenex.ui.modules;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.UidParams;
import me.garlenex.models.Account;
import me.garlenex.models.Gift;
import me.garlenex.models.Profile;
import me.garlenex.models.Status;
import me.garlenex.models.User;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.animation.AnimatorEndListener;
import me.garlenex.ui.animation.ObjectAnimatorCompat;
import me.garlenex.ui.animation.AnimatorSetCompat;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.adapters.ProfileAdapter;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.cells.ProfileHeadCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadingView;
import me.garlenex.ui.components.SelectorImageView;
import me.garlenex.ui.components.SlideUp;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.ContactInfo;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.views.GiftDialog;
import me.garlenex.utils.AndroidUtilities;

/**
 * The list is added first and fills the view, so the close button, the menu button, the bottom bar
 * and the loading spinner, added after it, draw above it. The corner buttons swap sides when
 * LocaleController.isRTL is set.
 */
public class ProfileMod extends RelativeLayout {
    private final Context mContext;
    private final RecyclerView mRecyclerView;
    private final ProfileAdapter adapter;
    private final ProfileHeadCell headCell;
    private SwipeLoadAdapter headerAndFooterAdapter;
    private LinearLayout centerLayout;
    private ImageView giftView;
    private View footView;
    private ImageView chatView;
    private ChoiceDialog menu;
    /**
     * Item ids given to the menu's addSubItem and compared again in its click listener to choose
     * between block() and report().
     */
    private final int MENU_BLOCK = 101;
    private final int MENU_REPORT = 102;
    private ChoiceDialog reportDialog;
    /**
     * Shared by the close, gift and chat touch handlers. A move that strays too far from a button
     * sets it false. Only an ACTION_DOWN on gift or chat sets it true again, so the close button
     * also reads the last value they left.
     */
    private boolean isClick = true;
    private ProfileListener listener;
    private Profile profile;
    /**
     * Index of the first moment of the next page. notifityData resets it to 0, and each successful
     * page response sets it to startPage + forNo.
     */
    private int offset = 0;
    private int limit = 30;
    /**
     * Id of the user being shown. It is compared with the signed-in user's id, with 0 standing in
     * when nobody is signed in, to tell whether this is the viewer's own profile.
     */
    private int uId;
    /**
     * canLoading is true while offset is still below the server's total. isLoading is raised
     * before a page request and lowered on success, which keeps onLoadMore from sending
     * overlapping requests.
     */
    private boolean canLoading = false;
    private boolean isLoading = false;
    private SlideUp mProfileSlide;
    /**
     * False while a profile request is pending. showMenuDialog does nothing until this is true.
     */
    private boolean isGetdata = false;
    private SelectorImageView moreView;
    private BaseActivity mActivity;
    private LoadingView loadingView;
    /**
     * 0 while the list is at its top and 1 once it has scrolled. The list's touch listener only
     * drags the slide panel at 0.
     */
    private int overallYScroll = 0;
    /**
     * Resting y of the button strip, captured just before it slides in. hideBottom puts the strip
     * back here after sliding it off screen.
     */
    private float centerY;
    /**
     * While true, the animation callbacks leave the strip's visibility alone, so it stays GONE.
     */
    private boolean hiddenChatView;
    /**
     * Passed unchanged to onChat when the chat button is released.
     */
    private Status.LastSayHi sayHi;

    public ProfileMod(Context context) {
        super(context);
        this.mContext = context;
        mRecyclerView = new RecyclerView(context);
        // Pulling down while the list is at its top drags the slide panel
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean processed;
                // Once the list has scrolled, or when no slide panel is set, returning false lets
                // the RecyclerView handle the gesture itself.
                if (overallYScroll > 0 || mProfileSlide == null) {
                    processed = false;
                } else {
                    processed = true;
                    switch (event.getAction()) {
                        // Raw coordinates are relative to the screen, so the drag distance stays
                        // right even while the panel moves under the finger. Returning false still
                        // lets the list see the touch start.
                        case MotionEvent.ACTION_DOWN:
                            dragging = false;
                            downX = event.getRawX();
                            downY = event.getRawY();
                            processed = false;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float currentX = event.getRawX();
                            float currentY = event.getRawY();
                            float dX = currentX - downX;
                            float dY = currentY - downY;
                            // A drag starts when the finger has moved less than 30dp sideways and
                            // more than 30dp down. After that every move follows the finger. For
                            // example, on a 900px slider a 150px pull calls moveTo(750). An upward
                            // or sideways move before a drag starts goes to the list.
                            if ((Math.abs(dX) < AndroidUtilities.dp(30) && dY > AndroidUtilities.dp(30)) || dragging) {
                                dragging = true;
                                mProfileSlide.moveTo(mProfileSlide.getSliderView().getHeight() - dY);
                            } else {
                                processed = false;
                                dragging = false;
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            dY = event.getRawY() - downY;
                            if (dragging) {
                                dragging = false;
                                // On release, a pull longer than 80dp closes the panel and a
                                // shorter one snaps it back open. A release without a drag goes to
                                // the list.
                                if (dY > AndroidUtilities.dp(80)) {
                                    mProfileSlide.hide();
                                } else {
                                    mProfileSlide.show();
                                }
                            } else {
                                processed = false;
                            }
                            break;
                        // Other actions are consumed only while a drag is in progress.
                        default:
                            processed = dragging;
                    }
                }
                return processed;
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list cannot scroll further up,
                // meaning it is at its top.
                boolean canChild = recyclerView.canScrollVertically(-1);
                if (!canChild) {
                    overallYScroll = 0;
                } else {
                    overallYScroll = 1;
                }
            }
        });
        addView(mRecyclerView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new ProfileAdapter(context);
        adapter.setListener(new ProfileAdapter.AdapterListener() {
            @Override
            public void onMomentClick(ArrayList<Status> status, int position) {
                if (listener != null) {
                    listener.onMomentClick(status, position);
                }
            }

            @Override
            public void onLoadMore() {
                // Loads the next page only when none is in flight and the last response reported
                // more items. The call appends rather than replaces.
                if (!isLoading && canLoading) {
                    isLoading = true;
                    getMomentDataNetWork(offset, limit, false);
                }
            }
        });
        // SwipeLoadAdapter wraps ProfileAdapter so the profile header can sit above the moments
        // and a footer can be added below them.
        headerAndFooterAdapter = new SwipeLoadAdapter(adapter);
        mRecyclerView.setAdapter(headerAndFooterAdapter);
        headCell = new ProfileHeadCell(context);
        headCell.setAvatarClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps the large avatar URL in a one-photo PHOTO status, so the host can show the
                // avatar through the same status-based callback it uses for moments. Nothing
                // happens until the profile has loaded.
                if (profile != null && listener != null) {
                    Status st = new Status();
                    ArrayList<Status.StatusPhoto> pictures = new ArrayList<>();
                    Status.StatusPhoto p = new Status.StatusPhoto();
                    p.setUrl(profile.getAvatar_big());
                    pictures.add(p);
                    st.setPhotos(pictures);
                    st.setType(Status.StatusType.PHOTO);
                    listener.onAvatarClick(st);
                }
            }
        });
        headerAndFooterAdapter.addHeaderView(headCell);
        // White footer, 100 units tall, added under the list once the last page has loaded.
        footView = new View(context);
        footView.setBackgroundColor(Color.WHITE);
        footView.setLayoutParams(LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 100));
        SelectorImageView closeView = new SelectorImageView(context, R.mipmap.ic_pic_close, R.mipmap.ic_pic_close1);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && isClick) {
                    listener.onBack();
                }
            }
        });
        // Close button sits 10 from the top and 10 in from the starting edge.
        LayoutParams params = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 10, 10, 0, 0);
        if (LocaleController.isRTL) {
            params.addRule(ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(ALIGN_PARENT_LEFT);
        }
        addView(closeView, params);
        moreView = new SelectorImageView(context, R.mipmap.ic_profile_more, R.mipmap.ic_profile_more1);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuDialog();
            }

        });
        // The menu button mirrors the close button on the opposite edge.
        LayoutParams params1 = LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 10, 10, 0);
        if (LocaleController.isRTL) {
            params1.addRule(ALIGN_PARENT_LEFT);
        } else {
            params1.addRule(ALIGN_PARENT_RIGHT);
        }

        addView(moreView, params1);
        // Bottom bar, 104 tall, holding the centred gift/chat strip. The strip starts INVISIBLE,
        // and startBottonAnim reveals it once a profile loads.
        RelativeLayout rl = new RelativeLayout(context);
        rl.setBackgroundResource(R.mipmap.ic_edit_profile_mark);
        addView(rl, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, 104, 12));
        centerLayout = new LinearLayout(context);
        centerLayout.setVisibility(View.INVISIBLE);
        centerLayout.setOrientation(LinearLayout.HORIZONTAL);
        rl.addView(centerLayout, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT));
        giftView = new ImageView(context);
        giftView.setVisibility(GONE);
        giftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        giftView.setImageResource(R.mipmap.ic_profile_gift);
        // Returning true consumes every event, so the press animation and click detection are done
        // here rather than through an OnClickListener.
        giftView.setOnTouchListener(new OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(giftView);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(giftView);
                    if (listener != null && isClick) {
                        if (profile != null) {
                            // Slides the strip off screen first and opens the gift dialog only
                            // when that animation ends.
                            hideBottom(new AnimEndListener() {
                                @Override
                                public void onAnimEnd() {
                                    mActivity.getGiftDialog().setOnGiftListener(new GiftDialog.OnGiftListener() {
                                        @Override
                                        public void onDismiss(User user, Gift gift) {
                                            // Sending a gift is forwarded to the host. Otherwise
                                            // the strip slides back in, unless this is the
                                            // viewer's own profile.
                                            if (gift != null & listener != null) {
                                                listener.onGift(user, gift);
                                            } else {
                                                startBottonAnim(uId == (UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId));
                                            }

                                        }

                                        @Override
                                        public void onPurchase() {
                                            if (listener != null) listener.onPurchase();
                                        }
                                    }).show(mActivity, profile);
                                }
                            });
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Moving further than one button width or height from the press point cancels
                    // the click. For example, with a 48px-wide button, a 50px horizontal move sets
                    // isClick false, and coming back within range sets it true again.
                    if (Math.abs(downX - event.getX()) > giftView.getWidth() || Math.abs(downY - event.getY()) > giftView.getHeight()) {
                        isClick = false;
                    } else {
                        isClick = true;
                    }
                }
                return true;
            }
        });
        centerLayout.addView(giftView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        chatView = new ImageView(context);
        chatView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        chatView.setImageResource(R.mipmap.ic_profile_sayhi);
        // Works like the gift handler. On release it passes the loaded profile and the stored
        // sayHi to onChat.
        chatView.setOnTouchListener(new OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(chatView);
                    downX = event.getX();
                    downY = event.getY();
                    isClick = true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(chatView);
                    if (listener != null && isClick) {
                        if (profile != null) {
                            listener.onChat(profile, sayHi);
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (Math.abs(downX - event.getX()) > chatView.getWidth() || Math.abs(downY - event.getY()) > chatView.getHeight()) {
                        isClick = false;
                    } else {
                        isClick = true;
                    }
                }
                return true;
            }
        });

        centerLayout.addView(chatView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        loadingView = new LoadingView(context);
        addView(loadingView, LayoutHelper.createRelative(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, CENTER_IN_PARENT));
        init();
    }

    /**
     * Turns off the panel's own gestures, so drags reach it only through the list's touch listener
     * above.
     */
    public void setSlide(SlideUp slide) {
        mProfileSlide = slide;
        mProfileSlide.setGesturesEnabled(false);
    }

    public void onDestory() {
    }

    /**
     * GONE also takes the strip out of layout. The flag keeps later slide animations from making
     * it visible again.
     */
    public void hiddenChatView() {
        hiddenChatView = true;
        centerLayout.setVisibility(View.GONE);
    }

    public void resetChatView() {
        hiddenChatView = false;
        centerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Posted to the main handler, so the animation starts on the UI thread even when called from a
     * callback. It moves the strip from its current y to the screen height over 200ms. When the
     * animation ends, the strip becomes INVISIBLE, unless it is hidden, and the listener runs. The
     * strip's y is then set back to centerY, so the next slide-in starts from its resting place.
     */
    private void hideBottom(final AnimEndListener listener) {
        ApplicationLoader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<Object> list = new ArrayList<>();
                list.add(ObjectAnimatorCompat.ofFloat(centerLayout, "y", centerLayout.getY(), AndroidUtilities.getRealScreenSize().y));
                AnimatorSetCompat bobbleInAnim = new AnimatorSetCompat();
                bobbleInAnim.playTogether(list);
                bobbleInAnim.setDuration(200);
                bobbleInAnim.addListener(new AnimatorEndListener() {
                    @Override
                    public void onAnimationEnd(Object animation) {
                        if (!hiddenChatView) {
                            centerLayout.setVisibility(View.INVISIBLE);
                        }
                        if (listener != null) {
                            listener.onAnimEnd();
                        }
                        centerLayout.setY(centerY);
                    }
                });
                bobbleInAnim.start();
            }
        });
    }

    /**
     * Does nothing for the viewer's own profile. Otherwise it records the strip's current y as its
     * resting place, then animates it up from the screen height to that y over 200ms. The strip
     * becomes visible as the animation starts, unless it is hidden.
     */
    private void startBottonAnim(final boolean iSelf) {
        ApplicationLoader.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!iSelf) {
                    centerY = centerLayout.getY();
                    ArrayList<Object> list = new ArrayList<>();
                    list.add(ObjectAnimatorCompat.ofFloat(centerLayout, "y", AndroidUtilities.getRealScreenSize().y, centerY));
                    AnimatorSetCompat bobbleInAnim = new AnimatorSetCompat();
                    bobbleInAnim.playTogether(list);
                    bobbleInAnim.setDuration(200);
                    bobbleInAnim.addListener(new AnimatorEndListener() {
                        @Override
                        public void onAnimationStart(Object animation) {
                            if (!hiddenChatView) {
                                centerLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    bobbleInAnim.start();
                }
            }
        });

    }

    /**
     * The menu is built on the first open and reused after that, so its him/her labels follow the
     * gender of the profile loaded at that time.
     */
    private void showMenuDialog() {
        if (isGetdata) {
            if (profile != null) {
                if (menu == null) {
                    menu = new ChoiceDialog(mContext, false);
                    if (profile.isMale()) {
                        menu.addSubItem(MENU_BLOCK, LocaleController.getString(R.string.block_him), 0);
                        menu.addSubItem(MENU_REPORT, LocaleController.getString(R.string.report_him), 0);
                    } else {
                        menu.addSubItem(MENU_BLOCK, LocaleController.getString(R.string.block_her), 0);
                        menu.addSubItem(MENU_REPORT, LocaleController.getString(R.string.report_her), 0);
                    }
                    menu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int to) {
                            if (to == MENU_BLOCK) {
                                block();
                            } else if (to == MENU_REPORT) {
                                report();
                            }
                        }
                    });
                }
                menu.show();
            }

        }

    }

    /**
     * Vertical linear list with a fixed size and default item animations.
     */
    private void init() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
    }

    private void hideBtn() {
        if (centerLayout.getVisibility() == VISIBLE) {
            centerLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Fetches the current uId again and refreshes the header on success. It does nothing until
     * notifityData has stored an activity, and it leaves the moments list untouched.
     */
    public void notifityProfile() {
        if (mActivity != null) {
            ApiClient apiClient = ApplicationLoader.apiClient(mActivity.requestTag);
            apiClient.getProfile(uId, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        profile = (Profile) result.getData();
                        headCell.setData(profile, true);
                    }
                }
            });
        }

    }

    public void notifityData(final int uid, final String avatar, final BaseActivity activity) {
        notifityData(uid, avatar, activity, false);
    }

    /**
     * Header data is cleared only when switching to a different user. For a ChatFragment, show
     * decides whether the gift/chat strip appears. Every other activity gets the strip.
     */
    public void notifityData(final int uid, final String avatar, final BaseActivity activity, boolean show) {
        if (headCell != null) {
            if (uid != uId) {
                headCell.resetData();
            }
        }
        if (activity instanceof ChatFragment) {
            if (show) {
                resetChatView();
            } else {
                hiddenChatView();
            }
        } else {
            resetChatView();
        }
        offset = 0;
        // The viewer's own profile has no gift or menu button.
        if (uid == (UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId)) {
            giftView.setVisibility(GONE);
            moreView.setVisibility(GONE);
        } else {
            moreView.setVisibility(VISIBLE);
            giftView.setVisibility(VISIBLE);
        }
        // Opening the same other user again keeps the loaded data and only re-enables the menu. A
        // new user, or the viewer's own profile, triggers a full reset and reload.
        if (uId == uid && uid != (UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId)) {
            isGetdata = true;
        } else {
            hideBtn();
            if (!TextUtils.isEmpty(avatar)) {
                headCell.setAvatar(avatar);
            }
            headCell.hideSomething();
            headCell.hideLayout();
            adapter.clearData();
            uId = uid;
            // With a null activity the new uid is stored but nothing is requested.
            if (activity != null) {
                mActivity = activity;
                isGetdata = false;
                // Waits 300ms before showing the spinner and sending the profile request.
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.show();
                        ApiClient apiClient = ApplicationLoader.apiClient(activity.requestTag);
                        apiClient.getProfile(uid, new ApiClient.ResponseCallback() {
                            @Override
                            public void onResponse(CcApiResult result) {
                                // Set whether or not the request succeeded, so the menu can open
                                // once the response arrives.
                                isGetdata = true;
                                loadingView.cancel();
                                if (result.isOk()) {
                                    startBottonAnim(uid == (UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId));
                                    headCell.showLayout();
                                    headCell.showEmpty();
                                    // Asks for the first page with offset 0 and replace mode. The
                                    // profile field is assigned right after, inside the same
                                    // callback, before any response can arrive.
                                    getMomentDataNetWork(offset, limit, true);
                                    profile = (Profile) result.getData();
                                    // The second argument to setData depends on whether the caller
                                    // passed an avatar, which the header already shows.
                                    if (!TextUtils.isEmpty(avatar)) {
                                        headCell.setData(profile, false);
                                    } else {
                                        headCell.setData(profile, true);
                                    }

                                } else {
                                    if (!activity.handlerError(result.getErrno())) {
                                        // Unless the activity handles the error code itself, error
                                        // 3 puts the header into its empty state for uId, and any
                                        // other error shows the server message in an alert.
                                        if (result.getErrno() == 3) {
                                            headCell.setEmpty(uId);
                                        } else {
                                            activity.getAlertDialog().show(result.getMessage());
                                        }
                                    }
                                }

                            }
                        });
                    }
                }, 300);
            }
        }
        // Logs a "Profile" event on every call, including repeat opens of the same user.
        ApplicationLoader.ddEvent("Profile");
    }

    /**
     * Rebuilds the list without the moment whose id, turned to a string, equals sId. For example,
     * an id of 42 matches "42". A null sId matches nothing, so the list keeps every item.
     */
    public void notifityMoment(String sId) {
        if (adapter != null) {
            List<Status> statuses = new ArrayList<>();
            List<Status> olds = adapter.getItems();
            for (int i = 0; i < olds.size(); i++) {
                if (!(olds.get(i).getId() + "").equals(sId)) {
                    statuses.add(olds.get(i));
                }
            }
            adapter.setData(statuses);
        }
    }

    private void checkFace() {
        // The missing-face prompt is shown at most once a day
        if (System.currentTimeMillis() - PrefsHelper.getLong("profile_check_face") > 86400000) {
            PrefsHelper.setLong("profile_check_face", System.currentTimeMillis());
            // On the viewer's own profile, after 500ms, an avatar that the account says has no
            // face brings up a confirm dialog whose primary button calls onEdit. The edit button
            // is then shown and also calls onEdit. On other profiles the edit button is hidden.
            if (uId == (UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0)) {
                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null) {
                            Account account = DataController.getInstance().getAccount();
                            if (account != null && !account.isAvatarHasFace()) {
                                mActivity.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onPrimary() {
                                        if (listener != null) listener.onEdit();
                                    }

                                    @Override
                                    public void onSecondary() {

                                    }
                                }).show(LocaleController.getString(R.string.say_hi_no_face));
                            }
                        }
                        headCell.showEdit();
                        headCell.setEditClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) listener.onEdit();
                            }
                        });
                    }
                }, 500);
            } else {
                headCell.hideEdit();
            }
        } else {
            // Within the 24-hour window, the viewer's own profile gets the edit button without the
            // prompt.
            if (uId == (UserSession.getCurrentUser() != null ? UserSession.getCurrentUser().userId : 0)) {
                headCell.showEdit();
                headCell.setEditClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onEdit();
                    }
                });
            }
        }
    }

    /**
     * startPage and forNo are the offset and page size. bo true replaces the list and false
     * appends to it. checkFace runs on every response, success or not.
     */
    private void getMomentDataNetWork(final int startPage, final int forNo, final boolean bo) {
        if (mActivity != null) {
            ApiClient apiClient = ApplicationLoader.apiClient(mActivity.requestTag);

            apiClient.getProfileMoment(uId, startPage, forNo, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    checkFace();
                    if (result.isOk()) {
                        headCell.hideEmpty();
                        CcApiResult.ResultUserMomentPage results = (CcApiResult.ResultUserMomentPage) result.getData();
                        // A page with at least one moment reveals the header's content and fills
                        // the list. An empty or missing page sets an empty list.
                        if (results != null && results.getList() != null && results.getList().size() >= 1) {
                            headCell.showSomething();
                            if (bo) {
                                List<Status> moments = results.getList();
                                adapter.setData(moments);
                            } else {
                                adapter.addData(results.getList());
                            }
                        } else {
                            ArrayList<Status> tempList = new ArrayList<>();
                            adapter.setData(tempList);
                        }

                        isLoading = false;
                        // The next offset is the start plus the page size. For example, with a
                        // total of 45: page 0/30 gives offset 30, and 30 < 45 keeps loading on.
                        // The next page gives 60, which stops loading and adds the footer. The
                        // footer is added only if none is present yet.
                        offset = startPage + forNo;
                        canLoading = (results != null && offset < results.getTotal());
                        if (!canLoading) {
                            if (headerAndFooterAdapter.getFooterView() == null) {
                                headerAndFooterAdapter.addFooterView(footView);
                            }

                        }
                    } else {
                        // Unless the activity handles the error, the server message is shown. The
                        // offset stays unchanged.
                        if (!mActivity.handlerError(result.getErrno())) mActivity.getAlertDialog().show(result.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Asks for confirmation, then adds the user to the blacklist, showing a loading dialog during
     * the request. On success it marks the profile as blacklisted, deletes the IM conversation,
     * loads the contact to ask the server to delete the chat history, posts blacklist and contacts
     * notifications, and shows a toast. An exception in any of these steps skips the rest without
     * a message.
     */
    private void block() {
        if (mActivity != null && profile != null) {
            mActivity.getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onClose() {

                }

                @Override
                public void onPrimary() {
                    mActivity.getLoadingDialog().show();
                    UidParams params = new UidParams();
                    params.setUid(profile.getUid());
                    ApiClient apiClient = ApplicationLoader.apiClient(mActivity.requestTag);
                    apiClient.AddUserToBlacklist(params, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            mActivity.dismissDialog();
                            if (result.isOk()) {
                                try {
                                    profile.setIn_blacklist(true);
                                    UserInfo userInfo = new UserInfo(profile.getChatUsername());
                                    IMController.getInstance().deleteConverstion(userInfo.getId(), true);

                                    userInfo.load(new ContactInfo.LoadCallback() {
                                        @Override
                                        public void OnCallback(ContactInfo ci) {
                                            if (ci != null) {
                                                UserInfo targetUser = (UserInfo) ci;
                                                ApiClient apiClient = ApplicationLoader.apiClient(mActivity.requestTag);
                                                apiClient.deleteChatHistory(targetUser.getUid(), false, null);
                                            }
                                        }
                                    }, false);
                                    NotificationCenter.getInstance().postNotification(NotificationCenter.blacklistUpdated);
                                    NotificationCenter.getInstance().postNotification(NotificationCenter.contactsUpdated);
                                    Toast.makeText(mContext, LocaleController.getString(R.string.success, profile.getNickname()), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    //IGNORE
                                }
                            } else {
                                if (!mActivity.handlerError(result.getErrno())) mActivity.getAlertDialog().show(result.getMessage());
                            }
                        }
                    });
                }

                @Override
                public void onSecondary() {

                }
            }).show(LocaleController.getString(R.string.tip_block, profile.getNickname()));
        }
    }

    /**
     * The report dialog is built once. Item ids are 1-based, so to - 1 indexes back into
     * reportTexts, with item 1 sending reportTexts[0] as the reason. The result shows only as a
     * success or failure toast.
     */
    private void report() {
        if (mActivity != null && profile != null) {
            if (reportDialog == null) {
                reportDialog = new ChoiceDialog(mContext, true);
                reportDialog.setTitle(LocaleController.getString(R.string.report));
                final String[] reportTexts = ProfileOptions.getInstance().getReportText();
                for (int i = 0; i < reportTexts.length; i++) {
                    reportDialog.addSubItem(i + 1, reportTexts[i], 0);
                }
                reportDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int to) {
                        mActivity.getLoadingDialog().show();
                        UidParams params = new UidParams();
                        params.setUid(profile.getUid());
                        ApiClient apiClient = ApplicationLoader.apiClient(mActivity.requestTag);
                        apiClient.AddUserToReports(params, reportTexts[to - 1], new ApiClient.ResponseCallback() {
                            @Override
                            public void onResponse(CcApiResult result) {
                                mActivity.dismissDialog();
                                if (result.isOk()) {
                                    Toast.makeText(mContext, LocaleController.getString(R.string.success, profile.getNickname()), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(mContext, LocaleController.getString(R.string.failure), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                });
            }
            reportDialog.show();
        }
    }

    /**
     * Every user action on this view goes through this listener. With null set, the callbacks do
     * nothing.
     */
    public void setListener(ProfileListener listener) {
        this.listener = listener;
    }

    /**
     * Stored until the chat button is released, then passed to onChat.
     */
    public void setSayHi(Status.LastSayHi sayHi) {
        this.sayHi = sayHi;
    }

    /**
     * Called by hideBottom after the strip has slid off screen.
     */
    public interface AnimEndListener {
        void onAnimEnd();
    }

    /**
     * Host callbacks for taps on the avatar, moments, chat, gift, purchase, edit and back.
     */
    public interface ProfileListener {
        void onAvatarClick(Status status);

        void onEdit();

        void onMomentClick(ArrayList<Status> status, int position);

        void onChat(Profile profile, Status.LastSayHi sayHi);

        void onGift(User user, Gift gift);

        void onPurchase();

        void onBack();
    }
}
