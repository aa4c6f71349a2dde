/*
 * Handles the search entry in the status bar. It reports shows, focus gains and clicks to
 * StatusBarReporter. While showing, it exposes the status bar title as both its title text and its
 * voice key. A voice query while showing acts as a click on the root view.
 */
package app.viewmodel;

import android.view.View;

import app.cardstyle.SearchBarStyle;
import app.statusbar.StatusBarReporter;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

public class SearchViewModel extends StatusBarBaseViewModel {
    private final String logTag = "SearchViewModel_" + hashCode();

    private final Runnable reportRunnable = () -> reportShow();

    /**
     * Rechecks active and shown at run time, because the report runs 500 ms after the show.
     */
    private void reportShow() {
        if (!isActive() || !isShowed()) {
            return;
        }
        StatusBarReporter.reportSearchShow(getPageKey(), getDataKey());
    }

    private void postReportDelayed() {
        // Clearing the pending post first means repeated show changes within 500 ms produce a
        // single report.
        getHandler().removeCallbacks(reportRunnable);
        getHandler().postDelayed(reportRunnable, 500);
    }

    @Override
    protected void onShownAndAttached2(boolean changed) {
        super.onShownAndAttached2(changed);
        if (changed) {
            postReportDelayed();
        }
    }

    @Override
    public String getTitle2() {
        // Returns the empty string when not showing or when there is no status bar.
        return isShowing() && getStatusBar2() != null ? getStatusBar2().getTitleText() : "";
    }

    @Override
    public String getVoiceKey() {
        return isShowing() && getStatusBar2() != null ? getStatusBar2().getTitleText() : "";
    }

    @Override
    public String queryText(String command) {
        // null marks a query that wasn't handled; once the click has run, the empty string is
        // returned.
        if (!isShowing()) {
            return null;
        }
        onClick(getRootView());
        return "";
    }

    @Override
    public SearchBarStyle createCssData() {
        return new SearchBarStyle();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        StatusBarReporter.reportSearchClick(getPageKey(), getDataKey());
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
        if (focus) {
            StatusBarReporter.reportSearchFocus(getPageKey(), getDataKey());
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Cancels any pending show report so it can't run after detach.
        getHandler().removeCallbacks(reportRunnable);
    }

    public int getItemType() {
        return 1;
    }
}
