/*
 * Base for fragments that report when their view exists and find the BaseActivity hosting them.
 * onViewCreated sets viewCreated and then notifies the optional listener. getBaseActivity falls
 * back to the top of the launch activity's action-bar fragment stack.
 */
package me.garlenex.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import me.garlenex.ui.LaunchActivity;
import me.garlenex.ui.base.ActionBarLayout;
import me.garlenex.ui.base.BaseActivity;

public abstract class BaseFragment extends Fragment {

    private BaseActivity baseActivity;
    public boolean viewCreated;
    protected ViewCreatedListener listener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (listener != null) {
            listener.onViewCreated(this);
        }
    }

    public abstract void onVisible(boolean b);

    /**
     * Resolves lazily and caches the first non-null result. The host must be a LaunchActivity or
     * the cast fails, and the result stays null while the stack is missing or empty.
     */
    public BaseActivity getBaseActivity() {
        if (baseActivity == null) {
            ActionBarLayout actionBarLayout = ((LaunchActivity) getActivity()).getActionBarLayout();
            if (actionBarLayout != null && actionBarLayout.fragmentsStack != null && actionBarLayout.fragmentsStack.size() >= 1) {
                baseActivity = actionBarLayout.fragmentsStack.get(actionBarLayout.fragmentsStack.size() - 1);
            }
        }
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        // Only the first non-null value sticks; a later call never replaces an activity already
        // set or resolved.
        if (this.baseActivity == null && baseActivity != null) {
            this.baseActivity = baseActivity;
        }
    }

    public void setListener(ViewCreatedListener listener) {
        this.listener = listener;
    }

    public interface ViewCreatedListener {
        public void onViewCreated(BaseFragment baseFragment);
    }
}
