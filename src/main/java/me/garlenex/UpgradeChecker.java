/*
 * Asks the server whether a newer app build exists and tells the user, either with a confirm
 * dialog inside an activity or with a notification from a service. Both entry points throttle
 * themselves through one shared timestamp, VERSION_CHECK_TIME, write it before the request, and
 * pass fetchUpgrade a listener. fetchUpgrade makes the API call and sends the reply either to that
 * listener or, for non-alert checks, to a notice shown once per upgrade ID.
 */
package me.garlenex;

import android.app.Service;
import android.text.TextUtils;

import me.garlenex.apis.ApiClient;
import me.garlenex.apis.CcApiResult;
import me.garlenex.models.Upgrade;
import me.garlenex.storage.PrefsHelper;
import me.garlenex.ui.base.BaseActivity;
import me.garlenex.ui.components.ConfirmDialog;

public class UpgradeChecker {
    private static volatile UpgradeChecker instance = null;

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second read inside the lock keeps two racing threads from each creating one.
     */
    public static UpgradeChecker getInstance() {
        UpgradeChecker localInstance = instance;
        if (localInstance == null) {
            synchronized (UpgradeChecker.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new UpgradeChecker();
                }
            }
        }
        return localInstance;
    }

    /**
     * Unless force is set, returns when the last check was under 6 hours (21,600,000 ms) ago; a
     * check 5 hours ago gives 18,000,000 ms and returns without a request.
     */
    public void check(BaseActivity activity, boolean force) {
        if (!force) {
            long now = System.currentTimeMillis();
            long lastTimestamp = PrefsHelper.getLongTrayFirst("VERSION_CHECK_TIME");
            if (now - lastTimestamp < 6 * 3600 * 1000) {
                return;
            }
        }
        // The timestamp is written before the request, so a failed or unanswered call still counts
        // toward the throttle window.
        PrefsHelper.setLong("VERSION_CHECK_TIME", System.currentTimeMillis());
        fetchUpgrade(new UpgradeListener() {
            @Override
            public void onNewVersion(String description, final String downloadUrl) {
                // Only the primary button opens the download URL; closing the dialog does nothing.
                activity.getConfirmDialog()
                        .setOnConfrimListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onPrimary() {
                                PushController.getInstance().go(activity, downloadUrl);
                            }

                            @Override
                            public void onSecondary() {
                                activity.dd("Upgrade", "NO");
                            }
                        })
                        .setTitle(LocaleController.getString(R.string.new_version))
                        .show(description, LocaleController.getString(R.string.upgrade), LocaleController.getString(R.string.no));
            }
        }, true);
    }

    /**
     * Same throttle as the activity check but with a 12-hour window (43,200,000 ms). Because both
     * read and write the same key, a recent activity check also postpones this one.
     */
    public void check(Service service) {
        long now = System.currentTimeMillis();
        long lastTimestamp = PrefsHelper.getLongTrayFirst("VERSION_CHECK_TIME");
        if (now - lastTimestamp < 12 * 3600 * 1000) {
            return;
        }
        PrefsHelper.setLong("VERSION_CHECK_TIME", System.currentTimeMillis());
        fetchUpgrade(new UpgradeListener() {
            @Override
            public void onNewVersion(String description, String downloadUrl) {
                String title = LocaleController.getString(R.string.new_version);
                PushController.getInstance().notice(8899, null, title, description, downloadUrl);
            }
        }, false);
    }

    /**
     * The alert flag goes to the API call and also decides the fallback branch: only non-alert
     * (service) checks can post the upgrade-ID notice.
     */
    private void fetchUpgrade(final UpgradeListener upgradeListener, final boolean alert) {
        ApplicationLoader.apiClient(0).upgrade(alert, new ApiClient.ResponseCallback() {
            @Override
            public void onResponse(CcApiResult result) {
                if (result.isOk()) {
                    Upgrade upgrade = (Upgrade) result.getData();
                    // A new version is reported through the listener only when the server flags it
                    // and sends a non-empty description.
                    if (upgradeListener != null && upgrade.isUpgraded() && !TextUtils.isEmpty(upgrade.getDescription())) {
                        upgradeListener.onNewVersion(upgrade.getDescription(), upgrade.getDownload());
                    } else if (!alert && !TextUtils.isEmpty(upgrade.getUpgradeId())) {
                        String key = "Upgrade_Notice";
                        String upgradeID = PrefsHelper.getString(key);
                        // Saving the ID before notifying means each distinct upgrade ID produces
                        // one notice; a repeat of the stored ID is ignored, case-insensitively.
                        if (!upgradeID.equalsIgnoreCase(upgrade.getUpgradeId())) {
                            PrefsHelper.setString(key, upgrade.getUpgradeId());
                            PushController.getInstance().notice(8899, null, upgrade.getTitle(), upgrade.getSubtitle(), upgrade.getDownload());
                        }
                    }
                }
            }
        });
    }

    private interface UpgradeListener {
        void onNewVersion(String description, String donwloadUrl);
    }
}
