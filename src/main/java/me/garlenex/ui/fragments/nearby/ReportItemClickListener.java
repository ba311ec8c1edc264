/*
 * Sends a report for a moment when a reason is picked in the action sheet. ProfileOptions maps the
 * picked position to a report code. The reason text at the same index goes with it. A short
 * success toast appears once the server accepts the report.
 */
package me.garlenex.ui.fragments.nearby;

import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.R;
import me.garlenex.ProfileOptions;
import me.garlenex.api.RequestCallback;

/**
 * NearbyMomentFragment's report sheet: the chosen reason is sent for the moment.
 */
class ReportItemClickListener implements me.garlenex.ui.components.ActionSheetDialog.OnItemClickListener {
    private final NearbyMomentFragment fragment;
    private final int momentId;
    private final String[] texts;

    ReportItemClickListener(NearbyMomentFragment fragment, int momentId, String[] texts) {
        this.fragment = fragment;
        this.momentId = momentId;
        this.texts = texts;
    }

    @Override
    public void onClick(int which) {
        // Sheet positions run one ahead of the texts array: position 1 uses code index 0 and
        // texts[0]. A code of -1 sends nothing.
        int respNum = ProfileOptions.getInstance().getRespNum(which - 1);
        if (respNum != -1) {
            ApplicationLoader.apiClient(0).ReportMomentVerity(respNum, texts[which - 1], momentId, new RequestCallback() {
                @Override
                public void call(boolean successed, Object result) {
                    // Failures show nothing, and the toast also needs the fragment still attached
                    // to its activity.
                    if (successed && fragment.getBaseActivity() != null) {
                        fragment.getBaseActivity().showToast(LocaleController.getString(R.string.report_success), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
