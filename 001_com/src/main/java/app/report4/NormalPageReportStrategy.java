/*
 * Follows one page through its lifecycle, reports its render state to PageRenderReport at most
 * once and then advances the app init steps. onPageStart records the page id and the resume flag.
 * The page-loaded step is reached either through onPageLoaded, which reports at once, or through
 * the timer that scheduleReport posts. That step runs only once, and one second later doUiReady
 * marks UI_READY and, if no report was made yet and renderOnResumed is set, reports as resumed.
 * APP_INIT_FINISHED follows three seconds after that.
 */
package app.report4;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.start.AppInitHelper;

import app.perf2.ChoreographerInjectorHelper;
import page.render.PageRenderReport;

import page.PageIdUtils;

public class NormalPageReportStrategy implements PageReportStrategy {

    /**
     * The source is appended on each onPageStart, so repeated starts make the tag longer.
     */
    private String logTag = "NormalPageReportStrategy_";

    private volatile boolean pageLoaded = false;

    private boolean renderOnResumed;
    private volatile boolean reportDone = false;

    private String currentPageId;

    @Override
    public void scheduleReport(long delayedMillis) {
        postPageLoadDelay(delayedMillis);
    }

    private void doInitFinished() {
        TVCommonLog.i(logTag, "doInitFinished");
        AppInitHelper.getInstance().update(InitStep.APP_INIT_FINISHED);
    }

    /**
     * 页面加载完成
     */
    private void onPageLoadFinished() {
        TVCommonLog.i(logTag, "onPageLoadFinished");

        reportPage(currentPageId, false);

        // Any queued copy of the step is removed before it is posted again, so this path queues
        // the step only once.
        ThreadPoolUtils.removeRunnableOnMainThread(mStepPageLoaded);
        ThreadPoolUtils.postRunnableOnMainThread(mStepPageLoaded);

        ChoreographerInjectorHelper.hookChoreographerWithDelay(500L);

    }

    private void doUiReady() {
        TVCommonLog.i(logTag, "doUiReady");
        AppInitHelper.getInstance().update(InitStep.UI_READY);
        if (renderOnResumed) {
            reportPage(currentPageId, true);
        } else {
            TVCommonLog.isDebug();
        }
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::doInitFinished, 3000);
    }

    /**
     * This is kept as one Runnable instance so that remove and post refer to the same object; a
     * fresh method reference would not match the queued one.
     */
    protected Runnable mStepPageLoaded = this::stepPageLoaded;

    /**
     * 只执行一次，延迟 1 秒后进入 doUiReady
     */
    private void stepPageLoaded() {
        TVCommonLog.i(logTag, "mStepPageLoaded");
        if (pageLoaded) {
            return;
        }
        pageLoaded = true;
        ThreadPoolUtils.postDelayRunnableOnMainThread(this::doUiReady, 1000);
    }

    /**
     * 只上报一次
     */
    private void reportPage(String pageId, boolean fromResumed) {
        if (reportDone) {
            return;
        }
        reportDone = true;
        PageRenderReport.markPageLoading(pageId, fromResumed);
    }

    @Override
    public void onAppStart() {
        PageRenderReport.onKeyBack();
    }

    @Override
    public void onPageLoaded() {
        onPageLoadFinished();
    }

    @Override
    public void onPageChanged(String pageName) {
        PageRenderReport.onPageResumed(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        PageRenderReport.removePage(pageName);
        // After a page ends, a report that has not been made yet is tagged as coming from resume.
        this.renderOnResumed = true;
        this.currentPageId = null;
    }

    @Override
    public void onPageStart(String pageId, String source, boolean renderOnResumed) {
        logTag += source;
        this.currentPageId = pageId;
        this.renderOnResumed = renderOnResumed;
        PageRenderReport.onPageCreate(pageId, PageIdUtils.mapName(source));
    }

    @Override
    public void setReportEnabled(boolean enabled) {
        PageRenderReport.onLoadingChanged(enabled);
    }

    public void postPageLoadDelay(long delayMillis) {
        // Non-positive input falls back to 3000 ms, and 3000 ms is always added; e.g. 0 gives 6000
        // ms and 2000 gives 5000 ms.
        long delay = (delayMillis <= 0 ? 3000 : delayMillis) + 3000;
        TVCommonLog.isDebug();
        ThreadPoolUtils.postDelayRunnableOnMainThread(mStepPageLoaded, delay);
    }
}
