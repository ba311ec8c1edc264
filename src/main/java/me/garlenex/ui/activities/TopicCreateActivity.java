/*
 * Runs a composer screen that posts a new entry, made of text plus either photos or a single
 * video, under an existing topic id through CreateSubTopic. The factory arguments set the mode: a
 * video path together with a thumbnail path makes a video post, and any photo paths are shown as
 * image rows. The view tree under contentContainer holds the draft. It has a first untagged
 * EditText, then one vertical row per media item, each with an image frame and a caption EditText
 * tagged with an index. On send, the tree is flattened into contentItems and the media are
 * uploaded. A JSON "data" array is then built by string concatenation and posted. Emoji panel,
 * keyboard, focus and scrolling are coordinated through delayed posts on the main handler.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.PhotoFile;
import me.garlenex.apis.elements.TopicPostParams;
import me.garlenex.models.BaseInfo;
import me.garlenex.models.EmojiModel;
import me.garlenex.models.TopicDetail;
import me.garlenex.models.User;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.KeyboardListenRelativeLayout;
import me.garlenex.ui.components.ObservableScrollView;
import me.garlenex.ui.im.emoji.EmojiManager;
import me.garlenex.ui.im.emoji.EmojiView;
import me.garlenex.ui.views.SecurityView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

/**
 * Fragment for the composer; as the shared OnClickListener it serves the photo, emoji and preview
 * buttons and contentEdit, and onClick tells them apart by view identity.
 */
public class TopicCreateActivity extends BaseFragment2 implements OnClickListener {

    private Context context;

    /**
     * Read from the "topic_id" argument, which is 0 when absent, and sent as topic_id in every
     * post request.
     */
    private int topicId;
    /**
     * Photo paths from the "photos" argument; null when the fragment came from a factory that did
     * not supply them.
     */
    private ArrayList<String> photos;

    /**
     * Both default to "" when the argument is missing; only when both are non-empty does the
     * screen switch to video mode.
     */
    private String videoPath;
    private String thumbnailPath;

    private ImageView photoButton;
    private ImageView previewButton;
    private ImageView emojiButton;

    private SecurityView securityView;

    private ObservableScrollView scrollView;
    private LinearLayout contentContainer;
    private EditText contentEdit;

    private EmojiView emojiView;
    /**
     * Target of emoji insertion and backspace from emojiView; reassigned whenever an editor is
     * clicked or its focus changes.
     */
    private EditText currentEditText;

    /**
     * One entry per bitmap that loaded, holding its path and displayed width/height after any
     * rotation swap; a non-empty list counts as content, and deleting an image removes its
     * entries.
     */
    private List<MyPhoto> photoList = new ArrayList<>();

    /**
     * In this class it is only appended to, so its size after each add gives every caption a fresh
     * index tag, even after earlier photos were deleted.
     */
    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Set from the root layout's keyboard-state callback; while true, the caption click and focus
     * handlers skip their focus-and-scroll logic.
     */
    private boolean keyboardShown = false;
    /**
     * Raised for about 10 ms around the programmatic requestFocus in focusNewEditText so the
     * caption focus listener does not react to that focus.
     */
    private boolean ignoreFocus = false;
    private boolean isVideo = false;

    /**
     * contentEdit always comes first, then one caption per added photo row in the order the rows
     * were added; the last element is treated as the bottom editor.
     */
    private List<EditText> editTexts = new ArrayList<>();
    /**
     * Image views of the photo rows, each tagged with its file path so a rotated bitmap delivered
     * later can find its view.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    /**
     * A failed upload is retried only while the counter is below 1. These counters are only ever
     * incremented here, so each kind of upload gets at most one retry per fragment instance.
     */
    private int videoUploadRetries = 0;
    private int photoUploadRetries = 0;

    /**
     * Keyed by "image/" plus the local path, the same form collectContentTexts writes into
     * contentItems, so createTopic can look up the server value and the size of each item
     * directly.
     */
    private HashMap<String, String> uploadedImageUrls = new HashMap<>();
    private HashMap<String, Point> photoPoints = new HashMap<>();
    /**
     * Ordered snapshot of the draft: plain caption or body text, "image/<local path>" for a photo
     * row, or the marker "video/" for the video row.
     */
    private List<String> contentItems = new ArrayList<>();

    public TopicCreateActivity(Bundle arguments) {
        super(arguments);
    }

    /**
     * Text-only composer: no photos, and no video paths, so the screen stays in photo mode.
     */
    public static TopicCreateActivity instance(int topicId) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        return new TopicCreateActivity(args);
    }

    /**
     * The list travels as a Serializable bundle value, which ArrayList satisfies; onFragmentCreate
     * casts it back.
     */
    public static TopicCreateActivity instance(int topicId, ArrayList<String> photos) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putSerializable("photos", photos);

        return new TopicCreateActivity(args);
    }

    /**
     * Video composer: both paths must be non-empty for video mode, and the thumbnail becomes the
     * single media row.
     */
    public static TopicCreateActivity instance(int topicId, String path, String thumbnailPath) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putString("video_path", path);
        args.putString("thumbnail_path", thumbnailPath);

        return new TopicCreateActivity(args);
    }

    @Override
    public String Tag() {
        return "TopicCreateActivity";
    }

    @Override
    public boolean onFragmentCreate() {
        topicId = arguments.getInt("topic_id");
        photos = (ArrayList<String>) arguments.getSerializable("photos");
        videoPath = arguments.getString("video_path", "");
        thumbnailPath = arguments.getString("thumbnail_path", "");

        // If only one of the two paths is present, the screen stays in photo mode and the video is
        // ignored.
        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(thumbnailPath)) {
            isVideo = true;
        }

        if (topicId == 0) {
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {
        // The exit decision is left to confirmExit, which finishes directly or asks first.
        confirmExit();
        return false;
    }

    private void confirmExit() {
        // Leaves at once only when every editor is blank after trimming and no photo is loaded. In
        // video mode a successfully loaded thumbnail sits in photoList, so leaving then always
        // asks for confirmation.
        if (isContentEmpty() && photoList.size() < 1) {
            finishFragment();
        } else {
            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {

                @Override
                public void onPrimary() {
                    // The primary action discards the draft; secondary and close keep the user on
                    // the screen.
                    finishFragment();
                }

                @Override
                public void onSecondary() {
                }

                @Override
                public void onClose() {
                }
            }).show(LocaleController.getString(R.string.give_up_edit));
        }
    }

    @Override
    protected void onBecomeFullyVisible() {
        super.onBecomeFullyVisible();
        // Reapplied each time the fragment becomes fully visible again, for example after
        // returning from the photo picker or the preview.
        requestFullscreen(false);
        AndroidUtilities.requestAdjustResize(getParentActivity());
    }

    @Override
    protected View onCreateView(Context context) {
        // Kept for toasts and for views built later inside posted runnables such as addPhotoRow.
        this.context = context;
        setActionBarTitle(LocaleController.getString(R.string.share));

        // 底部的确认按钮容器
        LinearLayout bottomContainer = new LinearLayout(context);
        // The container, and below it the button text, hug the trailing edge: left for
        // right-to-left locales, right otherwise.
        if (LocaleController.isRTL) {
            bottomContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            bottomContainer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        FrameLayout.LayoutParams bottomContainerParam = LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, 30.0f);
        bottomContainerParam.gravity = Gravity.BOTTOM;
        bottomContainerParam.setMargins(AndroidUtilities.dp(15.0f), 0, AndroidUtilities.dp(15.0f), AndroidUtilities.dp(12.0f));
        // The send button lives inside the action bar, docked to its bottom in a 30dp strip with
        // 15dp side and 12dp bottom margins.
        actionBar.addView(bottomContainer, bottomContainerParam);

        TextView postButton = new TextView(context);
        if (LocaleController.isRTL) {
            postButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            postButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        postButton.setTextColor(context.getResources().getColorStateList(R.color.text_create_topic_post));
        postButton.setText(LocaleController.getString(R.string.send));
        postButton.setTextSize(18.0f);
        postButton.setTypeface(UiStyles.regularTypeface);
        postButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // submit validates and sends; the preview screen's onTakeSubTopic reaches the same
                // method.
                submit();
            }
        });
        bottomContainer.addView(postButton, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // main content view
        LinearLayout linearContainer = new LinearLayout(context);
        linearContainer.setOrientation(LinearLayout.VERTICAL);
        KeyboardListenRelativeLayout rootLayout = new KeyboardListenRelativeLayout(context);
        rootLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.KeyboardStateListener() {

            @Override
            public void onKeyboardStateChanged(int state) {
                // State codes come from KeyboardListenRelativeLayout: -3 marks the keyboard as
                // shown and hides securityView; -2 marks it as hidden; other values are ignored.
                switch (state) {
                    case -3: // keyboard shown
                        keyboardShown = true;
                        securityView.setVisibility(View.GONE);
                        break;
                    case -2: // keyboard hidden
                        keyboardShown = false;
                        break;
                }
            }
        });

        rootLayout.setBackgroundColor(0xffffffff);
        linearContainer.addView(rootLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // SecurityView
        securityView = new SecurityView(context);
        // Centered with 40dp side margins; it is hidden once the keyboard appears or any
        // onClick-handled view is clicked, and nothing here shows it again.
        rootLayout.addView(securityView, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 40, 0, 40, 0, RelativeLayout.CENTER_IN_PARENT));

        // 底部菜单容器
        LinearLayout menuLayout = new LinearLayout(context);
        // The id is needed because topContainer is positioned with a RelativeLayout ABOVE rule
        // that refers to this view's id.
        menuLayout.setId(R.id.sub_topic_buttom);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(menuLayout, LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));

        // main menu layout
        LinearLayout menuContainer = new LinearLayout(context);
        menuContainer.setOrientation(LinearLayout.HORIZONTAL);
        menuContainer.setBackgroundColor(0x00000000);
        menuLayout.addView(menuContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 50));

        // The panel sits below the button row inside menuLayout, so showing it pushes the scroll
        // area up, much as the keyboard does.
        emojiView = new EmojiView(context, false);
        emojiView.setVisibility(View.GONE);
        menuLayout.addView(emojiView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        emojiView.setListener(new EmojiView.EmojiListener() {

            @Override
            public void onEmojiSelected(EmojiModel model) {
                String path = model.getLocalPath();
                // The emoji's local path is passed as text; onEmojiconInputEvent runs it through
                // EmojiManager and inserts the result at the cursor of currentEditText.
                onEmojiconInputEvent(path, currentEditText);
            }

            @Override
            public boolean onBackspace() {
                // Deletes through a synthesized delete key so the EditText's normal cursor-based
                // deletion applies.
                onEmojiconDeleteEvent(currentEditText);
                return false;
            }

            @Override
            public void addMore() {
            }
        });

        // photo button
        if (!isVideo) {
            // Video posts get no photo button, so only the emoji and preview buttons split the
            // row, each with weight 1.
            LinearLayout photoButtonContainer = new LinearLayout(context);
            photoButtonContainer.setGravity(Gravity.CENTER);
            LayoutParams linearLayoutParam = LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT);
            linearLayoutParam.weight = 1;
            menuContainer.addView(photoButtonContainer, linearLayoutParam);

            photoButton = new ImageView(context);
            photoButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
            photoButton.setImageResource(R.mipmap.ic_mune_pic);
            photoButton.setScaleType(ScaleType.CENTER_CROP);
            photoButton.setOnClickListener(this);
            photoButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            photoButtonContainer.addView(photoButton, LayoutHelper.createLinear(48, 48));
        }

        // emoji button
        LinearLayout emojiButtonContainer = new LinearLayout(context);
        emojiButtonContainer.setGravity(Gravity.CENTER);
        LayoutParams linearLayoutParam2 = LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT);
        linearLayoutParam2.weight = 1;
        menuContainer.addView(emojiButtonContainer, linearLayoutParam2);

        emojiButton = new ImageView(context);
        // The tag is the icon state: 0 shows the emoji icon, 1 shows the keyboard icon;
        // toggleEmojiPanel and resetEmojiButton keep it in step with the image.
        emojiButton.setTag(0);
        emojiButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        emojiButton.setId(R.id.create_topic_board);
        emojiButton.setImageResource(R.mipmap.ic_menu_emoji);
        emojiButton.setScaleType(ScaleType.CENTER_CROP);
        emojiButton.setOnClickListener(this);
        emojiButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
        emojiButtonContainer.addView(emojiButton, LayoutHelper.createLinear(48, 48));

        // preview button
        LinearLayout execButtonContainer = new LinearLayout(context);
        execButtonContainer.setGravity(Gravity.CENTER);
        LayoutParams linearLayoutParam3 = LayoutHelper.createLinear(0, LayoutParams.MATCH_PARENT);
        linearLayoutParam3.weight = 1;
        menuContainer.addView(execButtonContainer, linearLayoutParam3);

        previewButton = new ImageView(context);
        previewButton.setBackgroundDrawable(UiStyles.createBarSelectorDrawable());
        previewButton.setImageResource(R.mipmap.ic_create_subtopic_preview_n);
        previewButton.setScaleType(ScaleType.CENTER_CROP);
        previewButton.setOnClickListener(this);
        previewButton.setPadding(AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12), AndroidUtilities.dp(12));
        execButtonContainer.addView(previewButton, LayoutHelper.createLinear(48, 48));

        // container for the scroll view, above the menu
        LinearLayout topContainer = new LinearLayout(context);
        topContainer.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams topContainerParams = LayoutHelper.createRelative(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Fills all space above menuLayout, so the editor area shrinks when the menu grows with
        // the emoji panel.
        topContainerParams.addRule(RelativeLayout.ABOVE, menuLayout.getId());
        rootLayout.addView(topContainer, topContainerParams);

        // scrollview contains contentEdit
        scrollView = new ObservableScrollView(context);
        // Every touch on the scroll area resets the emoji button and hides the panel; returning
        // false leaves normal scrolling intact.
        scrollView.setOnTouchListener(new OnTouchListener() {

            float x;
            float y;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetEmojiButton();
                if (emojiView != null) {
                    emojiView.setVisibility(View.GONE);
                }

                // x and y hold the position of the last ACTION_DOWN and are compared with the
                // ACTION_UP position.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x = event.getX();
                    y = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    float xx = event.getX();
                    float yy = event.getY();

                    // A tap means both axes moved less than 5dp. With 5dp = 10 px, down at
                    // (100,200) and up at (103,204) counts as a tap; a move of 40 px is treated as
                    // a scroll and ignored.
                    if (Math.abs(x - xx) < AndroidUtilities.dp(5) && Math.abs(y - yy) < AndroidUtilities.dp(5)) {
                        focusFirstEditor();
                    }
                }
                return false;
            }

            private void focusFirstEditor() {
                // Only when the draft holds just contentEdit and no photo views does a tap on
                // empty space focus it and open the keyboard.
                if (editTexts.size() == 1 && imageViews.size() == 0) {
                    focusEditor(true);
                }
            }
        });
        scrollView.setVerticalScrollBarEnabled(false);
        topContainer.addView(scrollView, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentContainer = new LinearLayout(context);
        contentContainer.setFocusable(true);
        contentContainer.setFocusableInTouchMode(true);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        // The 15dp side padding is matched by the dp(30) subtracted from screen width in
        // addPhotoRow, so images fit the padded column.
        contentContainer.setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(20), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
        scrollView.addView(contentContainer, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 内容EditText
        contentEdit = new EditText(context);
        AndroidUtilities.setCursorDrable(contentEdit, R.drawable.editext_cursor);
        contentEdit.setTextColor(0xff494951);
        contentEdit.setHintTextColor(0xffb8b3b4);
        contentEdit.setTextSize(16);
        contentEdit.setTypeface(UiStyles.regularTypeface);
        contentEdit.setOnClickListener(this);
        contentEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on both gaining and losing focus, so currentEditText returns to contentEdit
                // either way, and the emoji panel closes.
                currentEditText = contentEdit;
                if (emojiView != null) {
                    emojiView.setVisibility(View.GONE);
                }
            }
        });
        // contentEdit starts with focus before any photo rows are added.
        contentEdit.requestFocus();
        contentEdit.setBackgroundColor(0x00000000);
        contentEdit.setHint(LocaleController.getString(R.string.say_something));
        contentEdit.setGravity(LocaleController.isRTL ? Gravity.RIGHT : Gravity.LEFT);

        // contentEdit is always editTexts[0] and is the only editor left untagged;
        // collectContentTexts, collectContentImages and focusEditor use the null tag to tell it
        // from captions.
        editTexts.add(contentEdit);
        contentContainer.addView(contentEdit, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 15));

        // Must run after contentContainer exists, because addPhotoRow appends rows to it.
        loadInitialContent();

        return linearContainer;
    }

    private void loadInitialContent() {
        currentEditText = contentEdit;

        // Supplied photos win. In video mode the thumbnail is loaded as a one-item list, so it
        // gets a row with a play overlay instead of a delete button.
        if (photos != null && photos.size() >= 1) {
            loadPhotos(photos);
        } else if (isVideo) {
            List<String> videoThumbPath = new ArrayList<>();
            videoThumbPath.add(thumbnailPath);
            loadPhotos(videoThumbPath);
        }
    }

    /**
     * Each path is decoded downscaled toward 1080x1920 and checked for rotation, then its row is
     * queued through addPhotoRow. Paths that decode to null are skipped silently. Any exception
     * stops the remaining paths and shows the upload-error toast, while rows already queued stay.
     */
    private void loadPhotos(List<String> photos) {
        try {
            for (int i = 0; i < photos.size(); i++) {
                Bitmap bitmap = ImageUtils.getCompressBitmap(photos.get(i), 1080, 1920);
                if (bitmap != null) {
                    int rotateAngle = ImageUtils.getRotateInfo(photos.get(i));

                    int width;
                    int height;

                    // For 90 or 270 degrees the displayed size swaps: a 1920x1080 bitmap rotated
                    // 90 is laid out as 1080 wide by 1920 high, and the upright bitmap is produced
                    // by RotateBitmapTask in the background.
                    if (rotateAngle == 90 || rotateAngle == 270) {
                        width = bitmap.getHeight();
                        height = bitmap.getWidth();

                        RotateBitmapTask rotateTask = new RotateBitmapTask(rotateAngle, photos.get(i));
                        // The unrotated bitmap still goes to addPhotoRow, which shows a grey
                        // placeholder for these angles until setPhotoBitmapDelayed puts in the
                        // rotated one.
                        rotateTask.execute(bitmap);
                    } else {
                        width = bitmap.getWidth();
                        height = bitmap.getHeight();
                    }

                    selectedPaths.add(photos.get(i));
                    // 1-based count after the add: the third photo ever loaded gets 3 even if an
                    // earlier one was deleted, so caption tags stay distinct.
                    int index = selectedPaths.size();

                    // Every branch makes the same call; only the final path of this batch passes
                    // true, so only the last row scrolls down and focuses the newest caption.
                    if (photos.size() <= 1) {
                        addPhotoRow(bitmap, photos.get(i), width, height, rotateAngle, index, i == photos.size() - 1);
                    } else if (photos.size() > 1 && i != photos.size() - 1) {
                        addPhotoRow(bitmap, photos.get(i), width, height, rotateAngle, index, i == photos.size() - 1);
                    } else if (i == photos.size() - 1) {
                        addPhotoRow(bitmap, photos.get(i), width, height, rotateAngle, index, i == photos.size() - 1);
                    }

                    // The stored size is the displayed orientation of the downscaled bitmap, not
                    // the original file's, and it is what the post reports as width and height.
                    Point point = new Point(width, height);
                    photoList.add(new MyPhoto(photos.get(i), point));
                }
            }
        } catch (Exception e) {
            Toast.makeText(context, LocaleController.getString(R.string.err_upload_photo), Toast.LENGTH_SHORT).show();
            dd(Tag(), "load photo failure");
        }
    }

    /**
     * Runs on the main handler 500 ms after the rotated bitmap arrives and fills every image view
     * tagged with this path, so a path loaded twice gets the bitmap in both rows.
     */
    private void setPhotoBitmapDelayed(final Bitmap bitmap, final String path) {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int k = 0; k < imageViews.size(); k++) {
                    ImageView imageView = imageViews.get(k);
                    if (imageView.getTag().equals(path)) {
                        // Clears the grey placeholder background that addPhotoRow set for rotated
                        // photos.
                        imageView.setBackgroundColor(0x00000000);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        }, 500);
    }

    private void submit() {
        // Nothing is sent when checkContent rejects an empty draft. Otherwise the view tree is
        // snapshotted into contentItems first, because both submit paths build their JSON from
        // that list.
        if (checkContent()) {
            if (isVideo) {
                collectContentTexts(true);
                submitVideoTopic();
            } else {
                collectContentTexts(false);
                submitPhotoTopic();
            }
        }
    }

    private void uploadVideo(final File file, final UploadCallback callback) {
        // Request tag 0 is used for uploads, while the final post uses requestTag.
        ApiClient client = ApplicationLoader.apiClient(0);

        client.UploadVideo(file, new ApiClient.ProgressCallback() {

            @Override
            public void onResponse(CcApiResult response) {
                // On success the response data, converted with toString, is handed on as the
                // server reference of the video.
                if (response.isOk()) {
                    if (callback != null) {
                        callback.success(response.getData().toString());
                    }
                } else {
                    // One retry in total, counted by the shared field: the first failure
                    // re-uploads the same file, and any later failure reports error.
                    if (videoUploadRetries < 1) {
                        videoUploadRetries++;
                        uploadVideo(file, callback);
                    } else {
                        if (callback != null) {
                            callback.error();
                        }
                    }
                }
            }

            @Override
            public void onProgress(int percent, String path) {

            }

        });
    }

    private void uploadPhoto(final File file, final UploadCallback callback) {
        Logger.logDebug(Tag(), "begin upload");

        ApiClient client = ApplicationLoader.apiClient(0);
        client.uploadPhoto(file, new ApiClient.ProgressCallback() {

            @Override
            public void onResponse(CcApiResult response) {
                // The response data is expected to be a String; it is handed on unchanged as the
                // photo's server reference.
                if (response.isOk()) {
                    if (callback != null) {
                        callback.success((String) response.getData());
                    }
                } else {
                    if (photoUploadRetries < 1) {
                        photoUploadRetries++;
                        uploadPhoto(file, callback);
                    } else {
                        if (callback != null) {
                            callback.error();
                        }
                    }
                }
            }

            @Override
            public void onProgress(int percent, String path) {
            }
        });
    }

    /**
     * Uploads run one after the other: video first, then the thumbnail, and only when both succeed
     * does createSubTopic get both references. The loading dialog opened here is dismissed in
     * createSubTopic's response handler.
     */
    private void submitVideoTopic() {
        getLoadingDialog().show();

        final File videoFile = new File(videoPath);
        final File videoThumbFile = new File(thumbnailPath);
        uploadVideo(videoFile, new UploadCallback() {

            @Override
            public void success(final String video) {
                uploadPhoto(videoThumbFile, new UploadCallback() {

                    @Override
                    public void success(String thumb) {
                        // Empty photo and URL collections select the video branch and, together
                        // with isVideo, the VIDEO post type.
                        createSubTopic(topicId, new ArrayList<PhotoFile>(), contentItems, new HashMap<String, String>(), true, thumb, video);
                    }

                    @Override
                    public void error() {
                    }
                });
            }

            @Override
            public void error() {
            }
        });
    }

    private void createSubTopic(int topicId, List<PhotoFile> uploadedPhotos, List<String> contentItems, HashMap<String, String> imageUrls, boolean isVideo, String thumb, String video) {
        // Each element appended below ends with a comma, which the substring step after the
        // branches removes before closing the array.
        String content = "";

        if (isVideo) {
            StringBuilder jsonBuilder = new StringBuilder("{\"data\":[");
            for (int i = 0; i < contentItems.size(); i++) {
                // The "video/" marker becomes one VIDEO element with the uploaded thumbnail and
                // video references and a fixed size of 720 wide by 1280 high.
                if (contentItems.get(i).contains("video/")) {
                    jsonBuilder.append("{\"image\":\"" + thumb + "\",\"text\":\"\",\"height\":\"1280\",\"width\":\"720\",\"videopath\":\"" + video + "\",\"type\":\"VIDEO\"},");
                } else {
                    // Backslashes are doubled before quotes are escaped, so the backslash added
                    // for a quote is not doubled again: a"b\ becomes a\"b\\.
                    jsonBuilder.append("{\"image\":\"\",\"text\":\"" + contentItems.get(i).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"height\":\"\",\"width\":\"\",\"videopath\":\"\",\"type\":\"TEXT\"},");
                }
            }
            content = jsonBuilder.toString();
        } else {
            StringBuilder contentBuilder = new StringBuilder("{\"data\":[");
            for (int i = 0; i < contentItems.size(); i++) {
                String item = contentItems.get(i);
                // For an image item, the server filename is looked up by its "image/" key and
                // matched against the uploaded PhotoFile list for its size; with no match, width
                // and height are sent as 0.
                if (item.contains("image/")) {
                    String fileName = imageUrls.get(item);
                    Point point = null;
                    
                    for (int j = 0; j < uploadedPhotos.size(); j++) {
                        PhotoFile photoFile = uploadedPhotos.get(j);
                        if (fileName.equals(photoFile.getFilename())) {
                            point = new Point(photoFile.getWidth(), photoFile.getHeight());
                        }
                    }
                    
                    contentBuilder.append("{\"image\":\"" + imageUrls.get(item) + "\",\"text\":\"\",\"height\":\"" + (point == null ? 0 : point.y) + "\",\"width\":\"" + (point == null ? 0 : point.x) + "\",\"videopath\":\"\",\"type\":\"IMAGE\"},");
                } else {
                    contentBuilder.append("{\"image\":\"\",\"text\":\"" + contentItems.get(i).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"height\":\"\",\"width\":\"\",\"videopath\":\"\",\"type\":\"TEXT\"},");
                }
            }

            content = contentBuilder.toString();
        }

        // Drops the final comma and closes the array: {"data":[{...},{...}, becomes
        // {"data":[{...},{...}]}.
        content = content.substring(0, content.length() - 1) + "]}";
        
        TopicPostParams params = new TopicPostParams();
        params.setTopic_id(topicId);
        params.setContent(content);

        // The explicit VIDEO type is set only for a video post carrying no image URLs, which is
        // what submitVideoTopic passes.
        if (isVideo && imageUrls.size() <= 0) {
            params.setType("VIDEO");
        }

        ApiClient client = ApplicationLoader.apiClient(requestTag);
        client.CreateSubTopic(params, new ApiClient.ResponseCallback() {

            @Override
            public void onResponse(CcApiResult response) {
                // The loading dialog is closed before any outcome is shown. Errors that
                // handlerError does not consume show the server message.
                dismissDialog();
                if (response.isOk()) {
                    Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                } else {
                    if (!handlerError(response.getErrno())) {
                        getAlertDialog().show(response.getMessage());
                    }
                }
            }
        });
    }

    private void submitPhotoTopic() {
        getLoadingDialog().show();
        // With photos, createTopic waits until every upload succeeds; with text only, it is called
        // right away.
        if (photoList.size() >= 1) {
            uploadPhotos(photoList, new UploadCallback() {

                @Override
                public void success(String paths) {
                    createTopic();
                }

                @Override
                public void error() {
                    getAlertDialog().show(LocaleController.getString(R.string.err_upload_photo));
                }

            });
        } else {
            createTopic();
        }
    }

    /**
     * Every photo is first entered into both maps with an empty URL and its size, then all uploads
     * start at once. Responses can arrive in any order. success fires once every upload has
     * succeeded, and error once all have answered and at least one failed. These uploads have no
     * retry.
     */
    private void uploadPhotos(final List<MyPhoto> items, final UploadCallback callback) {

        for (int i = 0; i < items.size(); i++) {
            uploadedImageUrls.put("image/" + items.get(i).getPath(), "");
            photoPoints.put("image/" + items.get(i).getPath(), items.get(i).getPoint());
        }

        // Failures are recorded by path and successes by returned value; their sizes are compared
        // with items.size() after every response.
        final Map<String, String> itemList = new HashMap<>();
        final List<String> successList = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            final String path = items.get(i).getPath();

            ApiClient client = ApplicationLoader.apiClient(0);
            client.uploadPhoto(new File(path), new ApiClient.ProgressCallback() {

                @Override
                public void onResponse(CcApiResult response) {
                    if (response.isOk()) {
                        uploadedImageUrls.put("image/" + path, (String) response.getData());
                        successList.add((String) response.getData());
                        if (successList.size() == items.size()) {
                            if (callback != null) {
                                callback.success("");
                            }
                        }
                    } else {
                        itemList.put(path, "");
                    }

                    // Example with 3 photos: two successes and one failure make 1 + 2 == 3, so
                    // error fires on whichever response arrives last.
                    if (itemList.size() >= 1 && (itemList.size() + successList.size()) == items.size()) {
                        if (callback != null) {
                            callback.error();
                        }
                    }
                }

                @Override
                public void onProgress(int percent, String path) {
                }
            });
        }

    }

    /**
     * Builds the same JSON layout as createSubTopic, but from the upload maps. It only posts when
     * uploadedImageUrls holds as many entries as photoList, and empty items from contentItems are
     * skipped.
     */
    private void createTopic() {
        dd(Tag(), "Take Topic");

        StringBuilder contentBuilder = new StringBuilder("{\"data\":[");
        if (uploadedImageUrls.size() == photoList.size()) {
            for (int i = 0; i < contentItems.size(); i++) {
                String item = contentItems.get(i);
                if (!TextUtils.isEmpty(item)) {
                    if (item.contains("image/")) {
                        // The size comes from photoPoints under the same "image/" key, falling
                        // back to 0 when missing.
                        Point point = photoPoints.get(item);
                        contentBuilder.append("{\"image\":\"" + uploadedImageUrls.get(item) + "\",\"text\":\"\",\"height\":\"" + (point == null ? 0 : point.y) + "\",\"width\":\"" + (point == null ? 0 : point.x) + "\",\"videopath\":\"\",\"type\":\"IMAGE\"},");
                    } else {
                        contentBuilder.append("{\"image\":\"\",\"text\":\"" + contentItems.get(i).replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"height\":\"\",\"width\":\"\",\"videopath\":\"\",\"type\":\"TEXT\"},");
                    }
                }
            }
            String content = contentBuilder.toString();
            // Removes the trailing comma of the last element and closes the array and object.
            content = content.substring(0, content.length() - 1) + "]}";

            TopicPostParams params = new TopicPostParams();
            params.setTopic_id(topicId);
            params.setContent(content);

            ApiClient client = ApplicationLoader.apiClient(requestTag);
            client.CreateSubTopic(params, new ApiClient.ResponseCallback() {

                @Override
                public void onResponse(CcApiResult response) {
                    dismissDialog();
                    if (response.isOk()) {
                        Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        // Tells listeners a topic changed, asks the named screens to close, and
                        // then closes this composer.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.topicChanged, new Object[]{"create_subTopic"});
                        NotificationCenter.getInstance().postNotification(NotificationCenter.closeActivities, new Object[]{"TopicDetailsActivity", "PhotoSelectActivity", "CameraActivity",
                                "ProcessActivity", "ChatSelectActivity"});
                        finishFragment();
                    } else {
                        // A generic failure toast is always shown; the server message follows only
                        // when handlerError does not consume the error number.
                        Toast.makeText(context, LocaleController.getString(R.string.err_create_topic), Toast.LENGTH_SHORT).show();
                        if (!handlerError(response.getErrno())) {
                            getAlertDialog().show(response.getMessage());
                        }

                        dd("topic create", "Failure");
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed here hides the security view for good.
        securityView.setVisibility(View.GONE);

        if (v == photoButton) { // 插入照片
            resetEmojiButton();
            if (emojiView != null) {
                emojiView.setVisibility(View.GONE);
            }

            dd(Tag(), "select photo");
            // Picked paths are appended as new rows after the existing ones; the Point passed back
            // is not used.
            PhotoSelectFragment fragment = new PhotoSelectFragment(true, new PhotoSelectFragment.PhotoSelectListener() {

                @Override
                public void selectPic(List<String> paths, Point point) {
                    loadPhotos(paths);
                }
            });
            // The limit of nine applies to each pick.
            fragment.setMaxChoiceCount(9);
            presentFragment(fragment);
        } else if (v == emojiButton) { // 输入表情
            // After 50 ms the icon is toggled. If the panel was open, it closes and the bottom
            // editor gets the keyboard. Otherwise the keyboard is hidden and the panel appears 100
            // ms later.
            ApplicationLoader.mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    toggleEmojiPanel();

                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        focusEditor(true);
                    } else {
                        focusEditor(false);

                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                emojiView.setVisibility(View.VISIBLE);
                            }
                        }, 100);
                    }

                }
            }, 50);

        } else if (v == previewButton) { // 预览
            resetEmojiButton();
            if (emojiView != null) {
                emojiView.setVisibility(View.GONE);
            }

            // The preview shows the draft as a topic detail: the current user's name, avatar and
            // gender, the current time in seconds, and content built from local paths rather than
            // uploaded ones.
            List<BaseInfo.MyImage> list = collectContentImages();
            if (checkContent()) {
                TopicDetail topicDetail = new TopicDetail();
                User createuinfo = new User();
                createuinfo.setNickname(UserSession.getCurrentUser().userName);
                createuinfo.setAvatar((UserSession.getCurrentUser()).userAvatar);
                createuinfo.setGender((UserSession.getCurrentUser()).gender);
                topicDetail.setCreateuinfo(createuinfo);

                BaseInfo baseInfo = new BaseInfo();
                baseInfo.setCreate_time(System.currentTimeMillis() / 1000);

                baseInfo.setContent(list);
                topicDetail.setBaseinfo(baseInfo);

                TopicDetailFragment topicDetailFragment = TopicDetailFragment.instance(topicDetail);
                topicDetailFragment.setListener(new TopicDetailFragment.TopicDetailListener() {

                    @Override
                    public void onTopicTopoperation() {
                    }

                    @Override
                    public void onSaveComment() {
                    }

                    @Override
                    public void onRemoveComment() {
                    }

                    @Override
                    public void onCloseActivity() {
                    }

                    @Override
                    public void onTakeSubTopic() {
                        // Sending from the preview runs the same submit as the send button, using
                        // this fragment's current views.
                        submit();
                    }
                });

                presentFragment(topicDetailFragment);
            }
        } else if (v == contentEdit) {
            currentEditText = contentEdit;
            resetEmojiButton();
            if (emojiView != null) {
                emojiView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Walks the view tree in display order, like collectContentTexts, but produces preview items.
     * contentEdit is always included, even when empty. Captions are included only when non-empty.
     * Each media frame becomes an IMAGE item with its local path and size, or a VIDEO item in
     * video mode.
     */
    private List<BaseInfo.MyImage> collectContentImages() {
        List<BaseInfo.MyImage> contentList = new ArrayList<BaseInfo.MyImage>();

        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View subCntainer = contentContainer.getChildAt(i);
            if (subCntainer instanceof EditText) {
                // The only untagged direct EditText child is contentEdit.
                if (subCntainer.getTag() == null) {
                    contentList.add(new BaseInfo.MyImage(((EditText) subCntainer).getText().toString(), "", "", "", "", "TEXT"));
                }
            } else if (subCntainer instanceof LinearLayout) {
                int childContainerCount = ((LinearLayout) subCntainer).getChildCount();
                for (int j = 0; j < childContainerCount; j++) {
                    View v = ((LinearLayout) subCntainer).getChildAt(j);
                    if (v instanceof EditText) {
                        // This reads the row layout's tag, which addPhotoRow never sets, so any
                        // non-empty caption is included.
                        if (subCntainer.getTag() == null) {
                            if (!TextUtils.isEmpty(((EditText) v).getText())) {
                                contentList.add(new BaseInfo.MyImage(((EditText) v).getText().toString(), "", "", "", "", "TEXT"));
                            }
                        }
                    } else if (v instanceof FrameLayout) {
                        if (!isVideo) {
                            // The first child of each frame is the image view that addPhotoRow
                            // tagged with the local path.
                            String path = (String) ((FrameLayout) v).getChildAt(0).getTag();

                            Point point = null;
                            for (int k = 0; k < photoList.size(); k++) {
                                MyPhoto p = photoList.get(k);
                                // Size comes from the first photoList entry with this path; a row
                                // with no entry gets an IMAGE item without dimensions.
                                if (path.equals(p.getPath())) {
                                    point = p.getPoint();
                                    break;
                                }
                            }

                            if (point != null) {
                                // Width and height are passed as decimal strings in the third and
                                // fourth arguments.
                                contentList.add(new BaseInfo.MyImage("", path, point.x + "", point.y + "", "", "IMAGE"));
                            } else {
                                contentList.add(new BaseInfo.MyImage("", path, "", "", "", "IMAGE"));
                            }
                        } else {
                            contentList.add(new BaseInfo.MyImage("", thumbnailPath, videoPath, "", "", "VIDEO"));
                        }
                    }
                }
            }
        }

        return contentList;
    }

    private void toggleEmojiPanel() {
        // Only the icon and tag change here; the onClick runnable decides whether the panel is
        // shown.
        Object tag = emojiButton.getTag();
        if (tag.equals(0)) {
            emojiButton.setImageResource(R.mipmap.ic_circle_keyboard);
            emojiButton.setTag(1);
        } else {
            resetEmojiButton();
        }
    }

    private void resetEmojiButton() {
        emojiButton.setImageResource(R.mipmap.ic_menu_emoji);
        emojiButton.setTag(0);
    }

    public void onEmojiconDeleteEvent(EditText editText) {
        CharSequence text = editText.getText();
        if (!TextUtils.isEmpty(text)) {
            // Nothing happens on empty text. Otherwise a single delete key event, action 0
            // (ACTION_DOWN), flagged as coming from the soft keyboard, is dispatched so the
            // EditText deletes at its cursor.
            editText.dispatchKeyEvent(new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
        }
    }

    public void onEmojiconInputEvent(CharSequence text, EditText editText) {
        // getSelectionEnd is -1 when the field has no selection, which is clamped to 0 so the
        // emoji is inserted at the start.
        int textLen = editText.getSelectionEnd();
        if (textLen < 0) {
            textLen = 0;
        }
        try {
            // EmojiManager turns the text into emoji spans sized by the field's font metrics
            // before insertion.
            CharSequence emojiText = EmojiManager.getInstance().replaceEmoji(text, editText.getPaint().getFontMetricsInt(), null);
            editText.setText(editText.getText().insert(textLen, emojiText));

            // The cursor moves past the inserted text: with the cursor at 5 and inserted text of
            // length 2, it moves to 7.
            int newCursorPosition = textLen + emojiText.length();
            editText.setSelection(newCursorPosition, newCursorPosition);

            dd(Tag(), "emoji input");
        } catch (Exception e) {
            // Any failure during insertion is logged, and the text is left as the failed step left
            // it.
            Logger.logException(Tag(), e);
        }
    }

    private void scrollToBottom() {
        // The 100 ms delay lets a newly added row be laid out before scrolling to the end.
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Scans children from the bottom and acts on the first editor it meets. With photo rows
     * present, that is the caption of the last row; with none, it is contentEdit. Example:
     * contentEdit plus two photo rows gives the second row's caption.
     */
    private void focusEditor(boolean showKeyboard) {
        int childCount = contentContainer.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            View subCntainer = contentContainer.getChildAt(i);
            if (subCntainer instanceof EditText) {
                if (subCntainer.getTag() == null) {
                    if (showKeyboard) {
                        // The untagged direct child reached here can only be contentEdit, so the
                        // field is used directly.
                        showEditTextKeyboard(contentEdit);
                    } else {
                        hideEditTextKeyboard(contentEdit);
                    }

                    return;
                }
            } else if (subCntainer instanceof LinearLayout) {
                int childContainerCount = ((LinearLayout) subCntainer).getChildCount();
                for (int j = childContainerCount - 1; j >= 0; j--) {
                    View v = ((LinearLayout) subCntainer).getChildAt(j);
                    if (v instanceof EditText) {
                        if (showKeyboard) {
                            showEditTextKeyboard((EditText) v);
                        } else {
                            hideEditTextKeyboard((EditText) v);
                        }

                        return;
                    }
                }
            }
        }
    }

    private void showEditTextKeyboard(EditText editText) {
        if (editText != null) {
            // Focus is taken first so the keyboard opens for this field.
            editText.requestFocus();
            AndroidUtilities.showKeyboard(editText);
        }
    }

    private void hideEditTextKeyboard(EditText editText) {
        if (editText != null) {
            AndroidUtilities.hideKeyboard(editText);
        }
    }

    private void collectContentTexts(boolean isVideo) {
        // Rebuilt from scratch on every submit, so items from earlier attempts do not pile up.
        contentItems.clear();
        int childCount = contentContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View subCntainer = contentContainer.getChildAt(i);
            if (subCntainer instanceof EditText) {
                if (subCntainer.getTag() == null) {
                    // contentEdit's text is always added, even when empty; createTopic later skips
                    // empty items, while createSubTopic sends them as empty TEXT elements.
                    contentItems.add(((EditText) subCntainer).getText().toString());
                }
            } else if (subCntainer instanceof LinearLayout) {
                int childContainerCount = ((LinearLayout) subCntainer).getChildCount();
                for (int j = 0; j < childContainerCount; j++) {
                    View v = ((LinearLayout) subCntainer).getChildAt(j);
                    if (v instanceof EditText) {
                        if (subCntainer.getTag() == null) {
                            if (!TextUtils.isEmpty(((EditText) v).getText())) {
                                contentItems.add(((EditText) v).getText().toString());
                            }
                        }
                    } else if (v instanceof FrameLayout) {
                        // In each row the frame comes before the caption, so an image item is
                        // followed by its caption: body "Hi" and photo a.jpg captioned "nice" give
                        // ["Hi", "image/a.jpg", "nice"].
                        View videoThumbView = ((FrameLayout) v).getChildAt(0);
                        String path = (String) videoThumbView.getTag();

                        if (isVideo) {
                            // In video mode every media frame becomes the marker "video/" instead
                            // of a path, and createSubTopic expands it with the uploaded
                            // references.
                            contentItems.add("video/");
                        } else {
                            contentItems.add("image/" + path);
                        }
                    }
                }
            }
        }
    }

    private boolean isContentEmpty() {
        // Returns true for an empty list, and otherwise stops at the first editor whose trimmed
        // text is non-empty.
        boolean isEmpty = true;

        for (int i = 0; i < editTexts.size(); i++) {
            EditText editText = editTexts.get(i);
            if (editText.getText().toString().trim().length() < 1) {
                continue;
            }
            isEmpty = false;
            break;
        }

        return isEmpty;
    }

    private boolean checkContent() {
        boolean allowSubmit = true;
        // A draft passes when at least one editor has visible text or at least one photo remains
        // in photoList.
        if (isContentEmpty() && photoList.size() == 0) {
            allowSubmit = false;
            Toast.makeText(context, LocaleController.getString(R.string.tip_no_content), Toast.LENGTH_SHORT).show();
        }

        return allowSubmit;
    }

    /**
     * Queued on the main handler, so it can be called from loadPhotos on any thread. It appends a
     * vertical row holding a frame, with the image at the column's width and a height matching its
     * aspect ratio, plus a caption editor. It registers the image view and the caption in
     * imageViews and editTexts, which focus, scroll and delete logic depend on.
     */
    private void addPhotoRow(final Bitmap photo, final String path, final int width, final int height, final int rotateAngle, final int index, final boolean scrollToBottom) {
        ApplicationLoader.mainHandler.post(new Runnable() {

            @Override
            public void run() {
                final LinearLayout photoRowLayout = new LinearLayout(context);
                photoRowLayout.setOrientation(LinearLayout.VERTICAL);
                // Rows are appended after the existing ones, so the newest media item always sits
                // at the bottom.
                contentContainer.addView(photoRowLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                final FrameLayout frameLayout = new FrameLayout(context);
                photoRowLayout.addView(frameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0, 0, 0, 15));

                ImageView photoView = new ImageView(context);
                photoView.setTag(path);
                // Rotated photos start as a light grey block with the already swapped size, and
                // their bitmap arrives later through setPhotoBitmapDelayed.
                if (rotateAngle == 90 || rotateAngle == 270) {
                    photoView.setBackgroundColor(0xfff7f7f7);
                } else {
                    photoView.setImageBitmap(photo);
                }
                photoView.setScaleType(ScaleType.CENTER_CROP);
                // Width is screen width minus the 15dp padding on each side. On a 1080 px screen
                // where 30dp is 90 px that gives 990, and a 1080x1920 photo gets 990 * 1920 / 1080
                // = 1760 px of height using integer division.
                int realWidth = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(30);
                int photoHeight = realWidth * height / width;
                frameLayout.addView(photoView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, photoHeight));
                imageViews.add(photoView);

                // Photo rows get a delete button in the lower trailing corner; the video row gets
                // a centered play icon and cannot be deleted.
                if (!isVideo) {
                    ImageView cancelImage = new ImageView(context);
                    cancelImage.setImageResource(R.drawable.bg_create_subtopic_delete);
                    cancelImage.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {

                                @Override
                                public void onPrimary() {
                                    // After confirmation, if editTexts holds only one editor, just
                                    // the image frame is removed. Otherwise the whole row is
                                    // removed and the last entry of editTexts is dropped.
                                    if (editTexts.size() <= 1) {
                                        photoRowLayout.removeView(frameLayout);
                                    } else {
                                        contentContainer.removeView(photoRowLayout);
                                        if (editTexts.size() >= 2) {
                                            editTexts.remove(editTexts.size() - 1);
                                        }
                                    }

                                    // Every photoList entry with this path is removed, so
                                    // checkContent, confirmExit and uploads no longer count it.
                                    Iterator<MyPhoto> iterator = photoList.iterator();
                                    while (iterator.hasNext()) {
                                        MyPhoto object = iterator.next();
                                        if (path.equals(object.getPath())) {
                                            iterator.remove();
                                        }
                                    }
                                }

                                @Override
                                public void onSecondary() {
                                }

                                @Override
                                public void onClose() {
                                }
                            }).show(LocaleController.getString(R.string.tip_delete));
                        }
                    });
                    frameLayout.addView(cancelImage, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END, 0, 0, 10, 10));
                } else {
                    ImageView videoPlayImageView = new ImageView(context);
                    videoPlayImageView.setScaleType(ScaleType.CENTER_CROP);
                    videoPlayImageView.setImageResource(R.mipmap.ic_moment_play);
                    frameLayout.addView(videoPlayImageView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }

                final EditText editText = new EditText(context);
                AndroidUtilities.setCursorDrable(editText, R.drawable.editext_cursor);
                // The Integer index from loadPhotos is compared with the last caption's tag to
                // tell whether this caption is the bottom editor.
                editText.setTag(index);
                editText.setTextColor(0xff494951);
                editText.setHintTextColor(0xffb8b3b4);
                editText.setTextSize(16);
                editText.setTypeface(UiStyles.regularTypeface);
                editText.setBackgroundColor(0x00000000);
                editText.setPadding(0, 0, 0, AndroidUtilities.dp(15));
                editText.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        currentEditText = editText;
                        resetEmojiButton();
                        if (emojiView != null) {
                            emojiView.setVisibility(View.GONE);
                        }

                        // Only acts while the keyboard is hidden. Tapping the bottom caption
                        // refocuses the newest editor and scrolls to the end; tapping any other
                        // caption scrolls it into view after 400 ms.
                        if (!keyboardShown) {
                            EditText lastEditText = editTexts.get(editTexts.size() - 1);
                            Object lastEditIndex = lastEditText.getTag();
                            Object currentEditIndex = editText.getTag();

                            if (lastEditIndex.equals(currentEditIndex)) {
                                focusNewEditText();

                                scrollToBottomDelayed();
                            } else {
                                scrollToView(editText);
                            }
                        }

                    }
                });
                editText.setOnFocusChangeListener(new OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        currentEditText = editText;
                        resetEmojiButton();
                        if (emojiView != null) {
                            emojiView.setVisibility(View.GONE);
                        }

                        // Same logic as the click handler, but only on gaining focus. ignoreFocus
                        // keeps the programmatic focus from focusNewEditText from starting this
                        // again.
                        if (hasFocus && !keyboardShown && !ignoreFocus) {
                            EditText lastEditText = editTexts.get(editTexts.size() - 1);
                            Object lastEditIndex = lastEditText.getTag();
                            Object currentEditIndex = editText.getTag();

                            if (lastEditIndex.equals(currentEditIndex)) {
                                focusNewEditText();

                                scrollToBottomDelayed();
                            } else {
                                scrollToView(editText);
                            }
                        }
                    }
                });
                // Registered after the view is built, so from here on this caption is the last
                // element and counts as the bottom editor.
                editTexts.add(editText);
                photoRowLayout.addView(editText, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                // Only the last row of a batch scrolls to the end and moves focus to its caption.
                if (scrollToBottom) {
                    scrollToBottom();
                    focusNewEditText();
                }
            }
        });
    }

    /**
     * After 400 ms, the target's position inside its row plus the row's position inside
     * contentContainer gives its offset in the scroll content. The scroll leaves 25dp of room
     * above it: a caption at 300 in a row at 800, with 25dp = 75 px, scrolls to 1025. The parent
     * is assumed to be a LinearLayout, as caption rows are.
     */
    private void scrollToView(final View target) {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                LinearLayout parent = (LinearLayout) target.getParent();
                float y = target.getY() + parent.getY();
                scrollView.scrollTo(0, (int) y - AndroidUtilities.dp(25));
            }
        }, 400);
    }

    /**
     * After 300 ms the flag is raised and the last editor in editTexts takes focus. Focus
     * listeners run during requestFocus and so see the flag set, and the flag is cleared 10 ms
     * later.
     */
    private void focusNewEditText() {
        ApplicationLoader.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ignoreFocus = true;
                (editTexts.get(editTexts.size() - 1)).requestFocus();
            }
        }, 300);

        ApplicationLoader.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ignoreFocus = false;
            }
        }, 310);
    }

    /**
     * The 290 ms delay runs the scroll just before focusNewEditText's 300 ms focus request when
     * both are started together.
     */
    private void scrollToBottomDelayed() {
        scrollView.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 290);
    }

    /**
     * Rotates a decoded bitmap on a background thread and hands the result, on the main thread, to
     * setPhotoBitmapDelayed, keyed by the image path.
     */
    private class RotateBitmapTask extends AsyncTask<Bitmap, Integer, Bitmap> {

        private int rotation;
        private String imagePath;

        public RotateBitmapTask(int rotation, String path) {
            this.rotation = rotation;
            this.imagePath = path;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return rotateBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            onBitmapRotated(result);
        }

        protected Bitmap rotateBitmap(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];
            // Only positive angles rotate; 0 returns the input bitmap. createBitmap with the
            // rotation matrix and filtering produces a new bitmap with width and height swapped
            // for 90 and 270.
            if (rotation > 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                return rotatedBitmap;
            }

            return bitmap;
        }

        protected void onBitmapRotated(Bitmap bitmap) {
            setPhotoBitmapDelayed(bitmap, imagePath);
        }
    }

    /**
     * A loaded photo's local path and displayed size; photoList matches entries by path when
     * deleting, previewing or seeding the upload maps.
     */
    class MyPhoto implements Serializable {

        private static final long serialVersionUID = -968264893527133559L;

        String path;
        Point point;

        public MyPhoto(String p, Point pt) {
            setPath(p);
            setPoint(pt);
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    /**
     * Completion callback for uploads: single uploads pass the server reference to success, while
     * the batch upload passes an empty string once all files succeed.
     */
    private interface UploadCallback {

        void success(String items);

        void error();
    }

}
