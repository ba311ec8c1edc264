/*
 * Static helpers used across the UI: dp and pixel conversion, screen and system bar sizes, posting
 * to the main thread, keyboard and window modes, small view animations and backgrounds, clipboard,
 * package and device queries, and a sensitive word check. density and displaySize are shared
 * mutable fields read by dp, px and callers. The static block fills them from
 * ApplicationLoader.appContext on first use of the class, so that context must be set before then.
 * checkDisplaySize can be called again to refresh them.
 */
package me.garlenex.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import me.garlenex.ApplicationLoader;
import me.garlenex.ProfileOptions;

public class AndroidUtilities {

    /**
     * Pixels per dp; the default 1 holds only until the static block runs.
     */
    public static float density = 1;
    /**
     * Last value found by getStatusBarHeight. It stays 0 until the resource is found and keeps an
     * older value if a later lookup fails.
     */
    public static int statusBarHeight = 0;
    /**
     * Usable display size in pixels, written in place by checkDisplaySize; it stays at 0,0 if the
     * first lookup fails.
     */
    public static Point displaySize = new Point();
    /**
     * Null until isTablet first runs; the answer is then cached for the life of the process.
     */
    private static Boolean isTablet = null;

    static {
        density = ApplicationLoader.appContext.getResources().getDisplayMetrics().density;
        checkDisplaySize();
    }

    /**
     * Rounds up, so any part of a pixel counts as a whole one: at density 2.75, dp(1) is
     * ceil(2.75)=3 and dp(10) is ceil(27.5)=28. Zero returns 0 at once, and negative values round
     * toward zero: dp(-1) at 2.75 gives -2.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    /**
     * px to dp
     */
    public static int px(float value) {
        if (value == 0) {
            return 0;
        }
        // Also rounds up: 100 px at density 3 is ceil(33.33)=34 dp.
        return (int) Math.ceil(value / density);
    }

    public static void checkDisplaySize() {
        try {
            // Density is re-read here too, so one call refreshes both shared values. A failure is
            // logged, and displaySize keeps whatever it held before.
            density = ApplicationLoader.appContext.getResources().getDisplayMetrics().density;
            WindowManager manager = (WindowManager) ApplicationLoader.appContext.getSystemService(Context.WINDOW_SERVICE);
            if (manager != null) {
                Display display = manager.getDefaultDisplay();
                if (display != null) {
                    display.getSize(displaySize);
                }
            }
        } catch (Exception e) {
            Logger.logException("AndroidUtilities", e);
        }
    }

    /**
     * Full physical size including system bars, returned in a new Point on each call. If the
     * lookup throws or yields a zero side, it falls back to the display metrics width and height.
     */
    public static Point getRealScreenSize() {
        Point size = new Point();
        try {
            WindowManager windowManager = (WindowManager) ApplicationLoader.appContext.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealSize(size);
        } catch (Exception e) {
            Logger.logException("AndroidUtilities", e);
        }
        if (size.x == 0 || size.y == 0) {
            DisplayMetrics metrics = ApplicationLoader.appContext.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }

    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name in the android package. When no such resource exists
        // the id is 0, and the cached field is returned unchanged.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Reads the system navigation_bar_height dimension, or returns 0 when it is absent. It does
     * not check whether a navigation bar is actually shown.
     */
    public static int getNavigationBarHeight() {
        Context context = ApplicationLoader.appContext;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static boolean isTablet() {
        if (isTablet == null) {
            // The masked size classes grow in order, so comparing with >= LARGE counts both large
            // and xlarge screens as tablets.
            isTablet = (ApplicationLoader.appContext.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return isTablet;
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs later from the
     * queue, never inline. delay is in milliseconds, and 0 uses a plain post.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (delay == 0) {
            ApplicationLoader.mainHandler.post(runnable);
        } else {
            ApplicationLoader.mainHandler.postDelayed(runnable, delay);
        }
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is requested first because showSoftInput acts on the view that holds input focus.
        view.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skips the call when the input method is not active; the window token ties the hide
        // request to this view's window.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * ADJUST_RESIZE shrinks the window to make room for the keyboard. removeAdjustResize switches
     * back to ADJUST_PAN, which shifts the content instead.
     */
    public static void requestAdjustResize(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void removeAdjustResize(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void setWhiteStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // Translucent status must be cleared and the bar background flag set before
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.WHITE);
        // The light status bar flag draws dark icons on the white bar. setSystemUiVisibility
        // replaces any flags set earlier on the decor view.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Content is laid out under the status bar, so layouts must add their own top space, e.g.
        // statusBarHeight.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * shrinks the view a little while a finger is down on it
     */
    public static void startActionDownAnim(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Starting from the current scale means a press during a running animation does not jump.
        // Both axes shrink together to 90% over 100 ms.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 0.9f),
                ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 0.9f));
        set.setDuration(100);
        set.start();
    }

    /**
     * brings the view back to its size when the finger is up
     */
    public static void resetActionDownAnim(View view) {
        if (view == null) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), 1.0f));
        set.setDuration(100);
        set.start();
    }

    /**
     * slides the view in from below its place
     */
    public static void startViewBottomFromUpAnim(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Starts one view height below its place, or 48 dp when the view is not measured yet and
        // reports 0. It then moves to translation 0 over 300 ms.
        float height = view.getHeight() > 0 ? view.getHeight() : dp(48);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0);
        animator.setDuration(300);
        animator.start();
    }

    public static void setCursorDrable(TextView editText, int drawableRes) {
        try {
            // Sets the private cursor resource field by reflection. If that throws, on Android 10
            // and above the public setTextCursorDrawable is used instead. Any further failure is
            // ignored and leaves the default cursor.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, drawableRes);
        } catch (Throwable e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    editText.setTextCursorDrawable(drawableRes);
                } catch (Throwable ignore) {
                }
            }
        }
    }

    /**
     * rounded background of the given colour; radii in dp, clockwise from the top left corner
     */
    public static void setCornerBackground(View view, int leftTop, int rightTop, int rightBottom, int leftBottom, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        float lt = dp(leftTop);
        float rt = dp(rightTop);
        float rb = dp(rightBottom);
        float lb = dp(leftBottom);
        // GradientDrawable takes an x and a y radius for each corner, so each value is written
        // twice, in the order top left, top right, bottom right, bottom left. For example,
        // (8,8,0,0) at density 2 gives 16 px top corners and square bottom ones.
        drawable.setCornerRadii(new float[]{lt, lt, rt, rt, rb, rb, lb, lb});
        view.setBackground(drawable);
    }

    public static void clearDrawableAnimation(View view) {
        if (view == null) {
            return;
        }
        Drawable drawable;
        // List views show their pressed state through the selector; other views show it through
        // the background.
        if (view instanceof ListView) {
            drawable = ((ListView) view).getSelector();
        } else if (view instanceof AbsListView) {
            drawable = ((AbsListView) view).getSelector();
        } else {
            drawable = view.getBackground();
        }
        if (drawable != null) {
            // An empty state set drops pressed or focused, and jumpToCurrentState skips any fade,
            // so the change shows at once.
            drawable.setState(new int[]{});
            drawable.jumpToCurrentState();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
            }
        }
    }

    public static String getEmojiStringByUnicode(int unicode) {
        // Character.toChars yields two chars for code points above 0xFFFF, e.g. 0x1F600 gives a
        // surrogate pair. An invalid code point throws IllegalArgumentException.
        return new String(Character.toChars(unicode));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Replaces the current primary clip; the label is fixed, and only the text is what
            // gets pasted.
            clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
        }
    }

    public static boolean isAPPInstalled(Context context, String packageName) {
        try {
            // Any lookup failure, including a package that is not installed, is read as false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void openApp(Context context, String packageName) {
        // Does nothing when the package has no launch intent. NEW_TASK lets a non-activity context
        // start it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing keyguard service counts as unlocked.
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            // An empty string when the package info cannot be read.
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            // 0 when the package info cannot be read.
            return 0;
        }
    }

    /**
     * the first e-mail address among the device accounts, or an empty string
     */
    public static String getEmail(Context context) {
        try {
            // Walks the accounts in the order AccountManager returns them and takes the first name
            // shaped like an e-mail address. Any exception is logged and gives the empty string.
            Account[] accounts = AccountManager.get(context).getAccounts();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    return account.name;
                }
            }
        } catch (Exception e) {
            Logger.logException("AndroidUtilities", e);
        }
        return "";
    }

    /**
     * whether the text holds one of the sensitive words of ProfileOptions
     */
    public static boolean haveSensitiveWord(String text) {
        if (text == null) {
            return false;
        }
        // Both sides are lower-cased, so the match ignores case. It is a substring match, so the
        // word "bad" also hits "badge". Null and empty words are skipped.
        String lower = text.toLowerCase();
        for (String word : ProfileOptions.getInstance().getSensitiveWords()) {
            if (word != null && word.length() > 0 && lower.contains(word.toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
