/*
 * Shows one video topic: a video header with the topic's details, a paged list of comments under
 * it, and a bottom bar for writing text or emoji comments, replying to a comment and sharing the
 * topic. Creating the view builds every widget and then requests the topic detail; only when that
 * succeeds is the first comment page fetched, and that first response also fills the header.
 * pageOffset, pageLimit and loadingMore are shared by the first load, load-more and the reload
 * after posting, and they decide whether load-more stays enabled. The keyboard, emoji panel, reply
 * bar and dim mask are shown and hidden together through a few helpers, and keyboardHidden tells a
 * keyboard closed by this screen apart from one closed by the user. Delete, shield or report
 * entries are added to the action bar menu once the detail arrives, by comparing the current user
 * with the topic's admins and creator.
 */
package me.garlenex.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.Urls;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.adapters.TopicReplyAdapter;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.VideoDetailsHeadCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.components.ShareControllView;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.ArticleListParams;
import me.garlenex.apis.elements.ReportParams;
import me.garlenex.apis.elements.TopicCommentParams;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.TopicComment;
import me.garlenex.models.TopicDetail;
import me.garlenex.NotificationCenter;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ShareHelper;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.ProfileOptions;
import me.garlenex.UserSession;

/**
 * Acts as the click listener for the send, emoji, share and input views, as the observer for
 * emoji-load notifications, and as the load-more listener of the comment list.
 */
public class VideoDetailsActivity extends BaseFragment2 implements View.OnClickListener, NotificationCenter.NotificationObserver,
        LoadRecyclerView.LoadListener {

    private LoadRecyclerView recyclerView;
    /**
     * Wraps adapter so the video header and the empty-state footer can sit before and after the
     * comment rows.
     */
    private SwipeLoadAdapter swipeAdapter;
    private TopicReplyAdapter adapter;

    /**
     * Translucent layer over the list, placed above the bottom bar; it is shown while a reply is
     * being written, and tapping it cancels the reply.
     */
    private LinearLayout maskLayout;

    /**
     * Read from the fragment arguments; Bundle.getInt gives 0 for a missing key, and sendComment
     * returns early when this is 0 or less.
     */
    private int topicId;
    private TopicDetail topicDetail;
    /**
     * Count of comments asked for from the start of the list; the next load-more starts here. It
     * grows by the full page size even when fewer rows come back.
     */
    private int pageOffset = 0;
    private int pageLimit = 30;
    /**
     * Set by onMore and cleared when the page response arrives, whether or not it succeeded, so
     * only one load-more request is in flight at a time.
     */
    private boolean loadingMore = false;
    private ActionBarMenuItem moreMenu;
    private LinearLayout replyLayout;
    private CircleImageView replyAvatar;
    private TextView replyNameView;

    /**
     * True after hideKeyboard and false after showKeyboard or a tap on the input;
     * onKeyboardVisible reads it to tell whether the keyboard was closed by this screen.
     */
    private boolean keyboardHidden = false;

    private EditText inputEditText;
    private ImageButton emojiButton;
    private ImageButton sendButton;
    private ImageButton shareButton;
    private EmojiView emojiView;
    private RelativeLayout shareOverlay;
    private LinearLayout shareContainer;
    private ShareControllView shareView;

    private String topicTitle;
    private CallbackManager facebookCallbackManager;

    private DefaultCell emptyCell;
    private LinearLayout footerLayout;

    // 顶部视频
    private VideoDetailsHeadCell headCell;
    /**
     * Passed to the header cell when it is built; they come from the "width" and "height"
     * arguments.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Resting y of the share panel, captured the first time the panel is shown and reused as the
     * end and start point of both slide animations.
     */
    private float shareContainerOriginY;
    /**
     * Guards the share panel animations so a second show or hide is ignored until the running 300
     * ms animation ends.
     */
    private boolean animating = false;
    /**
     * While true, the list's touch listener consumes every touch; it is set around the adapter
     * updates in getNetDataWork.
     */
    private boolean refreshing = false;

    private Context context;

    // 评论
    private int selectedCommentId;
    /**
     * Built on first use and reused; it offers delete and cancel for the user's own comments.
     */
    private ChoiceDialog commentMenu;
    /**
     * Submenu ids for the action bar; 0 is the more button itself and -1 is handled as back, so
     * these must not take either value.
     */
    private final int MENU_DELETE = 101;
    private final int MENU_REPORT = 103;
    private final int MENU_SHIELD = 104;
    /**
     * Stays 0 until the header has been measured, and while 0 the scroll listener does nothing.
     */
    private int headScrollThreshold;

    // 评论列表 点击监听器
    private TopicReplyAdapter.TopicReplyListener commentListener = new TopicReplyAdapter.TopicReplyListener() {
        // On another user's comment, or when nobody is logged in, it opens the keyboard and reply
        // bar with that comment quoted; on the user's own comment it clears the input and offers
        // deletion instead.
        @Override
        public void OnClick(int id, int uid, String avatar, String content, String nickname) {

            // Hides an open emoji panel and flips the emoji button icon, so the reply starts with
            // only the keyboard visible.
            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
                toggleEmojiPanel();
            } else resetEmojiIcon();
            // Kept so that send, emoji send and delete can all refer to the tapped comment.
            selectedCommentId = id;
            // The comparison uses the logged-in user's id; when there is no user, every comment
            // goes down the reply path.
            if (UserSession.getCurrentUser() == null || uid != UserSession.getCurrentUser().userId) {
                showKeyboard();
                showReplyBar();
                if (!TextUtils.isEmpty(content)) {
                    // The content is parsed as HTML, then emoji codes are turned into images sized
                    // to the reply bar's font.
                    replyNameView.setText(EmojiManager.getInstance().replaceEmoji(Html.fromHtml(content), replyNameView.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
                } else {
                    // An empty text body gets a generic label instead of a blank reply bar.
                    replyNameView.setText(LocaleController.getString(R.string.expression));
                }
                ApplicationLoader.glideManager.load(avatar)
                        .into(replyAvatar);
                maskLayout.setVisibility(View.VISIBLE);
            } else {
                // Clears any draft so that a later send is not taken as a reply, and hides the
                // reply bar if it was open.
                inputEditText.setText("");
                hideReplyBar();
                if (commentMenu == null) {
                    commentMenu = new ChoiceDialog(context, false);
                    commentMenu.addSubItem(1, LocaleController.getString(R.string.delete), 0);
                    commentMenu.addSubItem(2, LocaleController.getString(R.string.cancel), 0);
                }

                // The listener is set again on each tap; it only acts on item 1, and any other
                // choice just closes the menu.
                commentMenu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {

                        if (index == 1) deleteComment();
                    }
                });

                commentMenu.show();
            }
        }

        // Opens the tapped user's profile, but only when a vertical layout host is present.
        @Override
        public void onAvatarClick(int uid) {

            if (getVerticalLayout() != null) {

                getVerticalLayout().setProfileData(uid, "");
                getVerticalLayout().showProfile();
            }
        }

        @Override
        public void onOldLayoutClick(int uid) {
            if (getVerticalLayout() != null) {

                getVerticalLayout().setProfileData(uid, "");
                getVerticalLayout().showProfile();
            }
        }
    };

    // 头部滚出可见区域时暂停视频
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Pauses the header video once its top has scrolled above the screen by at least
        // headScrollThreshold pixels.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            if (headScrollThreshold == 0) return;

            // getTop is negative once the header moves up, so its negation is the scrolled
            // distance. With a 600 px header and dp(100f) at 300 px, the threshold is 300 and the
            // video pauses once the top reaches -300.
            int scrolledY = -headCell.getTop();
            if (scrolledY >= headScrollThreshold) headCell.pause();
        }
    };

    /**
     * Maps the share panel's item index to a target: 1 Facebook, 2 LINE, 3 WhatsApp, 4 Messenger,
     * 5 Telegram, 6 WeChat, 7 copy the link, 8 the general share flow. Any other index does
     * nothing.
     */
    private ShareControllView.OnShareItemClickListener shareListener = new ShareControllView.OnShareItemClickListener() {
        @Override
        public void onItemClick(int which) {

            String topicUrl = Urls.getTopicURL(topicId);
            // A null title becomes an empty string, so the share text is never the word "null".
            if (TextUtils.isEmpty(topicTitle)) topicTitle = "";
            if (which == 1) {

                // Each Facebook share creates a new callback manager and keeps it in the field,
                // replacing the one from the previous share.
                facebookCallbackManager = CallbackManager.Factory.create();
                new ShareHelper(getParentActivity(), facebookCallbackManager, null).facebookTextShare(topicUrl, "" + topicTitle);

            } else if (which == 2) {
                new ShareHelper(getParentActivity()).lineShare(topicUrl, "" + topicTitle);

            } else if (which == 3) {
                new ShareHelper(getParentActivity()).whatsAppShare(topicUrl, "" + topicTitle);

            } else if (which == 4) {
                new ShareHelper(getParentActivity()).messengerShare(topicUrl, "" + topicTitle);

            } else if (which == 5) {
                new ShareHelper(getParentActivity()).telegramShare(topicUrl, "" + topicTitle);

            } else if (which == 6) {
                new ShareHelper(getParentActivity()).wechatShare(topicUrl, "" + topicTitle);

            } else if (which == 7) {
                // The copy option copies only the topic URL, without the title.
                AndroidUtilities.copyToClipboard(getParentActivity(), topicUrl);
            } else if (which == 8) {
                new ShareHelper(getParentActivity()).share(getParentActivity(), topicUrl, "" + topicTitle);

            }
        }
    };

    public VideoDetailsActivity(Bundle args) {
        super(args);


    }

    /**
     * Reads the topic id and the video size that instance() put into the arguments and starts
     * listening for emoji loads; the matching removal is done in onFragmentDestroy.
     */
    @Override
    public boolean onFragmentCreate() {

        ApplicationLoader.ddEvent("VideoHour", "Detail");
        topicId = arguments.getInt("topic_id");
        videoWidth = arguments.getInt("width");
        videoHeight = arguments.getInt("height");

        NotificationCenter.getInstance().addObserver(this, NotificationCenter.EMOJI_DID_LOAD);

        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // headCell is null when the view was never created, so it is checked before the video is
        // released.
        if (headCell != null) headCell.destory();
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.EMOJI_DID_LOAD);
    }

    /**
     * Bundles the topic id and video size under the keys that onFragmentCreate reads back.
     */
    public static VideoDetailsActivity instance(int topicId, int width, int height) {

        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putInt("width", width);
        args.putInt("height", height);
        return new VideoDetailsActivity(args);
    }

    /**
     * headCell is only built in onCreateView, so resume and pause check it before resuming or
     * pausing the video.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (headCell != null) headCell.resume();
        requestFullscreen(true);
        AndroidUtilities.requestAdjustResize(getParentActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        if (headCell != null) headCell.pause();
    }

    @Override
    public String Tag() {
        return "VideoDetailsActivity";
    }

    /**
     * Only a closing keyboard is handled. The check is posted to the main handler, so it runs
     * after the current event, and it closes the reply bar and mask only when the user, not
     * hideKeyboard, closed the keyboard.
     */
    @Override
    public void onKeyboardVisible(boolean opened, final int heightOffset) {
        if (!opened) {
            ApplicationLoader.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!keyboardHidden && replyLayout.getVisibility() == View.VISIBLE) {
                        maskLayout.setVisibility(View.GONE);
                        hideReplyBar();
                    }
                }
            });
        }
    }

    /**
     * While the share panel is up, back slides the panel away and returns false instead of passing
     * the press to the base class.
     */
    @Override
    public boolean onBackPressed() {
        if (shareOverlay != null && shareOverlay.getVisibility() == View.VISIBLE) {
            hideShareView();
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * Makes the share view's init run on the first full visibility only.
     */
    private boolean fullyVisibleHandled = false;

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        if (!fullyVisibleHandled) {
            fullyVisibleHandled = true;
            if (shareView != null) shareView.init();
        }
    }

    @Override
    protected View onCreateView(Context context) {

        this.context = context;
        // The activity's own action bar is hidden; a transparent one is added over the header
        // further down.
        actionBar.setVisibility(View.GONE);

        RelativeLayout layout = new RelativeLayout(context);

        recyclerView = new LoadRecyclerView(context);
        // Load-more starts enabled but does not fire by itself; getNetDataWork turns it on or off
        // by comparing pageOffset with the server total.
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnListener(this);
        recyclerView.setAutoLoadingMore(false);
        layout.addView(recyclerView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // 输入框布局
        LinearLayout buttomLayout = new LinearLayout(context);
        // The id is needed because both the list and the mask are placed ABOVE this bottom bar by
        // id.
        buttomLayout.setId(R.id.discuss_buttom);
        buttomLayout.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout.LayoutParams buttomLayoutParams = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT);
        buttomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(buttomLayout, buttomLayoutParams);


        // 回复栏 布局
        replyLayout = new LinearLayout(context);
        // The reply bar starts hidden; showReplyBar and hideReplyBar switch it, and onClick uses
        // its visibility to decide whether a send is a reply.
        replyLayout.setVisibility(View.GONE);
        replyLayout.setGravity(Gravity.CENTER_VERTICAL);
        replyLayout.setOrientation(LinearLayout.HORIZONTAL);
        replyLayout.setBackgroundColor(0xFFf7f7f7);
        buttomLayout.addView(replyLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44));

        replyAvatar = new CircleImageView(context);
        replyAvatar.setBorderColor(0xFFFFFFFF);
        replyAvatar.setBorderWidth(AndroidUtilities.dp(1f));
        replyLayout.addView(replyAvatar, LayoutHelper.createLinear(24, 24, 10f, 0f, 10f, 0f));

        replyNameView = new TextView(context);
        replyNameView.setTextColor(0xFF494951);
        replyNameView.setSingleLine();
        replyNameView.setEllipsize(TextUtils.TruncateAt.END);
        replyNameView.setTypeface(UiStyles.regularTypeface);
        replyNameView.setTextSize(16f);
        replyLayout.addView(replyNameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 0f, 10f, 0f));


        // 输入框 添加至底部
        View inputView = ((LayoutInflater) getParentActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ease_comment_layout, null);
        // The send icon starts in its idle state; the text watcher switches it as text is typed or
        // removed.
        sendButton = (ImageButton) inputView.findViewById(R.id.btn_send);
        sendButton.setImageResource(R.mipmap.ic_chat_send);
        buttomLayout.addView(inputView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        shareButton = (ImageButton) inputView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);

        // The share button shows a WhatsApp icon when that app is installed; either way its click
        // opens the share panel.
        if (AndroidUtilities.isAPPInstalled(this.context, "com.whatsapp"))
            shareButton.setImageResource(R.drawable.btn_menu_whatsapp);

        emojiButton = (ImageButton) inputView.findViewById(R.id.btn_emoji);
        // The tag tracks the icon state: 0 is the plain emoji icon and 1 the pressed one.
        // toggleEmojiPanel and hideInputPanels read and change it.
        emojiButton.setTag(0);
        inputEditText = (EditText) inputView.findViewById(R.id.et_sendmessage);
        AndroidUtilities.setCursorDrable(inputEditText, R.drawable.editext_cursor);
        // Caps typed comments at 1000 characters.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        inputEditText.setTypeface(UiStyles.regularTypeface);
        inputEditText.setHint(LocaleController.getString(R.string.say_something));
        inputEditText.setHintTextColor(0xFFB8B3B4);
        inputEditText.setOnClickListener(this);
        // Tapping the input while the emoji panel is open hides the panel 200 ms later, not at
        // once. Returning false lets the EditText still take focus and handle the touch.
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (emojiView.getVisibility() == View.VISIBLE) {
                    ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            emojiView.setVisibility(View.GONE);
                        }
                    }, 200);
                }
                return false;
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, even a space, turns the send button on; sendComment trims the
                // text and rejects a blank comment.
                if (s.toString().length() >= 1) {
                    sendButton.setClickable(true);
                    sendButton.setImageResource(R.mipmap.ic_chat_send_pressed);
                } else {
                    sendButton.setClickable(false);
                    sendButton.setImageResource(R.mipmap.ic_chat_send);
                }
            }
        });

        emojiButton.setOnClickListener(this);
        inputView.findViewById(R.id.btn_send).setOnClickListener(this);

        // The emoji panel sits under the input row inside the bottom bar and starts hidden.
        emojiView = new EmojiView(context, true);
        emojiView.hideAddMore();
        emojiView.setVisibility(View.GONE);
        emojiView.setId(R.id.moment_emoji);
        buttomLayout.addView(emojiView, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        emojiView.setListener(new EmojiView.EmojiListener() {
            @Override
            public boolean onBackspace() {
                // Backspace in the panel deletes one character from the input; returning false
                // leaves the panel's own handling in place.
                onEmojiconDeleteEvent();
                return false;
            }

            @Override
            public void addMore() {

            }

            @Override
            public void onEmojiSelected(EmojiModel model) {

                // Plain emoji are inserted into the input as text; any other type, such as a
                // sticker or GIF, is sent at once as its own comment using its local and remote
                // paths.
                if (EmojiModel.Type.EMOJI == model.getType()) {
                    onEmojiconInputEvent(model.getLocalPath());
                } else {

                    //统计
                    if (model.getRemotePath().endsWith(".gif"))
                        ApplicationLoader.ddEvent("emoji", "VideoDetailsActivityGif");
                    else
                        ApplicationLoader.ddEvent("emoji", "VideoDetailsActivitybigEmoji");
                    sendEmojiComment(model.getLocalPath(), model.getRemotePath());
                }
            }
        });
        // Set here, after the bottom bar has its id, so the list ends just above the input area
        // instead of running under it.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        p.addRule(RelativeLayout.ABOVE, buttomLayout.getId());
        recyclerView.setLayoutParams(p);

        recyclerView.getRecyclerView().addOnScrollListener(scrollListener);

        // While refreshing is set every touch is consumed. Otherwise a touch closes the reply bar,
        // keyboard and emoji panel and returns false so the list still scrolls.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (refreshing) return true;
                hideReplyBar();
                hideInputPanels();
                return false;
            }
        });

        adapter = new TopicReplyAdapter(context);
        adapter.setListener(commentListener);
        swipeAdapter = new SwipeLoadAdapter(adapter);

        recyclerView.setAdapter(swipeAdapter);

        // The header plays the video and shows the topic; its data is set from the first
        // comment-page response, not here.
        headCell = new VideoDetailsHeadCell(context, videoWidth, videoHeight);
        headCell.setListener(new VideoDetailsHeadCell.OnUserClickListener() {
            @Override
            public void onClick(int uid) {
                if (getVerticalLayout() != null) {

                    getVerticalLayout().setProfileData(uid, "");
                    getVerticalLayout().showProfile();
                }
            }
        });

        swipeAdapter.addHeaderView(headCell);
        // Tapping the header opens the share panel.
        headCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareView();
            }
        });
        // Posted so the height is read after layout; before that getHeight is 0. The threshold is
        // the header height minus dp(100f).
        headCell.post(new Runnable() {
            @Override
            public void run() {
                headScrollThreshold = headCell.getHeight() - AndroidUtilities.dp(100f);
            }
        });

        // The footer holds the empty-state cell and is added to the adapter only when the list
        // turns out empty.
        footerLayout = new LinearLayout(context);
        footerLayout.setVisibility(View.GONE);
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setMinimumHeight(AndroidUtilities.dp(80f));
        footerLayout.setLayoutParams(LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        emptyCell = new DefaultCell(context);
        emptyCell.setDefaultImage(R.mipmap.ic_topic_no_moment);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_data));
        emptyCell.setVisibility(View.GONE);
        footerLayout.addView(emptyCell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        //mask图层
        maskLayout = new LinearLayout(context);
        maskLayout.setVisibility(View.GONE);
        maskLayout.setBackgroundColor(0x60000000);
        // Tapping the mask cancels a reply: it hides itself, the reply bar and the keyboard.
        maskLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maskLayout.setVisibility(View.GONE);
                hideReplyBar();
                hideKeyboard();
            }
        });
        RelativeLayout.LayoutParams maskP = LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT);
        maskP.addRule(RelativeLayout.ABOVE, buttomLayout.getId());
        layout.addView(maskLayout, maskP);


        RelativeLayout actionBarLayout = new RelativeLayout(context);
        // A background image behind the transparent action bar, which is placed over the video
        // header.
        actionBarLayout.setBackgroundResource(R.mipmap.ic_moment_details_mark);
        layout.addView(actionBarLayout, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        ActionBar actionBar = new ActionBar(context);
        actionBar.setCastShadows(false);
        actionBar.setOccupyStatusBar(false);
        if (LocaleController.isRTL)
            actionBar.setBackButtonImage(R.mipmap.nav_back_white_rtl);
        else
            actionBar.setBackButtonImage(R.mipmap.nav_back_white);
        actionBar.setBackgroundColor(0x00FFFFFF);
        // Id -1 is the back button. Delete and shield each ask for confirmation and then both call
        // deleteTopic, logging a different event; report opens the reason list.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarItemClickListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == MENU_DELETE) {
                    getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPrimary() {
                            deleteTopic();
                            dd("VideoDetailsActivity", "delete Topic");
                        }

                        @Override
                        public void onSecondary() {

                        }
                    }).show(LocaleController.getString(R.string.tip_delete));
                } else if (id == MENU_SHIELD) {
                    getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPrimary() {
                            deleteTopic();
                            dd("VideoDetailsActivity", "shield Topic");
                        }

                        @Override
                        public void onSecondary() {

                        }
                    }).show(LocaleController.getString(R.string.tip_shield));
                } else if (id == MENU_REPORT) {
                    showReportDialog();
                    dd("VideoDetailsActivity", "report");

                }
            }
        });

        actionBarLayout.addView(actionBar, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        // The more button starts with no entries; getHeadDataWork adds delete, shield or report
        // once it knows who the user is.
        moreMenu = actionBar.createMenu().addItem(0, R.mipmap.ic_moment_more);

        shareOverlay = new RelativeLayout(context);
        shareOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareView();
            }
        });
        // INVISIBLE rather than GONE keeps the share panel laid out, so showShareView can read its
        // resting y the first time.
        shareOverlay.setVisibility(View.INVISIBLE);
        shareOverlay.setBackgroundColor(0x4C000000);
        layout.addView(shareOverlay, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        shareContainer = new LinearLayout(context);
        shareContainer.setBackgroundResource(R.mipmap.ic_share_to_mark);
        // The height 86 + 35 fits the share view: 86 high plus a 20 top and 15 bottom margin makes
        // 121.
        shareOverlay.addView(shareContainer, LayoutHelper.createRelative(LayoutHelper.MATCH_PARENT, 86 + 35, RelativeLayout.ALIGN_PARENT_BOTTOM));

        shareView = new ShareControllView(context);
        shareView.setListener(shareListener);
        shareContainer.addView(shareView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 86, 0f, 20f, 0f, 15f));

        // Called last because the response handlers use the list, header, footer and menu, which
        // must exist by then.
        loadHeadData();
        return layout;
    }

    public void setIsRefreshing(boolean changed) {
        refreshing = changed;
    }

    private void loadHeadData() {

        getHeadDataWork();
    }

    // 删除回复
    private void deleteComment() {

        // Ids of 0 or less are skipped. The loading dialog is closed on either result.
        if (selectedCommentId > 0) {

            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestTag).RemoveTopicComment(selectedCommentId, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult res) {
                    dismissDialog();
                    if (res.isOk()) {

                        // An item count of 1 means the comment being removed is the last one, so
                        // the empty state is shown and the video paused.
                        if (adapter != null && adapter.getItemCount() == 1) {
                            headCell.pause();
                            emptyCell.setVisibility(View.VISIBLE);

                            // The footer is added only if the adapter has none yet, so it is never
                            // added twice.
                            if (swipeAdapter.getFooterView() == null) {
                                footerLayout.setVisibility(View.VISIBLE);
                                swipeAdapter.addFooterView(footerLayout);
                            }

                        }
                        // The count is lowered locally instead of reloading; for example 12
                        // becomes 11 in the header.
                        replyCount--;
                        headCell.setReplyCount(replyCount);
                        adapter.refresh(selectedCommentId);
                    } else {
                        if (!handlerError(res.getErrno())) {
                            getAlertDialog().show(res.getMessage());
                        }
                    }

                }
            });
        }
    }

    /**
     * Total comment count taken from the last page response and lowered by one on each deletion.
     */
    private int replyCount = 0;

    /**
     * Fetches the topic detail. On success it starts the first comment page (offset pageOffset,
     * size pageLimit, replacing the list and filling the header), builds the more menu and keeps
     * the title for sharing.
     */
    public void getHeadDataWork() {

        ApplicationLoader.apiClient(requestTag).TopicDetail(topicId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                recyclerView.cancelLoading();
                if (result.isOk()) {

                    // The page request goes out before topicDetail is assigned below; its response
                    // handler checks topicDetail for null before using it.
                    getNetDataWork(pageOffset, pageLimit, true, true);
                    topicDetail = (TopicDetail) result.getData();
                    // ---------------------------------------- 添加管理员权限----------------------------
                    List<String> admins = topicDetail.getAdminuids();

                    // Admin ids arrive as strings and are parsed to compare with the user id; the
                    // first match adds the shield entry and stops the loop.
                    if (admins != null) {

                        for (int i = 0; i < admins.size(); i++) {
                            int myUid = UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId;
                            if (myUid == Integer.valueOf(admins.get(i))) {
                                // 当前用户是管理员
                                moreMenu.addSubItem(MENU_SHIELD, LocaleController.getString(R.string.delete), 0);
                                break;
                            }
                        }
                    }

                    // The creator gets delete, unless the admin loop has already added the shield
                    // entry; any other user gets report.
                    int myUid = UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId;
                    int createId = topicDetail.getCreateuinfo() == null ? 0 : topicDetail.getCreateuinfo().getUid();
                    if (myUid == createId) {
                        if (!moreMenu.isExists(MENU_SHIELD)) moreMenu.addSubItem(MENU_DELETE, LocaleController.getString(R.string.delete), 0);
                    } else {
                        moreMenu.addSubItem(MENU_REPORT, LocaleController.getString(R.string.report), 0);
                    }

                    // 分享
                    if (topicDetail.getBaseinfo() != null) {
                        // The title is kept only when base info is present; otherwise topicTitle
                        // stays null, and the share handler turns that into an empty string.
                        topicTitle = topicDetail.getBaseinfo().getTitle();
                    }
                } else {

                    // On failure the comment list is not requested, so the page shows no comments
                    // and the more menu stays empty.
                    dismissDialog();
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    // 加载评论
    public void getNetDataWork(final int newOffset, final int newLimit, final boolean isUp, final boolean limitHeight) {

        // isUp replaces the list and sets pageOffset to the page size; otherwise rows are appended
        // and pageOffset becomes offset plus size. limitHeight is true only for the first load,
        // and only then is the header filled.
        ArticleListParams params = new ArticleListParams();
        params.setId(topicId);
        params.setOffset(newOffset);
        params.setLimit(newLimit);

        ApplicationLoader.apiClient(requestTag).TopicCarticleList(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // The loading state is cleared before the result is checked, so a failed request
                // also frees load-more.
                recyclerView.cancelLoading();
                loadingMore = false;
                if (result.isOk()) {
                    CcApiResult.ResultTopicArticleCommentPage topicCommentPage = (CcApiResult.ResultTopicArticleCommentPage) result.getData();
                    if (topicCommentPage != null) {

                        List<TopicComment> comments = topicCommentPage.getItems();
                        // The server total drives the header count and the load-more check below.
                        replyCount = topicCommentPage.getTotal();
                        headCell.setReplyCount(replyCount);
                        // An empty or missing page clears the list and shows the empty footer;
                        // pageOffset is left as it was.
                        if (comments == null || comments.size() < 1) {
                            adapter.clearData();

                            emptyCell.setVisibility(View.VISIBLE);
                            if (swipeAdapter.getFooterView() == null) {
                                footerLayout.setVisibility(View.VISIBLE);
                                swipeAdapter.addFooterView(footerLayout);
                            }
                        } else {
                            emptyCell.setVisibility(View.GONE);
                            // refreshing is raised only while the adapter is changed, so the
                            // list's touch listener consumes touches during the update.
                            setIsRefreshing(true);
                            if (isUp) {
                                // A reload from offset 0 makes pageOffset equal to the size asked
                                // for. After posting, sendComment asks for 0..pageOffset, so 60
                                // loaded rows are reloaded as 60.
                                pageOffset = newLimit;
                                adapter.setList(comments);
                            } else {
                                // Load-more example: offset 30 and size 30 give a new pageOffset
                                // of 60.
                                pageOffset = newOffset + newLimit;
                                adapter.addList(comments);
                            }
                            setIsRefreshing(false);
                        }
                        // With a total of 45, the first page (pageOffset 30) leaves load-more on,
                        // and the second (60) turns it off.
                        if (pageOffset < topicCommentPage.getTotal()) {
                            recyclerView.setLoadMoreEnabled(true);
                        } else {
                            recyclerView.setLoadMoreEnabled(false);
                        }
                        loadingMore = false;
                    }

                    // Only the first load sets the header, and only if the detail has been stored
                    // by then.
                    if (topicDetail != null && limitHeight) {
                        headCell.setData(topicDetail);
                    }
                } else {

                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });

    }

    /**
     * Handles four views: send, the emoji toggle, a tap on the input, and the share button.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btn_send) {

            TopicCommentParams params = new TopicCommentParams();
            params.setId(topicId);
            // The trimmed text is sent; when the reply bar is open, the tapped comment's id is
            // attached and the bar is closed.
            String comments = inputEditText.getText().toString().trim();
            params.setComments(comments);

            if (replyLayout.getVisibility() == View.VISIBLE) {
                params.setComment_id(selectedCommentId);
                hideReplyBar();
            }

            sendComment(params, false);

        } else if (view.getId() == R.id.btn_emoji) {

            // The 50 ms delay lets the tap settle. The icon is flipped first; an open panel is
            // then swapped for the keyboard, otherwise the keyboard closes and the panel appears
            // 100 ms later.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    toggleEmojiPanel();

                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        showKeyboard();

                    } else {
                        hideKeyboard();
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                emojiView.setVisibility(View.VISIBLE);
                            }
                        }, 100);

                    }
                }
            }, 50);

        } else if (view.getId() == R.id.et_sendmessage) {
            // A tap on the input clears keyboardHidden, so a later keyboard close by the user
            // counts as a user close in onKeyboardVisible.
            keyboardHidden = false;
            emojiView.setVisibility(View.GONE);

            resetEmojiIcon();
        } else if (view == shareButton) {
            showShareView();
        }
    }

    // 发送评论
    private void sendComment(TopicCommentParams params, boolean isEmoji) {

        // Does nothing when there is no topic or no account. Text comments need non-blank input,
        // while emoji comments carry an empty text and skip that check.
        if (topicId <= 0 || DataController.getInstance().getAccount() == null) return;
        if ("".equals(inputEditText.getText().toString().trim()) && !isEmoji) {
            Toast.makeText(context, LocaleController.getString(R.string.tip_no_content), Toast.LENGTH_SHORT).show();
            return;
        }

        dd("VideoDetailsActivity", "send comment");
        // The input is cleared and the panels closed before the request. The params already hold
        // the text, so a failed send loses the draft.
        maskLayout.setVisibility(View.GONE);
        if (emptyCell.getVisibility() == View.VISIBLE) {
            emptyCell.setVisibility(View.GONE);
        }
        hideInputPanels();
        inputEditText.setText("");

        ApplicationLoader.apiClient(requestTag).CreateTopicComment(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    // On success the list is reloaded from 0 with the current pageOffset, or with
                    // one page size if nothing had loaded, so the new comment appears in the same
                    // window of rows.
                    if (pageOffset == 0) pageOffset = pageLimit;
                    getNetDataWork(0, pageOffset, true, false);

                } else {
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
        // This event is logged once the request is sent, whatever its result.
        ApplicationLoader.ddEvent("Comment", "Circle");
    }

    // 删除视频
    private void deleteTopic() {
        // On success it shows a toast, broadcasts the removed topic id as a string, and closes the
        // screen; on failure it shows the error unless handlerError deals with it.
        ApplicationLoader.apiClient(requestTag).RemoveTopic(topicId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {

                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotification(NotificationCenter.TOPIC_ARTICLE_REMOVED, "remove_topicArticle", String.valueOf(topicId));
                    finishFragment();
                } else {
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Built on first use with the report reasons read at that time, and reused afterwards.
     */
    private ChoiceDialog reportMenu;

    // 举报
    private void showReportDialog() {

        if (reportMenu == null) {
            reportMenu = new ChoiceDialog(context, false);
            reportMenu.setTitle(LocaleController.getString(R.string.report));
            final String[] reportTexts = ProfileOptions.getInstance().getReportText();
            for (int i = 0; i < reportTexts.length; i++) {
                // Items are numbered from 1, so the click index minus 1 gives the reason. With
                // three reasons the ids are 1, 2 and 3, and choosing 2 sends reportTexts[1].
                reportMenu.addSubItem(i + 1, reportTexts[i], 0);
            }

            reportMenu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int index) {
                    getLoadingDialog().show();
                    ReportParams params = new ReportParams();
                    params.setId(topicId);
                    params.setReportContent(reportTexts[index - 1]);

                    ApplicationLoader.apiClient(requestTag).AddTopicArticleToReports(params, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            dismissDialog();
                            if (result.isOk()) {
                                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            } else {
                                if (!handlerError(result.getErrno())) {
                                    getAlertDialog().show(result.getMessage());
                                }
                            }
                        }
                    });
                }
            });
        }
        reportMenu.show();
    }

    /**
     * 切换表情按钮图标
     */
    private void toggleEmojiPanel() {
        // Tag 0 switches to the pressed icon and sets tag 1. Otherwise only the icon is reset and
        // the tag stays at 1.
        if (emojiButton.getTag().equals(0)) {
            emojiButton.setImageResource(R.mipmap.ic_menu_emoji_pressed);
            emojiButton.setTag(1);
        } else resetEmojiIcon();

    }

    /**
     * Changes only the image, not the tag.
     */
    private void resetEmojiIcon() {

        emojiButton.setImageResource(R.mipmap.ic_menu_emoji);

    }

    /**
     * Closes the keyboard and the emoji panel, and resets both the icon and the tag when the
     * pressed state is set.
     */
    private void hideInputPanels() {

        hideKeyboard();
        emojiView.setVisibility(View.GONE);

        if (emojiButton.getTag().equals(1)) {

            emojiButton.setImageResource(R.mipmap.ic_menu_emoji);
            emojiButton.setTag(0);
        }

    }

    private void hideReplyBar() {

        if (replyLayout.getVisibility() == View.VISIBLE) replyLayout.setVisibility(View.GONE);

    }

    private void showReplyBar() {

        if (replyLayout.getVisibility() == View.GONE) replyLayout.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {

        // The flag is set before the keyboard is hidden, so the close callback in
        // onKeyboardVisible sees it as closed by this screen.
        keyboardHidden = true;
        AndroidUtilities.hideKeyboard(inputEditText);
    }

    private void showKeyboard() {

        keyboardHidden = false;
        // Focus is requested before the keyboard is shown, so the keyboard attaches to this field.
        if (inputEditText != null) {
            inputEditText.requestFocus();

            AndroidUtilities.showKeyboard(inputEditText);
        }
    }

    /**
     * 删除图标执行事件
     */
    public void onEmojiconDeleteEvent() {
        // On a non-empty input it sends a delete key-down to the field, which removes a character
        // as a hardware backspace would; on an empty input nothing is sent.
        if (!TextUtils.isEmpty(inputEditText.getText())) {
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            inputEditText.dispatchKeyEvent(event);
        }
    }

    /**
     * 向输入框里添加表情
     */
    public void onEmojiconInputEvent(CharSequence emojicon) {
        // getSelectionEnd gives -1 when the field has no selection, so the insert point falls back
        // to 0.
        int start = inputEditText.getSelectionEnd();
        if (start < 0) {
            start = 0;
        }
        try {
            // The emoji code is turned into its image span before it is inserted, so it shows as a
            // picture in the field.
            CharSequence content = EmojiManager.getInstance().replaceEmoji(emojicon, inputEditText.getPaint().getFontMetricsInt(), null);
            inputEditText.setText(inputEditText.getText().insert(start, content));
            // The cursor moves past the inserted text. With "ab", the cursor at 2 and a
            // 2-character result, it ends at 4.
            int newStart = start + content.length();
            inputEditText.setSelection(newStart, newStart);

            dd("VideoDetailsActivity", "emoji input");
        } catch (Exception e) {
            Logger.e("VideoDetailsActivity", e);
        }
    }

    // 发送表情评论
    private void sendEmojiComment(String localPath, String remotePath) {

        TopicCommentParams params = new TopicCommentParams();
        // The text is empty on purpose; sendComment is called with isEmoji true so the blank check
        // is skipped, and the paths carry the emoji.
        params.setComments("");
        params.setId(topicId);
        params.setLocal_path(localPath);
        params.setRemote_path(remotePath);

        // As with text sends, an open reply bar makes this emoji a reply to the selected comment.
        if (replyLayout.getVisibility() == View.VISIBLE) {
            params.setComment_id(selectedCommentId);
            hideReplyBar();
        }
        sendComment(params, true);
    }

    @Override
    public void didReceivedNotification(int id, String... args) {

        // When emoji data finishes loading, the panel is redrawn so the new images appear.
        if (id == NotificationCenter.EMOJI_DID_LOAD) {
            if (emojiView != null) {

                emojiView.invalidateViews();
            }

        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {

        // Ignored while a page request is still pending; otherwise the next page is appended
        // starting at pageOffset.
        if (!loadingMore) {
            loadingMore = true;
            getNetDataWork(pageOffset, pageLimit, false, false);

        }
    }

    private void hideShareView() {

        if (!animating) {
            animating = true;
            // Slides the panel from its resting y to the bottom of the screen over 300 ms and
            // hides the overlay once the slide ends.
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", shareContainerOriginY, AndroidUtilities.getRealScreenSize().y);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.play(animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    shareOverlay.setVisibility(View.INVISIBLE);
                    animating = false;
                }
            });
            set.start();
        }

    }

    /**
     * 显示 分享 平台选择
     */
    private void showShareView() {

        if (!animating) {
            animating = true;
            // The resting y is read once, while it is still 0, from the laid-out but invisible
            // panel, and is reused from then on.
            if (shareContainerOriginY == 0) shareContainerOriginY = shareContainer.getY();
            ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", AndroidUtilities.getRealScreenSize().y, shareContainerOriginY);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.play(animator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The overlay becomes visible when the slide begins, so the panel rises from
                    // the screen bottom into view.
                    shareOverlay.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }
            });
            set.start();
        }
    }
}
