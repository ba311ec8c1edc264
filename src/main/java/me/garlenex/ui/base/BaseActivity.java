/*
 * The base of the app's screens. Each is a plain object that builds its view in createView and
 * lives in a stack held by an ActionBarLayout. setParentLayout attaches a screen and supplies its
 * context and ActionBar, and the layout also provides the host Activity. Navigation and starting
 * activities for results go through that layout and do nothing, or return false, while it is
 * missing. Subclasses override the empty lifecycle hooks; onFragmentDestroy marks the screen
 * finished so that later finish calls are ignored. Shared helpers cover dialogs made on first use,
 * the last known location with reverse geocoding, and mapping common error codes to messages.
 */
package me.garlenex.ui.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.DataController;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.UserSession;
import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.activities.Login.GuideActivity;
import me.garlenex.ui.activities.PurchaseFragment;
import me.garlenex.ui.activities.RoomFragment;
import me.garlenex.ui.modules.VerticalLayout;
import me.garlenex.ui.views.GiftDialog;
import me.garlenex.utils.Logger;

import java.util.List;
import java.util.Locale;
import me.garlenex.ui.components.ConfirmDialog;
import me.garlenex.ui.components.LoadingDialog;
import me.garlenex.ui.components.TipDialog;

/**
 * A screen of the app: not an Android Activity but a view built in code that lives in the ActionBarLayout of
 * LaunchActivity, opens other screens with presentFragment and closes with finishFragment.
 */
public class BaseActivity {

    /**
     * Each constructor increments it, so every screen made in this process gets its own classGuid,
     * starting at 1, and requestTag starts as the same number.
     */
    private static int lastClassGuid = 0;

    /**
     * Set by onFragmentDestroy. Once it is true, finishFragment and removeSelfFromStack do
     * nothing.
     */
    private boolean isFinished = false;
    protected View fragmentView;
    protected ActionBarLayout parentLayout;
    protected ActionBar actionBar;
    protected Bundle arguments;
    protected int classGuid = 0;
    public int requestTag = 0;
    protected boolean swipeBackEnabled = true;
    protected BaseActivity nextFragment;
    protected Context context;
    private boolean fullscreen;
    protected FragmentListener fragmentListener;
    /** the screen draws its own bars over the whole window (its action bar stays hidden) */
    protected boolean hasCustomView;

    private TipDialog alertDialog;
    private LoadingDialog loadingDialog;
    private ConfirmDialog confirmDialog;
    private GiftDialog giftDialog;
    private SayhiDialog sayhiDialog;

    public BaseActivity() {
        classGuid = ++lastClassGuid;
        requestTag = classGuid;
    }

    public BaseActivity(Bundle args) {
        this();
        arguments = args;
    }

    public String Tag() {
        return getClass().getSimpleName();
    }

    public void setFragmentListener(FragmentListener listener) {
        fragmentListener = listener;
    }

    public Bundle getArguments() {
        return arguments;
    }

    /**
     * Returns null here; subclasses build and return their view.
     */
    protected View createView(Context context) {
        return null;
    }

    public View getFragmentView() {
        return fragmentView;
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    protected void setParentLayout(ActionBarLayout layout) {
        // Setting the same layout again does nothing.
        if (parentLayout != layout) {
            parentLayout = layout;
            if (fragmentView != null) {
                // The old view is detached from its parent so the new layout can add it; a failure
                // to remove it is ignored.
                ViewGroup parent = (ViewGroup) fragmentView.getParent();
                if (parent != null) {
                    try {
                        parent.removeView(fragmentView);
                    } catch (Exception ignore) {
                    }
                }
                // A view built with a different context from the new layout's is dropped so that
                // it gets built again; the action bar below is handled the same way.
                if (parentLayout != null && parentLayout.getContext() != fragmentView.getContext()) {
                    fragmentView = null;
                }
            }
            if (actionBar != null) {
                ViewGroup parent = (ViewGroup) actionBar.getParent();
                if (parent != null) {
                    try {
                        parent.removeView(actionBar);
                    } catch (Exception ignore) {
                    }
                }
                if (parentLayout != null && parentLayout.getContext() != actionBar.getContext()) {
                    actionBar = null;
                }
            }
            // Each attached screen ends up with an ActionBar for its layout's context, either kept
            // or new. Detaching, with a null layout, keeps the old bar and the old context.
            if (parentLayout != null && actionBar == null) {
                actionBar = new ActionBar(parentLayout.getContext());
            }
            if (parentLayout != null) {
                context = parentLayout.getContext();
            }
        }
    }

    public boolean onFragmentCreate() {
        return true;
    }

    public void onFragmentDestroy() {
        isFinished = true;
        // Closes the loading, alert and confirm dialogs if they are showing; the gift and say-hi
        // dialogs are left as they are.
        dismissDialog();
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (actionBar != null) {
            actionBar.setEnabled(false);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * @return true when the screen may close
     */
    public boolean onBackPressed() {
        return true;
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    protected void onBecomeFullyVisible() {
    }

    protected void onTransitionAnimationStart(boolean isOpen, boolean backward) {
    }

    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
    }

    /**
     * a new position of the device while the screen shows
     */
    public void onLocationed(Location location) {
    }

    /**
     * the soft keyboard opened or closed while the screen shows
     */
    public void onKeyboardVisible(boolean visible, int keyboardHeight) {
    }

    /**
     * the screen was shrunk into its mini window (see minimizeFragment)
     */
    public void onMin() {
    }

    /**
     * the screen came back full size from its mini window
     */
    public void onMax() {
    }

    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Each overload returns false without a layout, and otherwise returns the layout's result.
     */
    public boolean presentFragment(BaseActivity fragment) {
        return parentLayout != null && parentLayout.presentFragment(fragment);
    }

    public boolean presentFragment(BaseActivity fragment, boolean removeLast) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast);
    }

    public boolean presentFragment(BaseActivity fragment, boolean removeLast, boolean forceWithoutAnimation) {
        return parentLayout != null && parentLayout.presentFragment(fragment, removeLast, forceWithoutAnimation);
    }

    public void finishFragment() {
        finishFragment(true);
    }

    public void finishFragment(boolean animated) {
        if (isFinished || parentLayout == null) {
            return;
        }
        // Only the top screen gets the closing transition. A screen lower in the stack is removed
        // directly, and animated is then not used.
        if (!parentLayout.fragmentsStack.isEmpty() && parentLayout.fragmentsStack.get(parentLayout.fragmentsStack.size() - 1) == this) {
            parentLayout.closeLastFragment(animated);
        } else {
            parentLayout.removeFragmentFromStack(this);
        }
    }

    public void removeSelfFromStack() {
        if (isFinished || parentLayout == null) {
            return;
        }
        // Unlike finishFragment, always goes through removeFragmentFromStack, even when this
        // screen is on top.
        parentLayout.removeFragmentFromStack(this);
    }

    public Activity getParentActivity() {
        if (parentLayout != null) {
            return parentLayout.parentActivity;
        }
        return null;
    }

    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (parentLayout != null) {
            parentLayout.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * full screen hides the status bar while the screen shows
     */
    public void requestFullscreen(boolean fullscreen) {
        // The flag is kept even with no Activity, so getFullscreen reports the request; the window
        // changes only when an Activity is there.
        this.fullscreen = fullscreen;
        Activity activity = getParentActivity();
        if (activity == null) {
            return;
        }
        if (fullscreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public boolean getFullscreen() {
        return fullscreen;
    }

    public VerticalLayout getVerticalLayout() {
        Activity activity = getParentActivity();
        // Returns null unless the host Activity is LaunchActivity.
        if (activity instanceof LaunchActivity) {
            return ((LaunchActivity) activity).getVerticalLayout();
        }
        return null;
    }

    public GiftDialog getGiftDialog() {
        // Made on the first call with whatever getParentActivity returned then, and reused
        // afterwards.
        if (giftDialog == null) {
            giftDialog = new GiftDialog(getParentActivity());
        }
        return giftDialog;
    }

    public SayhiDialog getSayhiDialog() {
        if (sayhiDialog == null) {
            sayhiDialog = new SayhiDialog();
        }
        return sayhiDialog;
    }

    /**
     * true for a paying member; else opens the purchase screen
     */
    public boolean checkVip() {
        if (DataController.getInstance().isVip()) {
            return true;
        }
        // Returns false after opening the purchase screen, so callers can simply stop when the
        // check fails.
        presentFragment(new PurchaseFragment());
        return false;
    }

    /**
     * the room screen that still runs lower in the stack, if any
     */
    public BaseActivity getMiniFragment() {
        if (parentLayout == null) {
            return null;
        }
        // Scans from the bottom of the stack, so with several room screens the lowest one is
        // returned.
        for (BaseActivity fragment : parentLayout.fragmentsStack) {
            if (fragment != this && fragment instanceof RoomFragment) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Keeps this screen running in its mini window over the other screens and shows the screen below it;
     * presenting it again brings it back full size.
     */
    public void minimizeFragment() {
        if (parentLayout != null) {
            parentLayout.minimizeFragment(this);
        }
    }

    /**
     * closes the room screen that still runs lower in the stack, if any
     */
    public void finishMiniFragment() {
        BaseActivity fragment = getMiniFragment();
        if (fragment != null) {
            fragment.finishFragment(false);
        }
    }

    /**
     * the city (else the region, else the country) of the last known position, or null when it is not known
     */
    public String getLocationName() {
        String[] address = getAddress();
        if (address == null) {
            return null;
        }
        // Scans {country, region, city} from the end, so the most local part that is not empty
        // wins. Example: {"A", "B", null} gives "B"; if every part is null or empty the result is
        // null.
        for (int i = address.length - 1; i >= 0; i--) {
            if (address[i] != null && address[i].length() > 0) {
                return address[i];
            }
        }
        return null;
    }

    /**
     * the last known position of the device, or null without a fix or without the permission
     */
    public Location getLocation() {
        // Uses the host Activity when attached, otherwise the application context.
        Context ctx = getParentActivity() != null ? getParentActivity() : ApplicationLoader.appContext;
        // Either permission is enough; the method returns null only when both are missing.
        if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location best = null;
        try {
            // Reads only enabled providers and takes the most recent of their cached locations by
            // getTime; no new location is requested.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // If access is refused partway through the loop, the loop ends, and the best location
            // found so far is still returned.
            Logger.logException(Tag(), e);
        }
        return best;
    }

    /**
     * country, region and city of the last known position, or null when they are not known
     */
    public String[] getAddress() {
        Location location = getLocation();
        // Returns null without a location or without a geocoder backend, before any lookup.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            Geocoder geocoder = new Geocoder(ApplicationLoader.appContext, Locale.getDefault());
            // Asks for one result, and only the first is used.
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                // Any of the three parts may be null.
                return new String[]{address.getCountryName(), address.getAdminArea(), address.getLocality()};
            }
        } catch (Exception e) {
            // A failed lookup is logged and gives null, the same as no result.
            Logger.logException(Tag(), e);
        }
        return null;
    }

    public void dd(String event, String action) {
        ApplicationLoader.dd(event, action, null);
    }

    public void dd(String event, String action, String name) {
        ApplicationLoader.dd(event, action, name);
    }

    public void showToast(String text, int duration) {
        Activity activity = getParentActivity();
        // With no host Activity, no toast is shown.
        if (activity != null) {
            Toast.makeText(activity, text, duration).show();
        }
    }

    public TipDialog getAlertDialog() {
        if (alertDialog == null) {
            alertDialog = new TipDialog(getParentActivity());
        }
        // The listener is cleared on every call, so one caller's listener never fires for another
        // caller's message. Set a new listener after getting the dialog, as handlerError does.
        alertDialog.setOnAlertListener(null);
        return alertDialog;
    }

    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getParentActivity());
        }
        return loadingDialog;
    }

    public ConfirmDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(getParentActivity());
        }
        // The confirm listener is reset the same way on every call.
        confirmDialog.setOnConfrimListener(null);
        return confirmDialog;
    }

    /**
     * Only the loading dialog is closed here, and errors from dismissing it are swallowed.
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Shows what the common API errors mean; a lost session goes back to the sign-in guide.
     *
     * @return true when the error was handled here
     */
    public boolean handlerError(int errno) {
        // Without a host Activity nothing can be shown, so the error is left to the caller.
        if (getParentActivity() == null) {
            return false;
        }
        switch (errno) {
            case 401:
                // The stored session is cleared at once, before the user closes the message.
                UserSession.clearConfig();
                getAlertDialog().setOnAlertListener(new TipDialog.TipDialogListener() {
                    @Override
                    public void onClose() {
                        if (parentLayout != null) {
                            // After the message closes, the guide screen is pushed without
                            // animation and all other screens are removed, leaving it alone in the
                            // stack.
                            presentFragment(new GuideActivity(), false, true);
                            parentLayout.removeAllFragmentsExceptLast();
                        }
                    }
                }).show(LocaleController.getString(R.string.err_need_login));
                return true;
            case 403:
                getAlertDialog().show(LocaleController.getString(R.string.err_forbidden));
                return true;
            case 500:
                getAlertDialog().show(LocaleController.getString(R.string.err_server));
                return true;
            case 1:
                getAlertDialog().show(LocaleController.getString(R.string.err_network));
                return true;
        }
        // Other codes return false, so the caller shows its own message.
        return false;
    }
}
