/*
 * Builds the welcome screen entirely in code: a zooming background image under a translucent white
 * layer, a logo and slogan, a Facebook login button, create-account and login buttons, and a terms
 * line whose links open inside the app. A click on either round button is stored in clickedView
 * and passes through a runtime-permission gate before handleChoice routes it to
 * LoginAccountFragment or to a LoginTypeDialog. Facebook results reach callbackManager only
 * through onActivityResultFragment. The login callback or the profile tracker then calls
 * signInWithFacebook, guarded by the shared signingIn flag. A successful server sign-in stores the
 * session, token and IM login, then opens NicknameFragment or TabActivity.
 */
package me.garlenex.ui.activities.Login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.apis.elements.AccountParams;
import me.garlenex.models.GeoIP;
import me.garlenex.models.Token;
import me.garlenex.storage.DatabaseHelper;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.activities.TabActivity;
import me.garlenex.ui.activities.WebFragment;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.ui.components.LoginTypeDialog;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.ui.components.TipDialog;
import me.garlenex.ui.components.ZoomImageView;
import me.garlenex.ui.im.IMController;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

public class GuideActivity extends BaseActivity implements View.OnClickListener, LoginTypeDialog.LoginTypeListener {

    /**
     * The button whose action is pending: set by onClick, or forced to createAccountButton when
     * Facebook login is cancelled, and read later by handleChoice, possibly after a permission
     * round trip.
     */
    private View clickedView;
    private RoundButton createAccountButton, loginButton;
    private ZoomImageView backgroundImage;
    private CallbackManager callbackManager;
    /**
     * Re-entry guard for signInWithFacebook: set when a sign-in starts, cleared when the server
     * responds or when no access token is available.
     */
    private Boolean signingIn = false;
    private ProfileTracker profileTracker;
    /**
     * Filled from the GeoIP response in onBecomeFullyVisible; it stays null if that request fails.
     */
    private String countryCode = null;
    /**
     * Time at which the permission request was sent, used to measure how quickly a denial came
     * back.
     */
    private long permissionRequestTime;

    @Override
    public String Tag() {
        return "GuideActivity";
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        // Resets the stored chat list sync value to 0 each time this screen is created.
        PrefsHelper.setLong("ChatListSync", 0);
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        requestFullscreen(true);
        // The zoom animation runs only while the screen is resumed; onPause stops it again.
        backgroundImage.startAnim();
    }

    @Override
    public void onPause() {
        super.onPause();
        backgroundImage.stopAnim();
    }

    @Override
    public View createView(Context context) {
        actionBar.setVisibility(View.GONE);

        FrameLayout containerView = new FrameLayout(context);
        containerView.setBackgroundColor(0xff000000);

        backgroundImage = new ZoomImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The background comes from a remote image; dontAnimate makes it appear without Glide's
        // default transition.
        ApplicationLoader.glideManager.load("http://cdn.example/bg_welcome.png").dontAnimate().into(backgroundImage);
        containerView.addView(backgroundImage, LayoutHelper.createFrame(-1, -1));

        LinearLayout container = new LinearLayout(context);
        // The ARGB value 0xcc is alpha 204 of 255, about 80 percent opaque white, so the
        // background image shows only faintly through the content.
        container.setBackgroundColor(0xccffffff);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(LayoutHelper.createLinear(-1, -1));
        containerView.addView(container);

        RelativeLayout topContainer = new RelativeLayout(context);
        // Zero height with weight 1 lets the top area take whatever height is left after the
        // fixed-height login block and terms line.
        LinearLayout.LayoutParams topParams = new LinearLayout.LayoutParams(-1, 0);
        topParams.weight = 1;
        container.addView(topContainer, topParams);


        LinearLayout loginTitleView = new LinearLayout(context);
        loginTitleView.setOrientation(LinearLayout.VERTICAL);
        loginTitleView.setGravity(Gravity.CENTER);
        topContainer.addView(loginTitleView, LayoutHelper.createRelative(-2, -2, RelativeLayout.CENTER_IN_PARENT));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.welcome_logo);
        loginTitleView.addView(imageView, LayoutHelper.createLinear(-2, -2));

        TextView tmpView = new TextView(context);
        tmpView.setTextColor(0xff242427);
        tmpView.setTextSize(24);
        tmpView.setTypeface(UiStyles.regularTypeface);
        tmpView.setText(LocaleController.getString(R.string.slogan));
        tmpView.setGravity(Gravity.CENTER);
        loginTitleView.addView(tmpView, LayoutHelper.createLinear(-2, -2, 10, 10, 10, 0));

        LinearLayout loginContainer = new LinearLayout(context);
        loginContainer.setOrientation(LinearLayout.VERTICAL);
        loginContainer.setGravity(Gravity.CENTER);
        loginContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        container.addView(loginContainer, LayoutHelper.createLinear(-1, 220));

        // Clears any cached Facebook token, so a sign-in on this screen always follows a fresh
        // login through the button.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }


        final LoginButton loginButtonView = new LoginButton(context);
        // The callback manager must exist before registerCallback below. It receives its data in
        // onActivityResultFragment.
        callbackManager = CallbackManager.Factory.create();

        loginButtonView.setBackgroundResource(R.drawable.bg_facebook);
        loginButtonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        loginButtonView.setTypeface(UiStyles.regularTypeface);
        loginButtonView.setTextSize(20);
        loginButtonView.setReadPermissions("email", "public_profile", "user_friends");
        loginButtonView.setGravity(Gravity.CENTER_HORIZONTAL);
        loginButtonView.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The current token is read from the SDK instead of from loginResult. When it is
                // missing, only signingIn is reset and no dialog is shown.
                dd("Facebook", "Click");
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                final Profile profile = Profile.getCurrentProfile();
                if (accessToken != null) {
                    signInWithFacebook(profile, accessToken);
                } else {
                    dd("Facebook", "error2-1");
                    ApplicationLoader.ddError("FBLogin");
                    signingIn = false;
                }
            }

            // A cancelled Facebook login is treated as a click on create account. handleChoice is
            // called directly, so the permission check in checkPermissionsThenProceed is skipped.
            @Override
            public void onCancel() {
                dd("Facebook", "error5");
                ApplicationLoader.ddError("FBCancel");
                Logger.logDebug("GuideActivity", "FB Cancel");
                clickedView = createAccountButton;
                handleChoice();
            }

            @Override
            public void onError(FacebookException exception) {
                dd("Facebook", "error1");
                ApplicationLoader.ddError("FBError");
                Logger.logException("GuideActivity", exception);
            }
        });

        // A second route into signInWithFacebook. If both onSuccess and a profile change fire for
        // one login, the signingIn guard drops the later call.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile,
                                                   Profile newProfile) {
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken != null) {
                    signInWithFacebook(newProfile, accessToken);
                } else {
                    dd("Facebook", "error2-3");
                    signingIn = false;
                }
            }
        };

        loginButtonView.setPadding(0, AndroidUtilities.dp(14), 0, AndroidUtilities.dp(14));
        LinearLayout.LayoutParams loginParams = new LinearLayout.LayoutParams(-1, -2);
        loginParams.setMargins(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        loginContainer.addView(loginButtonView, loginParams);

        createAccountButton = new RoundButton(context, 0, 0x10000000, 0xff000000);
        createAccountButton.setText(LocaleController.getString(R.string.create_account));
        createAccountButton.setTextSize(20);
        createAccountButton.setTextColor(0xff000000);
        createAccountButton.setTypeface(UiStyles.regularTypeface);
        createAccountButton.setOnClickListener(this);
        LinearLayout.LayoutParams createAccountBtnParams = LayoutHelper.createLinear(-1, 54, 20, 15, 20, 0);
        loginContainer.addView(createAccountButton, createAccountBtnParams);

        loginButton = new RoundButton(context, 0, 0, 0);
        loginButton.setText(LocaleController.getString(R.string.login));
        loginButton.setTextSize(18);
        loginButton.setTextColor(0xff000000);
        loginButton.setTypeface(UiStyles.regularTypeface);
        loginButton.setOnClickListener(this);
        LinearLayout.LayoutParams loginBtnParams = LayoutHelper.createLinear(-1, 54, 20, 5, 20, 0);
        loginContainer.addView(loginButton, loginBtnParams);

        TextView termsView = new TextView(context);
        termsView.setGravity(Gravity.CENTER);
        termsView.setTextColor(0xff8f9098);
        termsView.setLinkTextColor(0xff8f9098);
        termsView.setTextSize(12);
        termsView.setTypeface(UiStyles.regularTypeface);
        termsView.setLineSpacing(2, 1.2f);

        // The terms text is an HTML string resource formatted with the terms and privacy page
        // addresses, then parsed so its anchor tags become URLSpans.
        String terms = LocaleController.getString(R.string.text_guide_terms, "http://portal.example/page/terms", "http://portal.example/page/privacy");
        Spannable strBuilder = (Spannable) Html.fromHtml(terms);
        URLSpan[] urls = strBuilder.getSpans(0, strBuilder.length(), URLSpan.class);
        // Spans are copied over and then cleared so the default URLSpans, which would hand the
        // link to an outside app, are removed. Their start and end positions are still read from
        // strBuilder in the loop, where the originals remain.
        SpannableStringBuilder style = new SpannableStringBuilder(strBuilder);
        style.clearSpans();// should clear old spans
        for (URLSpan urlSpan : urls) {
            MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
            style.setSpan(myURLSpan, strBuilder.getSpanStart(urlSpan), strBuilder.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        termsView.setText(style);
        // Without LinkMovementMethod the TextView does not pass touches to the spans, so
        // MyURLSpan.onClick would never run.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        container.addView(termsView, LayoutHelper.createLinear(-1, 30));
        return containerView;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // Hands the result to the Facebook SDK. Without this forwarding none of the login
        // callbacks registered in createView would fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBecomeFullyVisible() {
        if (parentLayout != null) {
            // Drops every earlier fragment, so this guide is the only entry left in the stack.
            parentLayout.removeAllFragmentsExceptLast();
        }
        ApplicationLoader.apiClient(classGuid).GetGeoIP(new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // Only a successful response updates countryCode; on failure it keeps its earlier
                // value.
                if (result.isOk()) {
                    GeoIP geoIP = (GeoIP) result.getData();
                    countryCode = geoIP.getCountryCode();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        clickedView = v;
        checkPermissionsThenProceed();
    }

    @Override
    public void onPhoneLogin() {
        Bundle bundle = new Bundle();
        // "way" 0 selects the phone flow here and 1 the email flow below. The register branch in
        // handleChoice also passes 0.
        bundle.putInt("way", 0);
        dd("click", "login");
        presentFragment(new LoginAccountFragment(bundle));
    }

    @Override
    public void onEmailLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("way", 1);
        dd("click", "login");
        presentFragment(new LoginAccountFragment(bundle));
    }

    private void handleChoice() {
        // Compared by reference against the two round buttons; any other view does nothing.
        if (clickedView == createAccountButton) {
            dd("click", "register");
            ApplicationLoader.ddSignup("Register", true);
            Bundle bundle = new Bundle();
            bundle.putInt("way", 0);
            presentFragment(new LoginAccountFragment(bundle));
        } else if (clickedView == loginButton) {
            LoginTypeDialog alertDialog = new LoginTypeDialog(getParentActivity());
            alertDialog.setOnRegistListener(this);
            alertDialog.show();
        }
    }

    private void checkPermissionsThenProceed() {
        // Before Android M, permissions are granted at install time, so the code goes straight to
        // handleChoice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || getParentActivity().checkSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                // If any one of the five permissions is missing, a tip dialog explains why.
                // Closing it records the time and requests all five under request code 1, which
                // onRequestPermissionsResultFragment matches.
                getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                    @Override
                    @TargetApi(23)
                    public void onClose() {
                        permissionRequestTime = System.currentTimeMillis();
                        getParentActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET}, 1);
                    }
                }).show(LocaleController.getString(R.string.err_request_permission_guide));
                // handleChoice is left to the permission result callback, which sees the same
                // clickedView.
                return;
            }
        }
        this.handleChoice();
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Success is judged from the first result alone, the fine location permission,
            // whatever happened to the other four.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (getParentActivity() != null && getParentActivity() instanceof LaunchActivity) {
                    ((LaunchActivity) getParentActivity()).passPermissions();
                }
                handleChoice();
            } else {
                // Example: a request sent at time T and denied at T+40 gives lap 40, which is
                // under 100, so the settings page opens. A denial at T+2000 gives lap 2000 and
                // nothing else happens.
                long lap = System.currentTimeMillis() - permissionRequestTime;
                Logger.logDebug("GuideActivity", "" + lap);
                // An almost instant denial means no system dialog was shown, so open the app settings
                if (lap < 100) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        // Targets the app details settings page for the package name written here
                        // as a literal.
                        Uri uri = Uri.fromParts("package", "me.garlenex", null);
                        intent.setData(uri);
                        getParentActivity().startActivity(intent);
                    } catch (Exception e) {
                        Logger.logException("GuideActivity", e);
                    }
                }
            }
        }
    }

    private void signInWithFacebook(Profile profile, final AccessToken accessToken) {

        dd("Facebook", "Login");
        // If a sign-in is already running, a second call returns at once without showing the
        // loading dialog.
        if (!signingIn) {
            signingIn = true;
        } else {
            return;
        }

        getLoadingDialog().show();
        final String facebookId;
        final String facebookName;
        // Profile can be null when the SDK has not loaded it yet. The id then comes from the
        // token, and the name is left empty.
        if (profile == null) {
            facebookId = accessToken.getUserId();
            facebookName = "";
        } else {
            facebookId = profile.getId();
            facebookName = profile.getName();
        }
        AccountParams params = new AccountParams();

        // The server receives the token's user id and token string. facebookId and facebookName
        // are used only for the nickname screen.
        params.setFb_id(accessToken.getUserId());
        params.setFb_token(accessToken.getToken());
        ApplicationLoader.apiClient(classGuid).doSignIn(params, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                // The dialog and flag are reset before any branch, so every response lets the user
                // try again.
                dismissDialog();
                signingIn = false;
                if (result.isOk()) {
                    Token token = (Token) result.getData();
                    if (token != null) {
                        //设置当前用户参数
                        UserSession.CurrentUser user = new UserSession.CurrentUser();
                        UserSession.ImAccount imAccount = new UserSession.ImAccount(token.getImUsername(), token.getImPassword());
                        UserSession.setCurrentUserIM(imAccount);
                        user.userId = token.getUid();
                        user.userName = token.getNickname();
                        user.userAvatar = token.getAvatar();
                        user.passwordDone = token.isHasPasswd();
                        user.gender = UserSession.getGender();
                        UserSession.setCurrentUser(user);
                        PrefsHelper.setString("phone_code", "");
                        PrefsHelper.setBoolean("CHECK_FACE", token.isCheckFace());
                        // Persists the user, the IM account, and the token's getU and getS values
                        // together.
                        DatabaseHelper.getInstance().setToken(user, imAccount, token.getU(), token.getS());
                        IMController.getInstance().login("" + token.getImUsername(), "" + token.getImPassword(), null);
                        // An account that is not completed goes to NicknameFragment, prefilled
                        // with the Facebook Graph picture for facebookId at a large width and the
                        // profile name. A completed account updates the location and opens the
                        // main tabs.
                        if (!token.isCompleted()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("avatar", "https://graph.facebook.com/" + facebookId + "/picture?width=9999");
                            bundle.putString("nickname", facebookName);
                            presentFragment(new NicknameFragment(bundle));
                            ApplicationLoader.ddSignup("FB", true);
                        } else {
                            ApplicationLoader.updateLocation(getLocation(), getAddress());
                            presentFragment(new TabActivity(new Bundle()), true, true);
                            ApplicationLoader.ddLogin("FB", true);
                        }
                    } else {
                        dd("Facebook", "error3");
                        ApplicationLoader.ddError("SignIn:NoToken");
                        // Clearing the token makes the next attempt run a fresh Facebook login.
                        AccessToken.setCurrentAccessToken(null);
                        getAlertDialog().show(LocaleController.getString(R.string.err_something));
                    }

                } else {
                    // Error number 5 shows its own message and keeps the Facebook token. Every
                    // other error clears the token and first offers the code to handlerError; the
                    // generic alert appears only when that returns false.
                    if (result.getErrno() == 5) {
                        getAlertDialog().show(LocaleController.getString(R.string.login_premission));
                    } else {
                        dd("Facebook", "error4");
                        AccessToken.setCurrentAccessToken(null);
                        if (!handlerError(result.getErrno())) {
                            ApplicationLoader.ddError("SignIn:" + result.getErrno() + result.getMessage());
                            getAlertDialog().show(LocaleController.getString(R.string.err_something));
                        }
                    }
                }
            }
        });

    }

    // 使内容链接点击生效
    private class MyURLSpan extends URLSpan {
        MyURLSpan(String url) {
            super(url);
        }

        /**
         * Opens the link target in WebFragment inside the app instead of the default URLSpan
         * behaviour.
         */
        @Override
        public void onClick(View widget) {
            presentFragment(WebFragment.url(getURL(), false));
        }
    }

}
