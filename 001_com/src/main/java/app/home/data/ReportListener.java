package app.home.data;

/**
 * Receives a page event name together with two string values.
 */
public interface ReportListener {
    void onPageEvent(String e, String v1, String v2);
}
