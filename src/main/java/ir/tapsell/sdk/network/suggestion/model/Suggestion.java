/*
 * Holds one suggestion whose fields Gson fills from the server, decides whether it applies on this
 * device, and reports its progress to the backend. reportFilled, reportDoing and reportDone each
 * check and set their own serialized flag, then call a protected send method. Each send method
 * posts a numeric status through RemoteRequester and, on failure or error, stores the same status
 * in RemoteStatusStore. A tracker of type 1 also queues a SuggestionEvent and schedules
 * ReportScheduler. isAvailable compares installed packages against the validation rule.
 */
package ir.tapsell.sdk.network.suggestion.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ir.tapsell.sdk.EventManager;
import ir.tapsell.sdk.event.SuggestionEvent;
import com.google.gson.annotations.SerializedName;
import ir.tapsell.sdk.log.Logger;
import ir.tapsell.sdk.network.remote.RemoteRequester;
import ir.tapsell.sdk.network.remote.RemoteStatusStore;
import ir.tapsell.sdk.report.ReportScheduler;
import ir.tapsell.sdk.utils.CacheHelper;
import ir.tapsell.sdk.utils.SuggestionListener;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Generic over the creative type so subclasses such as DirectSuggestion carry their own creative;
 * Serializable lets the whole object, report flags included, be passed or stored as one value.
 */
public abstract class Suggestion<T extends Creative> implements Serializable {
    @SerializedName("suggestionId")
    private UUID suggestionId;
    @SerializedName("callToActionId")
    private UUID callToActionId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("creative")
    private T creative;
    @SerializedName("suggestionValidationRule")
    private SuggestionValidationRule validationRule;
    @SerializedName("tracker")
    private SuggestionTracker tracker;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("expirationTimeInMillis")
    private Long expirationTimeInMillis;
    /**
     * The three report flags are serialized with the rest, so a copy rebuilt from stored JSON
     * keeps knowing which statuses it already sent.
     */
    @SerializedName("filledIsReported")
    private boolean filledIsReported = false;
    @SerializedName("doingIsReported")
    private boolean doingIsReported = false;
    @SerializedName("doneIsReported")
    private boolean doneIsReported = false;

    public UUID getSuggestionId() {
        return suggestionId;
    }

    public void reportDone(Context context, SuggestionListener listener) {
        if (!doneIsReported) {
            // The flag is set before the request starts, so a failed send is not repeated by a
            // second call; that status is instead kept through RemoteStatusStore in the failure
            // paths.
            doneIsReported = true;
            sendDoneReport(context, listener);
        }
    }

    // Type 2 needs the package installed (at least minVersion); type 3 needs it absent or older than minVersion.
    public boolean isAvailable(Context context) {
        // With no rule, or a rule without a type, every suggestion counts as available.
        if (validationRule != null && validationRule.getType() != null) {
            switch (validationRule.getType()) {
                case 2:
                    // A type 2 rule with no package name breaks out of the switch and falls
                    // through to true.
                    if (validationRule.getPackageName() != null) {
                        PackageManager packageManager = context.getPackageManager();
                        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                        for (ApplicationInfo applicationInfo : packages) {
                            if (validationRule.getPackageName().equals(applicationInfo.packageName)) {
                                try {
                                    // A null minVersion means any installed version qualifies; for
                                    // example, minVersion 10 with versionCode 12 gives true, and
                                    // with versionCode 7 gives false.
                                    if (validationRule.getMinVersion() != null) {
                                        PackageInfo info = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                                        return info.versionCode >= validationRule.getMinVersion();
                                    }
                                    return true;
                                } catch (PackageManager.NameNotFoundException e) {
                                    Logger.error("AppSuggestion", e);
                                }
                                // Reached only when getPackageInfo threw after the package
                                // appeared in the installed list, and that is treated as
                                // unavailable.
                                return false;
                            }
                        }
                        // The package is not installed at all, so a type 2 rule fails.
                        return false;
                    }
                    break;
                case 3:
                    PackageManager packageManager = context.getPackageManager();
                    List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
                    for (ApplicationInfo applicationInfo : applications) {
                        if (validationRule.getPackageName().equals(applicationInfo.packageName)) {
                            try {
                                // Here a missing minVersion, or -1, means any installed copy
                                // blocks the suggestion; for example, minVersion 10 with
                                // versionCode 7 gives true because the installed version is older.
                                if (validationRule.getMinVersion() != null && validationRule.getMinVersion() != -1) {
                                    PackageInfo info = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                                    return info.versionCode < validationRule.getMinVersion();
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                Logger.error("AppSuggestion", e);
                                // If the package disappears between listing and lookup, it is
                                // treated as not installed, which a type 3 rule allows.
                                return true;
                            }
                            return false;
                        }
                    }
                    // The package is not installed, so the break leads to true.
                    break;
                default:
                    // Unknown rule types do not restrict availability.
                    return true;
            }
        }
        return true;
    }

    public UUID getCallToActionId() {
        return callToActionId;
    }

    public void reportFilled(Context context) {
        if (!filledIsReported) {
            filledIsReported = true;
            sendFilledReport(context);
        }
    }

    /**
     * Sends status 4 and forwards the outcome to the optional listener; the listener and context
     * are final because the anonymous callback uses them after this method returns.
     */
    protected void sendDoneReport(final Context context, final SuggestionListener listener) {
        if (getSuggestionId() != null) {
            // The direct-ad cache is updated at once, before and regardless of the network result.
            if (this instanceof DirectSuggestion)
                CacheHelper.onDirectAdDone(context.getApplicationContext());
            RemoteRequester.sendSuggestionStatus(context, getSuggestionId(), 4, new RemoteRequester.RemoteCallback<String>() {
                @Override
                public void onSuccess(String response) {
                    if (listener != null)
                        listener.onSuccess(context);
                }

                @Override
                public void onFailure() {
                    // A done status that could not be delivered is saved under the suggestion id
                    // with the same code 4, so it can be sent later from the store.
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 4);
                    if (listener != null)
                        listener.onFailure(context);
                }

                @Override
                public void onError(int errorCode, Throwable throwable) {
                    Logger.error(throwable);
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 4);
                    if (listener != null)
                        listener.onError(context);
                }
            });
        }
        // Unlike sendDoingReport, this tracker block sits outside the id check, so a type 1
        // tracker is queued even when suggestionId is null.
        if (getTracker() != null && getTracker().getType() != null && getTracker().getType() == 1) {
            SuggestionEvent event = SuggestionEvent.fromSuggestion(this);
            EventManager.getInstance().addEvent(context.getApplicationContext(), event);
            ReportScheduler.schedule(context.getApplicationContext());
        }
    }

    public String getTitle() {
        return title;
    }

    public void reportDoing(Context context) {
        if (!doingIsReported) {
            doingIsReported = true;
            sendDoingReport(context);
        }
    }

    public SuggestionTracker getTracker() {
        return tracker;
    }

    /**
     * Sends status 5 with no listener; success needs no action, and failure or error saves status
     * 5 as pending.
     */
    protected void sendFilledReport(final Context context) {
        if (getSuggestionId() != null) {
            RemoteRequester.sendSuggestionStatus(context, getSuggestionId(), 5, new RemoteRequester.RemoteCallback<String>() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailure() {
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 5);
                }

                @Override
                public void onError(int errorCode, Throwable throwable) {
                    Logger.error(throwable);
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 5);
                }
            });
        }
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Sends status 2; the direct-ad cache update and the tracker event both happen before the
     * request, and only when an id is present.
     */
    protected void sendDoingReport(final Context context) {
        if (getSuggestionId() != null) {
            if (this instanceof DirectSuggestion)
                CacheHelper.onDirectAdDoing(context.getApplicationContext());
            // Comparing with == 1 unboxes the Integer, which is why the null check on getType must
            // come first.
            if (getTracker() != null && getTracker().getType() != null && getTracker().getType() == 1) {
                SuggestionEvent event = SuggestionEvent.fromSuggestion(this);
                EventManager.getInstance().addEvent(context.getApplicationContext(), event);
                ReportScheduler.schedule(context.getApplicationContext());
            }
            // Storage calls receive the application context rather than the caller's context,
            // since the callback may run after the calling screen is gone.
            RemoteRequester.sendSuggestionStatus(context, getSuggestionId(), 2, new RemoteRequester.RemoteCallback<String>() {
                @Override
                public void onSuccess(String response) {
                }

                @Override
                public void onFailure() {
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 2);
                }

                @Override
                public void onError(int errorCode, Throwable throwable) {
                    Logger.error(throwable);
                    RemoteStatusStore.savePendingStatus(context.getApplicationContext(), getSuggestionId().toString(), 2);
                }
            });
        }
    }

    public Long getExpirationTimeInMillis() {
        return expirationTimeInMillis;
    }

    public T getCreative() {
        return creative;
    }

    public String getDescription() {
        return description;
    }
}
