/*
 * Pairs an identifier with a Report in final fields; it is the argument type of
 * ReportFilter.invoke.
 */
package com.crashlytics.android.core;

class ReportEntry {
    public final String identifier;
    public final Report report;

    public ReportEntry(String identifier, Report report) {
        this.identifier = identifier;
        this.report = report;
    }
}
