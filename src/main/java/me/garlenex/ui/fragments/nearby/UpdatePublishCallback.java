/*
 * Applies the answer to toggling whether a moment is published. The loading dialog is dismissed
 * either way. Success flips the moment's published flag between 1 and 0 and redraws the list. A
 * failure carrying a message string shows it as a long toast.
 */
package me.garlenex.ui.fragments.nearby;

import android.widget.Toast;

import me.garlenex.api.RequestCallback;
import me.garlenex.models.Moment;

/**
 * Answer to NearbyMomentFragment's show/hide of a moment: the moment takes the new state and its row is redrawn.
 */
class UpdatePublishCallback implements RequestCallback {
    private final NearbyMomentFragment fragment;
    private final Moment moment;

    UpdatePublishCallback(NearbyMomentFragment fragment, Moment moment) {
        this.fragment = fragment;
        this.moment = moment;
    }

    @Override
    public void call(boolean successed, Object result) {
        if (fragment.getBaseActivity() != null) {
            fragment.getBaseActivity().dismissDialog();
        }
        if (successed) {
            // The new value is derived from the local flag: a published moment becomes 0, any
            // other becomes 1.
            moment.setPublished(moment.isPublished() ? 0 : 1);
            if (fragment.momentAdapter != null) {
                fragment.momentAdapter.notifyDataSetChanged();
            }
        } else if (result instanceof String && fragment.getBaseActivity() != null) {
            fragment.getBaseActivity().showToast((String) result, Toast.LENGTH_LONG);
        }
    }
}
