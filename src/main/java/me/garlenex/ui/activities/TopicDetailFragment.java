/*
 * Shows one discussion topic with its header, a paged list of replies and a bottom composer for
 * text, emoji and reply comments. It runs in one of two modes. Built from a topic id, it fetches
 * the topic and its reply pages from the server. Built from a ready TopicDetail model, it only
 * shows the header, hides the composer and makes no requests. The fields offset, currentPage and
 * totalPages are shared by loadComments, onRefresh, onMore, jumpToPage and onCommentSent. After
 * each successful load, offset points one page past the page on screen. Reply targeting depends on
 * replyBar being visible and on replyCommentId, which is set when a comment is tapped.
 * onCreateView must build every view before initData fires the first request, because the
 * callbacks write straight into those views.
 */
package me.garlenex.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.Urls;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.ArticleListParams;
import me.garlenex.apis.elements.ReportParams;
import me.garlenex.apis.elements.TopicCommentParams;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.TopicComment;
import me.garlenex.models.TopicDetail;
import me.garlenex.ui.adapters.TopicReplyAdapter;
import me.garlenex.ui.base.ActionBar;
import me.garlenex.ui.base.ActionBarMenu;
import me.garlenex.ui.base.ActionBarMenuItem;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.cells.DefaultCell;
import me.garlenex.ui.cells.TopicDetailsHeadCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadRecyclerView;
import me.garlenex.ui.components.SelectPageLayout;
import me.garlenex.ui.components.ShareControllView;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.components.swipetoloadlayout.SwipeLoadAdapter;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;
import me.garlenex.utils.ShareHelper;

import static me.garlenex.utils.AndroidUtilities.dp;

/**
 * 问题详情停
 */
public class TopicDetailFragment extends BaseFragment2 implements View.OnClickListener, NotificationCenter.NotificationObserver, LoadRecyclerView.LoadListener {
    public void setBaseTitle(String title) {
    }
    private LoadRecyclerView recyclerView;
    private LinearLayout bottomBar;
    private LinearLayout replyBar;
    private CircleImageView replyAvatar;
    private TextView replyNameText;
    private TopicDetailsHeadCell headCell;
    private TopicReplyAdapter commentAdapter;
    private SwipeLoadAdapter swipeAdapter;
    private ImageButton shareButton;
    private ImageButton emojiButton;
    private ImageButton sendButton;
    private EditText inputEdit;
    private EmojiView emojiView;
    /**
     * Guards showShareMenu and hideShareMenu, so a call made during the 300 ms slide is ignored
     * instead of starting a second animation.
     */
    private boolean animatingShare = false;
    /**
     * Creator uid of the loaded topic. It stays 0 until loadTopicDetail succeeds, and
     * avatarClickListener opens a profile only when it is above 0.
     */
    private int authorUid = 0;
    /**
     * Server offset for the next forward load. loadComments adds pageSize after every successful
     * page, so with pageSize 30, showing page 3 (offset 60) leaves this at 90.
     */
    private int offset = 0;
    /**
     * Total reply count from the last page response, then moved up by sendComment and down by
     * removeComment without waiting for a reload.
     */
    private int replyCount = 0;
    /**
     * Used both as the request limit and as the divisor for totalPages and every offset
     * calculation.
     */
    private int pageSize = 30;
    private LinearLayout replyMask;
    private SelectPageLayout pageLayout;
    private TextView pageText;
    /**
     * Kept at least 1 after a load. The page badge and picker are shown only when this is 2 or
     * more.
     */
    private int totalPages = 1;
    private int currentPage = 1;
    /**
     * Set by onRefresh and onMore to block re-entry. The failure branch of loadComments reads them
     * to undo the page and offset changes.
     */
    private boolean loadingPrevious = false;
    private boolean loadingNext = false;
    /**
     * Comment id from the most recent tap on a reply. It is the reply target when replyBar is
     * visible and the target of removeComment.
     */
    private int replyCommentId = 0;
    private DefaultCell emptyCell;
    private LinearLayout footerEmptyLayout;
    /**
     * Ids of the overflow menu sub-items; actionBarListener compares clicks against these.
     */
    private final int deleteMenuId = 101;
    private final int reportMenuId = 103;
    private final int shieldMenuId = 104;
    private ChoiceDialog deleteMenu;
    private ChoiceDialog reportMenu;
    private RelativeLayout shareMask;
    private ShareControllView shareView;
    private LinearLayout shareContainer;
    private Context context;
    private String shareTitle;
    /**
     * Resting y of shareContainer, captured on the first showShareMenu call. The value 0 means it
     * has not been captured yet.
     */
    private float shareStartY;
    /**
     * True when this class hid the keyboard itself. onKeyboardVisible uses it to tell that apart
     * from the user dismissing the keyboard, which should also cancel a pending reply.
     */
    private boolean keyboardHidden = false;
    /**
     * While true, the list's touch listener consumes every touch. It is set while the page picker
     * is open and briefly while loadComments swaps the adapter list.
     */
    private boolean isRefreshing = false;
    private boolean swipeBackEnabled = true;
    /**
     * Makes the share view's init run only on the first full visibility, not on every return to
     * this screen.
     */
    private boolean shareMenuInitialized = false;
    /**
     * Topic fetched from the server in id mode, kept separate from topicDetail, which is the model
     * passed in for preview mode.
     */
    private TopicDetail loadedTopicDetail;
    private TopicDetailListener listener;
    private ActionBarMenuItem moreMenuItem;
    /**
     * Created fresh for each share of type 1 and held here, so the callback manager outlives the
     * share call.
     */
    private com.facebook.CallbackManager facebookCallbackManager;
    /**
     * Deep-link target page and list index from the arguments. Both must be above 0 to take
     * effect, and both are cleared 50 ms after the first successful comment load.
     */
    private int initialPage;
    private int initialIndex;

    /**
     * Host callbacks. This class calls onTakeSubTopic from the post button, onSaveComment after a
     * comment is accepted, and onCloseActivity when destroyed.
     */
    public interface TopicDetailListener {
        void onTakeSubTopic();
        void onRemoveComment();
        void onTopicTopoperation();
        void onSaveComment();
        void onCloseActivity();
    }

    public void setListener(TopicDetailListener listener) {
        this.listener = listener;
    }

    public void setIsRefreshing(boolean isRefreshing) {
        this.isRefreshing = isRefreshing;
    }

    /**
     * Back closes overlays in priority order: first the page picker, restoring the badge, composer
     * and swipe-back, then the share sheet. Only when neither is open does it defer to the base
     * class. When an overlay was closed, it returns false.
     */
    @Override
    public boolean onBackPressed() {
        boolean isBack = false;
        if (pageLayout.getVisibility() == View.VISIBLE) {
            pageLayout.setVisibility(View.GONE);
            pageText.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            swipeBackEnabled = true;
            setIsRefreshing(false);
        } else if (shareMask != null && shareMask.getVisibility() == View.VISIBLE) {
            hideShareMenu();
        } else {
            isBack = super.onBackPressed();
        }

        return isBack;
    }

    @Override
    public boolean isSwipeBackEnabled() {
        // Reports false while the page picker is open, so a swipe cannot close the screen
        // mid-selection.
        return swipeBackEnabled;
    }

    private int topicId;
    private TopicDetail topicDetail;

    public TopicDetailFragment(Bundle bundle) {
        super(bundle);
    }

    @Override
    public String Tag() {
        return "TopicDetailsActivity";
    }

    /**
     * Builds the id-mode fragment. onFragmentCreate reads back topic_id, page and index, and a
     * page or index of 0 means open at the top with no jump.
     */
    public static TopicDetailFragment instance(int topicId, boolean isIntent, int page, int index, boolean isShowType) {
        Bundle bundle = new Bundle();
        bundle.putInt("topic_id", topicId);
        bundle.putInt("page", page);
        bundle.putInt("index", index);
        bundle.putBoolean("is_intent", isIntent);
        bundle.putBoolean("is_show_type", isShowType);
        return new TopicDetailFragment(bundle);
    }

    /**
     * Builds the preview-mode fragment. No topic_id is stored, so topicId reads as 0 and
     * sendComment's topicId > 0 check stops any send.
     */
    public static TopicDetailFragment instance(TopicDetail model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("model", model);
        return new TopicDetailFragment(bundle);
    }

    /**
     * Reads the arguments before any view exists; getInt defaults page and index to 0 when they
     * are absent. It registers for EMOJI_UPDATED, which onFragmentDestroy removes again.
     */
    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        ApplicationLoader.ddEvent("Topic","Detail");
        topicId = arguments.getInt("topic_id");
        topicDetail = (TopicDetail) arguments.getSerializable("model");
        initialPage = arguments.getInt("page", 0);
        initialIndex = arguments.getInt("index", 0);
        NotificationCenter.getInstance().addObserver(this, NotificationCenter.EMOJI_UPDATED);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Unregisters the observer added in onFragmentCreate, then tells the host the screen is
        // closing.
        NotificationCenter.getInstance().removeObserver(this, NotificationCenter.EMOJI_UPDATED);
        if (listener != null) listener.onCloseActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the adjust-resize keyboard mode each time the screen resumes, via the helper.
        AndroidUtilities.requestAdjustResize(getParentActivity());
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        requestFullscreen(false);
        // The flag limits share view init to the first full visibility; later visibility changes
        // only re-request non-fullscreen.
        if (!shareMenuInitialized) {
            shareMenuInitialized = true;
            if (shareView != null) shareView.init();
        }
    }

    @Override
    public void onKeyboardVisible(boolean keyboardVisible, int keyboardHeight) {
        // Only a keyboard hide is handled, and the checks are posted to the main handler so they
        // run after the current event.
        if (!keyboardVisible) {
            ApplicationLoader.mainHandler.post(new Runnable() {
                public void run() {
                    // The user closed the keyboard (not hideKeyboard) while replying, which
                    // cancels the reply: the mask and reply bar go away and the page badge returns
                    // for multi-page topics.
                    if (!keyboardHidden && replyBar.getVisibility() == View.VISIBLE) {
                        replyMask.setVisibility(View.GONE);
                        hideReplyBar();
                        if (pageText.getVisibility() == View.GONE && pageLayout.getVisibility() == View.GONE && totalPages >= 2) {
                            pageText.setVisibility(View.VISIBLE);
                        }
                    } else if (replyMask.getVisibility() == View.GONE && pageText.getVisibility() == View.GONE && pageLayout.getVisibility() == View.GONE && totalPages >= 2) {
                        pageText.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    ActionBar.ActionBarMenuOnItemClick actionBarListener = new ActionBar.ActionBarMenuOnItemClick() {
        @Override
        public void onItemClick(int id) {
            // Id -1 is the back arrow. The delete and shield items both end in removeTopic after a
            // confirmation and differ only in the prompt text and the logged event.
            if (id == -1) finishFragment();
                // 删除问题
            else if (id == deleteMenuId) {
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                        removeTopic();
                        dd("TopicDetailsActivity", "delete Topic");
                    }

                    @Override
                    public void onSecondary() {
                    }
                }).show(LocaleController.getString(R.string.tip_delete));
                // 删除问题屏蔽
            } else if (id == shieldMenuId) {
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onClose() {
                    }

                    @Override
                    public void onPrimary() {
                        removeTopic();
                        dd("TopicDetailsActivity", "shield Topic");
                    }

                    @Override
                    public void onSecondary() {
                    }
                }).show(LocaleController.getString(R.string.tip_shield));
            } else if (id == reportMenuId) {
                // Reporting needs no confirmation; the reason chosen in the report menu is sent
                // directly.
                showReportMenu();
                dd("TopicDetailsActivity", "report");
            }
        }
    };

    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        // View construction order matters: bottomBar gets its id before the list, replyMask and
        // pageText use RelativeLayout.ABOVE against it, and initData runs last because its
        // callbacks touch these views.
        setTitle(LocaleController.getString(R.string.details));

        actionBar.setActionBarMenuOnItemClick(this.actionBarListener);
        ActionBarMenu menu = actionBar.createMenu();

        // The overflow menu exists only in id mode. loadTopicDetail fills its sub-items later,
        // once the viewer's role is known.
        if (topicDetail == null) {
            moreMenuItem = menu.addItem(0, R.mipmap.nav_more);
        }

        TextView addButton = new TextView(context);
        // The post button appears only in preview mode, where it forwards to the host through
        // onTakeSubTopic.
        addButton.setVisibility(topicDetail == null ? View.GONE : View.VISIBLE);
        addButton.setGravity(Gravity.CENTER_VERTICAL);
        addButton.setPadding(dp(10), 0, dp(10), 0);
        addButton.setTextColor(0xffff2c6a);
        addButton.setBackgroundResource(R.drawable.bg_note_add_default);
        addButton.setText(LocaleController.getString(R.string.post));
        addButton.setTextSize(14);
        addButton.setTypeface(UiStyles.regularTypeface);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPostClicked();
            }
        });
        // -2 and -1 in these helper calls are the Android WRAP_CONTENT and MATCH_PARENT values.
        FrameLayout.LayoutParams params = LayoutHelper.createFrame(-2, 30.0F);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, dp(15), dp(12));
        actionBar.addView(addButton, 0, params);

        RelativeLayout mainLayout = new RelativeLayout(context);

        recyclerView = new LoadRecyclerView(context);
        recyclerView.setRefreshEnabled(true);
        // Paging is not automatic: pages change through onMore and onRefresh, which reach this
        // class through setOnListener.
        recyclerView.setAutoLoadingMore(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnListener(this);
        mainLayout.addView(recyclerView, LayoutHelper.createRelative(-1, -1));

        // 底部工具栏
        bottomBar = new LinearLayout(context);
        // This id is needed because the list, the reply mask and the page badge are all laid out
        // ABOVE it.
        bottomBar.setId(R.id.discuss_buttom);
        bottomBar.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams bottomLayoutParams = LayoutHelper.createRelative(-1, -2);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mainLayout.addView(bottomBar, bottomLayoutParams);

        // 回复的内容
        replyBar = new LinearLayout(context);
        // Hidden until a comment by someone else is tapped. Its visibility is how the send paths
        // know to attach replyCommentId.
        replyBar.setVisibility(View.GONE);
        replyBar.setGravity(Gravity.CENTER_VERTICAL);
        replyBar.setOrientation(LinearLayout.HORIZONTAL);
        replyBar.setBackgroundColor(0xfff7f7f7);
        bottomBar.addView(replyBar, LayoutHelper.createLinear(-1, 44));

        // 回复内容显示的头像
        replyAvatar = new CircleImageView(context);
        replyAvatar.setBorderColor(0xffffffff);
        replyAvatar.setBorderWidth(dp(1));
        replyBar.addView(replyAvatar, LayoutHelper.createLinear(24, 24, 10.0F, 0.0F, 10.0F, 0.0F));

        // 被回复评论的内容
        replyNameText = new TextView(context);
        replyNameText.setTextColor(0xff494951);
        replyNameText.setSingleLine();
        replyNameText.setEllipsize(TextUtils.TruncateAt.END);
        replyNameText.setTypeface(UiStyles.regularTypeface);
        replyNameText.setTextSize(16);
        replyBar.addView(replyNameText, LayoutHelper.createLinear(-2, -2, 0.0F, 0.0F, 10.0F, 0.0F));

        // 回复盒子
        LayoutInflater inflater = (LayoutInflater) getParentActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; its layout params come from the addView call below.
        View chatView = inflater.inflate(R.layout.ease_comment_layout, null);

        sendButton = (ImageButton) chatView.findViewById(R.id.btn_send);
        sendButton.setImageResource(R.mipmap.ic_chat_send);
        bottomBar.addView(chatView, LayoutHelper.createRelative(-1, -2));

        shareButton = (ImageButton) chatView.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(this);
        // Uses an alternate share icon when the package checked here is installed on the device.
        if (AndroidUtilities.isAPPInstalled(context, "com.whatsapp")) shareButton.setImageResource(R.drawable.btn_menu_whatsapp);

        emojiButton = (ImageButton) chatView.findViewById(R.id.btn_emoji);
        // The tag records the emoji toggle state: 0 is inactive and 1 is active.
        // setEmojiButtonActive and resetInputState read and write it.
        emojiButton.setTag(0);

        inputEdit = (EditText) chatView.findViewById(R.id.et_sendmessage);
        AndroidUtilities.setCursorDrable(inputEdit,R.drawable.editext_cursor);
        // Caps typed comments at 1000 characters.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        inputEdit.setTypeface(UiStyles.regularTypeface);
        inputEdit.setHint(LocaleController.getString(R.string.say_something));
        inputEdit.setHintTextColor(0xffb8b3b4);
        inputEdit.setOnClickListener(this);
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the input while the emoji panel is open hides the panel 200 ms later.
                // Returning false lets the EditText still get the touch, take focus and open the
                // keyboard.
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

        inputEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                // Send is clickable with at least one character. Whitespace-only text still
                // enables it, but sendComment rejects it after trimming.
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
        // Routes the send button through onClick, where it is matched by R.id.btn_send.
        chatView.findViewById(R.id.btn_send).setOnClickListener(this);

        emojiView = new EmojiView(context, true);
        emojiView.hideAddMore();
        emojiView.setVisibility(View.GONE);
        emojiView.setId(R.id.moment_emoji);
        bottomBar.addView(emojiView, LayoutHelper.createRelative(-1, -2));
        // Small emoji are inserted into the text at the cursor. Any other type is sent at once as
        // its own comment with empty text, using its local and remote paths.
        emojiView.setListener(new EmojiView.EmojiListener() {
            @Override
            public boolean onBackspace() {
                TopicDetailFragment.this.onEmojiconDeleteEvent();
                return false;
            }

            @Override
            public void addMore() {
            }

            @Override
            public void onEmojiSelected(EmojiModel model) {
                if (EmojiModel.Type.EMOJI == model.getType()) {
                    TopicDetailFragment.this.onEmojiconInputEvent(model.getLocalPath());
                } else {
                    // Only the analytics label depends on the .gif suffix; both kinds are sent the
                    // same way.
                    if (model.getRemotePath().endsWith(".gif")) {
                        ApplicationLoader.ddEvent("emoji","TopicDetailsActivityGif");
                    }else {
                        ApplicationLoader.ddEvent("emoji","TopicDetailsActivitybigEmoji");
                    }
                    sendEmojiComment(model.getLocalPath(), model.getRemotePath());
                }
            }
        });

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params2.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        recyclerView.setLayoutParams(params2);
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While isRefreshing is true the touch is consumed, so the list cannot be dragged
                // during a page swap or under the picker. Otherwise the touch closes the reply
                // bar, keyboard and emoji panel, and returning false lets the scroll proceed.
                if (isRefreshing) return true;
                hideReplyBar();
                resetInputState();
                return false;
            }
        });

        commentAdapter = new TopicReplyAdapter(context);
        commentAdapter.setListener(commentItemListener);

        // The swipe adapter wraps the reply adapter and owns the header (headCell) and footer
        // (empty-state layout). Header and footer changes go through swipeAdapter, list data
        // through commentAdapter.
        swipeAdapter = new SwipeLoadAdapter(commentAdapter);
        recyclerView.setAdapter(swipeAdapter);

        // Attached as the footer only when a load or delete leaves no comments. The getFooterView
        // null checks prevent adding it twice.
        footerEmptyLayout = new LinearLayout(context);
        footerEmptyLayout.setVisibility(View.GONE);
        footerEmptyLayout.setGravity(Gravity.CENTER);
        footerEmptyLayout.setMinimumHeight(dp(80));
        footerEmptyLayout.setLayoutParams(LayoutHelper.createLinear(-1, -2));

        emptyCell = new DefaultCell(context);
        emptyCell.setDefaultImage(R.mipmap.ic_topic_no_moment);
        emptyCell.setDefaultText(LocaleController.getString(R.string.no_comment));
        emptyCell.setVisibility(View.GONE);
        footerEmptyLayout.addView(emptyCell, LayoutHelper.createLinear(-1, -2));

        // Topic header, added only while the first page is shown; loadComments removes it when
        // moving to a later page.
        headCell = new TopicDetailsHeadCell(context);
        headCell.setAvatarClickListener(avatarClickListener);
        headCell.setShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });

        // Dim overlay shown while replying to a comment. Tapping it cancels the reply, hides the
        // keyboard and restores the badge for multi-page topics.
        replyMask = new LinearLayout(context);
        replyMask.setVisibility(View.GONE);
        replyMask.setBackgroundColor(0x60000000);
        replyMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMask.setVisibility(View.GONE);
                hideReplyBar();
                hideKeyboard();
                if (pageText.getVisibility() == View.GONE && totalPages >= 2) {
                    pageText.setVisibility(View.VISIBLE);
                }
            }
        });

        RelativeLayout.LayoutParams params4 = LayoutHelper.createRelative(-1, -1);
        params4.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        mainLayout.addView(replyMask, params4);

        // 选择页数
        pageLayout = new SelectPageLayout(context);
        pageLayout.setVisibility(View.GONE);
        pageLayout.setPageClickListener(pageClickListener);
        RelativeLayout.LayoutParams params5 = LayoutHelper.createRelative(-1, -1);
        mainLayout.addView(pageLayout, params5);

        // Badge showing current/total pages. loadComments shows it only when totalPages is 2 or
        // more.
        pageText = new TextView(context);
        pageText.setVisibility(View.GONE);
        pageText.setTextSize(14);
        pageText.setTextColor(0xffffffff);
        pageText.setTypeface(UiStyles.regularTypeface);
        pageText.setGravity(Gravity.CENTER_VERTICAL);
        pageText.setBackgroundResource(R.drawable.bg_topic_head_image);
        pageText.setPadding(dp(7), dp(1), dp(7), dp(1));
        pageText.setOnClickListener(this);
        RelativeLayout.LayoutParams pageParams = LayoutHelper.createRelative(-2, -2, 0, 0, 15, 20);
        pageParams.addRule(RelativeLayout.ABOVE, bottomBar.getId());
        // ALIGN_PARENT_END exists from API 17; older versions fall back to ALIGN_PARENT_RIGHT.
        if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }else {
            pageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        mainLayout.addView(pageText, pageParams);

        shareMask = new RelativeLayout(context);
        shareMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideShareMenu();
            }
        });
        // INVISIBLE rather than GONE keeps shareContainer laid out, so showShareMenu can read its
        // resting y before the first slide.
        shareMask.setVisibility(View.INVISIBLE);
        shareMask.setBackgroundColor(0x4c000000);
        mainLayout.addView(shareMask, LayoutHelper.createRelative(-1, -1));

        shareContainer = new LinearLayout(context);
        shareContainer.setBackgroundResource(R.mipmap.ic_share_to_mark);
        shareMask.addView(shareContainer, LayoutHelper.createRelative(-1, 121, RelativeLayout.ALIGN_PARENT_BOTTOM));

        shareView = new ShareControllView(context);
        shareView.setListener(shareListener);
        shareContainer.addView(shareView, LayoutHelper.createLinear(-1, 86, 0.0F, 20.0F, 0.0F, 15.0F));
        initData();

        return mainLayout;
    }

    /**
     * Picks the first loads. Example: page 3, index 5 gives offset 60 and currentPage 3. The topic
     * is fetched without comments or header, and page 3 is loaded directly. For page 1, or when no
     * jump is given, loadTopicDetail(true) loads the first page with the header. In preview mode
     * there is no request: the composer is hidden and the header shows the passed model.
     */
    private void initData() {
        if (topicDetail == null) {
            if(initialPage > 0 && initialIndex > 0) {
                offset = (initialPage - 1) * pageSize;
                currentPage = initialPage;
                if(initialPage == 1) {
                    loadTopicDetail(true);
                } else {
                    loadTopicDetail(false);
                    loadComments(offset, false, pageSize, true);
                }
            } else {
                loadTopicDetail(true);
            }
        } else {
            if (this.bottomBar != null) this.bottomBar.setVisibility(View.GONE);
            // The null check keeps the header from being added twice.
            if (swipeAdapter.getHeaderView() == null) swipeAdapter.addHeaderView(headCell);
            headCell.setReplyGone();
            headCell.setData(topicDetail, this, false);
        }
    }

    /**
     * Builds an empty-text comment carrying the emoji's paths. If the reply bar is open, the
     * comment becomes a reply to replyCommentId and the bar is closed. isEmoji true skips the
     * empty-text check.
     */
    private void sendEmojiComment(String path, String remotePath) {
        TopicCommentParams params = new TopicCommentParams();
        params.setComments("");
        params.setId(topicId);
        params.setLocal_path(path);
        params.setRemote_path(remotePath);

        if (replyBar.getVisibility() == View.VISIBLE) {
            params.setComment_id(replyCommentId);
            hideReplyBar();
        }
        sendComment(params,true);
    }


    /**
     * Built once and reused. Sub-item ids are the reason index plus 1, so id 2 sends
     * reportTexts[1].
     */
    private void showReportMenu() {
        if (reportMenu == null) {
            reportMenu = new ChoiceDialog(context, false);
            reportMenu.setTitle(LocaleController.getString(R.string.report));
            final String[] reportTexts = ProfileOptions.getInstance().getReportText();
            for (int a = 0; a < reportTexts.length; a++) {
                reportMenu.addSubItem(a + 1, reportTexts[a], 0);
            }
            reportMenu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                @Override
                public void onItemClick(int id) {
                    getLoadingDialog().show();
                    ReportParams params = new ReportParams();
                    params.setId(topicId);
                    params.setReportContent(reportTexts[id - 1]);
                    ApplicationLoader.apiClient(requestTag).AddTopicArticleToReports(params, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResponse(CcApiResult result) {
                            // The loading dialog shown on item click is dismissed on every
                            // response. When handlerError returns false, the server message is
                            // shown in an alert.
                            dismissDialog();
                            if (result.isOk()) {
                                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                            } else if (!handlerError(result.getErrno())) {
                                getAlertDialog().show(result.getMessage());
                            }
                        }
                    });
                }
            });
        }
        reportMenu.show();
    }

    /**
     * Always closes the picker and restores the composer, swipe-back and list touches. It loads
     * only when jump is true.
     */
    private void jumpToPage(boolean jump, String page) {
        pageLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        setIsRefreshing(false);
        swipeBackEnabled = true;
        if (jump) {
            getLoadingDialog().show();
            boolean hasHeader;
            // Example with pageSize 30: "index" or "1" gives offset 0 with the header; "last" with
            // 7 pages gives offset 180 on page 7; "4" gives offset 90 on page 4. Only page 1 keeps
            // the header.
            if ("index".equals(page) || "1".equals(page)) {
                offset = 0;
                currentPage = 1;
                hasHeader = true;
            } else if ("last".equals(page) || (totalPages + "").equals(page)) {
                offset = (totalPages - 1) * pageSize;
                currentPage = totalPages;
                hasHeader = false;
            } else {
                offset = ((Integer.valueOf(page)) - 1) * pageSize;
                currentPage = Integer.valueOf(page);
                hasHeader = false;
            }
            loadComments(offset, hasHeader, pageSize, true);
        }
    }

    private void onPostClicked() {
        if (listener != null) listener.onTakeSubTopic();
    }

    private ShareControllView.OnShareItemClickListener shareListener = new ShareControllView.OnShareItemClickListener() {
        @Override
        public void onItemClick(int type) {
            // Every share target gets the topic URL built from topicId. A null or empty title is
            // replaced with "" before it is passed on.
            String shareHost = Urls.getTopicURL(topicId);

            if (TextUtils.isEmpty(shareTitle)) {
                shareTitle = "";
            }

            // Types 1 to 6 and 8 go to the matching ShareHelper method. Type 7 only copies the
            // link. Any other type does nothing.
            if (type == 1) {
                facebookCallbackManager = com.facebook.CallbackManager.Factory.create();
                (new ShareHelper(getParentActivity(), facebookCallbackManager, null)).facebookTextShare(shareHost, shareTitle);
            }  else if (type == 2) {
                (new ShareHelper(getParentActivity())).lineShare(shareHost, shareTitle);
            }else if (type == 3) {
                (new ShareHelper(getParentActivity())).whatsAppShare(shareHost, shareTitle);
            } else if (type == 4) {
                (new ShareHelper(getParentActivity())).messengerShare(shareHost, shareTitle);
            } else if (type == 5) {
                (new ShareHelper(getParentActivity())).telegramShare(shareHost, shareTitle);
            } else if (type == 6) {
                (new ShareHelper(getParentActivity())).wechatShare(shareHost, shareTitle);
            } else if (type == 7) {
                AndroidUtilities.copyToClipboard(getParentActivity(), shareHost);
            } else if (type == 8) {
                (new ShareHelper(getParentActivity())).share(getParentActivity(), shareHost, shareTitle);
            }
        }
    };

    /**
     * No loading dialog is shown here. On success it posts TOPIC_ARTICLE_REMOVED with the topic id
     * as a string, so other screens can drop the topic, then closes this one.
     */
    private void removeTopic() {
        ApplicationLoader.apiClient(requestTag).RemoveTopic(topicId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                    NotificationCenter.getInstance().postNotification(NotificationCenter.TOPIC_ARTICLE_REMOVED, "remove_topicArticle", String.valueOf(topicId));
                    finishFragment();
                } else if (!handlerError(result.getErrno())) {
                    getAlertDialog().show(result.getMessage());
                }
            }
        });
    }

    /**
     * Deletes the comment in replyCommentId, and does nothing when that id is 0 or below.
     */
    private void removeComment() {
        if (replyCommentId > 0) {
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestTag).RemoveTopicComment(replyCommentId, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        // An item count of 1 before removal means the last reply is going, so the
                        // empty-state footer is shown.
                        if (commentAdapter != null && commentAdapter.getItemCount() == 1) {
                            emptyCell.setVisibility(View.VISIBLE);
                            if (swipeAdapter.getFooterView() == null) {
                                footerEmptyLayout.setVisibility(View.VISIBLE);
                                swipeAdapter.addFooterView(footerEmptyLayout);
                            }
                        }
                        replyCount--;
                        headCell.setReplyCount(replyCount);
                        // Updates the list through the adapter instead of reloading the page from
                        // the server.
                        commentAdapter.refresh(replyCommentId);
                    } else if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends a synthetic DEL key down event, so the EditText deletes at the cursor just like a
     * keyboard backspace, including an emoji span. It is skipped when the text is empty.
     */
    public void onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(inputEdit.getText())) {
            KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.BUILT_IN_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
            inputEdit.dispatchKeyEvent(event);
        }
    }

    public void onEmojiconInputEvent(CharSequence text) {
        final int start = inputEdit.getSelectionEnd();
        // getSelectionEnd returns -1 when the field has no selection, so insertion falls back to
        // position 0.
        int fixedStart = start < 0 ? 0 : start;
        try {
            // Converts the emoji text to spans sized from the input's font metrics before
            // insertion. Any exception is logged and the text is left unchanged.
            CharSequence inputText = EmojiManager.getInstance().replaceEmoji(text, inputEdit.getPaint().getFontMetricsInt(), null);
            inputEdit.setText(inputEdit.getText().insert(fixedStart, inputText));
            // Moves the cursor to just after the insert. Example: cursor at 4 and a replacement of
            // length 2 puts it at 6.
            int index = fixedStart + inputText.length();
            inputEdit.setSelection(index, index);
            dd("TopicDetailsActivity", "emoji input");
        } catch (Exception e) {
            Logger.e("TopicDetailsActivity", e);
        }
    }

    /**
     * Fetches the topic and fills the header and menu. With refresh true it also loads the comment
     * page at the current offset and adds the header. False is used by deep links beyond page 1,
     * which load their page separately.
     */
    private void loadTopicDetail(final boolean refresh) {
        ApplicationLoader.apiClient(requestTag).TopicDetail(topicId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // Stops any pull or load spinner whatever the result.
                recyclerView.cancelLoading();
                if (result.isOk()) {
                    loadedTopicDetail = (TopicDetail) result.getData();
                    if (loadedTopicDetail != null) {
                        if (refresh) {
                            loadComments(offset, true, pageSize, false);
                            if (swipeAdapter.getHeaderView() == null) swipeAdapter.addHeaderView(headCell);
                        }

                        // 管理员的问题线程
                        List<String>  adminUids = loadedTopicDetail.getAdminuids();
                        if(adminUids != null) {
                            int myUId  = 0;
                            if(UserSession.getCurrentUser() != null ) {
                                if(UserSession.getCurrentUser() != null ) {
                                    myUId = UserSession.getCurrentUser().userId;
                                }
                            }

                            // Admin uids arrive as strings and are parsed to int for comparison.
                            // The loop stops at the first match so the item is added once.
                            for(int i = 0 ; i < adminUids.size(); i++) {
                                int adminUid = Integer.valueOf(adminUids.get(i));
                                if(myUId == adminUid) {

                                    moreMenuItem.addSubItem(shieldMenuId, LocaleController.getString(R.string.delete), 0);

                                    break;
                                }
                            }
                        }

                        // With nobody logged in, both this and the author uid fallback are 0.
                        int myUId  = 0;
                        if(UserSession.getCurrentUser() != null ) {
                            if(UserSession.getCurrentUser() != null ) {
                                myUId = UserSession.getCurrentUser().userId;
                            }
                        }
                        int mAuthorUid = (loadedTopicDetail.getCreateuinfo() == null ? 0 : loadedTopicDetail.getCreateuinfo().getUid());

                        if (myUId == mAuthorUid) {
                            // An author who is also an admin already has the shield item, so no
                            // second delete entry is added. Everyone who is not the author gets
                            // report instead.
                            if (!moreMenuItem.isExists(shieldMenuId))  moreMenuItem.addSubItem(deleteMenuId, LocaleController.getString(R.string.delete), 0);
                        } else {
                             moreMenuItem.addSubItem(reportMenuId, LocaleController.getString(R.string.report), 0);
                        }

                        // Kept so the header avatar can open the author's profile.
                        authorUid = loadedTopicDetail.getCreateuinfo() != null ? loadedTopicDetail.getCreateuinfo().getUid() : 0;
                        headCell.setData(loadedTopicDetail, TopicDetailFragment.this, true);
                        if (loadedTopicDetail.getBaseinfo() != null)
                            shareTitle = loadedTopicDetail.getBaseinfo().getTitle();
                    }
                } else if (!handlerError(result.getErrno())) {
                    // Error number 2 is treated as a missing topic: the no-data text is shown and
                    // the screen closes when the alert closes. Other errors show the server
                    // message.
                    if (result.getErrno() == 2) {
                        TipDialog dialog = getAlertDialog();
                        dialog.setOnAlertListener(new TipDialog.TipDialogListener() {
                            @Override
                            public void onClose() {
                                finishFragment();
                            }
                        });
                        dialog.show(LocaleController.getString(R.string.no_data));
                    } else {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * The offset parameter drives the request and the header choices. On success, the field offset
     * is moved forward by pageSize whatever value was passed.
     */
    private void loadComments(final int offset, final boolean refresh, int pageSize, final boolean showLoading) {
        ArticleListParams params = new ArticleListParams();
        params.setId(topicId);
        params.setOffset(offset);
        params.setLimit(pageSize);
        ApplicationLoader.apiClient(requestTag).TopicCarticleList(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                recyclerView.cancelLoading();
                dismissDialog();
                if (result.isOk()) {
                    CcApiResult.ResultTopicArticleCommentPage resulPage = (CcApiResult.ResultTopicArticleCommentPage) result.getData();
                    if (resulPage != null) {
                        replyCount = resulPage.getTotal();
                        // Ceiling division of the total. With pageSize 30: total 61 gives 3 pages,
                        // total 60 gives 2, total 0 gives 0, which is raised to 1 below.
                        totalPages = replyCount % TopicDetailFragment.this.pageSize == 0 ? replyCount / TopicDetailFragment.this.pageSize : (replyCount / TopicDetailFragment.this.pageSize) + 1;
                        TopicDetailFragment.this.offset = TopicDetailFragment.this.offset + TopicDetailFragment.this.pageSize;

                        if (totalPages >= 2) {
                            if (pageText.getVisibility() == View.GONE) pageText.setVisibility(View.VISIBLE);

                            updatePageText();
                        } else if(totalPages <= 0) {
                            totalPages = 1;
                        }

                        List<TopicComment> items = resulPage.getItems();
                        headCell.setReplyCount(resulPage.getTotal());
                        if(items != null && items.size() >= 1) {
                            emptyCell.setVisibility(View.GONE);
                            // isRefreshing is held true around the list swap so list touches are
                            // consumed until it is cleared below.
                            setIsRefreshing(true);
                            commentAdapter.setList(items);
                            // A refresh landing on offset 0 shows page 1: the header is added and
                            // pull-to-refresh is disabled, since there is no earlier page. A
                            // forward load at offset pageSize or more drops the header and
                            // re-enables pull-to-refresh as a way back.
                            if (refresh) {
                                if (offset == 0) {
                                    recyclerView.setRefreshEnabled(false);
                                    if (swipeAdapter.getHeaderView() == null) swipeAdapter.addHeaderView(headCell);
                                }
                            } else {
                                if (offset >= TopicDetailFragment.this.pageSize) {
                                    recyclerView.setRefreshEnabled(true);
                                    if (swipeAdapter.getHeaderView() != null) swipeAdapter.removeHeaderView(headCell);
                                }
                            }

                            // User-started page changes scroll to the top. The background reload
                            // after sending a comment keeps the current scroll.
                            if (showLoading) recyclerView.scrollToPosition(0);
                            setIsRefreshing(false);
                        } else {
                            // An empty page clears old rows and shows the empty-state footer.
                            commentAdapter.clearData();
                            emptyCell.setVisibility(View.VISIBLE);
                            if (swipeAdapter.getFooterView() == null) {
                                footerEmptyLayout.setVisibility(View.VISIBLE);
                                swipeAdapter.addFooterView(footerEmptyLayout);
                            }
                        }

                        // Example: total 61 after loading page 3 leaves the field offset at 90, so
                        // 90 < 61 is false and load-more is switched off.
                        loadMoreEnabled = TopicDetailFragment.this.offset < resulPage.getTotal();
                        recyclerView.setLoadMoreEnabled(loadMoreEnabled);
                        loadingNext = false;
                        loadingPrevious = false;

                        // Deep-link scroll. On page 1 it scrolls to initialIndex. On later pages
                        // it scrolls to initialIndex - 1 after a 1 ms post; the one-position gap
                        // matches the header being present only on page 1. Both targets are
                        // cleared after 50 ms, so later loads do not scroll again.
                        if(initialPage > 0 && initialIndex > 0) {
                            if(offset == 0) {
                                recyclerView.scrollToPosition(initialIndex);
                            } else {
                                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                    public void run() {
                                        recyclerView.scrollToPosition(initialIndex - 1);
                                    }
                                }, 1);
                            }
                            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    initialPage = 0;
                                    initialIndex = 0;
                                }
                            }, 50);
                        }
                    }
                } else {
                    // Undoes onMore or onRefresh on failure. Example: showing page 3 with offset
                    // 90, onRefresh set offset 30 and page 2; adding two pages back restores 90
                    // and page 3.
                    if (loadingNext) currentPage--;
                    if (loadingPrevious) {
                        currentPage++;
                        TopicDetailFragment.this.offset += TopicDetailFragment.this.pageSize * 2;
                    }
                    loadingNext = false;
                    loadingPrevious = false;
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    private boolean loadMoreEnabled = true;

    /**
     * After a send, the offset is stepped back one page and that same page is reloaded to show the
     * new comment. Showing page 2 (offset 60) reloads offset 30 without the header; showing page 1
     * (offset 30) reloads offset 0 with the header.
     */
    private void onCommentSent() {
        Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
        offset -= pageSize;

        if(offset == 0) {
            loadComments(offset, true, pageSize,false);
        } else {
            loadComments(offset, false, pageSize,false);
        }
    }

    private void sendComment(TopicCommentParams params, boolean isEmoji) {
        if (topicId > 0) {
            // Text is checked after trimming, except for emoji comments, which carry no text.
            if ("".equals(inputEdit.getText().toString().trim()) && !isEmoji) {
                Toast.makeText(context, LocaleController.getString(R.string.tip_no_content), Toast.LENGTH_SHORT).show();
            } else {
                dd("TopicDetailsActivity", "send comment");
                // The count goes up before the server answers, so the header updates at once.
                replyCount++;
                headCell.setReplyCount(replyCount);
                replyMask.setVisibility(View.GONE);

                if (emptyCell.getVisibility() == View.VISIBLE) emptyCell.setVisibility(View.GONE);

                resetInputState();
                // Clearing the field is done only after the caller has copied the text into
                // params.
                inputEdit.setText("");
                ApplicationLoader.apiClient(requestTag).CreateTopicComment(params, new ApiClient.ResponseCallback() {
                    @Override
                    public void onResponse(CcApiResult result) {
                        // On success the host is told and the current page is reloaded through
                        // onCommentSent.
                        if (result.isOk()) {
                            if (listener != null) listener.onSaveComment();
                            TopicDetailFragment.this.onCommentSent();
                        } else if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                });
                ApplicationLoader.ddEvent("Comment", "Circle");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Send, emoji and input are matched by resource id. The page badge and share button are
        // matched by object identity.
        int id = v.getId();

        if (id == R.id.btn_send) {
            TopicCommentParams params = new TopicCommentParams();
            params.setId(topicId);
            params.setComments(inputEdit.getText().toString().trim());

            // An open reply bar turns the message into a reply to replyCommentId and closes the
            // bar.
            if (replyBar.getVisibility() == View.VISIBLE) {
                params.setComment_id(replyCommentId);
                hideReplyBar();
            }
            sendComment(params,false);
        } else if (id == R.id.btn_emoji) {
            // After 50 ms, the toggle either closes the emoji panel and reopens the keyboard, or
            // hides the keyboard and shows the panel 100 ms later.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEmojiButtonActive();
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
        } else if (id == R.id.et_sendmessage) {
            // Tapping the input marks the keyboard as user-opened and closes the emoji panel.
            keyboardHidden = false;
            emojiView.setVisibility(View.GONE);
            resetEmojiButton();
        } else if (v == pageText) {
            // Ignored while a next page is still loading. Otherwise it opens the picker with the
            // current position and hides the composer. Swipe-back is disabled and list touches are
            // blocked until the picker closes.
            if (loadingNext) return;
            resetInputState();
            hideReplyBar();
            swipeBackEnabled = false;
            pageLayout.setTotalPage(totalPages, currentPage);
            pageLayout.setVisibility(View.VISIBLE);
            pageText.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            setIsRefreshing(true);
        } else if (v == shareButton) {
            showShareMenu();
        }
    }

    private void updatePageText() {
        // Called only when totalPages is 2 or more, giving text such as 2/5.
        pageText.setText(currentPage + "/" + totalPages);
    }

    private TopicReplyAdapter.TopicReplyListener commentItemListener = new TopicReplyAdapter.TopicReplyListener() {
        @Override
        public void OnClick(int commentId, int authorId, String avatar, String content,String nickname) {

            // Taps on replies are ignored while the page picker is open.
            if (pageLayout.getVisibility() != View.GONE) return;

            if (emojiView.getVisibility() == View.VISIBLE) {
                emojiView.setVisibility(View.GONE);
                setEmojiButtonActive();
            } else {
                resetEmojiButton();
            }

            // Set before the branch, so both the reply path and the delete menu act on the tapped
            // comment.
            replyCommentId = commentId;

            // Someone else's comment, or any comment when logged out, opens the reply composer.
            // The user's own comment opens the delete menu instead.
            if (UserSession.getCurrentUser() == null || authorId != UserSession.getCurrentUser().userId) {
                showKeyboard();
                showReplyBar();
                // Content is HTML with emoji codes, rendered as spans. Empty content, as in
                // emoji-only comments, shows a bracketed placeholder.
                if(!TextUtils.isEmpty(content)) {
                    replyNameText.setText(EmojiManager.getInstance().replaceEmoji(Html.fromHtml(content), replyNameText.getPaint().getFontMetricsInt(), null), TextView.BufferType.SPANNABLE);
                } else {
                    replyNameText.setText("["+LocaleController.getString(R.string.expression)+"]");
                }

                ApplicationLoader.glideManager.load(avatar).into(replyAvatar);
                replyMask.setVisibility(View.VISIBLE);
                pageText.setVisibility(View.GONE);
            } else {
                inputEdit.setText("");
                hideReplyBar();
                // The menu is built once. The click listener is attached again on every tap, and
                // removeComment reads the current replyCommentId.
                if (deleteMenu == null) {
                    deleteMenu = new ChoiceDialog(context, false);
                    deleteMenu.addSubItem(1, LocaleController.getString(R.string.delete), 0);
                    deleteMenu.addSubItem(2, LocaleController.getString(R.string.cancel), 0);
                }
                deleteMenu.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        if (id == 1) removeComment();
                    }
                });
                deleteMenu.show();
            }
        }

        @Override
        public void onAvatarClick(int authorId) {
            // Opens the author's profile in the vertical layout when one is present.
            // onOldLayoutClick below does the same.
            if(getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(authorId,"");
                getVerticalLayout().showProfile();
            }
        }

        @Override
        public void onOldLayoutClick(int authorid) {
            if(getVerticalLayout() != null) {
                getVerticalLayout().setProfileData(authorid,"");
                getVerticalLayout().showProfile();
            }
        }

    };

    private View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only in id mode, once the author uid is known.
            if (topicDetail == null && authorUid > 0) {
                if(getVerticalLayout() != null){
                    getVerticalLayout().setProfileData(authorUid,"");
                    getVerticalLayout().showProfile();
                }
            }
        }
    };

    private SelectPageLayout.PageClickListener pageClickListener = new SelectPageLayout.PageClickListener() {

        @Override
        public void onClick(int page) {
            // Picker choices are passed as strings so jumpToPage can also handle "index" and
            // "last".
            jumpToPage(true, page + "");
        }

        @Override
        public void onMaskClick() {
            // Closing the picker by its mask loads nothing and brings the page badge back.
            jumpToPage(false, "");
            pageText.setVisibility(View.VISIBLE);
        }

        @Override
        public void onIndexPage() {
            jumpToPage(true, "index");
        }

        @Override
        public void onLastPage() {
            jumpToPage(true, "last");
        }
    };

    /**
     * Pull-down loads the previous page. The field offset sits one page past the page shown, so
     * two pages are subtracted. Example: showing page 3 (offset 90) loads offset 30, page 2, and
     * success leaves 60. refresh is true so that landing on offset 0 restores the header.
     */
    @Override
    public void onRefresh() {
        if (loadingPrevious) return;
        offset -= pageSize * 2;
        loadingPrevious = true;
        currentPage--;
        loadComments(offset, true, pageSize, true);
    }

    /**
     * Loads the next page from the current offset. Example: showing page 2 (offset 60) requests
     * offset 60 as page 3. A failure lowers currentPage again in loadComments.
     */
    @Override
    public void onMore() {
        if (loadingNext) return;
        loadingNext = true;
        currentPage++;
        loadComments(offset, false, pageSize, true);
    }

    /**
     * Hides the keyboard and emoji panel, and resets the toggle icon and tag only when the tag is
     * 1.
     */
    private void resetInputState() {
        hideKeyboard();
        emojiView.setVisibility(View.GONE);
        if (emojiButton.getTag().equals(1)) {
            emojiButton.setImageResource(R.mipmap.ic_menu_emoji);
            emojiButton.setTag(0);
        }
    }

    private void hideReplyBar() {
        if (replyBar.getVisibility() == View.VISIBLE) replyBar.setVisibility(View.GONE);
    }

    private void showReplyBar() {
        if (replyBar.getVisibility() == View.GONE) replyBar.setVisibility(View.VISIBLE);
    }

    private void hideKeyboard() {
        // Set before hiding, so onKeyboardVisible sees a programmatic hide and leaves the reply
        // bar open.
        keyboardHidden = true;
        AndroidUtilities.hideKeyboard(inputEdit);
    }

    private void showKeyboard() {
        // Cleared so a later user dismissal of this keyboard cancels a reply.
        keyboardHidden = false;
        if (inputEdit != null) {
            inputEdit.requestFocus();
            AndroidUtilities.showKeyboard(inputEdit);
        }
    }

    private void setEmojiButtonActive() {
        // Toggles on the tag. From 0 it shows the pressed icon and stores 1. Otherwise only the
        // icon is reset.
        if (emojiButton.getTag().equals(0)) {
            emojiButton.setImageResource(R.mipmap.ic_menu_emoji_pressed);
            emojiButton.setTag(1);
        } else {
            resetEmojiButton();
        }
    }

    private void resetEmojiButton() {
        emojiButton.setImageResource(R.mipmap.ic_menu_emoji);
    }

    @Override
    public void didReceivedNotification(int id, final String... args) {
        // Redraws the emoji panel when emoji data changes.
        if (id == NotificationCenter.EMOJI_UPDATED) {
            emojiView.invalidateViews();
        }
    }

    private void hideShareMenu() {
        if (animatingShare) return;
        animatingShare = true;
        // Slides the container from its resting y to the bottom of the real screen over 300 ms.
        // The mask is hidden only at the end, so the dim backdrop stays during the slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", new float[]{shareStartY,AndroidUtilities.getRealScreenSize().y});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(animator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                shareMask.setVisibility(View.INVISIBLE);
                animatingShare = false;
            }
        });
        animatorSet.start();
    }

    private void showShareMenu() {
        if (animatingShare) return;
        animatingShare = true;
        // Captured only on the first call, while the container is still at its laid-out position.
        // Later calls reuse it, because hideShareMenu leaves the container off-screen.
        if(shareStartY == 0) {
            shareStartY = shareContainer.getY();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(shareContainer, "y", new float[]{AndroidUtilities.getRealScreenSize().y,shareStartY});

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.play(animator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The mask is made visible as the slide starts, so the container rises over the
                // dim backdrop.
                shareMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animatingShare = false;
            }
        });
        animatorSet.start();
    }
}
