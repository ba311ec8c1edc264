/*
 * Sends a moment report when an item of the report sheet is picked. The sheet's item position is
 * shifted down by one to index both the profile options' reason numbers and the texts array, and a
 * request goes out only when a reason number is found. Only a successful reply is acted on, with a
 * toast.
 */
package me.garlenex.ui.activities;

import android.widget.Toast;

import me.garlenex.ApplicationLoader;
import me.garlenex.LocaleController;
import me.garlenex.ProfileOptions;
import me.garlenex.R;
import me.garlenex.api.RequestCallback;
import me.garlenex.ui.components.ActionSheetDialog;

/**
 * MomentListActivity's report sheet: the chosen reason is sent for the moment.
 */
class MomentReportClickListener implements ActionSheetDialog.OnItemClickListener {
    private final MomentListActivity activity;
    private final int momentId;
    private final String[] texts;

    MomentReportClickListener(MomentListActivity activity, int momentId, String[] texts) {
        this.activity = activity;
        this.momentId = momentId;
        this.texts = texts;
    }

    @Override
    public void onClick(int which) {
        // For example which 1 looks up reason 0 and later sends texts[0]; a result of -1 means no
        // reason, and nothing is sent.
        int respNum = ProfileOptions.getInstance().getRespNum(which - 1);
        if (respNum != -1) {
            // The request carries the activity's request tag, the reason number, the reason's text
            // and the moment id.
            ApplicationLoader.apiClient(activity.requestTag).ReportMomentVerity(respNum, texts[which - 1], momentId, new RequestCallback() {
                @Override
                public void call(boolean successed, Object result) {
                    // A failed report shows nothing.
                    if (successed) {
                        activity.showToast(LocaleController.getString(R.string.report_success), Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }
}
