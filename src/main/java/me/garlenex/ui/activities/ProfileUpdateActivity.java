/*
 * Builds a profile editing screen in code, fills it from the server, and sends back only the
 * fields the user changed. onCreateView lays out the avatar, a column of ProfileItemView rows and
 * two free-text sections, then calls loadProfile, whose response goes through applyProfile into
 * the per-field apply methods with update false so they only fill the display. Taps on rows open
 * pickers, dialogs or SelectTagsActivity, whose results call the same apply methods with update
 * true, which also record the value in the shared UserInfoParams. The save button, revealed after
 * loading, runs submitProfile; avatar changes are uploaded on their own, right away.
 */
package me.garlenex.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.NotificationCenter;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.MediaFile;
import me.garlenex.apis.elements.UserInfoParams;
import me.garlenex.models.Account;
import me.garlenex.models.Cover;
import me.garlenex.models.Profile;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.cells.DatePickerTitleCell;
import me.garlenex.ui.components.ChoiceDialog;
import me.garlenex.ui.components.Circle;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.InputDialog2;
import me.garlenex.ui.components.ListDialog;
import me.garlenex.ui.components.ObservableScrollView;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

/**
 * Each row tap lands in onClick, which tells the rows apart by comparing the clicked view with the
 * stored row fields.
 */
public class ProfileUpdateActivity extends BaseFragment2 implements View.OnClickListener {

    /**
     * Context passed to onCreateView, kept for the dialogs and toasts created later from click
     * handlers and network callbacks.
     */
    private Context context;
    /**
     * Starts hidden and is revealed by showSaveButton once the profile request has been answered.
     */
    private ImageView saveButton;
    private CircleImageView avatarView;
    private ProfileItemView nicknameItem;
    private ProfileItemView genderItem;
    private ProfileItemView birthdayItem;
    private ProfileItemView sexOrientItem;
    private ProfileItemView bloodTypeItem;
    private ProfileItemView weightItem;
    private ProfileItemView heightItem;
    private ProfileItemView occupationItem;
    private ProfileItemView tagsItem;
    private LinearLayout signatureContainer;
    private TextView signatureText;
    private TextView signatureTip;

    private LinearLayout interestsContainer;
    private TextView interestsText;
    private TextView interestsTip;

    /**
     * Picker and dialog fields stay null until the first tap on their row, then are reused, so
     * each listener is attached once.
     */
    private ChoiceDialog bloodTypePicker;
    private ChoiceDialog genderPicker;
    private ListDialog weightPicker;
    private ListDialog heightPicker;
    private InputDialog2 nicknameDialog;
    private InputDialog2 occupationDialog;
    private InputDialog2 signatureDialog;
    private ChoiceDialog sexOrientPicker;
    private DatePickerDialog birthdayDialog;

    /**
     * Shared, mutable Calendar: parseBirthday moves it to the parsed birthday and the birthday
     * dialog's confirm handler resets it to the current time, so each reader sees whatever the
     * last of those calls left in it.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Item ids for ChoiceDialog entries; they only need to differ from each other, and each click
     * handler maps them back to the codes sent to the server (male 1, female 2, all 3).
     */
    private final int idMale = 101;
    private final int idFemale = 102;
    private final int idAll = 103;
    /**
     * Ids for the first four blood type options in list order; the click handler maps them to
     * codes 1 to 4.
     */
    private final int bloodTypeId1 = 104;
    private final int bloodTypeId2 = 105;
    private final int bloodTypeId3 = 106;
    private final int bloodTypeId4 = 107;

    /**
     * Collects only the values changed in this session, since only calls with update true write
     * into it; submitProfile decides from its buildParams size whether anything is sent.
     */
    private UserInfoParams userInfo = new UserInfoParams();
    /**
     * Last profile received from the server; applyWeight and applyHeight write new values into it
     * so the pickers reopen on the latest choice.
     */
    private Profile profile;

    /**
     * Cleared while a touch has dragged beyond the save button's size, so lifting the finger there
     * does not submit.
     */
    private boolean saveEnabled = true;

    /**
     * Builds the whole view tree in code and starts the profile request only at the end, after
     * every row exists, because the response handler writes into those rows.
     */
    @Override
    protected View onCreateView(Context context) {
        this.context = context;
        setActionBarTitle(LocaleController.getString(R.string.edit_profile));

        // Root layout holding the scrolling form and, laid over it at the bottom, the save bar.
        RelativeLayout contentView = new RelativeLayout(context);
        contentView.setBackgroundColor(Color.WHITE);

        ObservableScrollView loadScroll = new ObservableScrollView(context);
        loadScroll.setVerticalScrollBarEnabled(false);
        contentView.addView(loadScroll, LayoutHelper.createRelative(-1, -1));

        LinearLayout scrollContainer = new LinearLayout(context);
        scrollContainer.setOrientation(LinearLayout.VERTICAL);
        scrollContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        // Bottom padding lets the last rows scroll clear of the save bar that sits over the scroll
        // view.
        scrollContainer.setPadding(0, 0, 0, AndroidUtilities.dp(100));
        loadScroll.addView(scrollContainer, LayoutHelper.createRelative(-1, -1));

        // avatar ui
        RelativeLayout avatarContainer = new RelativeLayout(context);
        // A tap anywhere on the avatar area starts picking a new avatar.
        avatarContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View physical_button) {
                pickAvatar();
            }
        });
        // Fixed 140 x 140 avatar area with 40 dp above and below.
        scrollContainer.addView(avatarContainer, LayoutHelper.createLinear(140, 140, 0f, 40, 0, 40));

        avatarView = new CircleImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarContainer.addView(avatarView, LayoutHelper.createRelative(-1, -1));

        // Translucent circle drawn over the avatar so the change icon and its white label stay
        // readable over any photo.
        Circle avatarCircle = new Circle(context);
        avatarCircle.setCircleColor(0x4C000000);
        avatarContainer.addView(avatarCircle, LayoutHelper.createRelative(-1, -1));

        LinearLayout tmpLayout = new LinearLayout(context);
        tmpLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        tmpLayout.setOrientation(LinearLayout.VERTICAL);
        avatarContainer.addView(tmpLayout, LayoutHelper.createRelative(-2, -2, 0, 45, 0, 0, RelativeLayout.CENTER_HORIZONTAL));

        ImageView avatarImage = new ImageView(context);
        avatarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        avatarImage.setImageResource(R.mipmap.ic_edit_profile_change_face);
        tmpLayout.addView(avatarImage, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        TextView text = new TextView(context);
        text.setTextSize(14);
        text.setTextColor(Color.WHITE);
        text.setTypeface(UiStyles.regularTypeface);
        text.setText(LocaleController.getString(R.string.change));
        tmpLayout.addView(text, LayoutHelper.createLinear(-2, -2, 0, 6, 0, 0));

        //info ui
        scrollContainer.addView(new SectionHeaderView(context, LocaleController.getString(R.string.information)), LayoutHelper.createLinear(-1, -2));
        // The second constructor argument adds a bottom divider; every row in this section gets
        // one except tags, which closes the section.
        nicknameItem = new ProfileItemView(context, true, LocaleController.getString(R.string.nickname)); //昵称
        nicknameItem.setOnClickListener(this);
        scrollContainer.addView(nicknameItem);

        // hideArrow keeps setValue from adding the arrow drawable to this row.
        genderItem = new ProfileItemView(context, true, LocaleController.getString(R.string.gender));
        genderItem.hideArrow();
        scrollContainer.addView(genderItem);        //性别

        birthdayItem = new ProfileItemView(context, true, LocaleController.getString(R.string.birthday));
        birthdayItem.setOnClickListener(this);
        scrollContainer.addView(birthdayItem);      //生日

        sexOrientItem = new ProfileItemView(context, true, LocaleController.getString(R.string.sex_orient));
        sexOrientItem.setOnClickListener(this);
        scrollContainer.addView(sexOrientItem);     //性取向

        bloodTypeItem = new ProfileItemView(context, true, LocaleController.getString(R.string.blood_type));
        bloodTypeItem.setOnClickListener(this);
        scrollContainer.addView(bloodTypeItem);     //血型

        weightItem = new ProfileItemView(context, true, LocaleController.getString(R.string.weight));
        weightItem.setOnClickListener(this);
        scrollContainer.addView(weightItem);        //体重

        heightItem = new ProfileItemView(context, true, LocaleController.getString(R.string.height));
        heightItem.setOnClickListener(this);
        scrollContainer.addView(heightItem);        //身高

        occupationItem = new ProfileItemView(context, true, LocaleController.getString(R.string.work));
        occupationItem.setOnClickListener(this);
        scrollContainer.addView(occupationItem);    //工作

        tagsItem = new ProfileItemView(context, false, LocaleController.getString(R.string.tag));
        tagsItem.setOnClickListener(this);
        scrollContainer.addView(tagsItem);          //标签


        scrollContainer.addView(new SectionHeaderView(context, LocaleController.getString(R.string.what_up)), LayoutHelper.createLinear(-1, -2));
        // Clickable container holding the signature text and a tip line; the text stays hidden
        // until applySignature receives non-empty content.
        signatureContainer = new LinearLayout(context);
        signatureContainer.setOnClickListener(this);
        signatureContainer.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        signatureContainer.setOrientation(LinearLayout.VERTICAL);
        scrollContainer.addView(signatureContainer, LayoutHelper.createLinear(-1, -2));     //内容

        signatureText = new TextView(context);      //内容
        signatureText.setTextSize(16);
        signatureText.setVisibility(View.GONE);
        signatureText.setTextColor(0xFFFF2C6A);
        signatureText.setTypeface(UiStyles.regularTypeface);
        signatureContainer.addView(signatureText, LayoutHelper.createLinear(-2, -2, 15, 17, 0, 0));

        signatureTip = new TextView(context);      //点击修改内容
        signatureTip.setTextSize(16);
        signatureTip.setTextColor(0xFFFF2C6A);
        signatureTip.setTypeface(UiStyles.regularTypeface);
        signatureTip.setMinHeight(AndroidUtilities.dp(56));
        signatureTip.setGravity(Gravity.CENTER_VERTICAL);
        // Both tip lines start with the tip_modify wording; applySignature and applyInterests
        // later decide whether the value text above them is shown.
        String editEmoji = AndroidUtilities.getEmojiStringByUnicode(10002);
        signatureTip.setText(LocaleController.getString(R.string.tip_modify, editEmoji));
        signatureContainer.addView(signatureTip, LayoutHelper.createLinear(-2, -2, 15, 0, 0, 0));

        scrollContainer.addView(new SectionHeaderView(context, LocaleController.getString(R.string.interests)), LayoutHelper.createLinear(-1, -2));
        // Interests use the same text-plus-tip layout as the signature and are filled by
        // applyInterests.
        interestsContainer = new LinearLayout(context);
        interestsContainer.setOnClickListener(this);
        interestsContainer.setOrientation(LinearLayout.VERTICAL);
        interestsContainer.setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));
        scrollContainer.addView(interestsContainer, LayoutHelper.createLinear(-1, -2));

        interestsText = new TextView(context);
        interestsText.setVisibility(View.GONE);
        interestsText.setTextSize(16);
        interestsText.setTextColor(0xFFFF2C6A);
        interestsText.setTypeface(UiStyles.regularTypeface);
        interestsContainer.addView(interestsText, LayoutHelper.createLinear(-2, -2, 15, 17, 0, 0));

        interestsTip = new TextView(context);
        interestsTip.setTextSize(16);
        interestsTip.setTextColor(0xFFFF2C6A);
        interestsTip.setTypeface(UiStyles.regularTypeface);
        interestsTip.setMinHeight(AndroidUtilities.dp(56));
        interestsTip.setGravity(Gravity.CENTER_VERTICAL);
        editEmoji = AndroidUtilities.getEmojiStringByUnicode(10002);
        interestsTip.setText(LocaleController.getString(R.string.tip_modify, editEmoji));
        interestsContainer.addView(interestsTip, LayoutHelper.createLinear(-2, -2, 15, 0, 0, 0));

        // ok button ui
        LinearLayout okContainer = new LinearLayout(context);
        okContainer.setGravity(Gravity.CENTER);
        okContainer.setBackgroundResource(R.mipmap.ic_edit_profile_mark);
        contentView.addView(okContainer, LayoutHelper.createRelative(-1, -2, RelativeLayout.ALIGN_PARENT_BOTTOM));
        saveButton = new ImageView(context);
        saveButton.setVisibility(View.GONE);
        saveButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        saveButton.setImageResource(R.mipmap.ic_edit_profile_ok);
        // Touch handling replaces a click listener: press animation on down, cancel when the
        // finger drifts too far, submit on up.
        saveButton.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AndroidUtilities.startActionDownAnim(saveButton);
                    downX = event.getX();
                    downY = event.getY();
                    saveEnabled = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // The finger counts as off the button once it is more than one button width
                    // away horizontally or one height vertically from the down point, e.g. beyond
                    // 60 px on a 60 px wide button; moving back inside that range enables saving
                    // again.
                    if (Math.abs(downX - event.getX()) > saveButton.getWidth()
                            || Math.abs(downY - event.getY()) > saveButton.getHeight()) {
                        saveEnabled = false;
                    } else {
                        saveEnabled = true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    AndroidUtilities.resetActionDownAnim(saveButton);
                    if (saveEnabled == true) {
                        submitProfile();
                    }
                }
                // Returning true for every event keeps the following MOVE and UP events coming to
                // this listener.
                return true;
            }
        });
        okContainer.addView(saveButton, LayoutHelper.createLinear(-2, -2));

        // The response fills the rows created above, so this call has to stay after them.
        loadProfile();
        return contentView;
    }

    /**
     * Opens the photo selector for one picture and uploads the choice at once, independent of the
     * save button.
     */
    private void pickAvatar() {

        PhotoSelectFragment fragment = new PhotoSelectFragment(true, new PhotoSelectFragment.PhotoSelectListener() {
            @Override
            public void selectPic(List<String> pathsList, Point point) {
                // A null or empty selection is ignored; only the first path is used.
                if (pathsList != null && pathsList.size() >= 1) {
                    dd(Tag(), "updata avatar");

                    // The bitmap is decoded only for its size; if decoding throws, bitmapSize
                    // stays null and 0 x 0 is sent, the same as when no bitmap comes back.
                    Point bitmapSize = null;
                    try {
                        Bitmap bitmap = ImageUtils.getBitmap(pathsList.get(0));
                        if (bitmap != null) {
                            bitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
                        } else {
                            bitmapSize = new Point(0, 0);
                        }
                    } catch (Exception e) {
                        Logger.logException(Tag(), e);
                    }

                    MediaFile file = new MediaFile();
                    file.setFile(pathsList.get(0));
                    file.setAction("avatar");
                    file.setFace(false);
                    file.setWidth(bitmapSize == null ? 0 : bitmapSize.x);
                    file.setHeight(bitmapSize == null ? 0 : bitmapSize.y);

                    // The loading dialog covers the upload; dismissDialog at the start of the
                    // response closes it on success and failure alike.
                    getLoadingDialog().show();
                    ApplicationLoader.apiClient(requestTag).uploadAvatar(file, new ApiClient.ProgressCallback() {
                        @Override
                        public void onProgress(int percent, String message) {

                        }

                        @Override
                        public void onResponse(CcApiResult result) {
                            dismissDialog();
                            if (result.isOk()) {
                                Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                                dd(Tag(), "updata avatar success");
                                // On success the response data is a Cover whose URL becomes the
                                // new avatar in the view, in the session user and in the cached
                                // Account, which is then synced.
                                final Cover avatar = (Cover) result.getData();
                                ApplicationLoader.glideManager.load(avatar.getUrl()).asBitmap().into(avatarView);

                                //更新UserSession和Account
                                Account account = DataController.getInstance().getAccount();
                                UserSession.CurrentUser currentUser = UserSession.getCurrentUser();
                                currentUser.userAvatar = avatar.getUrl();
                                UserSession.setCurrentUser(currentUser);
                                if (account != null) {
                                    account.setAvatar(avatar.getUrl());
                                }
                                DataController.getInstance().syncAccount(ProfileUpdateActivity.this);

                                // Listeners for profileUpdated get "avatar" as the argument, which
                                // sets this apart from the "Info" posted after a field update.
                                NotificationCenter.getInstance().postNotification(NotificationCenter.profileUpdated, "avatar");
                            } else {
                                dd(Tag(), "updata avatar error");
                                // handlerError gets the first chance at the error number; only
                                // when it returns false is the message logged and a generic error
                                // shown.
                                if (!handlerError(result.getErrno())) {
                                    Logger.logErrorMessage(Tag(), result.getMessage() + "");
                                    getAlertDialog().show(LocaleController.getString(R.string.err_something));
                                }
                            }
                        }
                    });
                }
            }
        });
        // Single choice, no processing step, and 450 passed as the minimum picture size.
        fragment.setSingleChoice(true);
        fragment.setNeedProcess(false);
        fragment.setMinPicSize(450);
        presentFragment(fragment);
    }

    /**
     * Sends the collected changes, or simply closes the screen when nothing was changed.
     */
    private void submitProfile() {
        // buildParams holds an entry only after some apply method ran with update true, for
        // example after picking a new weight.
        if (userInfo.buildParams().size() >= 1) {
            getLoadingDialog().show();
            ApplicationLoader.apiClient(requestTag).UpdateProfile(userInfo, new ApiClient.ResponseCallback() {
                @Override
                public void onResponse(CcApiResult result) {
                    dismissDialog();
                    if (result.isOk()) {
                        Toast.makeText(context, LocaleController.getString(R.string.success), Toast.LENGTH_SHORT).show();
                        //更新DataController中的Account
                        Account account = DataController.getInstance().getAccount();
                        if (account != null) {
                            if (!TextUtils.isEmpty(userInfo.getNickname())) {
                                account.setNickname(userInfo.getNickname());
                            }
                        }
                        NotificationCenter.getInstance().postNotification(NotificationCenter.profileUpdated, "Info");
                        // The fragment closes 200 ms later through the main handler rather than
                        // inside this callback.
                        ApplicationLoader.mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finishFragment();
                            }
                        }, 200);
                    } else {
                        if (!handlerError(result.getErrno())) {
                            // Unlike the avatar path, the server's own message is shown here.
                            getAlertDialog().show(result.getMessage());
                        }
                    }
                }
            });
        } else {
            finishFragment();
        }
    }

    /**
     * Requests the current user's profile, using id 0 when the session has no user; a successful
     * result goes to applyProfile.
     */
    private void loadProfile() {
        ApplicationLoader.apiClient(requestTag).getProfile(UserSession.getCurrentUser() == null ? 0 : UserSession.getCurrentUser().userId, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    Profile profile = (Profile) result.getData();
                    applyProfile(profile);

                } else {
                    if (!handlerError(result.getErrno())) {
                        getAlertDialog().show(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Posting to the view runs the reveal animation later from the view's message queue instead of
     * inside the response callback.
     */
    private void showSaveButton() {
        saveButton.post(new Runnable() {
            @Override
            public void run() {
                AndroidUtilities.startViewBottomFromUpAnim(saveButton);
            }
        });
    }

    //昵称
    private void applyNickname(String nickname, boolean update) {
        nicknameItem.setValue(nickname, LocaleController.getString(R.string.please_select));
        if (update && !TextUtils.isEmpty(nickname)) {
            userInfo.setNickname(nickname);
        }
    }

    //性别
    private void applyGender(int gender, boolean update) {
        String gendertxt = "";
        if (gender == 1) {
            gendertxt = LocaleController.getString(R.string.male);
        } else if (gender == 2) {
            gendertxt = LocaleController.getString(R.string.female);
        } else if (gender == 3) {
            gendertxt = LocaleController.getString(R.string.other);
        }
        genderItem.setValue(gendertxt, LocaleController.getString(R.string.please_select));
        if (update) {
            userInfo.setGender(gender);
        }
    }

    //生日
    private void applyBirthday(String birthday, boolean update) {
        // A missing birthday, or one ending in "00" such as "1990-00-00", leaves the row as it
        // was, so on load it keeps the hint and parseBirthday later finds no dash in it.
        if (!TextUtils.isEmpty(birthday) && !birthday.endsWith("00")) {
            birthdayItem.setValue(birthday, LocaleController.getString(R.string.please_select));
            if (update) {
                userInfo.setBirthday(birthday);
            }
        }
    }

    //性取向
    private void applySexuality(int state, boolean update) {
        String sexualityText = "";
        if (state == 1) {
            sexualityText = LocaleController.getString(R.string.male);
        } else if (state == 2) {
            sexualityText = LocaleController.getString(R.string.female);
        } else if (state == 3) {
            sexualityText = LocaleController.getString(R.string.all);
        }
        sexOrientItem.setValue(sexualityText, LocaleController.getString(R.string.please_select));
        if (update) {
            userInfo.setSexuality(state);
        }
    }

    //血型
    private void applyBloodType(int type, boolean update) {
        bloodTypeItem.setValue(ProfileOptions.getInstance().getBloodType(type), LocaleController.getString(R.string.please_select));
        if (update) {
            userInfo.setBloodtype(type);
        }
    }

    //体重
    private void applyWeight(String weight, boolean update) {
        // A null or "0" weight counts as unset and changes nothing. Otherwise the row shows it
        // with the kg unit, the cached profile takes it for the next picker opening, and with
        // update it is stored for saving.
        if (weight == null || weight.equalsIgnoreCase("0")) {
            return;
        }
        if (weightItem != null) {
            weightItem.setValue(weight + " " + LocaleController.getString(R.string.kg), LocaleController.getString(R.string.please_select));
        }
        if (profile != null) {
            profile.setWeight(weight);
        }
        if (update && userInfo != null && !TextUtils.isEmpty(weight)) {
            userInfo.setWeight(weight);
        }
    }

    //身高
    private void applyHeight(String height, boolean update) {
        // Same rules as applyWeight, shown with the cm unit.
        if (height == null || height.equalsIgnoreCase("0")) {
            return;
        }
        if (heightItem != null) {
            heightItem.setValue(height + " " + LocaleController.getString(R.string.cm), LocaleController.getString(R.string.please_select));
        }
        if (profile != null) {
            profile.setHeight(height);
        }
        if (update && this.userInfo != null && !TextUtils.isEmpty(height)) {
            this.userInfo.setHeight(height);
        }
    }

    //工作
    private void applyOccupation(String occupation, boolean update) {
        occupationItem.setValue(occupation, LocaleController.getString(R.string.please_input));
        if (update) {
            userInfo.setOccupation(occupation);
        }
    }

    //标签
    private void applyTags(String txt, boolean update) {
        if (update) {
            tagsItem.setValue(txt, LocaleController.getString(R.string.please_select));
            userInfo.setTags(parseTags(txt));
        } else {
            tagsItem.setValue(txt, LocaleController.getString(R.string.please_select));
        }
    }

    //辅助tags
    private List<String> parseTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return new ArrayList<String>();
        }
        List<String> tagList = new ArrayList<String>();
        String[] tagarr = tags.split(",");
        for (String str : tagarr) {
            tagList.add(str.trim());
        }
        return tagList;
    }

    //内容
    private void applySignature(final String content, boolean update) {
        if (!TextUtils.isEmpty(content)) {
            try {
                final String txt = URLDecoder.decode(content, "UTF-8");
                // The decoded text is set through the main handler; when decoding throws, the old
                // text is kept but the view is still made visible below.
                ApplicationLoader.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        signatureText.setText(txt);
                    }
                });
            } catch (Exception e) {
            }
            // With content, the text takes the value color and the tip keeps the modify wording.
            signatureText.setTextColor(0xFF242427);
            signatureText.setVisibility(View.VISIBLE);
            signatureTip.setVisibility(View.VISIBLE);
            String editEmoji = AndroidUtilities.getEmojiStringByUnicode(10002);
            signatureTip.setText(LocaleController.getString(R.string.tip_modify, editEmoji));

        } else {
            // Without content, the text is hidden and cleared and the tip switches to the
            // tip_declaration wording.
            signatureTip.setVisibility(View.VISIBLE);
            signatureText.setVisibility(View.GONE);
            signatureText.setText("");
            String editEmoji = AndroidUtilities.getEmojiStringByUnicode(10002);
            signatureTip.setText(LocaleController.getString(R.string.tip_declaration, editEmoji));
        }
        if (update) {
            userInfo.setSignature(content);
        }
    }

    //爱好
    private void applyInterests(Profile.Interests interests, boolean update) {
        if (interests != null) {
            String interestsValue = "";
            if (!TextUtils.isEmpty(interests.getMusic())) {
                interestsValue += interests.getMusic() + ", ";
            }
            if (!TextUtils.isEmpty(interests.getMovie())) {
                interestsValue += interests.getMovie() + ", ";
            }
            if (!TextUtils.isEmpty(interests.getSport())) {
                interestsValue += interests.getSport() + ", ";
            }
            if (!TextUtils.isEmpty(interests.getFood())) {
                interestsValue += interests.getFood();
            }

            if (interestsValue.length() >= 1) {
                // 去掉末尾的", "
                if (interestsValue.length() >= 2 && interestsValue.charAt(interestsValue.length() - 2) == ',') {
                    interestsValue = interestsValue.substring(0, interestsValue.length() - 2);
                }
                interestsText.setText(interestsValue);
                interestsText.setTextColor(0xFF242427);
                interestsText.setVisibility(View.VISIBLE);
                interestsTip.setVisibility(View.VISIBLE);
            } else {
                interestsText.setText("");
                interestsText.setVisibility(View.GONE);
                interestsTip.setVisibility(View.VISIBLE);
            }

        } else {
            interestsText.setText("");
            interestsText.setVisibility(View.GONE);
            interestsTip.setVisibility(View.VISIBLE);
        }

        // Storing happens only for a non-null result; each category goes through parseTags, so an
        // empty category is sent as an empty list.
        if (update && interests != null) {
            userInfo.setInterest("music", parseTags(interests.getMusic()));
            userInfo.setInterest("movie", parseTags(interests.getMovie()));
            userInfo.setInterest("sport", parseTags(interests.getSport()));
            userInfo.setInterest("food", parseTags(interests.getFood()));
        }
    }



    /**
     * Fills every row from the server profile with update false, so nothing counts as changed; the
     * save button is revealed even when the profile is null.
     */
    private void applyProfile(Profile profile) {
        showSaveButton();
        if (profile != null) {
            this.profile = profile;

            // Loads the avatar URL into the circular view through the shared Glide manager.
            ApplicationLoader.glideManager.load(profile.getAvatar()).into(avatarView);        //头像

            applyNickname(profile.getNickname(), false);    //昵称

            applyGender(profile.getGender(), false);    //性别

            applyBirthday(profile.getBirthday(), false); //生日

            applySexuality(profile.getSexuality(), false); //性取向

            applyBloodType(profile.getBloodtype(), false); //血型

            applyWeight(profile.getWeight(), false); //体重

            applyHeight(profile.getHeight(), false); //身高

            applyOccupation(profile.getOccupation(), false); //工作

            applyTags(profile.getTags(), false); //标签

            applySignature(profile.getSignature(), false); //内容

            applyInterests(profile.getInterests(), false); //爱好
        }
    }

    @Override
    public String Tag() {
        return "ProfileUpdateActivity";
    }

    /**
     * Dispatches row taps by identity; each branch opens the editor for that field, and its
     * callback feeds an apply method with update true.
     */
    @Override
    public void onClick(View v) {


        if (v == nicknameItem) {    //昵称
            if (nicknameDialog == null) {
                nicknameDialog = new InputDialog2(context, LocaleController.getString(R.string.change_nickname), 1);
                nicknameDialog.setListener(new InputDialog2.DoneListener() {
                    @Override
                    public void onDone(String message) {
                        applyNickname(message, true);
                    }
                });
            }
            // The dialog opens prefilled with the row's text, which is the hint while no nickname
            // is set.
            nicknameDialog.show(nicknameItem.getValue());
        } else if (v == genderItem) {    //性别
            // Per-user preference flag: while it is false a tap shows the update_gender
            // confirmation; confirming sets it to true, after which taps here do nothing.
            boolean isUpdateGender = PrefsHelper.getBoolean("update_gender_" + UserSession.getCurrentUser().userId, false);

            if (!isUpdateGender) {
                getConfirmDialog().setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onPrimary() {
                        PrefsHelper.setBoolean("update_gender_" + UserSession.getCurrentUser().userId, true);
                        // The picker offers only male and female, mapped to codes 1 and 2; the
                        // current choice is found by matching the row text against the localized
                        // names, and -1 marks none.
                        if(genderPicker == null) {
                            genderPicker = new ChoiceDialog(context, true);
                            genderPicker.setTitle(LocaleController.getString(R.string.gender));
                            genderPicker.addSubItem(idMale, LocaleController.getString(R.string.male), 0);
                            genderPicker.addSubItem(idFemale, LocaleController.getString(R.string.female), 0);
                            genderPicker.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int id) {
                                    int gender = 0;
                                    if (id == idMale) {
                                        gender = 1;
                                    } else if (id == idFemale) {
                                        gender = 2;
                                    }
                                    applyGender(gender, true);
                                }
                            });
                        }
                        int checkId = -1;
                        if (genderItem.getValue().equals(LocaleController.getString(R.string.male))) {
                            checkId = idMale;
                        } else if (genderItem.getValue().equals(LocaleController.getString(R.string.female))) {
                            checkId = idFemale;
                        }
                        genderPicker.setChecked(checkId);
                        genderPicker.show();
                    }

                    @Override
                    public void onSecondary() {

                    }

                    @Override
                    public void onClose() {

                    }
                }).show(LocaleController.getString(R.string.update_gender));
            }
        } else if (v == birthdayItem) {
            // Reads the row text back into year, month and day; the dialog is built once, and only
            // when that yields three values.
            int[] birthday = parseBirthday(birthdayItem.getValue());
            if (birthdayDialog == null
                    && birthday != null
                    && birthday.length >= 3) {
                // No date listener is passed; the date is read in the custom positive button
                // handler instead.
                birthdayDialog = new DatePickerDialog(
                        getParentActivity(),
                        DatePickerDialog.THEME_HOLO_LIGHT,
                        null,
                        birthday[0], birthday[1] - 1, birthday[2]);

                DatePickerTitleCell title = new DatePickerTitleCell(context);
                birthdayDialog.setCustomTitle(title);
                birthdayDialog.setButton(DialogInterface.BUTTON_POSITIVE, LocaleController.getString(R.string.well_done), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The picker's month is 0-based; the pre-increment below makes it 1-based,
                        // so year 1990, month 4, day 3 becomes "1990-5-3" with no zero padding.
                        DatePicker instance = birthdayDialog.getDatePicker();
                        int year = instance.getYear();
                        int month = instance.getMonth();
                        int dayOfMonth = instance.getDayOfMonth();
                        calendar.setTime(new Date());
                        // Years before 1900 or after the current year are rejected with a toast
                        // and nothing is stored.
                        if (year < 1900 || year > calendar.get(Calendar.YEAR)) {
                            Toast.makeText(context, LocaleController.getString(R.string.err_birthday), Toast.LENGTH_LONG).show();
                        } else {
                            applyBirthday(year + "-" + ++month + "-" + dayOfMonth, true);
                        }
                    }
                });
                birthdayDialog.setButton(DialogInterface.BUTTON_NEGATIVE, LocaleController.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Logger.logErrorMessage(Tag(), " birthday cancle");
                    }
                });

                DatePicker tmpDatePicker = birthdayDialog.getDatePicker();
                // The picker is bounded from 1910-01-01 to now; parseDateToMillis returns 0 if its
                // text fails to parse.
                tmpDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
                tmpDatePicker.setCalendarViewShown(false);
                tmpDatePicker.setMinDate(parseDateToMillis("yyyy-MM-dd", "1910-01-01"));
                // Blocking focus on the picker's children keeps its fields from being typed into.
                tmpDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                tintDatePickerDivider(tmpDatePicker);
            }
            // Later taps reopen the same dialog and move it to the date parsed from the row this
            // time.
            if (birthdayDialog != null) {
                birthdayDialog.show();
                // Tinting runs after show, so the dialog's views exist when the divider is looked
                // up.
                tintDialogDivider(birthdayDialog, 0xFF444555);
                birthdayDialog.getDatePicker().updateDate(birthday[0], birthday[1] - 1, birthday[2]);
            }
        } else if (v == sexOrientItem) {    //性取向
            if (sexOrientPicker == null) {
                sexOrientPicker = new ChoiceDialog(context, true);
                sexOrientPicker.setTitle(LocaleController.getString(R.string.sex_orient));
                sexOrientPicker.addSubItem(idMale, LocaleController.getString(R.string.male), 0);
                sexOrientPicker.addSubItem(idFemale, LocaleController.getString(R.string.female), 0);
                sexOrientPicker.addSubItem(idAll, LocaleController.getString(R.string.all), 0);
                sexOrientPicker.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        int sexuality = 0;
                        if (id == idMale) {
                            sexuality = 1;
                        } else if (id == idFemale) {
                            sexuality = 2;
                        } else if (id == idAll) {
                            sexuality = 3;
                        }
                        applySexuality(sexuality, true);
                    }
                });
            }
            // The checked item is found by matching the row text against the localized names; -1
            // while the row shows the hint.
            int checkId = -1;
            if (sexOrientItem.getValue().equals(LocaleController.getString(R.string.male))) { //apply male
                checkId = idMale;
            } else if (sexOrientItem.getValue().equals(LocaleController.getString(R.string.female))) { //apply female
                checkId = idFemale;
            } else if (sexOrientItem.getValue().equals(LocaleController.getString(R.string.all))) { //apply both
                checkId = idAll;
            }
            sexOrientPicker.setChecked(checkId);
            sexOrientPicker.show();
        } else if (v == bloodTypeItem) {    //血型
            // Only the first four blood type options become items, with ids assigned by list
            // position.
            List<String> bloodTypes = ProfileOptions.getInstance().getBloodTypes();
            if (bloodTypePicker == null) {
                bloodTypePicker = new ChoiceDialog(context, true);
                bloodTypePicker.setTitle(LocaleController.getString(R.string.blood_type));
                for (int i = 0; i < bloodTypes.size(); i++) {
                    if (i == 0) {
                        bloodTypePicker.addSubItem(bloodTypeId1, bloodTypes.get(i), 0);
                    } else if (i == 1) {
                        bloodTypePicker.addSubItem(bloodTypeId2, bloodTypes.get(i), 0);
                    } else if (i == 2) {
                        bloodTypePicker.addSubItem(bloodTypeId3, bloodTypes.get(i), 0);
                    } else if (i == 3) {
                        bloodTypePicker.addSubItem(bloodTypeId4, bloodTypes.get(i), 0);
                    }
                }
                bloodTypePicker.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int id) {
                        int bloodType = 0;
                        if (id == bloodTypeId1) {
                            bloodType = 1;
                        } else if (id == bloodTypeId2) {
                            bloodType = 2;
                        } else if (id == bloodTypeId3) {
                            bloodType = 3;
                        } else if (id == bloodTypeId4) {
                            bloodType = 4;
                        }
                        applyBloodType(bloodType, true);
                    }
                });
            }
            int checkId = -1;
            // The row text is matched against the option list and the item at the same position is
            // checked, e.g. a row showing the third option checks bloodTypeId3.
            for (int i = 0; i < bloodTypes.size(); i++) {
                if (bloodTypes.get(i).equals(bloodTypeItem.getValue())) {
                    if (i == 0) {
                        checkId = bloodTypeId1;
                    } else if (i == 1) {
                        checkId = bloodTypeId2;
                    } else if (i == 2) {
                        checkId = bloodTypeId3;
                    } else if (i == 3) {
                        checkId = bloodTypeId4;
                    }
                }
            }
            bloodTypePicker.setChecked(checkId);
            bloodTypePicker.show();
        } else if (v == weightItem) {    //体重
            // The third argument to show depends on the profile's gender code, 17 for 1 and 7 for
            // 2, otherwise 0; the current value passed is the profile weight with the kg unit, or
            // "50 kg" without a profile.
            List<String> weights = ProfileOptions.getInstance().getWeights();
            if (weightPicker == null) {
                weightPicker = new ListDialog(context);
                weightPicker.setTitle(LocaleController.getString(R.string.weight));
                weightPicker.setOnItemClickListener(new ListDialog.ItemClickListener() {
                    @Override
                    public void onClick(String item) {
                        // Items carry a unit, e.g. "65 kg"; only the part before the first space
                        // is stored.
                        if (!TextUtils.isEmpty(item)) {
                            String weight = item;
                            if (weight.contains(" ")) {
                                weight = item.substring(0, weight.indexOf(" "));
                            }
                            applyWeight(weight, true);
                        }
                    }
                });
            }
            int def = 0;
            if (profile != null) { //默认体重
                if (profile.getGender() == 1) {     // 1 male
                    def = 17;
                } else if (profile.getGender() == 2) { // 2 female
                    def = 7;
                } else {
                    def = 0;
                }
            } else {
                def = 0;
            }
            weightPicker.show(weights, profile == null ? ("50 " + LocaleController.getString(R.string.kg)) : (profile.getWeight() + " " + LocaleController.getString(R.string.kg)), def);
        } else if (v == heightItem) { //身高
            // Same pattern as weight, with 26 or 16 by gender code and "165 cm" without a profile.
            List<String> heights = ProfileOptions.getInstance().getHeights();
            if (heightPicker == null) {
                heightPicker = new ListDialog(context);
                heightPicker.setTitle(LocaleController.getString(R.string.height));
                heightPicker.setOnItemClickListener(new ListDialog.ItemClickListener() {
                    @Override
                    public void onClick(String item) {
                        if (!TextUtils.isEmpty(item)) {
                            String height = item;
                            if (height.contains(" ")) {
                                height = item.substring(0, height.indexOf(" "));
                            }
                            applyHeight(height, true);
                        }
                    }
                });
            }
            int def = 0;
            if (profile != null) {
                if (profile.getGender() == 1) {
                    def = 26;
                } else if (profile.getGender() == 2) {
                    def = 16;
                } else {
                    def = 0;
                }
            }
            heightPicker.show(heights, profile == null ? ("165 " + LocaleController.getString(R.string.cm)) : (profile.getHeight() + " " + LocaleController.getString(R.string.cm)), def);
        } else if (v == occupationItem) { //工作
            if (occupationDialog == null) {
                occupationDialog = new InputDialog2(context, LocaleController.getString(R.string.who_work), 2);
                occupationDialog.setListener(new InputDialog2.DoneListener() {
                    @Override
                    public void onDone(String message) {
                        applyOccupation(message, true);
                    }
                });
            }
            // When the row shows the please_input hint the dialog opens empty instead of showing
            // the hint text.
            String occu = LocaleController.getString(R.string.please_input).equals(occupationItem.getValue()) ? "" : occupationItem.getValue();
            occupationDialog.show(occu);
        } else if (v == tagsItem) { //标签
            // The current comma-separated tags are passed in; onDone returns the new text for
            // applyTags.
            SelectTagsActivity activity = SelectTagsActivity.instance(SelectTagsActivity.TagType.SELECT_TAG, tagsItem.getValue());
            activity.setListener(new SelectTagsActivity.TagListenerAdapter() {
                @Override
                public void onDone(String message) {
                    applyTags(message, true);
                }
            });
            presentFragment(activity);
        } else if (v == signatureContainer) { //签名
            if (signatureDialog == null) {
                signatureDialog = new InputDialog2(context, "", 3);
                signatureDialog.setListener(new InputDialog2.DoneListener() {
                    @Override
                    public void onDone(String message) {
                        applySignature(message, true);
                    }
                });
            }
            // Opens with the displayed, already decoded signature, trimmed; empty while none is
            // shown.
            signatureDialog.show(signatureText.getText().toString().trim());
        } else if (v == interestsContainer) { //爱好
            // Interests use the BOBBY tag type and come back as a Profile.Interests through
            // onHobbyDone.
            SelectTagsActivity activity = SelectTagsActivity.instance(SelectTagsActivity.TagType.BOBBY, interestsText.getText().toString());
            activity.setListener(new SelectTagsActivity.TagListenerAdapter() {
                @Override
                public void onHobbyDone(Profile.Interests hobby) {
                    applyInterests(hobby, true);

                }
            });
            presentFragment(activity);
        }
    }

    /**
     * Turns row text into {year, month 1-12, day}. "1990-05-12" parses to {1990, 5, 12};
     * "1990-00-00" keeps the year and takes month and day from the shared calendar; text with no
     * dash, such as the hint, gives the date the shared calendar currently holds; other shapes or
     * parse failures give an empty array.
     */
    private int[] parseBirthday(String birthday) {
        int[] result;
        if (birthday.contains("-")) {     //yyyy-MM-dd
            String[] split = birthday.split("-");
            if (split.length == 3) {
                if (split[1].equals("00") && split[2].equals("00")) {
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    result = new int[]{Integer.valueOf(split[0]), month, day};
                } else {
                    try {
                        DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        // Parsing moves the shared calendar to the birthday, and later readers of
                        // the calendar see that date.
                        calendar.setTime(format.parse(birthday));
                        result = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
                    } catch (ParseException e) {
                        Logger.logException(Tag(), e);
                        result = new int[]{};
                    }
                }
            } else {
                result = new int[]{};
            }
        } else {
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            result = new int[]{calendar.get(Calendar.YEAR), month, day};
        }
        return result;
    }

    // 通过反射修改日期选择器中NumberPicker分隔线的颜色
    private void tintDatePickerDivider(DatePicker mDatePicker) {
        View childAt = mDatePicker.getChildAt(0);
        if (childAt instanceof LinearLayout) {
            LinearLayout dataPackerLinearLayout = (LinearLayout) childAt;
            if (dataPackerLinearLayout.getChildAt(0) instanceof LinearLayout) {
                LinearLayout spinners = (LinearLayout) dataPackerLinearLayout.getChildAt(0);
                for (int i = 0; i < spinners.getChildCount(); i++) {
                    if (spinners.getChildAt(i) instanceof NumberPicker) {
                        NumberPicker picker = (NumberPicker) spinners.getChildAt(i);
                        // The divider drawable is a private NumberPicker field found by name
                        // through reflection; a failed set is only logged.
                        for (Field field : NumberPicker.class.getDeclaredFields()) {
                            if (field.getName().equals("mSelectionDivider")) {
                                field.setAccessible(true);
                                try {
                                    field.set(picker, new ColorDrawable(0xFF444555));
                                } catch (Exception e) {
                                    Logger.logException(Tag(), e);
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * getIdentifier returns 0 when the platform has no titleDivider id, no view is then found, and
     * nothing changes.
     */
    private static void tintDialogDivider(Dialog dialog, int color) {
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(color);
    }

    /**
     * Parses dateTime with the given pattern in an English locale and returns epoch milliseconds,
     * or 0 when parsing fails.
     */
    private static Long parseDateToMillis(String format, String dateTime) {
        try {
            return new SimpleDateFormat(format, Locale.ENGLISH).parse(dateTime).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 用户资料修改项
     */
    class ProfileItemView extends RelativeLayout {
        /**
         * One row: title at the start, value text filling the rest toward the end, optional
         * divider along the bottom; the sides swap when LocaleController.isRTL is set.
         */
        private TextView valueText;
        /**
         * When false, setValue never adds the arrow drawable.
         */
        private boolean arrowVisible = true;

        /**
         * Fixed 56 dp row height; showDiv adds a 1 px divider inset 15 dp from the start side.
         */
        public ProfileItemView(Context context, boolean showDiv, String title) {
            super(context);
            setLayoutParams(LayoutHelper.createLinear(-1, 56));
            setBackgroundDrawable(UiStyles.createListSelectorDrawable(context));

            TextView textView = new TextView(context);
            // The fixed id lets the value text be placed beside the title with the LEFT_OF or
            // RIGHT_OF rule below.
            textView.setId(R.id.profile_update_title);
            textView.setTextSize(18);
            textView.setTextColor(0xFF242427);
            textView.setTypeface(UiStyles.regularTypeface);
            textView.setText(title);
            LayoutParams layoutParams = LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_VERTICAL);
            if (LocaleController.isRTL) {
                layoutParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
            } else {
                layoutParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
            }
            addView(textView, layoutParams);

            valueText = new TextView(context);
            valueText.setTextSize(16);
            valueText.setTextColor(0xFFFF2C6A);
            valueText.setTypeface(UiStyles.regularTypeface);
            // Each row shows the please_select hint until setValue runs.
            valueText.setText(LocaleController.getString(R.string.please_select));
            valueText.setSingleLine();
            if (LocaleController.isRTL) {
                valueText.setGravity(Gravity.LEFT);
            } else {
                valueText.setGravity(Gravity.RIGHT);
            }
            valueText.setEllipsize(TextUtils.TruncateAt.END);
            layoutParams = LayoutHelper.createRelative(-1, -2);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            if (LocaleController.isRTL) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, textView.getId());
                layoutParams.setMargins(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(30), 0);
            } else {
                layoutParams.addRule(RelativeLayout.RIGHT_OF, textView.getId());
                layoutParams.setMargins(AndroidUtilities.dp(30), 0, AndroidUtilities.dp(15), 0);
            }
            addView(valueText, layoutParams);

            if (showDiv) {
                View divView = new View(context);
                divView.setBackgroundColor(0xffe5e5e5);
                layoutParams = new LayoutParams(-1, 1);
                if (LocaleController.isRTL) {
                    layoutParams.setMargins(0, 0, AndroidUtilities.dp(15), 0);
                } else {
                    layoutParams.setMargins(AndroidUtilities.dp(15), 0, 0, 0);
                }
                layoutParams.addRule(ALIGN_PARENT_BOTTOM);
                addView(divView, layoutParams);
            }
        }


        public void hideArrow() {
            arrowVisible = false;
        }

        //value
        public void setValue(String value, String hint) {
            if (!TextUtils.isEmpty(value)) {
                valueText.setText(value);
                valueText.setTextColor(0xFF8F9098);
                if (arrowVisible) {
                    if (LocaleController.isRTL) {
                        valueText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_arrow_rtl, 0, 0, 0);
                    } else {
                        valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_arrow, 0);
                    }
                }
            } else {
                valueText.setTextColor(0xFFFF2C6A);
                valueText.setText(hint);
                valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        /**
         * Returns the trimmed displayed text, which is the hint while no value is set, so callers
         * compare it with hint strings or parse it.
         */
        public String getValue() {
            return valueText.getText().toString().trim();
        }
    }

    /**
     * section header
     */
    class SectionHeaderView extends LinearLayout {

        /**
         * Full-width band with one title line, inset 15 dp and padded 9 dp above and below.
         */
        public SectionHeaderView(Context context, String title) {
            super(context);
            setBackgroundColor(0xfff7f7f7);

            TextView text = new TextView(context);
            text.setTextSize(14);
            text.setTextColor(0xff494951);
            text.setTypeface(UiStyles.regularTypeface);
            text.setText(title);
            addView(text, LayoutHelper.createLinear(-2, -2, 15, 9, 0, 9));
        }
    }
}
