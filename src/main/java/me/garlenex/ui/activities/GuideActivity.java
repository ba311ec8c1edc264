/*
 * Builds the welcome screen with a logo, slogan, register and log-in buttons, a Facebook login
 * button and a linked terms footer, then sends the user on to the next screen. Tapping register or
 * log in records which view was clicked and runs a location and storage permission check. The
 * matching fragment opens either at once, when the permissions are already held, or from the
 * permission result callback. Becoming visible trims the back stack, starts a geo-IP lookup whose
 * country name is later passed on in the fragment bundle, and runs the startup check once per
 * instance. A successful Facebook login hands its token to a sign-in request, guarded by the
 * signingIn flag.
 */
package me.garlenex.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.TrackManager;
import me.garlenex.Urls;
import me.garlenex.api.request.SignInRequest;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.base.BaseFragment2;
import me.garlenex.ui.base.LayoutHelper;
import me.garlenex.ui.base.Theme;
import me.garlenex.ui.components.RoundButton;
import me.garlenex.utils.AndroidUtilities;
import me.garlenex.utils.Logger;

/**
 * Guide Activity: Display guide/intro views
 */
public class GuideActivity extends BaseFragment2
        implements View.OnClickListener {

    public static String TAG = "GuideActivity";

    /**
     * Request code shared by requestPermissions and onRequestPermissionsResultFragment; the result
     * handler ignores results that carry any other code.
     */
    static int permissionRequestCode = 1;

    private RoundButton registerButton;
    private RoundButton loginButton;
    private CallbackManager callbackManager;
    private AccessTokenTracker accessTokenTracker;
    /**
     * Set just before the permission request is sent, so the result handler can measure how
     * quickly the answer came back.
     */
    long startTime;

    /**
     * Boxed flag that loginWithFacebook sets before its first request, so later success callbacks
     * do not send another sign-in.
     */
    Boolean signingIn = false;

    /**
     * Filled asynchronously by the geo-IP lookup. It stays null until a non-null response arrives,
     * and while it is null or empty the register and login bundle carries no country_name.
     */
    String countryName = null;

    /**
     * Limits StartupChecker.check to the first time this fragment becomes fully visible.
     */
    private boolean permissionsChecked = false;

    @Override
    public String Tag() {
        return TAG;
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

        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }

        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View createView(Context context) {
        // The guide draws its own full-screen layout, so the shared action bar is hidden.
        actionBar.setVisibility(View.GONE);

        //Prepare root View
        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setLayoutParams(LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        //Topic Image container View
        RelativeLayout topContainer = new RelativeLayout(context);
        // The logo block's height is the real screen width minus 50dp. On a 1080px-wide screen at
        // density 3 that is 1080 - 150 = 930px.
        int width = AndroidUtilities.getRealScreenSize().x - AndroidUtilities.dp(50);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width);
        params.setMargins(0, AndroidUtilities.dp(30), 0, 0);
        rootView.addView(topContainer, params);

        //Content
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);
        topContainer.addView(contentLayout, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));

        ImageView logoImage = new ImageView(context);
        logoImage.setImageResource(R.mipmap.welcome_logo);
        contentLayout.addView(logoImage, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView contentText = new TextView(context);
        contentText.setTextColor(0xff2d2d34);
        contentText.setTextSize(14);
        contentText.setTypeface(Theme.textTypeface);
        contentText.setText(LocaleController.getString(R.string.slogan));
        contentLayout.addView(contentText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 10, 0, 0));

        // button container
        LinearLayout buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.VERTICAL);
        buttonContainer.setGravity(Gravity.CENTER);
        // Height 0 with weight 1 lets the button column take whatever vertical space the logo
        // block and the footer leave.
        rootView.addView(buttonContainer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1, Gravity.START));

        //Register button
        registerButton = new RoundButton(context, 0xFFFF237D, 0xFFCD1964, 0);
        registerButton.setText(LocaleController.getString(R.string.create_account));
        registerButton.setTextSize(16);
        registerButton.setTextColor(0xffffffff);
        registerButton.setTypeface(Theme.buttonTypeface);
        registerButton.setOnClickListener(this);
        LinearLayout.LayoutParams params6 = LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 46, 50, 0, 50, 5);
        buttonContainer.addView(registerButton, params6);

        loginButton = new RoundButton(context, 0xFF2E87FF, 0xFF246CCD, 0);
        loginButton.setText(LocaleController.getString(R.string.log_in));
        loginButton.setTextColor(0xffffffff);
        loginButton.setTextSize(16);
        loginButton.setTypeface(Theme.buttonTypeface);
        loginButton.setOnClickListener(this);
        LinearLayout.LayoutParams params1 = LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 46, 50, 0, 50, 10);
        buttonContainer.addView(loginButton, params1);

        // Holds the centred "or" label that separates the app's own buttons from the Facebook
        // button.
        RelativeLayout facebookLine = new RelativeLayout(context);
        buttonContainer.addView(facebookLine, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 40, 0, 40, 10));

        //Separator text
        TextView txtText = new TextView(context);
        txtText.setText("or");
        txtText.setTextSize(16);
        txtText.setTypeface(Theme.textTypeface);
        txtText.setTextColor(Theme.secondaryTextColor);
        txtText.setBackgroundColor(0xffffffff);
        txtText.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        facebookLine.addView(txtText, LayoutHelper.createRelative(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));


        // Any Facebook token left from an earlier session is cleared, so the login button starts
        // signed out and a new login produces a fresh token.
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
        }
        LoginButton facebookLoginButton = new LoginButton(context);
        // The callback manager must exist before registerCallback. It only delivers results
        // because onActivityResultFragment forwards them to it.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.setBackgroundResource(R.drawable.bg_facebook);
        facebookLoginButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        facebookLoginButton.setTypeface(Theme.buttonTypeface);
        facebookLoginButton.setTextSize(16);
        // Only the public profile and email are requested from Facebook.
        facebookLoginButton.setReadPermissions("public_profile", "email");
        facebookLoginButton.setGravity(Gravity.CENTER_HORIZONTAL);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Profile.getCurrentProfile can still be null right after login. loginWithFacebook
                // handles that case by falling back to the token's user id.
                AccessToken accessToken = loginResult.getAccessToken();
                Profile profile = Profile.getCurrentProfile();
                loginWithFacebook(profile, accessToken);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });

        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            }
        };
        facebookLoginButton.setPadding(0, AndroidUtilities.dp(11), 0, AndroidUtilities.dp(11));
        LinearLayout.LayoutParams lFacebookButton = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lFacebookButton.setMargins(AndroidUtilities.dp(50), 0, AndroidUtilities.dp(50), 0);

        buttonContainer.addView(facebookLoginButton, lFacebookButton);

        TextView footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(0xff2d2d34);
        footerText.setLinkTextColor(0xff2d2d34);
        footerText.setTextSize(12);
        footerText.setTypeface(Theme.textTypeface);
        footerText.setLineSpacing(2f, 1.2f);

        // The localized string takes the terms and privacy URLs as format arguments and is parsed
        // as HTML, so its anchors become URLSpans.
        String terms = LocaleController.getString(R.string.text_guide_terms, Urls.termsUrl, Urls.privacyUrl);
        Spannable spannableInfo = (Spannable) Html.fromHtml(terms);
        // The original URLSpans are collected before clearSpans runs. Their start and end
        // positions are read from the untouched spannableInfo, because the builder loses them once
        // its spans are cleared.
        URLSpan[] urls = spannableInfo.getSpans(0, spannableInfo.length(), URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(spannableInfo);
        style.clearSpans();
        for (URLSpan url : urls) {
            // Each link is re-attached as a MyURLSpan, built with this fragment and the link's
            // URL, over the same character range as before.
            MyURLSpan myURLSpan = new MyURLSpan(this, url.getURL());
            style.setSpan(myURLSpan, spannableInfo.getSpanStart(url),
                    spannableInfo.getSpanEnd(url),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        footerText.setText(style);
        // Without LinkMovementMethod, taps on the spans are not dispatched to them.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());
        rootView.addView(footerText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 30));

        return rootView;
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        super.onActivityResultFragment(requestCode, resultCode, data);
        // Forwards activity results to the Facebook callback manager. This is how the
        // LoginButton's result reaches onSuccess.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onBecomeFullyVisible() {
        if (parentLayout != null) {
            // Once this screen is fully visible, every earlier fragment is removed, leaving the
            // guide as the only one in the stack.
            parentLayout.removeAllFragmentsExceptLast();
        }
        // The geo-IP lookup runs again each time the fragment becomes fully visible; only a
        // non-null response overwrites countryName.
        ApplicationLoader.apiClient(requestTag).GetGeoIP(new GeoIPCallback() {
            @Override
            public void onGeoIPCallback(GeoIPResponse response) {
                if (response != null) {
                    countryName = response.getCountry_name();
                }
            }
        });
        if(!permissionsChecked){
            StartupChecker.check(this);
        }

        // Set after the first check, so returning to this screen later does not run StartupChecker
        // again.
        permissionsChecked = true;
    }

    //Openning views
    private View clickedView;

    @Override
    public void onClick(View v) {
        // The clicked view is remembered because the permission flow may finish later in
        // onRequestPermissionsResultFragment, which then needs to know which screen to open.
        clickedView = v;
        checkPermissionsAndProceed();
    }

    private void openRegisterOrLogin() {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(countryName)) {
            bundle.putString("country_name", countryName);
        }
        // Matched by identity against the two buttons. Any other clicked view opens nothing.
        if (clickedView == registerButton) {
            dd("click", "register");
            presentFragment(new RegisterActivity(bundle));
        } else if (clickedView == loginButton) {
            dd("click", "login");
            presentFragment(new LoginActivity(bundle));
        }
    }

    private void checkPermissionsAndProceed() {
        // On API 23 and later, missing any one of the four permissions shows the explanation
        // dialog first. Below API 23 the condition is false and the flow goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || getParentActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            // The listener ignores result, so the permissions are requested whatever the user
            // answered in the dialog.
            getAlertDialog().setOnAlertListener(new AlertListener() {
                @Override
                public void onAlertResult(Boolean result) {
                    // The timestamp is taken right before requestPermissions, so the elapsed time
                    // measured in the result handler covers only the system prompt.
                    startTime = System.currentTimeMillis();
                    getParentActivity().requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            permissionRequestCode);
                }
            }).show(LocaleController.getString(R.string.err_request_permission_guide));
        } else {
            openRegisterOrLogin();
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // Success needs four results with index 0 (fine location) and index 2 (read external
            // storage) granted; indexes 1 and 3 are not checked.
            if (grantResults.length == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                // LaunchActivity is told the permissions passed only when it is the activity
                // hosting this fragment.
                if (getParentActivity() != null && getParentActivity() instanceof LaunchActivity) {
                    ((LaunchActivity) getParentActivity()).passPermissions();
                }
                openRegisterOrLogin();
                // The track bin download starts only when TrackManager does not report it as
                // already downloaded.
                if (!TrackManager.getInstance().isTrackBinDownload()) {
                    TrackManager.getInstance().downloadTrackBin();
                }
            } else {
                // For example, a denial 40 ms after the request is treated as immediate and opens
                // the settings page. A denial 2000 ms after means the user answered the prompt,
                // and nothing further happens.
                long elapsed = System.currentTimeMillis() - startTime;
                Logger.d(TAG, "" + elapsed);
                // an immediate denial means the dialog was suppressed, so open the app settings instead
                if (elapsed < 100) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", "me.garlenex", null);
                        intent.setData(uri);
                        getParentActivity().startActivity(intent);
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        }
    }

    private void loginWithFacebook(Profile profile, AccessToken accessToken) {
        dd("Facebook", "Login");
        if (!signingIn) {
            signingIn = true;
            getLoadingDialog().show();

            // With a profile, its id and name are passed to the callback. Without one, the id
            // falls back to the token's user id and the name to an empty string. The request
            // itself always carries the token's user id and token string.
            String facebookId = profile == null ? accessToken.getUserId() : profile.getId();
            String displayName = profile == null ? "" : profile.getName();

            SignInRequest request = new SignInRequest();
            request.setFb_id(accessToken.getUserId());
            request.setFb_token(accessToken.getToken());
            // The sign-in callback receives this fragment plus the id and name chosen above.
            ApplicationLoader.apiClient(requestTag).doSignIn(request, new FacebookSignInCallback(this, facebookId, displayName));

        }
    }
}
