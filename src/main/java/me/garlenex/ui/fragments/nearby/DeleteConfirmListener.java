/*
 * Runs when the user confirms deleting a moment. It shows the activity's loading dialog and asks
 * the API client to delete the moment by its pub id. When the answer arrives it dismisses the
 * dialog. It then either posts multiMomentChanged with "delete" or shows the server's message.
 */
package me.garlenex.ui.fragments.nearby;

import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.NotificationCenter;
import me.garlenex.api.RequestCallback;
import me.garlenex.models.Moment;
import me.garlenex.ui.components.MessageDialog;

/**
 * NearbyMomentFragment's delete confirmation: the moment is deleted on the server and the others are told.
 */
class DeleteConfirmListener implements MessageDialog.OnConfirmListener {
    private final NearbyMomentFragment fragment;
    private final Moment moment;

    DeleteConfirmListener(NearbyMomentFragment fragment, Moment moment) {
        this.fragment = fragment;
        this.moment = moment;
    }

    @Override
    public void onConfirm() {
        // Without an attached activity there is no dialog to show, so no request is sent.
        if (fragment.getBaseActivity() == null) {
            return;
        }
        fragment.getBaseActivity().getLoadingDialog().show();
        ApplicationLoader.apiClient(0).DeleteMultiMoment(moment.getPubId(), new RequestCallback() {
            @Override
            public void call(boolean successed, Object result) {
                // Checked again because the answer comes later, when the fragment may have left
                // its activity.
                if (fragment.getBaseActivity() == null) {
                    return;
                }
                fragment.getBaseActivity().dismissDialog();
                if (successed) {
                    NotificationCenter.getInstance().postNotificationName(NotificationCenter.multiMomentChanged, "delete");
                } else if (result instanceof String) {
                    fragment.getBaseActivity().showToast((String) result, Toast.LENGTH_LONG);
                }
            }
        });
    }
}
