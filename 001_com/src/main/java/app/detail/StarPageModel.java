/*
 * Holds the sections of a star detail page and pages in more of them from the network. setData
 * replaces the content and reuses section models by id. loadMoreRows requests the next page with
 * the stored page context, keeps at most one request in flight through pendingRequest, and spaces
 * requests by DetailPageUtils.DEFAULT_DELAY_MILLIS through lastUpdateTime. The request callbacks
 * act only on the request that is still pending, and then append sections, retry later, or stop
 * paging.
 */
package app.detail;

import app.data.DataNode;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.DetailPageUtils;
import app.section2.SectionDataModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class StarPageModel extends BasePageModel {
    /**
     * Appending hashCode makes the log tag unique per instance, so logs from several pages can be
     * told apart.
     */
    private final String tag16 = "StarPageModel_" + hashCode();

    /**
     * Holds the one page request in flight, or null when idle. compareAndSet on it lets only one
     * caller start a request, and lets callbacks ignore replies to a request that was replaced or
     * cancelled.
     */
    private final AtomicReference<StarDetailPageRequest> pendingRequest = new AtomicReference();
    private StarDetailControlInfo controlInfo;
    private boolean loading = false;
    private boolean hasMore = false;
    private boolean loaded = false;
    /**
     * Whether the page is shown as a simple second page; set by the detail view model with each delivery.
     */
    private boolean simpleSecondPage = false;
    private final boolean autoLoad;

    /**
     * sourceUri is kept in title and is the base URL of every page request; loadMoreRows appends
     * the page context to it.
     */
    public StarPageModel(String uniqueId, String sourceUri, boolean autoLoad) {
        super(uniqueId);
        this.title = sourceUri;
        this.autoLoad = autoLoad;
    }

    /**
     * Appends the sections of a further page after the existing ones and stores its page context
     * for the next request. An empty page whose context is also empty means paging is over, so
     * listeners are notified. Null entries, and sections that fromDetailInfo cannot build, are
     * skipped.
     */
    private void addPageContent(StarDetailPageContent pageContent) {
        TVCommonLog.i(tag16, "addData: id = [" + name + "]");
        pageKey = pageContent.pageContext;
        TVCommonLog.i(tag16, "addData: mPageContext = [" + pageKey + "]");
        ArrayList<DetailSectionInfo> sectionInfoList = pageContent.curPageContent;
        if (sectionInfoList == null || sectionInfoList.isEmpty()) {
            TVCommonLog.w(tag16, "addData: sectionInfoList = [" + (sectionInfoList == null ? null : sectionInfoList.size() + "]"));
            if (TextUtils.isEmpty(pageContent.pageContext)) {
                notifyChanged();
            }
        } else {
            for (DetailSectionInfo sectionInfo : sectionInfoList) {
                if (sectionInfo == null) {
                    TVCommonLog.w(tag16, "addData: sectionInfo is NULL");
                    continue;
                }
                SectionDataModel section = SectionDataModel.fromDetailInfo(sectionInfo);
                if (section != null) {
                    addDataModel(section);
                } else {
                    TVCommonLog.w(tag16, "addData: failed to create SectionDataModel");
                }
            }
        }
        postEventArg(pendingIndex);
    }

    private void requestPage(StarDetailPageRequest request) {
        InterfaceTools.netWorkService().get(request, new StarLoadMoreResponse(this, request));
    }

    /**
     * Cancels any request in flight and sets lastUpdateTime to minus the delay, so the throttle in
     * loadMoreRows passes at once: uptime plus DEFAULT_DELAY_MILLIS is never below
     * DEFAULT_DELAY_MILLIS.
     */
    @Override
    protected void refreshData() {
        TVCommonLog.isDebug();
        var request = pendingRequest.getAndSet(null);
        lastUpdateTime = -1L * DetailPageUtils.DEFAULT_DELAY_MILLIS;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Starts the next page request unless no page context is left, a request is already pending,
     * or less than DEFAULT_DELAY_MILLIS has passed since lastUpdateTime. pendingIndex is stored
     * before these checks, so the event posted after a reply carries the latest index.
     */
    @Override
    protected void loadMoreRows(int pendingIndex) {
        TVCommonLog.isDebug();
        this.pendingIndex = pendingIndex;
        String pageCtx = pageKey;
        if (TextUtils.isEmpty(pageCtx)) {
            return;
        }
        if (pendingRequest.get() != null) {
            return;
        }

        // When lastUpdateTime is Long.MAX_VALUE after a final failure, the difference is negative
        // and the request stays blocked; when it is minus the delay, the check always passes.
        long sinceLastUpdate = SystemClock.uptimeMillis() - lastUpdateTime;
        if (sinceLastUpdate < DetailPageUtils.DEFAULT_DELAY_MILLIS) {
            return;
        }
        if (pendingRequest.get() != null) {
            return;
        }

        StarDetailPageRequest req = new StarDetailPageRequest(title + "&page_context=" + pageCtx);
        // Only the caller whose compareAndSet installs req sends it; a concurrent caller that lost
        // the race returns without sending a request.
        var result = pendingRequest.compareAndSet(null, req);
        if (!result) {
            return;
        }
        TVCommonLog.isDebug();
        // The throttle clock starts when the request is dispatched, not when it completes.
        lastUpdateTime = SystemClock.uptimeMillis();
        ThreadPoolUtils.postRunnableOnMainThread(() -> requestPage(req));
    }

    public StarDetailControlInfo getControlInfo() {
        return controlInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Must run on the data thread. A network error keeps paging alive: the clock is reset and
     * scheduleRefresh is asked to retry after the delay. Any other error, or a null error, ends
     * paging by clearing pageKey and pinning lastUpdateTime to Long.MAX_VALUE, and then notifies
     * listeners.
     */
    void onRequestFailed(TVRespErrorData error, StarDetailPageRequest request) {
        TVCommonLog.w(tag16, "onLoadMoreFailed: error = [" + error + "]");
        DevAssertion.assertDataThread();
        // A request that is no longer pending, for example one cancelled by refreshData, leaves
        // all state untouched.
        var result = pendingRequest.compareAndSet(request, null);
        if (result) {
            if (error != null && TvVideoUtils.isNetworkError(error)) {
                lastUpdateTime = SystemClock.uptimeMillis();
                scheduleRefresh(DetailPageUtils.DEFAULT_DELAY_MILLIS);
            } else {
                lastUpdateTime = Long.MAX_VALUE;
                pageKey = null;
                notifyChanged();
            }
        } else {
            TVCommonLog.w(tag16, "onLoadMoreFailed: outdated request");
        }
    }

    /**
     * A page reply resets the throttle to minus the delay, so the next page can be requested at
     * once. A null reply only restarts the clock, so a retry waits DEFAULT_DELAY_MILLIS.
     */
    void onRequestSucceeded(StarDetailPageContent response, StarDetailPageRequest request) {
        DevAssertion.assertDataThread();
        var result = pendingRequest.compareAndSet(request, null);
        if (result) {
            if (response != null) {
                lastUpdateTime = -1L * DetailPageUtils.DEFAULT_DELAY_MILLIS;
                addPageContent(response);
                postEventArg(pendingIndex);
            } else {
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        } else {
            TVCommonLog.w(tag16, "onLoadMoreSuccess: outdated request");
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Replaces the whole content with a fresh first page. It cancels any pending request, takes
     * the control info and page context, and rebuilds the section list. An existing
     * SectionDataModel with the same sectionId is updated in place rather than built anew.
     * pageContent must not be null, because its fields are read directly.
     */
    public void setData(StarDetailPageContent pageContent) {
        TVCommonLog.i(tag16, "setData: uniqueId = [" + name + "]");
        refreshData();
        controlInfo = pageContent.controlInfo;
        pageKey = pageContent.pageContext;
        TVCommonLog.i(tag16, "setData: mPageContext = [" + pageKey + "]");
        // removeAllDataModels hands back the removed models for lookup by sectionId; when it
        // returns null, every section is built from scratch.
        var oldDataMap = removeAllDataModels();
        var sectionInfoList = pageContent.curPageContent;
        if (sectionInfoList == null) {
            TVCommonLog.w(tag16, "setData: sectionInfoList is NULL");
        } else {
            for (DetailSectionInfo sectionInfo : sectionInfoList) {
                if (sectionInfo == null) {
                    TVCommonLog.w(tag16, "setData: sectionInfo is NULL");
                    continue;
                }
                DataNode oldDataModel = oldDataMap == null ? null : oldDataMap.get(sectionInfo.sectionId);
                if (oldDataModel instanceof SectionDataModel) {
                    ((SectionDataModel) oldDataModel).setDetailData(sectionInfo);
                    addDataModel(oldDataModel);
                } else {
                    SectionDataModel dataModel = SectionDataModel.fromDetailInfo(
                            sectionInfo);
                    if (dataModel != null) {
                        addDataModel(dataModel);
                    } else {
                        TVCommonLog.w(tag16, "setData: failed to create SectionDataModel");
                    }
                }
            }
        }
        postEventArg(pendingIndex);
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setSimpleSecondPage(boolean simpleSecondPage) {
        this.simpleSecondPage = simpleSecondPage;
    }

}
