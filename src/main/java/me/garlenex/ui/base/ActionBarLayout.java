/*
 * Keeps an ordered stack of BaseActivity screens and shows only the top one, with its action bar
 * and view placed in a vertical container that init adds once. presentFragment,
 * addFragmentToStack, closeLastFragment and the remove methods change the stack and make the
 * screens' lifecycle calls (onPause, onResume, onFragmentDestroy) in a fixed order. An optional
 * delegate can refuse a present, an add or a close. minimizeFragment moves the top screen to the
 * bottom and lays its view straight over this layout as a mini window, tracked in miniFragment
 * until it is shown again or removed. Keyboard changes, activity results and permission results go
 * to the top screen.
 */
package me.garlenex.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.garlenex.UserSession;
import me.garlenex.ui.im.util.KeyboardWatcher;
import me.garlenex.utils.AndroidUtilities;

/**
 * The stack of screens of an activity: the last one shows, with its action bar above its view.
 */
public class ActionBarLayout extends FrameLayout {

    /**
     * Lets an owner refuse a present, add or close by returning false, which makes that call
     * return without changing the stack, and hear about a rebuild.
     */
    public interface ActionBarLayoutDelegate {
        boolean onPreIme();

        boolean needPresentFragment(BaseActivity fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout);

        boolean needAddFragmentToStack(BaseActivity fragment, ActionBarLayout layout);

        boolean needCloseLastFragment(ActionBarLayout layout);

        void onRebuildAllFragments(ActionBarLayout layout);
    }

    /**
     * The stack itself, with the top screen last. It is the list passed to init, so the owner sees
     * each change; it is null until init, and most methods do nothing while it is null.
     */
    public ArrayList<BaseActivity> fragmentsStack = null;
    protected Activity parentActivity = null;
    private ActionBarLayoutDelegate delegate = null;
    private DrawerLayoutContainer drawerLayoutContainer;
    private LinearLayout containerView;
    /** the screen that runs in its mini window over the others, lower in the stack */
    private BaseActivity miniFragment;

    public ActionBarLayout(Context context) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        parentActivity = (Activity) context;
        new KeyboardWatcher(this).setKeyBoardListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // The top screen is looked up when the keyboard changes, not when the watcher is
                // made, so the screen on top at that moment is told.
                BaseActivity lastFragment = getLastFragment();
                if (lastFragment != null) {
                    lastFragment.onKeyboardVisible(isShow, keyboardHeight);
                }
            }
        });
    }

    /**
     * Must run before any screen is shown, since showFragmentView and closeLastFragment use
     * containerView, which is made only here. Index 0 keeps the container behind any overlay added
     * to this layout later.
     */
    public void init(ArrayList<BaseActivity> stack) {
        fragmentsStack = stack;
        containerView = new LinearLayout(parentActivity);
        containerView.setOrientation(LinearLayout.VERTICAL);
        addView(containerView, 0, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        // Screens already in the list are attached, but none is shown until showLastFragment or
        // presentFragment.
        for (BaseActivity fragment : fragmentsStack) {
            fragment.setParentLayout(this);
        }
    }

    public void setDelegate(ActionBarLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDrawerLayoutContainer(DrawerLayoutContainer layout) {
        drawerLayoutContainer = layout;
    }

    public DrawerLayoutContainer getDrawerLayoutContainer() {
        return drawerLayoutContainer;
    }

    public BaseActivity getLastFragment() {
        if (fragmentsStack == null || fragmentsStack.isEmpty()) {
            return null;
        }
        return fragmentsStack.get(fragmentsStack.size() - 1);
    }

    public void onResume() {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onResume();
        }
    }

    public void onPause() {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onPause();
        }
    }

    public boolean checkTransitionAnimation() {
        return false;
    }

    /**
     * puts the fragment's action bar and view into the container, in place of what it showed
     */
    private void showFragmentView(BaseActivity fragment) {
        // The view is created once and kept; rebuildAllFragmentViews clears it so the next show
        // creates it again. If createView returns null, only the action bar is shown.
        View fragmentView = fragment.fragmentView;
        if (fragmentView == null) {
            View created = fragment.createView(parentActivity);
            if (created != null) {
                fragment.fragmentView = created;
            }
            fragmentView = fragment.fragmentView;
        }
        // The container holds one screen's views at a time, so the previous screen's views are
        // dropped here.
        containerView.removeAllViews();
        if (fragment.actionBar != null) {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException. It is detached first, for example from this layout when it
            // was in the mini window.
            ViewGroup parent = (ViewGroup) fragment.actionBar.getParent();
            if (parent != null) {
                parent.removeView(fragment.actionBar);
            }
            containerView.addView(fragment.actionBar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
            // A height of 0 with weight 1 gives the view all the space under the action bar.
            containerView.addView(fragmentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1.0f, 0));
        }
        // Showing the mini screen in full ends its mini state, which it learns through onMax.
        if (fragment == miniFragment) {
            miniFragment = null;
            fragment.onMax();
        }
    }

    public void showLastFragment() {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment == null) {
            return;
        }
        lastFragment.setParentLayout(this);
        showFragmentView(lastFragment);
        lastFragment.onResume();
        lastFragment.onBecomeFullyVisible();
    }

    public boolean presentFragment(BaseActivity fragment) {
        return presentFragment(fragment, false, false);
    }

    public boolean presentFragment(BaseActivity fragment, boolean removeLast) {
        return presentFragment(fragment, removeLast, false);
    }

    public boolean presentFragment(BaseActivity fragment, boolean removeLast, boolean forceWithoutAnimation) {
        // The checks run in order. The delegate is asked first, and onFragmentCreate runs only for
        // a screen that is not yet in the stack. A false from any check returns false with the
        // stack unchanged.
        if (fragment == null || fragmentsStack == null
                || (delegate != null && !delegate.needPresentFragment(fragment, removeLast, forceWithoutAnimation, this))
                || (!fragmentsStack.contains(fragment) && !fragment.onFragmentCreate())) {
            return false;
        }
        // Example: with stack [Mini, A, B], presentFragment(Mini) pauses B and gives [A, B, Mini],
        // then shows Mini, which gets onMax. With removeLast, B is also destroyed, leaving [A,
        // Mini].
        if (fragmentsStack.contains(fragment)) {
            // a screen of the stack (the one in its mini window) comes back to the top
            BaseActivity currentFragment = getLastFragment();
            if (currentFragment != fragment) {
                currentFragment.onPause();
                fragmentsStack.remove(fragment);
                fragmentsStack.add(fragment);
                showLastFragment();
                if (removeLast) {
                    removeFragmentFromStackInternal(currentFragment);
                }
            }
            return true;
        }
        if (parentActivity.getCurrentFocus() != null) {
            AndroidUtilities.hideKeyboard(parentActivity.getCurrentFocus());
        }
        final BaseActivity currentFragment = getLastFragment();
        fragment.setParentLayout(this);
        // The new screen is pushed before the old one is paused, so getLastFragment already
        // returns the new screen during the old one's onPause.
        fragmentsStack.add(fragment);
        if (currentFragment != null) {
            currentFragment.onPause();
        }
        showFragmentView(fragment);
        // Transition start and end are both called at once, with no animation between them;
        // forceWithoutAnimation only reaches the delegate.
        fragment.onTransitionAnimationStart(true, false);
        fragment.onResume();
        // The old screen is removed only after the new one is showing, so the container is never
        // left empty.
        if (removeLast && currentFragment != null) {
            removeFragmentFromStackInternal(currentFragment);
        }
        fragment.onTransitionAnimationEnd(true, false);
        fragment.onBecomeFullyVisible();
        return true;
    }

    public boolean addFragmentToStack(BaseActivity fragment) {
        return addFragmentToStack(fragment, -1);
    }

    /**
     * Position -1 pushes on top and pauses the old top, but the new screen is neither shown nor
     * resumed. Any other position inserts lower down with no lifecycle calls, and an index outside
     * the stack throws IndexOutOfBoundsException.
     */
    public boolean addFragmentToStack(BaseActivity fragment, int position) {
        if (fragment == null || fragmentsStack == null
                || (delegate != null && !delegate.needAddFragmentToStack(fragment, this))
                || !fragment.onFragmentCreate()) {
            return false;
        }
        fragment.setParentLayout(this);
        if (position == -1) {
            if (!fragmentsStack.isEmpty()) {
                BaseActivity previousFragment = fragmentsStack.get(fragmentsStack.size() - 1);
                previousFragment.onPause();
            }
            fragmentsStack.add(fragment);
        } else {
            fragmentsStack.add(position, fragment);
        }
        return true;
    }

    /**
     * The last screen goes into its mini window: it stays at the bottom of the stack, its view over the screen
     * below it, which shows.
     */
    public void minimizeFragment(BaseActivity fragment) {
        // At least two screens are needed so that one is left to show, and only the current top
        // screen can be minimized.
        if (fragmentsStack == null || fragmentsStack.size() < 2 || fragment != getLastFragment()) {
            return;
        }
        if (parentActivity.getCurrentFocus() != null) {
            AndroidUtilities.hideKeyboard(parentActivity.getCurrentFocus());
        }
        fragment.onPause();
        fragmentsStack.remove(fragment);
        // At index 0 the screen stays in the stack, out of reach of getLastFragment and
        // closeLastFragment.
        fragmentsStack.add(0, fragment);
        showLastFragment();
        View fragmentView = fragment.fragmentView;
        if (fragmentView != null) {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
            // Added after showLastFragment, this view sits above containerView in this
            // FrameLayout, so it floats over the screen that now shows.
            addView(fragmentView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        }
        miniFragment = fragment;
        fragment.onMin();
    }

    private void removeFragmentFromStackInternal(BaseActivity fragment) {
        // Clearing miniFragment keeps rebuildAllFragmentViews from skipping a screen that is gone.
        if (fragment == miniFragment) {
            miniFragment = null;
        }
        // Only a view placed straight on this layout, the mini window, is removed here; views in
        // the container are replaced by the next showFragmentView.
        if (fragment.fragmentView != null && fragment.fragmentView.getParent() == this) {
            removeView(fragment.fragmentView);
        }
        // The screen can get onPause again here, for example the old top after presentFragment,
        // which paused it already.
        fragment.onPause();
        fragment.onFragmentDestroy();
        fragment.setParentLayout(null);
        fragmentsStack.remove(fragment);
    }

    public void removeFragmentFromStack(BaseActivity fragment) {
        if (fragmentsStack == null || !fragmentsStack.contains(fragment)) {
            return;
        }
        // The top screen goes through closeLastFragment so that the screen below is shown, which
        // means the delegate can refuse the removal.
        if (fragment == getLastFragment()) {
            closeLastFragment(false);
        } else {
            removeFragmentFromStackInternal(fragment);
        }
    }

    public void removeAllFragmentsExceptLast() {
        if (fragmentsStack == null) {
            return;
        }
        // Index 0 is removed each time until only the top screen remains, so a minimized screen at
        // the bottom goes too.
        while (fragmentsStack.size() > 1) {
            removeFragmentFromStackInternal(fragmentsStack.get(0));
        }
    }

    public void closeLastFragment(boolean animated) {
        if (fragmentsStack == null || fragmentsStack.isEmpty()
                || (delegate != null && !delegate.needCloseLastFragment(this))) {
            return;
        }
        if (parentActivity.getCurrentFocus() != null) {
            AndroidUtilities.hideKeyboard(parentActivity.getCurrentFocus());
        }
        BaseActivity currentFragment = getLastFragment();
        // When only one screen is left, closing it empties the stack and finishes the activity.
        BaseActivity previousFragment = fragmentsStack.size() > 1 ? fragmentsStack.get(fragmentsStack.size() - 2) : null;
        if (previousFragment != null) {
            currentFragment.onTransitionAnimationStart(false, false);
            previousFragment.setParentLayout(this);
            removeFragmentFromStackInternal(currentFragment);
            showFragmentView(previousFragment);
            previousFragment.onTransitionAnimationStart(true, true);
            previousFragment.onResume();
            previousFragment.onTransitionAnimationEnd(true, true);
            previousFragment.onBecomeFullyVisible();
        } else {
            removeFragmentFromStackInternal(currentFragment);
            containerView.removeAllViews();
            parentActivity.finish();
        }
    }

    public void onBackPressed() {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment == null) {
            return;
        }
        // A false from the screen keeps it open and stops the close.
        if (!lastFragment.onBackPressed()) {
            return;
        }
        closeLastFragment(true);
    }

    public void onLowMemory() {
    }

    public void rebuildAllFragmentViews(boolean last) {
        if (fragmentsStack == null) {
            return;
        }
        // With last false, the bound size - 1 skips the top screen. Example: three screens with
        // last false rebuild indices 0 and 1. Clearing fragmentView makes showFragmentView create
        // the view again.
        for (int a = 0; a < fragmentsStack.size() - (last ? 0 : 1); a++) {
            BaseActivity fragment = fragmentsStack.get(a);
            // The mini screen keeps its view, which is still attached to this layout.
            if (fragment == miniFragment) {
                continue;
            }
            fragment.fragmentView = null;
            // The parent is set to null and back again, so each rebuilt screen is attached to this
            // layout anew.
            fragment.setParentLayout(null);
            fragment.setParentLayout(this);
        }
        if (delegate != null) {
            delegate.onRebuildAllFragments(this);
        }
        // The top screen is shown again, its view created first if it was cleared.
        showLastFragment();
    }

    /**
     * Keeps the screen view in front of the overlays added to this layout (such as a notice bar), or puts the
     * overlays back in front of it.
     */
    public void setToFront(boolean front) {
        if (containerView == null) {
            return;
        }
        if (front) {
            bringChildToFront(containerView);
        } else {
            // The children are collected before any move because bringChildToFront reorders the
            // child list. Bringing them forward in their old order keeps the overlays' order among
            // themselves, all above the container.
            View[] others = new View[getChildCount()];
            int count = 0;
            for (int a = 0; a < getChildCount(); a++) {
                View child = getChildAt(a);
                if (child != containerView) {
                    others[count++] = child;
                }
            }
            for (int a = 0; a < count; a++) {
                bringChildToFront(others[a]);
            }
        }
    }

    /**
     * whether the signed in user may post from this device
     */
    public boolean checkUserDeviceAndAccess() {
        // True only with a signed-in user whose session is not marked expired.
        return UserSession.getCurrentUser() != null && !UserSession.sessionExpired;
    }

    public void startActivityForResult(final Intent intent, final int requestCode) {
        if (parentActivity == null) {
            return;
        }
        if (intent != null) {
            parentActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Only the top screen gets the result, so a screen that started a request and then lost the
     * top, for example by being minimized, does not receive it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onActivityResultFragment(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BaseActivity lastFragment = getLastFragment();
        if (lastFragment != null) {
            lastFragment.onRequestPermissionsResultFragment(requestCode, permissions, grantResults);
        }
    }
}
