// Replacement for Fabric's AnalyticsSettingsData: the analytics settings the server sends (none here: no server).
package io.fabric.sdk.android.services.settings;

public class b {
}
