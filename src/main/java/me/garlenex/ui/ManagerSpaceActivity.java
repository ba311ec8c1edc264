/*
 * Hosts a screen stack driven by ActionBarLayout inside a DrawerLayoutContainer, and opens on
 * CacheActivity when the stack is empty. onCreate sets up the window, then builds the container,
 * the layout and a drawer ListView, and links the container and the layout to each other. It then
 * starts the layout from the shared static stack and registers this activity as its delegate. The
 * delegate callbacks allow every present and add request, and they finish the activity rather than
 * pop the final fragment.
 */
package me.garlenex.ui;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;

import me.garlenex.ApplicationLoader;
import me.garlenex.R;
import me.garlenex.ui.activities.Setting.CacheActivity;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.base.DrawerLayoutContainer;
import me.garlenex.ui.base.UiStyles;
import me.garlenex.utils.AndroidUtilities;

public class ManagerSpaceActivity extends FragmentActivity implements ActionBarLayout.ActionBarLayoutDelegate {

    private ActionBarLayout actionBarLayout;
    /**
     * The list is static, so it outlives any one instance of this activity; init receives it, and
     * the emptiness check in onCreate decides from it whether to seed a first screen.
     */
    private static final ArrayList<BaseActivity> fragmentStack = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ApplicationLoader.postInitApplication(this);
        // Android requires requestWindowFeature to run before any content is set, so these window
        // calls come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        AndroidUtilities.setWhiteStatusBar(this);
        super.onCreate(savedInstanceState);
        UiStyles.loadRecources(this);
        // Looks up the platform status bar dimension by name; when it is missing the id is 0 and
        // the previous statusBarHeight is kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            AndroidUtilities.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        DrawerLayoutContainer container = new DrawerLayoutContainer(this);
        setContentView(container, new ViewGroup.LayoutParams(-1, -1));

        actionBarLayout = new ActionBarLayout(this);
        container.addView(actionBarLayout, new ViewGroup.LayoutParams(-1, -1));

        ListView listView = new ListView(this);
        listView.setBackgroundColor(0xffffffff);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setVerticalScrollBarEnabled(false);
        container.setDrawerLayout(listView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) listView.getLayoutParams();
        Point screenSize = AndroidUtilities.getRealScreenSize();
        // Tablets get a fixed 320dp drawer; phones get the shorter screen side less dp(56), so a
        // 1080x1920 screen yields 1080 minus dp(56) in either orientation.
        layoutParams.width = AndroidUtilities.isTablet() ? AndroidUtilities.dp(320) : Math.min(screenSize.x, screenSize.y) - AndroidUtilities.dp(56);
        layoutParams.height = -1;
        listView.setLayoutParams(layoutParams);

        container.setParentActionBarLayout(actionBarLayout);
        actionBarLayout.setDrawerLayoutContainer(container);
        actionBarLayout.init(fragmentStack);
        actionBarLayout.setDelegate(this);

        // The drawer is disabled here, and the list is never filled in this activity.
        container.setAllowOpenDrawer(false, false);

        // Seeds CacheActivity only when nothing is on the stack, so screens already held in the
        // static list are shown again instead.
        if (actionBarLayout.fragmentsStack.isEmpty()) {
            actionBarLayout.addFragmentToStack(new CacheActivity());
        }
        actionBarLayout.showLastFragment();

    }
 
    @Override
    protected void onResume() {
        super.onResume();

        actionBarLayout.onResume();
    }

    @Override
    public boolean onPreIme() {
        return false;
    }

    @Override
    public boolean needPresentFragment(BaseActivity fragment, boolean removeLast, boolean forceWithoutAnimation, ActionBarLayout layout) {
        return true;
    }

    @Override
    public boolean needAddFragmentToStack(BaseActivity fragment, ActionBarLayout layout) {
        return true;
    }

    @Override
    public boolean needCloseLastFragment(ActionBarLayout layout) {
        // With one fragment or fewer left, the activity finishes and returns false so the layout
        // does not remove that last fragment itself.
        if (layout.fragmentsStack.size() <= 1) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onRebuildAllFragments(ActionBarLayout layout) {
    }
    /**
     * Lets code that holds this activity push another screen onto its layout.
     */
    public void presentFragment(BaseActivity fragment ) {
        actionBarLayout.presentFragment(fragment);
    }
 
}
