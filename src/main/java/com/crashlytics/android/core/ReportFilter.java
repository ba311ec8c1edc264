/*
 * Boolean test on a ReportEntry that lets callers select which reports to keep.
 */
package com.crashlytics.android.core;

interface ReportFilter {
	boolean invoke(ReportEntry reportEntry);
}
