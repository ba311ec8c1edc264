/*
 * Shows the paged list of incoming greeting requests and lets the user reply, open a profile,
 * delete one request or clear them all. onCreateView builds an action bar with a clear-all menu
 * and a LoadRecyclerView backed by RequestAdapter, and registers for requestListUpdated.
 * loadChatList fetches pages of 30 starting at offset; a first-page response gets a synthetic
 * header ChatHistory prepended, so adapter position 0 renders as a CountHeader. onRefresh, onMore,
 * onVisible and the update notification all drive loads, while the visible and hasNewRequest
 * fields decide when newRequestArrived is posted and when requests are marked read on the server.
 */
package me.garlenex.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.ChatHistory;
import me.garlenex.models.User;
import me.garlenex.ui.activities.ChatFragment;
import me.garlenex.ui.adapters.CellAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.AvatarView;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.im.ChatMessage;
import me.garlenex.ui.im.UserInfo;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.TimeUtils;

/**
 * Say Hi Request List
 */
public class RequestListFragment extends BaseFragment implements NotificationCenter.NotificationObserver, CellAdapter.CellLongClickListener, LoadRecyclerView.LoadListener {

    /**
     * Created in onCreateView; the load callbacks, removeChatHistory, clearRequests and openChat
     * all use it without a null check, so they assume the view has been built.
     */
    private LoadRecyclerView recyclerView;
    /**
     * Created on the first long click and reused afterwards; only its listener is replaced per
     * click, so it acts on the most recently pressed item.
     */
    private ChoiceDialog menu;
    /**
     * Server-side index of the first request to fetch. It counts only real requests, not the
     * header row, and moves in steps of 30 to match the page size passed in loadChatList.
     */
    private int offset = 0;
    /**
     * Recomputed only when a first page arrives, from whether its first item is new; onVisible
     * reads it to schedule markSayHiRead.
     */
    private boolean hasNewRequest = false;
    /**
     * Last value passed to onVisible. While false, a loaded page whose first item is new posts
     * newRequestArrived so other screens can react.
     */
    private boolean visible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Vertical stack: the white action bar on top, then the list filling the remaining height.
        LinearLayout fragmentView = new LinearLayout(getContext());
        fragmentView.setBackgroundResource(R.mipmap.bg_request);
        fragmentView.setOrientation(LinearLayout.VERTICAL);
        // Action Bar
        ActionBar actionBar = new ActionBar(getContext());
        actionBar.setBackgroundColor(0xffffffff);
        fragmentView.addView(actionBar);
        // Title
        TextView actionTitle = new TextView(getContext());
        actionTitle.setText(LocaleController.getString(R.string.request));
        actionTitle.setTypeface(UiStyles.regularTypeface);
        actionTitle.setTextSize(17f);
        actionTitle.setTextColor(0xff030303);
        actionTitle.setGravity(Gravity.CENTER);
        actionBar.addView(actionTitle, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 48, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // Item 1 is the overflow icon and sub-item 2 is "clear all"; the click handler below
        // reacts only to id 2.
        actionBar.createMenu().addItem(1, R.mipmap.nav_more).addSubItem(2, LocaleController.getString(R.string.clear_all), 0);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == 2) {
                    // Only the primary (ok) button clears; the secondary button and closing the
                    // dialog leave the list untouched.
                    getBaseActivity().getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onPrimary() {
                            clearRequests();
                        }

                        @Override
                        public void onSecondary() {

                        }

                        @Override
                        public void onClose() {

                        }
                    }).show(LocaleController.getString(R.string.tip_delete),LocaleController.getString(R.string.ok), LocaleController.getString(R.string.no));
                }
            }
        });
        // List
        recyclerView = new LoadRecyclerView(getContext());
        recyclerView.setOnListener(this);
        recyclerView.setItemDecoration(6, 0, 6, 6);
        fragmentView.addView(recyclerView, LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Set Adapter
        RequestAdapter adapter = new RequestAdapter(getContext());
        adapter.setOnLongClick(this);
        recyclerView.setAdapter(adapter);
        // Removed again in onDestroy. Each requestListUpdated notification reloads from offset 0
        // through onRefresh.
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.requestListUpdated);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs 3000 ms after the view exists. onVisible can also load earlier if
        // the list is still empty; both paths request offset 0, and each response replaces the
        // whole list through setList.
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in onCreateView, so notifications stop reaching this
        // fragment once it is destroyed.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.requestListUpdated);
    }

    @Override
    public void onVisible(boolean isVisible) {
        visible = isVisible;
        // An empty list on becoming visible triggers a first-page load. The header row counts as
        // an item, so once any first page has loaded this branch no longer fires.
        if (isVisible && recyclerView.getItemCount() == 0) {
            offset = 0;
            loadChatList();
        }
        // When the last first page started with a new request, the server is told about reads 1 s
        // after showing. hasNewRequest stays set until the next first-page response recomputes it.
        if (isVisible && hasNewRequest) {
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    markSayHiRead();
                }
            }, 1000);
        }
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadChatList();
    }

    @Override
    public void onMore() {
        // Advances by one page before loading. For example, after the first page offset goes 0 →
        // 30, and the next call requests 60.
        offset += 30;
        loadChatList();
    }

    private void loadChatList() {
        // Requests up to 30 requests starting at offset; the false flag is passed through to
        // getChatListList unchanged.
        ApplicationLoader.apiClient(0).getChatListList(false, offset, 30, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // Called before the result check so the loading indicator stops on both success
                // and error.
                recyclerView.cancelLoading();
                if (result.isOk()) {
                    CcApiResult.ResultChatListPage page = (CcApiResult.ResultChatListPage) result.getData();
                    if (page != null) {
                        List<ChatHistory> list = page.getList();
                        // This check runs for every page, not only the first, whenever the
                        // fragment is not visible.
                        if (!visible && list.size() > 0 && list.get(0).isNew()) {
                            NotificationCenter.getInstance().postNotification(NotificationCenter.newRequestArrived);
                        }
                        // A first page replaces the list and a later page is appended. Example:
                        // total 45 gives 30 items plus the header, 31 rows, and setTotal(46). The
                        // onMore page at offset 30 adds 15 more, reaching 46 rows.
                        if (offset == 0) {
                            if (list.size() > 0 && list.get(0).isNew()) {
                                hasNewRequest = true;
                            } else {
                                hasNewRequest = false;
                            }
                            // first item is the header holding the total count
                            ChatHistory history = new ChatHistory();
                            history.setContent(String.valueOf(page.getTotal()));
                            list.add(0, history);
                            recyclerView.setList(list);
                        } else {
                            recyclerView.addList(list);
                        }
                        // One above the server total because the header row occupies a slot in the
                        // list.
                        recyclerView.setTotal(page.getTotal() + 1);
                    }
                } else {
                    // handlerError returning false means the error code was not handled there, so
                    // the server message is shown in the alert dialog instead.
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        getBaseActivity().getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    private void removeChatHistory(ChatHistory history) {
        // Only rows with user info are deleted on the server, with no callback. The row is then
        // removed from the list at once, whatever the server replies.
        if (history.getUserinfo() != null) {
            ApplicationLoader.apiClient(0).deleteChatHistory(history.getUserinfo().getUid(), true, null);
        }
        recyclerView.removeItem(history);
    }

    private void clearRequests() {
        // On success the list is reset to a single header showing 0, with total 1, mirroring the
        // shape of a first-page load with no items.
        ApplicationLoader.apiClient(0).ClearSayhiList(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    List<ChatHistory> list = new ArrayList<>();
                    ChatHistory history = new ChatHistory();
                    history.setContent(String.valueOf(0));
                    list.add(0, history);
                    recyclerView.setList(list);
                    recyclerView.setTotal(1);
                } else {
                    if (!getBaseActivity().handlerError(result.getErrno())) {
                        getBaseActivity().getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    private void openChat(final ChatHistory history) {
        // Opens a chat with the requester's chat username. When the request has text, it is handed
        // to the chat as a received text message so the greeting appears there.
        ChatFragment chatFragment = ChatFragment.instance(new UserInfo(history.getUserinfo().getChatUsername()));
        if (!TextUtils.isEmpty(history.getContent())) {
            chatFragment.setSayhiMessage(ChatMessage.buildTxtReceiveMessage(new UserInfo(history.getUserinfo().getChatUsername(), 0, "", ""), history.getContent()));
        }
        // Marks the request read only locally and redraws the list so its row loses the
        // new-request background; the server is not told here.
        history.setIsNew(false);
        recyclerView.notifyDataSetChanged();
        getBaseActivity().presentFragment(chatFragment);
    }

    private void markSayHiRead() {
        // Fire-and-forget: no callback is passed, so the result is never checked.
        ApplicationLoader.apiClient(0).setSayHiReaded(0, null);
    }

    @Override
    public void didReceivedNotification(int id, String... args) {
        if (id == NotificationCenter.requestListUpdated) {
            onRefresh();
        }
    }

    @Override
    public boolean longClick(final Object object) {
        // The dialog has a single Delete entry with id 1, which the click listener checks for.
        if (menu == null) {
            menu = new ChoiceDialog(getContext(), false);
            menu.addSubItem(1, LocaleController.getString(R.string.delete), 0);
        }
        menu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {

            @Override
            public void onItemClick(int id) {
                if (id == 1) {
                    // The instanceof test alone already rejects null; only ChatHistory items are
                    // deleted.
                    if(object != null && object instanceof ChatHistory){
                        removeChatHistory((ChatHistory) object);
                    }
                }
            }
        });
        menu.show();
        return true;
    }


    /**
     * Position 0 uses view type 0 (CountHeader) and every other position uses type 1
     * (RequestItemView). This depends on loadChatList and clearRequests placing the header first.
     */
    private class RequestAdapter extends CellAdapter {
        private Context context;

        RequestAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View setViewCell(int viewType) {
            return viewType == 0 ? new CountHeader(context) : new RequestItemView(context);
        }


        @Override
        public void setData(Object item, View view, int position) {
            // Request rows whose ChatHistory has no user info are not bound below, so their views
            // are left as they were.
            if (item == null || view == null) return;
            if (view instanceof RequestItemView) {
                final RequestItemView requestItemView = (RequestItemView) view;
                final ChatHistory history = (ChatHistory) item;
                if (history.getUserinfo() != null) {
                    User user = history.getUserinfo();
                    requestItemView.setUser(user.getAvatar(), user.getNickname());
                    requestItemView.setMessage(history.getContent(), history.getUpdateTime());
                    requestItemView.setLocation(history.getDistance(), history.isSelfHide());
                    requestItemView.setIsNew(history.isNew());
                    // Listeners are set again on every bind so they capture the ChatHistory now
                    // shown in this view, not an earlier one.
                    requestItemView.replyButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openChat(history);
                        }
                    });
                    requestItemView.setClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar or nickname fills and shows the activity's
                            // profile panel, but only if that layout exists and the request still
                            // has user info.
                            if (getBaseActivity().getVerticalLayout() != null && history.getUserinfo() != null) {
                                getBaseActivity().getVerticalLayout().setProfileData(history.getUserinfo().getUid(), history.getUserinfo().getAvatar());
                                getBaseActivity().getVerticalLayout().showProfile();
                            }
                        }
                    });
                }
            } else if (view instanceof CountHeader) {
                ((CountHeader) view).setCount(((ChatHistory) item).getContent());
            }
        }


    }

    /**
     * Header row: an icon, the count in large text and a caption, stacked and centred with 20 dp
     * padding above and below.
     */
    private class CountHeader extends LinearLayout {

        private TextView countText;

        public CountHeader(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            this.setOrientation(LinearLayout.VERTICAL);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
            this.setPadding(0, AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20));

            ImageView imageView = new ImageView(context);
            imageView.setImageResource(R.mipmap.ic_request_count);
            this.addView(imageView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 10));

            countText = new TextView(context);
            countText.setTextSize(24);
            countText.setTextColor(0xffa58377);
            this.addView(countText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 0, 5));

            TextView topicText = new TextView(context);
            topicText.setTextSize(12);
            topicText.setTextColor(0xff8f8f94);
            topicText.setText(LocaleController.getString(R.string.tip_request_count));
            this.addView(topicText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        public void setCount(String count) {
            // count is a String, so String.valueOf(Object) is used, and a null count is shown as
            // the text "null".
            countText.setText(String.valueOf(count));
        }
    }


    /**
     * Request row: avatar at the start, a column with nickname, location, message bubble and time
     * beside it, and a reply button in the top end corner. Positions are mirrored when the locale
     * is right-to-left.
     */
    private class RequestItemView extends FrameLayout {
        private final AvatarView avatar;
        private final TextView nicknameText;
        private final TextView locationText;
        private final TextView messageText;
        private final TextView timeText;
        public final RoundButton replyButton;

        public RequestItemView(Context context) {
            super(context);
            this.setBackgroundResource(R.drawable.bg_request_unnew);
            // -2.0F is the value of WRAP_CONTENT, so the row's height follows its content.
            this.setLayoutParams(LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -2.0F));
            RelativeLayout content = new RelativeLayout(context);
            content.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
            this.addView(content, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, -2.0F));
            // avatar
            avatar = new AvatarView(context);
            // The id must be set before the nickname column's LEFT_OF/RIGHT_OF rule refers to
            // avatar.getId().
            avatar.setId(R.id.search_avatar);
            RelativeLayout.LayoutParams avatarParams = LayoutHelper.createRelative(46, 46, 15, 15, 15, 0);
            if (LocaleController.isRTL) {
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            content.addView(avatar, avatarParams);
            // nickname, location, message and time
            final LinearLayout nickname = new LinearLayout(context);
            nickname.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams nickParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 15, 15, 0);
            if (LocaleController.isRTL) {
                nickParams.addRule(RelativeLayout.LEFT_OF, avatar.getId());
            } else {
                nickParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
            }
            content.addView(nickname, nickParams);
            // nick
            nicknameText = new TextView(context);
            nicknameText.setTypeface(UiStyles.regularTypeface);
            nicknameText.setTextSize(18);
            nicknameText.setTextColor(0xff242427);
            nicknameText.setEllipsize(TextUtils.TruncateAt.END);
            nicknameText.setSingleLine(true);
            nicknameText.setMaxWidth(AndroidUtilities.dp(200));
            nickname.addView(nicknameText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // location
            locationText = new TextView(context);
            locationText.setTypeface(UiStyles.regularTypeface);
            locationText.setTextSize(12);
            locationText.setTextColor(0xff242427);
            locationText.setEllipsize(TextUtils.TruncateAt.END);
            locationText.setSingleLine(true);
            locationText.setMaxWidth(AndroidUtilities.dp(200));
            nickname.addView(locationText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // message
            messageText = new TextView(context);
            messageText.setTextSize(14);
            messageText.setTextColor(0xff8f8f94);
            if (LocaleController.isRTL) {
                messageText.setGravity(Gravity.RIGHT);
            } else {
                messageText.setGravity(Gravity.LEFT);
            }
            messageText.setBackgroundResource(R.drawable.bg_request_message);
            nickname.addView(messageText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 0));
            // time
            timeText = new TextView(context);
            timeText.setTextColor(0xffb8b3b4);
            timeText.setTextSize(12);
            timeText.setSingleLine(true);
            nickname.addView(timeText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 8, 0, 15));
            // reply
            replyButton = new RoundButton(context, 0, 0xffcccccc, 0);
            replyButton.setText(LocaleController.getString(R.string.reply));
            replyButton.setTextColor(0xffff64a3);
            replyButton.setTextSize(14);
            replyButton.setLeftRes(R.mipmap.ic_request_reply);
            replyButton.setCompoundDrawablePadding(5);
            // Pinned to the top end corner of the row, drawn over the same area as the text
            // column, which is MATCH_PARENT wide.
            RelativeLayout.LayoutParams replyParams = LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5, 20, 5, 0);
            replyParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (LocaleController.isRTL) {
                replyParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                replyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            content.addView(replyButton, replyParams);
        }

        public void setUser(String avatar, String nickname) {
            this.avatar.setImageResource(avatar);
            this.nicknameText.setText(nickname);
        }

        public void setMessage(String message, long updateTime) {
            this.messageText.setText(message);
            this.timeText.setText(TimeUtils.timeTopic(updateTime));
        }

        public void setLocation(double distance, boolean selfHide) {
            // When the requester hides their location, a fixed "hiding" text replaces the
            // formatted distance.
            String text = selfHide ? LocaleController.getString(R.string.hiding) : LocaleController.getString(R.string.sayhi_away, TimeUtils.distance(distance));
            this.locationText.setText(text);
        }

        public void setIsNew(boolean isNew) {
            // The two backgrounds distinguish unread requests from read ones. The constructor
            // starts with the read background, so binding is what applies the new-request look.
            if (isNew) {
                setBackgroundResource(R.drawable.bg_request_new);
            } else {
                setBackgroundResource(R.drawable.bg_request_unnew);
            }
        }

        public void setClickListener(OnClickListener clickListener) {
            // Only the avatar and the nickname get this listener, so taps elsewhere on the row do
            // not open the profile.
            avatar.setOnClickListener(clickListener);
            nicknameText.setOnClickListener(clickListener);
        }
    }
}
