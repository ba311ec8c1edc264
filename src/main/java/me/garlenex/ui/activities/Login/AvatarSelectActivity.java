/*
 * Runs the last signup step: the user picks a profile photo, the photo may be checked for a face,
 * and then it is uploaded along with the profile fields gathered in earlier steps before the app
 * moves on to TabActivity. onCreateView builds the screen and may preload a remote avatar from the
 * arguments. selectPhoto opens the picker, whose first result goes to setAvatarPath; that method
 * runs face detection when the CHECK_FACE preference is on and sets faceValid. onClick uses
 * faceValid to decide what each of the two option buttons does. submitAvatar starts the upload and
 * the profile update together, back navigation submits only the profile, and each request type
 * gets at most one retry.
 */
package me.garlenex.ui.activities.Login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import me.garlenex.ApplicationLoader;
import me.garlenex.FaceDetector;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.MediaFile;
import me.garlenex.apis.elements.UserInfoParams;
import me.garlenex.models.Cover;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.camera.PhotoSelectFragment;
import me.garlenex.ui.components.CircleImageView;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.im.IMController;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.ImageUtils;
import me.garlenex.utils.Logger;

public class AvatarSelectActivity extends BaseLoginFragment implements View.OnClickListener {

    /**
     * Assigned only by setAvatarPath, after the file is seen to exist; submitAvatar checks
     * existence again before uploading.
     */
    private File avatarFile;
    private Context context;

    private CircleImageView avatarView;
    private TextView startButton;
    private LinearLayout optionsLayout;
    private RoundButton selectAnotherButton;

    /**
     * Read once in onFragmentCreate, so it stays fixed for the life of this instance.
     */
    private boolean checkFace = true;
    /**
     * True only after the detector returns a non-null result. When checkFace is false it is never
     * set, so it stays false and the buttons keep their no-face roles.
     */
    private boolean faceValid = false;
    /**
     * Counters are never reset, so each instance retries the upload at most once and the profile
     * update at most once in total.
     */
    private int uploadRetries = 0;
    private int profileRetries = 0;

    public AvatarSelectActivity(Bundle args) {
        super(args);
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        ApplicationLoader.ddSignup("Avatar", true);
        // Defaults to true when the preference was never stored.
        checkFace = PrefsHelper.getBoolean("CHECK_FACE", true);
        return true;
    }

    /**
     * Skips the avatar upload entirely; on success submitProfile replaces this screen with
     * TabActivity.
     */
    private void submitAndProceed() {
        getLoadingDialog().show();
        submitProfile();
    }

    @Override
    public boolean onBackPressed() {
        // System back does not simply leave this step; it submits the profile the same way the
        // back button does.
        submitAndProceed();
        return false;
    }

    @Override
    public View onCreateView(Context context) {
        this.context = context;
        titleView.setText(LocaleController.getString(R.string.title_avatar));
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(LocaleController.getString(R.string.text_update_avatar));

        // Replaces the base class listener, which would only finish the fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAndProceed();
            }
        });

        LinearLayout layoutView = new LinearLayout(context);
        layoutView.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutView.setOrientation(LinearLayout.VERTICAL);

        avatarView = new CircleImageView(context);
        avatarView.setBackgroundResource(R.drawable.bg_uploadphoto_select);
        avatarView.setOnClickListener(this);
        layoutView.addView(avatarView, LayoutHelper.createLinear(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.0f, 30, 0, 0));

        FrameLayout avatarLayout = new FrameLayout(context);
        layoutView.addView(avatarLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        optionsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // Stays hidden until setAvatarPath accepts a photo and shows it.
        optionsLayout.setVisibility(View.GONE);
        avatarLayout.addView(optionsLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        selectAnotherButton = new RoundButton(this.context, 0xFFFFFFFF, 0xFFE5E5E5, 0);
        selectAnotherButton.setText(LocaleController.getString(R.string.select_another));
        selectAnotherButton.setTextColor(0xFFFF2C6A);
        selectAnotherButton.setTextSize(20);
        selectAnotherButton.setTypeface(UiStyles.boldTypeface);
        selectAnotherButton.setOnClickListener(this);
        optionsLayout.addView(selectAnotherButton, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 64, 50, 80, 50, 0));

        startButton = new TextView(this.context);
        startButton.setGravity(Gravity.CENTER);
        startButton.setText(LocaleController.getString(R.string.start_garlenex));
        startButton.setTextColor(this.context.getResources().getColorStateList(R.color.text_register));
        startButton.setTextSize(16);
        startButton.setTypeface(UiStyles.boldTypeface);
        startButton.setOnClickListener(this);
        optionsLayout.addView(startButton, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, 64, 50, 5, 50, 0));

        // Only values starting with "http" (which covers https) are fetched. The loader hands back
        // a local path, and that path is used only if the file exists.
        final String path = arguments.getString("avatar");
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            ImageUtils.loadPhoto(new ImageUtils.PhotoLoadListener() {
                @Override
                public void onLoad(String url) {
                    if (url != null && new File(url).exists()) {
                        setAvatarPath(url);
                    }
                }

            }, path);
        }

        // The base bar has a maximum of 5, so this fills it completely as the final step.
        progressBar.setProgress(5);
        return layoutView;
    }

    /**
     * A null or missing path only shows a generic error. With face checking on, the preview and
     * the button changes wait for the detector callback, so nothing changes until it answers.
     */
    private void setAvatarPath(String path) {
        if (path != null && new File(path).exists()) {
            avatarFile = new File(path);
            if (checkFace) {
                FaceDetector.detect(context, path, new FaceDetector.DetectCallback() {
                    @Override
                    public void onDetected(FaceDetector.FaceResult result) {
                        ApplicationLoader.glideManager.load(path).into(avatarView);
                        avatarView.setBorderColor(0xffffffff);
                        avatarView.setBorderWidth(AndroidUtilities.dp(3));
                        avatarView.setBackgroundResource(R.drawable.transparent);
                        optionsLayout.setVisibility(View.VISIBLE);
                        // No face: the subtitle shows the error, "select another" picks again, and
                        // the visible start button submits anyway. With a face, "select another"
                        // is relabelled as start and submits, and the start button is hidden.
                        if (result == null) {
                            faceValid = false;
                            subtitleView.setText(LocaleController.getString(R.string.err_avatar));
                            // Labels are reset here because an earlier valid photo may have
                            // swapped them.
                            selectAnotherButton.setText(LocaleController.getString(R.string.select_another));
                            startButton.setText(LocaleController.getString(R.string.start_garlenex));
                            startButton.setVisibility(View.VISIBLE);
                        } else {
                            faceValid = true;
                            subtitleView.setText(LocaleController.getString(R.string.text_update_avatar));
                            selectAnotherButton.setText(LocaleController.getString(R.string.start_garlenex));
                            startButton.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                // Same preview setup as the detection branch, but the buttons keep their initial
                // labels and roles because faceValid stays false.
                ApplicationLoader.glideManager.load(path).into(avatarView);
                avatarView.setBorderColor(0xffffffff);
                avatarView.setBorderWidth(AndroidUtilities.dp(3));
                avatarView.setBackgroundResource(R.drawable.transparent);
                optionsLayout.setVisibility(View.VISIBLE);
                subtitleView.setText(LocaleController.getString(R.string.text_update_avatar));
            }
        } else {
            getAlertDialog().show(LocaleController.getString(R.string.err_something));
        }
    }

    /**
     * With no usable file, an alert is shown and closing it reopens the picker. Otherwise the
     * upload and the profile update are both started.
     */
    private void submitAvatar() {
        dd("click", "next");
        if (avatarFile == null || !avatarFile.exists()) {
            getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                @Override
                public void onClose() {
                    selectPhoto();
                }
            }).show(LocaleController.getString(R.string.text_update_avatar));
            return;
        }

        // The profile request does not wait for the upload. The upload callback only stores the
        // avatar URL in UserSession, while navigation depends solely on the profile result.
        getLoadingDialog().show();
        uploadAvatarFile(avatarFile.getAbsolutePath());
        submitProfile();
    }

    /**
     * The two option buttons swap roles by faceValid, matching the label swap in setAvatarPath.
     * Valid: selectAnotherButton (labelled start) submits. Not valid: it reopens the picker, and
     * startButton submits.
     */
    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            selectPhoto();
        } else if (view == selectAnotherButton) {
            if (faceValid) {
                submitAvatar();
            } else {
                selectPhoto();
            }
        } else if (view == startButton) {
            if (faceValid) {
                selectPhoto();
            } else {
                submitAvatar();
            }
        }
    }

    /**
     * The picker is limited to a single choice with a minimum size of 600 and no processing. An
     * empty or null result is ignored; otherwise only the first path is used.
     */
    private void selectPhoto() {
        PhotoSelectFragment fragment = new PhotoSelectFragment(true, new PhotoSelectFragment.PhotoSelectListener() {
            @Override
            public void selectPic(List<String> list, Point point) {
                if (list == null || list.size() < 1) {
                    return;
                }
                setAvatarPath(list.get(0));
            }
        });
        fragment.setMinPicSize(600);
        fragment.setSingleChoice(true);
        fragment.setNeedProcess(false);
        presentFragment(fragment);
        dd("click", "select");
    }

    /**
     * The image size is found by decoding the bitmap. For example, a 1080x1350 file is sent as
     * width 1080 and height 1350, while a decode failure or a null bitmap sends 0x0.
     */
    private void uploadAvatarFile(final String filePath) {
        MediaFile file = new MediaFile();
        file.setFile(filePath);
        file.setAction("avatar");
        file.setFace(false);

        Point xy = null;
        try {
            Bitmap bitmap = ImageUtils.getBitmap(filePath);
            xy = bitmap != null ? new Point(bitmap.getWidth(), bitmap.getHeight()) : null;
        } catch (Exception e) {
            Logger.logException("BaseActivity", e);
        }

        file.setWidth(xy != null ? xy.x : 0);
        file.setHeight(xy != null ? xy.y : 0);
        ApplicationLoader.apiClient(0).uploadAvatar(file, new ApiClient.ProgressCallback() {
            @Override
            public void onProgress(int count, String path) {
            }

            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    dd("progress", "avatar");
                    // On success the result data is cast to Cover. The session avatar changes only
                    // when the URL is non-empty and a current user exists.
                    Cover cover = (Cover) result.getData();
                    if (cover != null) {
                        String url = cover.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            UserSession.CurrentUser currentUser = UserSession.getCurrentUser();
                            if (currentUser != null) {
                                currentUser.userAvatar = url;
                                UserSession.setCurrentUser(currentUser);
                            }
                        }
                    }
                } else {
                    // The first failure retries with the same path. Later failures are dropped
                    // silently because the counter is already 1.
                    if (uploadRetries < 1) {
                        uploadRetries++;
                        uploadAvatarFile(filePath);
                    }
                }
            }
        });
    }

    /**
     * Builds the request from fragment arguments with defaults of gender 1, nickname "Nobody" and
     * sexuality 2; birthday may be null. The RegDone event is logged on every attempt, retries
     * included.
     */
    private void submitProfile() {
        getLoadingDialog().show();
        Logger.logDebug("BaseActivity", "submitProfile");
        final UserInfoParams params = new UserInfoParams();
        params.setBirthday(arguments.getString("birthday"));
        params.setGender(arguments.getInt("gender", 1));
        params.setNickname(arguments.getString("nickname", "Nobody"));
        params.setSexuality(arguments.getInt("sexuality", 2));
        ApplicationLoader.ddEvent("RegDone");
        ApplicationLoader.apiClient(requestTag).UpdateProfile(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // The creation time is stored under a key ending in the user id, or under the bare
                // prefix when there is no session user. Then location and push name are updated
                // and TabActivity is presented.
                if (result.isOk()) {
                    dismissDialog();
                    ApplicationLoader.ddSignup("RegDone", true);
                    dd("progress", "profile");
                    UserSession.setSexuality(arguments.getInt("sexuality", 2));
                    if (UserSession.getCurrentUser() != null) {
                        UserSession.CurrentUser currentUser = UserSession.getCurrentUser();
                        currentUser.userName = params.getNickname();
                        currentUser.gender = arguments.getInt("gender", 1);
                        UserSession.setCurrentUser(currentUser);
                        PrefsHelper.setLong("create_time_" + UserSession.getCurrentUser().userId, System.currentTimeMillis());
                    } else {
                        PrefsHelper.setLong("create_time_", System.currentTimeMillis());
                    }
                    ApplicationLoader.updateLocation(getLocation(), getAddress());
                    IMController.getInstance().updateIosPushName(params.getNickname());
                    presentFragment(new TabActivity(new Bundle()), true, true);
                } else {
                    // The first failure retries quietly and keeps the loading dialog up. The
                    // second failure goes to handlerError, and the dialog is dismissed and an
                    // alert shown only when handlerError returns false.
                    if (profileRetries < 1) {
                        profileRetries++;
                        submitProfile();
                    } else {
                        if (!handlerError(result.getErrno())) {
                            dismissDialog();
                            ApplicationLoader.ddError("RegDone");
                            Logger.logErrorMessage("BaseActivity", result.getMessage());
                            getAlertDialog().show(LocaleController.getString(R.string.err_something));
                            dd("error", "up_profile");
                        }
                    }
                }
            }
        });
    }

}
