package app.report4;

/**
 * @see NormalPageReportStrategy
 */
public interface PageReportStrategy {
    /**
     * renderOnResumed selects whether the single page report is made from the UI-ready step.
     */
    void onPageStart(String pageName, String source, boolean renderOnResumed);

    /**
     * Schedule the page-loaded step after the given delay.
     */
    void scheduleReport(long delayedMillis);

    /**
     * Enable/disable report
     */
    void setReportEnabled(boolean enabled);

    void onAppStart();

    /**
     * Report page loaded
     */
    void onPageLoaded();

    void onPageChanged(String pageName);

    void onPageEnd(String pageName);
}
