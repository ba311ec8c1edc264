/*
 * Builds a screen from a FrameLayout that becomes fragmentView, after setting up the action bar's
 * back button and menu handler. Subclasses supply the content by overriding onCreateView, which
 * runs after fragmentView is set. The title setters forward to the action bar only when one
 * exists.
 */
package me.garlenex.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import me.garlenex.R;

/**
 * A screen with the standard action bar (back button and title) above the content that onCreateView builds.
 */
public class BaseFragment2 extends BaseActivity {

    public BaseFragment2() {
        super();
    }

    public BaseFragment2(Bundle args) {
        super(args);
    }

    @Override
    protected View createView(Context context) {
        if (actionBar != null) {
            actionBar.setBackButtonImage(R.mipmap.nav_back);
            actionBar.setAllowOverlayTitle(true);
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
                @Override
                public void onItemClick(int id) {
                    // Item id -1 is the back button; the screen closes only when onBackPressed
                    // returns true.
                    if (id == -1) {
                        if (onBackPressed()) {
                            finishFragment();
                        }
                    }
                }
            });
        }
        FrameLayout frameLayout = new FrameLayout(context);
        // fragmentView is assigned before onCreateView runs, so a subclass can reach the frame
        // while building its content.
        fragmentView = frameLayout;
        View content = onCreateView(context);
        // Null content, or content that is fragmentView itself, is not added, and the frame alone
        // is returned.
        if (content == null || content == fragmentView) {
            return fragmentView;
        }
        // Content without layout params is made to fill the frame; params already set are kept.
        if (content.getLayoutParams() == null) {
            frameLayout.addView(content, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        } else {
            frameLayout.addView(content);
        }
        return frameLayout;
    }

    /**
     * The default returns null, which gives an empty frame.
     */
    protected View onCreateView(Context context) {
        return null;
    }

    public void setActionBarTitle(String title) {
        setTitle(title);
    }

    public void setTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
