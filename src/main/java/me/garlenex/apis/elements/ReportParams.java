/*
 * Plain holder for a report: two numeric ids and the report text, with getters and setters only.
 */
package me.garlenex.apis.elements;

public class ReportParams {
    private int id;
    private int uid;
    /**
     * Stays null until setReportContent is called.
     */
    private String reportContent;

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
