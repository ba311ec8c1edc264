/*
 * Builds the nearby screen: a strip of online users near the device's location on top, and below
 * it a swipeable card stack of photo and video moments fetched page by page. onLocation stores the
 * location, reloads the user strip, resets paging and starts loadMoments. Each response is
 * filtered and de-duplicated through readMarks and appended to statuses, which the card adapter
 * reads. onShow marks cards read and asks for the next page as the user nears the end. A
 * per-minute refreshTask on the main handler reloads the user strip while the fragment is visible.
 * A gender popup sends the chosen filter to the server and then restarts the feed.
 */
package me.garlenex.ui.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.UserInfoParams;
import me.garlenex.models.Gift;
import me.garlenex.models.Status;
import me.garlenex.models.Status.StatusType;
import me.garlenex.models.User;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.activities.MomentHandleFragment;
import me.garlenex.ui.activities.MomentPhotoSelectActivity;
import me.garlenex.ui.activities.MomentShowFragment;
import me.garlenex.ui.activities.NearbyPageActivity;
import me.garlenex.ui.activities.ProfileUpdateActivity;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.components.CardSlidePanel.CardAdapter;
import me.garlenex.ui.components.CardSlidePanel.CardSlidePanel;
import me.garlenex.ui.components.MaskPopupWindow;
import me.garlenex.ui.components.TextButton;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.ChatType;
import me.garlenex.ui.im.IMController;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.ui.views.GiftDialog;
import me.garlenex.ui.views.MomentEmptyView;
import me.garlenex.ui.views.UserOnlineView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.NetworkUtils;

/**
 * Receives swipe, tap and vanish callbacks from the card panel and maps card positions straight to
 * indexes in statuses.
 */
public class NearbyFragment extends BaseFragment implements CardSlidePanel.CardSwitchListener {
    private UserOnlineView userOnlineView;
    private CardSlidePanel cardSlidePanel;
    private MomentEmptyView momentEmptyView;
    private MomentCardAdapter adapter;
    private GenderPickerDialog genderPicker;
    private ActionBar actionBar;

    /**
     * Stays null until onLocation runs; loadMoments returns early and refreshTask skips the strip
     * reload while it is null.
     */
    private Location location;
    /**
     * Keyed by statusKey; false means the moment was added to the feed but not yet reported read,
     * and true means readMoment was sent. Any key present also blocks that moment from being added
     * to the feed again.
     */
    private HashMap<String, Boolean> readMarks = new HashMap<String, Boolean>();
    /**
     * Last page requested; loadMoments increments it before each request, so resetting to 0 makes
     * the next request ask for page 1.
     */
    private int page = 0;
    private boolean guideShown = false;
    /**
     * Only ever increases in this class, so a timeout with the network up is retried at most once
     * per fragment instance.
     */
    private int retryCount = 0;
    /**
     * Pixel height passed to every MomentCardView built in bindView; set once in onCreateView.
     */
    private int cardHeight = 0;
    /**
     * Index of the card the panel last reported through onShow; loadMoments reads it to tell
     * whether the user is waiting on the loading placeholder.
     */
    private int currentPosition = 0;
    /**
     * Backing list for the adapter: photo, video and ad moments, each page followed by one LOADING
     * placeholder card.
     */
    private List<Status> statuses = new ArrayList<>();
    /**
     * Set by onVisible; refreshTask reposts itself only while this is true, so hiding the fragment
     * ends the cycle after the current run.
     */
    private boolean visible = false;

    /**
     * Removes any pending copy of itself before reposting, so at most one run waits on the handler
     * at a time; while visible it repeats every 60 seconds.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if(location!=null){
                userOnlineView.load(location);
            }
            ApplicationLoader.mainHandler.removeCallbacks(refreshTask);
            if(NearbyFragment.this.visible) {
                ApplicationLoader.mainHandler.postDelayed(refreshTask, 1000 * 60);
            }
        }
    };

    /**
     * Builds the whole view tree in code: the action bar on top, then a frame in which the user
     * strip, the moments label, the card panel and the empty view overlap, in that z order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setBackgroundColor(Color.WHITE);
        ll.setOrientation(LinearLayout.VERTICAL);

        actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(Color.WHITE);
        ll.addView(actionBar);
        ImageView logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER);
        logoView.setImageResource(R.mipmap.nav_garlenex);
        actionBar.addView(logoView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        actionBar.setBackButtonImage(R.mipmap.nav_camera);
        // Item id 102 is the filter button; the click handler below routes on this id.
        actionBar.createMenu().addItem(102, R.mipmap.nav_filter);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                // Only id 102 opens the gender filter; every other id opens the moment picker, and
                // the back button slot carries the camera icon.
                if(id == 102)
                    showFilterMenu();
                else
                    showMomentPicker();
            }
        });

        FrameLayout content = new FrameLayout(getContext());
        ll.addView(content, LayoutHelper.createLinear(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        userOnlineView = new UserOnlineView(getContext());
        userOnlineView.setOnListener(new UserOnlineView.OnUserOnlineListener() {
            @Override
            public void onUserClick(User user) {
                // Tapping your own entry without VIP opens the VIP web page instead of a profile;
                // any other user's tap opens the profile panel, but only when the activity has a
                // vertical layout.
                if(UserSession.getCurrentUser()!=null && user.getUid() == UserSession.getCurrentUser().userId && !DataController.getInstance().isVip()) {
                    getBaseActivity().presentFragment(WebFragment.url("http://app.example/vip", LocaleController.getString(R.string.vip_area), false));
                } else {
                    if(getBaseActivity().getVerticalLayout()!=null) {
                        getBaseActivity().getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                        getBaseActivity().getVerticalLayout().showProfile();
                    }
                }
            }
            @Override
            public void onAllClick() {
                getBaseActivity().presentFragment(new NearbyPageActivity());
            }
        });
        content.addView(userOnlineView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        TextView momentsView = new TextView(getContext());
        momentsView.setText(LocaleController.getString(R.string.moments));
        momentsView.setTextColor(0xff8f8f94);
        momentsView.setTextSize(12);
        momentsView.setGravity(LocaleController.isRTL ? Gravity.RIGHT  : Gravity.LEFT);
        FrameLayout.LayoutParams pm = LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 12, 10, 0, 0);
        // Replaces the margins set in createFrame so the label sits dp(10) below the user strip,
        // whose height is only known from getOwnerHeight.
        pm.setMargins(AndroidUtilities.dp(12), AndroidUtilities.dp(10) + userOnlineView.getOwnerHeight(), AndroidUtilities.dp(12), 0);
        content.addView(momentsView, pm);

        cardSlidePanel = new CardSlidePanel(getContext());
        cardSlidePanel.setCardSwitchListener(this);
        // Cards start dp(30) below the user strip, leaving room for the moments label placed at
        // dp(10).
        cardSlidePanel.setItemMarginTop(userOnlineView.getOwnerHeight() + AndroidUtilities.dp(30));
        // A negative step makes each card deeper in the stack sit dp(5) higher than the one in
        // front.
        cardSlidePanel.setyOffsetStep(-AndroidUtilities.dp(5));
        FrameLayout.LayoutParams clp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        content.addView(cardSlidePanel, clp);
        adapter = new MomentCardAdapter();
        cardSlidePanel.setAdapter(adapter);

        // Must run after userOnlineView exists because the height subtracts the strip's owner
        // height.
        computeCardHeight();

        momentEmptyView = new MomentEmptyView(getContext());
        momentEmptyView.setOnListener(new MomentEmptyView.RefreshListener() {
            @Override
            public void onRefresh() {
                userOnlineView.load(location);
                NearbyFragment.this.page = 0;
                NearbyFragment.this.loadMoments();
                DataController.getInstance().sync(getBaseActivity());
            }
        });
        // Added last so it covers the cards; it shows loading, empty or error states and hides
        // itself once moments arrive.
        content.addView(momentEmptyView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0));

        return ll;
    }

    /**
     * Fits one card into the screen: real height minus status bar, two 48dp bars, navigation bar,
     * the user strip, and dp(20) plus dp(10). Example at density 3: 2000 − 75 − 288 − 126 − 400 −
     * 60 − 30 = 1021 px.
     */
    private void computeCardHeight() {
        cardHeight = AndroidUtilities.getRealScreenSize().y - AndroidUtilities.getStatusBarHeight(getContext()) - 2*AndroidUtilities.dp(48) - AndroidUtilities.getNavigationBarHeight() - userOnlineView.getOwnerHeight() - AndroidUtilities.dp(20) - AndroidUtilities.dp(10);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows the spinner until the first loadMoments response arrives, which only happens after
        // onLocation supplies a location.
        momentEmptyView.showLoading();

        genderPicker = new GenderPickerDialog(getContext());
        if(getBaseActivity() instanceof TabActivity)
            genderPicker.setMaskView(((TabActivity)getBaseActivity()).getMaskView());
        genderPicker.setOnListener(new GenderPickerDialog.GenderSelectListener() {
            @Override
            public void onSelect(int gender) {
                NearbyFragment.this.updateSexuality(gender);
            }
        });
        // Highlights the stored preference in the popup; select reaches the buttons made in
        // createContentView, so that method must already have run.
        genderPicker.select(UserSession.getSexuality());
    }

    /**
     * Starts or stops the periodic strip refresh as the fragment's visibility changes.
     */
    @Override
    public void onVisible(boolean visible) {
        this.visible = visible;

        ApplicationLoader.mainHandler.removeCallbacks(refreshTask);
        if(this.visible) {
            // Compares the stored timestamp with now: when a location is known and more than 60 s
            // have passed, the first refresh runs after 10 ms, otherwise after a full minute.
            // Example: last timestamp 90 s ago gives a 10 ms delay.
            long lastTs = PrefsHelper.getLong("nearby_lastest_ts");
            int delay = 60000;
            if(location!=null && System.currentTimeMillis() - lastTs > 60000)
                delay = 10;
            ApplicationLoader.mainHandler.postDelayed(refreshTask, delay);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Clearing readMarks here means a later instance reports moments as read again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        ApplicationLoader.mainHandler.removeCallbacks(refreshTask);
        readMarks.clear();
    }

    /**
     * Called when a card reaches the top of the stack; position indexes statuses and may exceed
     * it, hence the bounds check.
     */
    @Override
    public void onShow(int position) {
        ApplicationLoader.ddEvent("Slide", "Pos" + position);
        this.currentPosition = position;
        if(position < statuses.size()) {
            // Landing on the placeholder means the user outran paging, so any in-flight page is
            // dropped and a fresh one is requested. The 9999 given to cancelRequest is the same
            // number loadMoments passes to apiClient.
            if(statuses.get(position).getType()== StatusType.LOADING) {
                ApplicationLoader.apiClient(0).cancelRequest(String.valueOf(9999));
                loadMoments();
            } else {
                Logger.logDebug("MOMENT", "正在查看：" + statuses.get(position).getId());
                markRead(statuses.get(position));
                // Prefetches when three cards remain. Example: 7 cards with a placeholder at index
                // 6, so showing index 4 triggers loadMoments.
                if (position == statuses.size() - 3) {
                    Logger.logDebug("NearbyFragment", "加载更多数据....");
                    loadMoments();
                }
            }
        }
    }

    @Override
    public void onCardVanish(int position, int direction) {

    }

    /**
     * Only photo and video cards open the moment viewer; ad and loading cards ignore taps,
     * matching canClick.
     */
    @Override
    public void onClick(final int position) {
        if(position>=0 && position <statuses.size()) {
            Status status = statuses.get(position);
            if(status.getType() == StatusType.PHOTO  || status.getType() == StatusType.VIDEO)
                getBaseActivity().presentFragment(MomentShowFragment.instance(status, true), false, true);
        }
    }

    @Override
    public boolean canClick(int position) {
        if(position>=0 && position <statuses.size()) {
            Status status = statuses.get(position);
            if(status.getType() == StatusType.PHOTO  || status.getType() == StatusType.VIDEO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the last card may not be swiped away, which after a load is the LOADING placeholder.
     * Example: 7 cards blocks index 6; an empty list allows any swipe.
     */
    @Override
    public boolean canCardVanish(int position) {
        return statuses.size()<=0 || position!=statuses.size()-1;
    }

    /**
     * Entry point that starts the feed; it also restarts it after a gender change via
     * updateSexuality.
     */
    public void onLocation(Location location) {
        this.location = location;
        userOnlineView.load(location);
        // Resets paging but leaves statuses as is, so new rows are appended after existing cards.
        page = 0;
        loadMoments();
    }

    /**
     * Blocks posting with an alert when the session is expired or when
     * UserSession.defaultNoticeVibrate is false; otherwise opens the picker and forwards picked
     * photos or a video to MomentHandleFragment.
     */
    private void showMomentPicker() {
        if(UserSession.sessionExpired) {
            getBaseActivity().getAlertDialog().show(LocaleController.getString(R.string.is_locked));
        } else if(!UserSession.defaultNoticeVibrate) {
            getBaseActivity().getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
        } else {
            MomentPhotoSelectActivity momentPhotoSelect = new MomentPhotoSelectActivity();
            momentPhotoSelect.setOnSelectListener(new MomentPhotoSelectActivity.PhotoSelectListener() {
                @Override
                public void onSelectPic(List<String> imgs) {
                    NearbyFragment.this.getBaseActivity().presentFragment(MomentHandleFragment.instance((ArrayList<String>)imgs));
                }

                @Override
                public void onSelectVideo(String path) {
                    NearbyFragment.this.getBaseActivity().presentFragment(MomentHandleFragment.instance(path, StatusType.VIDEO));
                }
            });
            // Picker limits: up to 6 items and a minimum size of 450.
            momentPhotoSelect.setMaxChoiceCount(6);
            momentPhotoSelect.setMinPicSize(450);
            getBaseActivity().presentFragment(momentPhotoSelect);

            ApplicationLoader.ddEvent("Moment", "Add");
        }
    }

    private void showFilterMenu() {
        genderPicker.showDown(actionBar);
    }

    /**
     * Sends the chosen gender to the server under a loading dialog; the feed is only reset after
     * the server accepts it.
     */
    private void updateSexuality(final int gender) {
        UserInfoParams params = new UserInfoParams();
        params.setSexuality(gender);
        getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(0).UpdateProfile(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                getBaseActivity().dismissDialog();
                if(result.isOk()) {
                    UserSession.setSexuality(gender);

                    // Clears the feed and read marks, then reattaches the adapter so the panel
                    // drops cards built from the old list.
                    momentEmptyView.showLoading();
                    statuses.clear();
                    currentPosition = 0;
                    readMarks.clear();
                    cardSlidePanel.setAdapter(adapter);
                    // Waits 5 s before reloading with the stored location and syncing the account;
                    // if location is still null, loadMoments returns without a request.
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NearbyFragment.this.onLocation(NearbyFragment.this.location);
                            DataController.getInstance().syncAccount(getBaseActivity());
                        }
                    }, 5000);
                } else {
                    // When handlerError returns true the error is taken as handled and no alert is
                    // shown.
                    if(getBaseActivity().handlerError(result.getErrno())) {

                    } else {
                        getBaseActivity().getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Requests the next page and appends it to statuses; paging depends on page, and a placeholder
     * card marks each page's end.
     */
    private void loadMoments() {
        if(location==null)
            return;
        page++;
        ApplicationLoader.apiClient(9999).getNearbyMoments(page, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if(result.isOk()) {
                    CcApiResult.ResultNearbyMomentPage data = (CcApiResult.ResultNearbyMomentPage)result.getData();
                    if(data!=null) {
                        List<Status> items = data.getItems();
                        // An empty or null item list leaves statuses untouched, so the empty check
                        // below decides between the empty view and the cards.
                        if(items!=null && items.size()>=1) {
                            List<Status> rows = new ArrayList<>();
                            for(int i=0; i<items.size(); i++) {
                                if(items.get(i).getType() == StatusType.PHOTO || items.get(i).getType() == StatusType.VIDEO) {
                                    // Keeps only photos and videos not already seen through
                                    // readMarks, so overlapping pages add no duplicate cards.
                                    if(!readMarks.containsKey(statusKey(items.get(i)))) {
                                        rows.add(items.get(i));
                                        readMarks.put(statusKey(items.get(i)), false);
                                    }
                                }
                            }
                            // Fewer than three new rows is only reported; the rows are still
                            // appended.
                            if(rows.size()<3) {
                                ApplicationLoader.ddError("MomentLess");
                            }
                            if(rows.size()>0) {
                                // Non-VIP users get an ad card at index 2 when more than three
                                // moments arrived. Example: 5 moments become 6 rows with the ad
                                // third, then the placeholder makes 7.
                                if (!DataController.getInstance().isVip() && rows.size() > 3)
                                    rows.add(2, new Status(StatusType.AD, 0));
                                Status loading = new Status();
                                loading.setType(StatusType.LOADING);
                                rows.add(loading);
                            }

                            // New rows follow the previous page's placeholder, which stays in the
                            // list.
                            statuses.addAll(rows);

                            adapter.notifyDataSetChanged();
                            if(rows.size()>0) {
                                // If the user is already on a placeholder, the panel is moved past
                                // it onto the new cards; otherwise the swipe guide may play.
                                if(statuses.get(currentPosition).getType() == StatusType.LOADING) {
                                    cardSlidePanel.vanishOnBtnClick(0);
                                } else {
                                    if(!guideShown) {
                                        cardSlidePanel.slideGuide();
                                    }
                                }
                            }
                        }
                    }

                    // Runs for every successful response, so a page adding nothing still hides the
                    // spinner while earlier cards exist.
                    if(statuses.size() == 0) {
                        ApplicationLoader.ddError("MomentEmpty");
                        momentEmptyView.showEmpty();
                    } else {
                        momentEmptyView.hideLoading();
                        userOnlineView.setShowing(true);
                    }

                } else if(result.getErrno()==500) {
                    // Server error 500 swaps the stack for the server error view.
                    ApplicationLoader.ddError("Moment500");
                    momentEmptyView.showServerError();
                } else if(result.getErrno()==1) {
                    // Errno 1 with a live connection is retried once by stepping page back so the
                    // same page is asked again; after that GetGeoIP is called instead. The
                    // internet error view is shown either way.
                    if(NetworkUtils.isConnected(getContext())) {
                        ApplicationLoader.ddError("MomentTimeout");

                        if (retryCount < 1) {
                            retryCount++;
                            page--;
                            loadMoments();
                        } else {
                            ApplicationLoader.apiClient(0).GetGeoIP(null);
                        }
                    }
                    momentEmptyView.showInternetError();
                } else {
                    // Other error codes go to handlerError first; only unhandled ones hide the
                    // spinner and show the server's message.
                    if(getBaseActivity().handlerError(result.getErrno())) {

                    } else {
                        ApplicationLoader.ddError("MomentErrno" + result.getErrno());
                        momentEmptyView.hideLoading();
                        getBaseActivity().getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Joins uid and id with a comma, e.g. uid 42 and id 7 give "42,7"; readMarks uses it as its
     * key.
     */
    private String statusKey(Status status) {
        return status.getUid() + "," + status.getId();
    }

    /**
     * Reports a moment read once per key: it sends when the key is missing or still false, then
     * marks it true. Moments without a creator are skipped.
     */
    private void markRead(Status status) {
        if(status==null || status.getCreate_user()==null)
            return;
        boolean read = !readMarks.containsKey(statusKey(status)) || !readMarks.get(statusKey(status));
        if(read) {
            if(status.getCreate_user() != null) {
                readMarks.put(statusKey(status), true);
                Logger.logDebug("MOMENT", "发送已读：" + status.getId());
                ApplicationLoader.apiClient(0).readMoment(status.getCreate_user().getUid(), status.getId(), null);
            }
        }
    }

    /**
     * Serves cards straight from statuses, so any change to that list must be followed by
     * notifyDataSetChanged or setAdapter.
     */
    private class MomentCardAdapter extends CardAdapter {

        @Override
        public int getLayoutId() {
            return R.layout.card_item;
        }

        @Override
        public int getCount() {
            return statuses.size();
        }

        /**
         * Reuses the MomentCardView stored in the view's tag, creating one with cardHeight only on
         * first use.
         */
        @Override
        public void bindView(View view, final int position) {
            Object tag = view.getTag();
            MomentCardView momentCardView;
            if(tag!=null) {
                momentCardView = (MomentCardView) tag;
            } else {
                momentCardView = new MomentCardView(view, cardHeight);
                view.setTag(momentCardView);
            }

            momentCardView.setStatus(statuses.get(position), position);
            // Each action looks up statuses at the bound position when it fires; chat, say-hi,
            // gift and avatar need the moment's creator and do nothing without one.
            momentCardView.setListener(new MomentCardView.MomentCardListener() {
                @Override
                public void onChat() {
                    Status status = statuses.get(position);
                    if(status.getCreate_user() != null) {
                        User user = status.getCreate_user();
                        getBaseActivity().presentFragment(ChatFragment.instance(new UserInfo(user.getChatUsername())));
                    }
                }
                @Override
                public void onSayhi() {
                    Status status = statuses.get(position);
                    if(status.getCreate_user() != null) {
                        User user = status.getCreate_user();
                        getBaseActivity().getSayhiDialog().show(getBaseActivity(), user);
                    }
                }

                @Override
                public void onGift() {
                    Status status = statuses.get(position);
                    if(status.getCreate_user() != null) {
                        // A chosen gift is sent as a chat message, then the chat with the
                        // recipient opens; a purchase request opens the purchase screen.
                        getBaseActivity().getGiftDialog().setOnGiftListener(new GiftDialog.OnGiftListener() {
                            @Override
                            public void onDismiss(User toUser, Gift gift) {
                                if (gift != null) {
                                    ChatMessage im = ChatMessage.buildGiftMessage(toUser.getChatUsername(), false, ChatType.Chat, gift);
                                    IMController.getInstance().sendMessage(im);
                                    NearbyFragment.this.getBaseActivity().presentFragment(ChatFragment.instance(new UserInfo(toUser.getChatUsername())));
                                }
                            }

                            @Override
                            public void onPurchase() {
                                NearbyFragment.this.getBaseActivity().presentFragment(new PurchaseFragment());
                            }
                        }).show(getBaseActivity(), status.getCreate_user());
                    }
                }

                @Override
                public void onAvatar() {
                    Status status = statuses.get(position);
                    if(status.getCreate_user() != null) {
                        User user = status.getCreate_user();
                        if(getBaseActivity().getVerticalLayout()!=null) {
                            getBaseActivity().getVerticalLayout().setProfileData(user.getUid(), user.getAvatar());
                            getBaseActivity().getVerticalLayout().showProfile();
                        }
                    }
                }

                @Override
                public void onClick() {
                    Status status = statuses.get(position);
                    getBaseActivity().presentFragment(MomentShowFragment.instance(status, true), false, true);
                }

                @Override
                public void onNewMoment() {
                    showMomentPicker();
                }

                @Override
                public void onUpdateProfile() {
                    getBaseActivity().presentFragment(new ProfileUpdateActivity());
                }
            });
        }

        @Override
        public Object getItem(int index) {
            return statuses.get(index);
        }

        /**
         * The whole card, in its parent's coordinates, is draggable.
         */
        @Override
        public Rect obtainDraggableArea(View view) {
            Rect rect = new Rect();
            rect.left = view.getLeft();
            rect.right = view.getRight();
            rect.top = view.getTop();
            rect.bottom = view.getBottom();
            return rect;
        }
    }

    /**
     * Popup with three gender toggles and an OK button; selectedGender holds the highlighted
     * choice until OK reports it.
     */
    private static class GenderPickerDialog extends MaskPopupWindow {
        private TextView allButton;
        private TextView maleButton;
        private TextView femaleButton;
        private GenderSelectListener listener;
        /**
         * 0 until select runs; select only stores 1, 2 or 3.
         */
        private int selectedGender = 0;

        GenderPickerDialog(final Context context) {
            super(context);
        }

        /**
         * Builds a prompt, a row of three equal-weight buttons calling select with 3, 1 and 2, and
         * an OK button.
         */
        @Override
        protected View createContentView(Context context) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView textView = new TextView(context);
            textView.setText(LocaleController.getString(R.string.tip_nearby_gender));
            textView.setTextColor(0xff8f8f94);
            textView.setTextSize(14);

            ll.addView(textView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 15, 15, 15, 15));

            LinearLayout lo = new LinearLayout(context);
            lo.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(lo, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 36, 15, 0, 15, 15));
            allButton = new TextView(context);
            allButton.setText(LocaleController.getString(R.string.all));
            allButton.setTextSize(14);
            allButton.setGravity(Gravity.CENTER);
            allButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(3);
                }
            });
            // Weight 1 with width 0 splits the row evenly; the first two buttons take a right
            // margin as spacing.
            lo.addView(allButton, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP, 0, 0, 15, 0));
            maleButton = new TextView(context);
            maleButton.setText(LocaleController.getString(R.string.male));
            maleButton.setTextSize(14);
            maleButton.setGravity(Gravity.CENTER);
            maleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(1);
                }
            });
            lo.addView(maleButton, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP, 0, 0, 15, 0));
            femaleButton = new TextView(context);
            femaleButton.setText(LocaleController.getString(R.string.female));
            femaleButton.setTextSize(14);
            femaleButton.setGravity(Gravity.CENTER);
            femaleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(2);
                }
            });
            lo.addView(femaleButton, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP));

            TextButton ok = new TextButton(context, 0xffff2c6a, 0xffcd1964);
            ok.setText(LocaleController.getString(R.string.ok));
            ok.setTextSize(16);
            ok.setGravity(Gravity.CENTER);
            ll.addView(ok, LayoutHelper.createLinear(100, 46));
            // Dismisses before calling the listener, so the popup is closed before updateSexuality
            // shows its loading dialog.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onSelect(selectedGender);
                    }
                }
            });

            return ll;
        }

        public void select(int gender) {
            // Any value outside 1 to 3, including an unset 0, falls back to 3.
            if(gender<1 || gender>3)
                gender = 3;
//            1男 2女 3都看
            allButton.setBackgroundResource(R.drawable.bg_gender_select);
            maleButton.setBackgroundResource(R.drawable.bg_gender_select);
            femaleButton.setBackgroundResource(R.drawable.bg_gender_select);
            allButton.setTextColor(0xff8f8f94);
            maleButton.setTextColor(0xff8f8f94);
            femaleButton.setTextColor(0xff8f8f94);
            // All three buttons are first reset to the plain style, so exactly one ends up
            // highlighted.
            if(gender == 1) {
                maleButton.setBackgroundResource(R.drawable.bg_gender_selected);
                maleButton.setTextColor(0xffffffff);
            } else if(gender == 2) {
                femaleButton.setBackgroundResource(R.drawable.bg_gender_selected);
                femaleButton.setTextColor(0xffffffff);
            } else {
                allButton.setBackgroundResource(R.drawable.bg_gender_selected);
                allButton.setTextColor(0xffffffff);
            }
            selectedGender = gender;
        }

        public void setOnListener(GenderSelectListener listener) {
            this.listener = listener;
        }

        interface GenderSelectListener {
            void onSelect(int gender);
        }
    }
}
