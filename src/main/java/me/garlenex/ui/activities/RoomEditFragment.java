/*
 * Builds a scrollable form for creating a new room or editing an existing one, with an icon
 * picker, a single-line title field and a tag picker that allows at most two choices. The room
 * type comes from the arguments bundle built by instance(), and setRoom must be called before the
 * view is built for the screen to work in edit mode. Every input change goes through
 * updateSubmitState, which enables the submit button only when there is an icon (newly picked or
 * from the existing room) and a non-blank title. On submit, a newly picked icon is uploaded first
 * and its returned URI is passed to saveRoom. saveRoom then sends a create or update request, and
 * the result decides which dialog, notification and navigation follow.
 */
package me.garlenex.ui.activities;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.R;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.RoomParams;
import me.garlenex.models.Room;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.cells.DividerSmallCell;
import me.garlenex.ui.components.CustomTagView;
import me.garlenex.ui.components.CustomToast;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.RoundedImageView;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.utils.AndroidUtilities;

public class RoomEditFragment extends BaseFragment2 {

    /**
     * Read from the "room_type" argument in onFragmentCreate and sent unchanged as
     * params.roomType.
     */
    private int roomType;
    /**
     * Local path of the icon the user picked; it stays null until a pick, and a non-empty value
     * makes submit upload the file before saving.
     */
    private String iconPath;
    private RoundedImageView iconView;
    private EditText titleEdit;
    private CustomTagView tagView;
    private RoundButton submitButton;
    /**
     * Trimmed tag strings the user has selected; onTagClick keeps at most two, and
     * joinSelectedTags turns them into the comma-separated value that is sent.
     */
    private List<String> selectedTags = new ArrayList<>();
    /**
     * Makes onBecomeFullyVisible prefill the form and show the security tip only once, not every
     * time the screen becomes visible again.
     */
    private boolean loaded = false;
    /**
     * Options shown by tagView; the positions passed to onTagClick index into this list, so
     * restoreTags must set it before any tag can be tapped.
     */
    private List<String> tagOptions;

    /**
     * Shared by titleEdit and iconView: tapping the title focuses it and opens the keyboard, and
     * tapping the icon opens a photo picker limited to one choice.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v == titleEdit) {
                focusAndShowKeyboard(titleEdit);
            } else if (v == iconView) {
                PhotoSelectFragment photoSelect = new PhotoSelectFragment(false, new PhotoSelectFragment.PhotoSelectListener() {
                    @Override
                    public void selectPic(List<String> pathList, Point phoneSize) {
                        // A null list leaves the previous icon as it is; only the first path is
                        // used because single choice is set below.
                        if (pathList != null) {
                            iconPath = pathList.get(0);
                            ApplicationLoader.glideManager.load(iconPath).into(iconView);
                        }
                        // Runs even when nothing was picked, so the button state always matches
                        // the current icon and title.
                        updateSubmitState();
                    }
                });
                photoSelect.setSingleChoice(true);
                photoSelect.setNeedProcess(true);
                presentFragment(photoSelect);
            }
        }
    };
    /**
     * Counts automatic retries of a failed create; saveRoom retries once and then falls through to
     * error handling. The count is never reset here, so later failed creates in this fragment are
     * not retried.
     */
    private int retryCount = 0;
    /**
     * Room being edited; null means create mode. It decides the screen title and the prefill,
     * chooses update or create, and lets the button enable without a newly picked icon.
     */
    private Room room;

    public RoomEditFragment(Bundle args) {
        super(args);
    }

    @Override
    public String Tag() {
        return "RoomCreate2Activity";
    }

    /**
     * Stores the room type in the bundle that onFragmentCreate reads; for edit mode, call setRoom
     * on the result afterwards.
     */
    public static RoomEditFragment instance(int roomType) {
        Bundle bundle = new Bundle();
        bundle.putInt("room_type", roomType);
        return new RoomEditFragment(bundle);
    }

    /**
     * Call this before the view is created, because onCreateView and the one-time prefill in
     * onBecomeFullyVisible read room only once.
     */
    public void setRoom(Room room) {
        this.room = room;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        ApplicationLoader.ddEvent("Room", "create2");
        // Bundle.getInt returns 0 when "room_type" was never put, for example when the constructor
        // is used directly instead of instance().
        roomType = arguments.getInt("room_type");
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    protected View onCreateView(final Context context) {

        if (room != null) {
            setTitle(LocaleController.getString(R.string.update_room));
        } else {
            setTitle(LocaleController.getString(R.string.create_room));
        }

        ScrollView container = new ScrollView(context);
        container.setVerticalScrollBarEnabled(false);
        container.setBackgroundColor(0xffffffff);

        LinearLayout parent = new LinearLayout(context);
        parent.setOrientation(LinearLayout.VERTICAL);
        container.addView(parent, LayoutHelper.createLinear(-1, -1));

        LinearLayout iconContainer = new LinearLayout(context);
        iconContainer.setBackgroundColor(0xfff7f7f7);
        iconContainer.setOrientation(LinearLayout.VERTICAL);
        iconContainer.setGravity(Gravity.CENTER);
        parent.addView(iconContainer, LayoutHelper.createLinear(-1, 188));

        iconView = new RoundedImageView(context);
        iconView.setImageResource(R.mipmap.room_icon_select);
        iconView.setCornerRadiiDP(2, 2, 2, 2);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setOnClickListener(clickListener);
        iconContainer.addView(iconView, LayoutHelper.createLinear(100, 100));

        TextView iconLabel = new TextView(context);
        iconLabel.setTextSize(12);
        iconLabel.setTextColor(0xffb8b2b4);
        iconLabel.setGravity(Gravity.CENTER);
        iconLabel.setText(LocaleController.getString(R.string.room_add_icon));
        iconContainer.addView(iconLabel, LayoutHelper.createLinear(-2, 30));


        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(0, AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20));
        parent.addView(form, LayoutHelper.createLinear(-1, -2));

        /** title label start **/
        TextView titleLabel = new TextView(context);
        titleLabel.setTextSize(12);
        titleLabel.setTextColor(0xffb8b2b4);
        titleLabel.setGravity(Gravity.CENTER_VERTICAL);
        titleLabel.setText(LocaleController.getString(R.string.room_add_title));
        form.addView(titleLabel, LayoutHelper.createLinear(-2, 30, 20, 0, 20, 0));
        /** title label end **/

        titleEdit = new EditText(context);

        titleEdit.setTextSize(18);
        titleEdit.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleEdit.setTextColor(0xff494951);
        titleEdit.setHintTextColor(0xffb8b3b4);
        titleEdit.setHint(LocaleController.getString(R.string.room_title_hint));
        // Limits the title to 100 characters at input time; saveRoom still trims the surrounding
        // whitespace.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        titleEdit.setOnClickListener(clickListener);
        titleEdit.setSingleLine();
        // focusListener and textWatcher are declared lower down, but they are field initializers,
        // so they are already set when onCreateView runs.
        titleEdit.setOnFocusChangeListener(focusListener);
        titleEdit.addTextChangedListener(textWatcher);
        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean rt = false;
                // Accepts the IME send or done actions, or a hardware Enter key-down. The event is
                // null for plain IME actions, hence the null check before reading the key code.
                // Returning true consumes the action after the keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AndroidUtilities.hideKeyboard(v);
                    rt = true;
                }

                return rt;
            }
        });

        // Overrides the gravity set just above, aligning the text right for RTL and left
        // otherwise, which drops the earlier CENTER_VERTICAL flag.
        if (LocaleController.isRTL) {
            titleEdit.setGravity(Gravity.RIGHT);
        } else {
            titleEdit.setGravity(Gravity.LEFT);
        }

        AndroidUtilities.setCursorDrable(titleEdit, R.drawable.editext_cursor);

        form.addView(titleEdit, LayoutHelper.createLinear(-1, 40, 20, 0, 20, 0));

        form.addView(new DividerSmallCell(context), LayoutHelper.createLinear(-1, 1, 20, 0, 50, 20));


        /** tag label start **/
        TextView tagLabel = new TextView(context);
        tagLabel.setTextSize(12);
        tagLabel.setTextColor(0xffb8b2b4);
        tagLabel.setGravity(Gravity.CENTER_VERTICAL);
        tagLabel.setText(LocaleController.getString(R.string.room_add_tag));
        form.addView(tagLabel, LayoutHelper.createLinear(-2, 30, 20, 0, 20, 0));
        /** tag label end **/

        /** 标签开始 */
        tagView = new CustomTagView(context);
        tagView.setTextSize(14);
        tagView.setTagColor(0xff242427);
        tagView.setDefaultBackgroundDrawable(R.drawable.tag_background);
        tagView.setDefaultBackground_pressed(R.drawable.tag_background_pressed);
        tagView.setBorder(AndroidUtilities.dp(15));
        tagView.setPaddingVer(AndroidUtilities.dp(15));

        tagView.setOnTagClickListener(new CustomTagView.OnTagClickListener() {
            @Override
            public void onTagClick(View view, int position) {
                // Trimmed so it compares equal to the entries restoreTags adds to selectedTags,
                // which are trimmed too.
                String tag = tagOptions.get(position).trim();

                if (selectedTags.contains(tag)) {
                    tagView.resetColor(tag);
                    selectedTags.remove(tag);
                } else {

                    // With two tags already selected, tapping a third unselected tag returns at
                    // once, without recoloring it or updating the button.
                    if (selectedTags.size() >= 2) return;
                    tagView.changeColor(tag, 0xffffffff);
                    selectedTags.add(tag);
                }
                updateSubmitState();
            }
        });
        form.addView(tagView, LayoutHelper.createLinear(-1, -2, 5, 0, 5, 30));
        /** 标签结束 */


        submitButton = new RoundButton(context, 0xffc5c5c5, 0xffc5c5c5, 0);
        submitButton.setText(LocaleController.getString(R.string.create_room));
        submitButton.setTextSize(16);
        // Stays disabled until updateSubmitState sees an icon and a non-blank title.
        submitButton.setEnabled(false);
        submitButton.setTextColor(0xffffffff);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(submitButton, LayoutHelper.createLinear(-1, 46, 20, 0, 20, 0));

        return container;
    }

    @Override
    public void onBecomeFullyVisible() {
        if (!loaded) {
            loaded = true;
            List<String> selectedTagList = new ArrayList<>();

            if (room != null) {
                // The existing icon is only displayed; iconPath stays null, so submit keeps the
                // stored icon unless the user picks a new one.
                ApplicationLoader.glideManager.load(room.room_icon).asBitmap().into(iconView);
                titleEdit.setText(room.room_name);
                if (!TextUtils.isEmpty(room.room_tags)) {
                    // Saved tags are comma-separated, the same format joinSelectedTags produces;
                    // for example "music,chat" becomes ["music", "chat"]. Arrays.asList gives a
                    // fixed-size list, which is only read here.
                    selectedTagList = Arrays.asList(room.room_tags.split(","));
                }
            }

            // Options come from a localized string split on '|'. The pipe is escaped because
            // String.split takes a regex, and an unescaped "|" would split between every
            // character.
            restoreTags(Arrays.asList(LocaleController.getString(R.string.tag_room).split("\\|")), selectedTagList);

            getAlertDialog().show(LocaleController.getString(R.string.tip_security));
        }

    }

    /**
     * Appends each tag and a comma, then strips the trailing comma: ["a","b"] gives "a,b," and
     * then "a,b". An empty selection gives "".
     */
    private String joinSelectedTags() {

        String rt = "";
        for (int i = 0; i < selectedTags.size(); i++) {
            rt += selectedTags.get(i) + ",";
        }

        if (rt.length() >= 1 && rt.charAt(rt.length() - 1) == ',') {
            rt = rt.substring(0, rt.length() - 1);
        }

        return rt;
    }

    /**
     * For each option, every saved tag that equals it after trimming is added, trimmed, to
     * selectedTags. Saved tags that match no option never enter selectedTags and so are dropped on
     * save, though the untrimmed list is still handed to setTags for display.
     */
    private void restoreTags(List<String> opts, List<String> selectedList) {
        tagOptions = opts;
        for (int i = 0; i < opts.size(); i++) {
            for (int j = 0; j < selectedList.size(); j++) {
                if (selectedList.get(j).trim().equals(opts.get(i).trim())) {
                    selectedTags.add(selectedList.get(j).trim());
                }
            }
        }
        tagView.setTags(tagOptions, selectedList);
    }

    /**
     * With a new icon, the upload result supplies the URI for saveRoom. Without one, editing saves
     * directly and leaves roomIcon unset.
     */
    private void submit() {
        // 先显示进度条
        getLoadingDialog().show();

        if (!TextUtils.isEmpty(iconPath)) {
            // 提交之前,先提交头像
            ApplicationLoader.apiClient(requestTag).uploadPhoto(new File(iconPath), new ApiClient.ProgressCallback() {
                @Override
                public void onProgress(int pct, String msg) {

                }

                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        // On success, the data is the uploaded icon's URI, cast to String and sent
                        // as roomIcon.
                        saveRoom((String) result.getData());
                    } else {
                        getAlertDialog().show(LocaleController.getString(R.string.err_something));
                    }
                }
            });
        } else if (room != null) {
            // 不提交头像.直接提交房间
            saveRoom(null);
        }

    }

    private void saveRoom(final String uri) {
        final RoomParams params = new RoomParams();

        // A null uri leaves roomIcon at its default, so the request carries no new icon.
        if (uri != null) {
            params.roomIcon = uri;
        }
        params.roomName = titleEdit.getText().toString().trim();
        params.roomType = roomType;
        params.roomTags = joinSelectedTags();
        params.locationDesc = getLocationName();

        // 提交房间到后台
        if (room == null) {
            ApplicationLoader.apiClient(requestTag).RoomCreate(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {

                        // A successful create returns the new room id as the result data.
                        final int room_id = (Integer) result.getData();
                        getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                            @Override
                            public void onClose() {
                                // After the user closes the success tip, the new room's screen is
                                // opened. The created notification for both creation screens is
                                // posted one second later on the main handler.
                                presentFragment(RoomFragment.instance(RoomEditFragment.this, room_id, true), false, true);

                                ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationCenter.getInstance().postNotification(NotificationCenter.notificationRoomCreated, "RoomCreate1Activity", "RoomCreate2Activity");
                                    }
                                }, 1000);
                            }
                        }).show(LocaleController.getString(R.string.create_room_success));
                    } else {
                        // Only "RoomCreate1Activity" is named in this notification, and this
                        // screen closes when the review tip is dismissed instead of opening the
                        // room.
                        if (result.getErrno() == 99) { // 状态99 : 没问题,等待审核
                            NotificationCenter.getInstance().postNotification(NotificationCenter.notificationRoomCreated, "RoomCreate1Activity");

                            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                                @Override
                                public void onClose() {
                                    finishFragment();
                                }
                            }).show(LocaleController.getString(R.string.tip_room_review));
                        } else if (retryCount == 0) {
                            // Any other first failure repeats the same request once with the same
                            // uri; the icon is not uploaded again.
                            retryCount++;
                            saveRoom(uri);
                        } else if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        } else {

            // 编辑时才有ID
            params.roomId = room.room_id;

            ApplicationLoader.apiClient(requestTag).RoomUpdate(params, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    if (result.isOk()) {
                        // Update success notifies listeners, shows a short toast and closes this
                        // screen.
                        NotificationCenter.getInstance().postNotification(NotificationCenter.notificationRoomUpdated);
                        CustomToast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        finishFragment();
                    } else {
                        if (!handlerError(result.getErrno())) {
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Only afterTextChanged is used, to re-check the button after every edit, including the
     * prefill from setText.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    /**
     * Requires an icon source (a picked path, or an existing room when editing) and a title that
     * is non-empty after trimming; the colors switch between the active green and the disabled
     * grey.
     */
    private void updateSubmitState() {
        if ((iconPath != null || room != null) && titleEdit.getText().toString().trim().length() > 0) {

            submitButton.setEnabled(true);
            submitButton.setBackgroudColor(0xff69cd35);
            submitButton.setBackgroundPressColor(0xff4aa41b);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroudColor(0xffc5c5c5);
            submitButton.setBackgroundPressColor(0xffc5c5c5);
        }
    }

    /**
     * Ignores null views; otherwise it requests focus before opening the keyboard, so the keyboard
     * targets this view.
     */
    private void focusAndShowKeyboard(View v) {
        if (v != null) {
            v.requestFocus();
            AndroidUtilities.showKeyboard(v);
        }

    }

    /**
     * Opens the keyboard whenever the title gains focus, including focus that arrives from the
     * click handler.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                focusAndShowKeyboard(v);
            }
        }
    };
}
