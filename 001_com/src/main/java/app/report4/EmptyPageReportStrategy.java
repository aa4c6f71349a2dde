/*
 * Implements every callback of the page report interface with an empty body, so a caller holding
 * this strategy runs its page lifecycle without reporting, scheduling or logging anything.
 */
package app.report4;

/**
 * No-op page report strategy
 */
public class EmptyPageReportStrategy implements PageReportStrategy {
    @Override
    public void onPageStart(String pageName, String source, boolean renderOnResumed) {

    }

    @Override
    public void scheduleReport(long delayedMillis) {

    }

    @Override
    public void setReportEnabled(boolean enabled) {

    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void onPageLoaded() {

    }

    @Override
    public void onPageChanged(String pageName) {

    }

    @Override
    public void onPageEnd(String pageName) {

    }
}
