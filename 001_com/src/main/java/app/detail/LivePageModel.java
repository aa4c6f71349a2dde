/*
 * Holds the sections of a live detail page and fetches more pages on demand. setData replaces the
 * content and resets paging state. loadMoreRows starts at most one request at a time and sends it
 * on the main thread; the answer comes back through LiveLoadMoreResponse to onLoadMoreSuccess or
 * onLoadMoreFailed on the data thread. pendingRequest ties the two ends together: refreshData
 * clears it, so an answer that arrives later no longer matches and is dropped. lastUpdateTime
 * throttles requests, and an empty pageKey (the next page context) ends paging.
 */
package app.detail;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.data.DataNode;
import app.detail2.DetailContentHolder;
import app.detail2.DetailPageUtils;
import app.detail2.EmptyPageRetryConfig;
import app.detail2.ListUtils;
import app.pagecheck.PageContentUtils;
import app.section2.SectionDataModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailSectionInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.detail.vm.VersionedLiveData;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class LivePageModel extends BasePageModel {

    private final boolean live;
    private final MutableLiveData<LiveControlInfo> liveControlInfoLiveData = new MutableLiveData<>();
    /**
     * The one load-more request in flight, or null. compareAndSet on it both blocks a second
     * request and tells current answers from outdated ones.
     */
    private final AtomicReference<LiveDetailPageRequest> pendingRequest = new AtomicReference<>();
    private final DetailContentHolder detailHolder = new DetailContentHolder();
    private final VersionedLiveData<PollingInfo> pollingData = new VersionedLiveData<>();
    private LiveControlInfo liveControlInfo;
    /**
     * Counts empty pages that still carried a page context; setData resets it to zero.
     */
    private int loadMoreCount;

    public LivePageModel(String pid, String title, boolean live) {
        super(pid);
        // title is later used as the prefix of the load-more URL, ahead of "&page_context=".
        this.title = title;
        this.live = live;
        this.loadMoreCount = 0;
    }

    /**
     * 加载下一页
     */
    @Override
    protected void loadMoreRows(int index) {
        TVCommonLog.isDebug();
        // Stored even when no request starts; it is the index posted once a page arrives.
        pendingIndex = index;
        String pageContext = this.pageKey;
        if (!TextUtils.isEmpty(pageContext) && pendingRequest.get() == null) {
            // Throttle: with a delay of D ms, a call D/2 after the last request returns at once.
            // The value -D stored elsewhere makes the difference at least D, so the next call
            // passes. Long.MAX_VALUE makes the difference negative, so every call returns.
            long timeSinceLastRequest = SystemClock.uptimeMillis() - lastUpdateTime;
            if (timeSinceLastRequest < DetailPageUtils.DEFAULT_DELAY_MILLIS) {
                return;
            }
            if (pendingRequest.get() == null) {
                String url = this.title + "&page_context=" + pageContext;
                LiveDetailPageRequest request = new LiveDetailPageRequest(url);
                request.setBizSuffix("more");
                // Only the caller that wins this swap sends the request; a racing caller that also
                // saw null at the earlier check does nothing.
                if (pendingRequest.compareAndSet(null, request)) {
                    TVCommonLog.isDebug();
                    lastUpdateTime = SystemClock.uptimeMillis();
                    LivePageModel self = this;
                    // The network call is made on the main thread; LiveLoadMoreResponse reposts
                    // its answer to the data thread.
                    ThreadPoolUtils.postRunnableOnMainThread(() -> {
                        self.sendLoadMoreRequest(request);
                    });
                }
            }
        }
    }

    @Override
    protected void refreshData() {
        TVCommonLog.isDebug();
        // Clearing the reference before cancelling makes any answer to this request fail the
        // compareAndSet in the callbacks.
        LiveDetailPageRequest request = pendingRequest.getAndSet(null);
        // Lets the next loadMoreRows pass the throttle right away.
        lastUpdateTime = 0 - DetailPageUtils.DEFAULT_DELAY_MILLIS;
        if (request != null) {
            request.cancel();
        }
    }

    void onLoadMoreFailed(TVRespErrorData error, LiveDetailPageRequest sentRequest) {
        TVCommonLog.w("LivePageModel", "onLoadMoreFailed: error = [" + error + "]");
        DevAssertion.assertDataThread();
        // Only the answer to the current pending request is acted on; one cleared by refreshData
        // is logged and dropped.
        if (pendingRequest.compareAndSet(sentRequest, null)) {
            // A network error keeps pageKey and retries after the delay through scheduleRefresh.
            // Any other error, including a null one, ends paging: pageKey is cleared and
            // lastUpdateTime is set so that the throttle always returns.
            if (error != null && TvVideoUtils.isNetworkError(error)) {
                lastUpdateTime = SystemClock.uptimeMillis();
                scheduleRefresh(DetailPageUtils.DEFAULT_DELAY_MILLIS);
            } else {
                lastUpdateTime = Long.MAX_VALUE;
                pageKey = null; // 清空参数
                notifyChanged();
            }
        } else {
            TVCommonLog.w("LivePageModel", "onLoadMoreFailed: outdated request");
        }
    }

    void onLoadMoreSuccess(LiveDetailPageContent content, LiveDetailPageRequest sentRequest) {
        DevAssertion.assertDataThread();
        if (pendingRequest.compareAndSet(sentRequest, null)) {
            if (content != null) {
                // A page arrived, so the next load-more may start without waiting.
                lastUpdateTime = 0 - DetailPageUtils.DEFAULT_DELAY_MILLIS;
                // 空页次数达到上限后停止加载更多
                if (!TextUtils.isEmpty(content.pageContext) && PageContentUtils.isLiveDetailEmpty(content)) {
                    // Example: with a retry count of 2, the first two empty pages raise
                    // loadMoreCount to 2. The third has its pageContext cleared, and addData
                    // copies that into pageKey, which ends paging. Non-empty pages leave the count
                    // unchanged.
                    if (loadMoreCount >= EmptyPageRetryConfig.getRetryCount("live")) {
                        content.pageContext = null;
                    } else {
                        loadMoreCount++;
                    }
                }
                addData(content);
                postEventArg(pendingIndex);
            } else {
                // Without a body the paging state stays, and the throttle holds the next attempt
                // back for the full delay.
                lastUpdateTime = SystemClock.uptimeMillis();
            }
        } else {
            TVCommonLog.w("LivePageModel", "onLoadMoreSuccess: outdated request");
        }
    }

    private void sendLoadMoreRequest(LiveDetailPageRequest request) {
        LiveLoadMoreResponse response = new LiveLoadMoreResponse(LivePageModel.this, request);
        InterfaceTools.netWorkService().get(request, response);
    }


    public void setData(LiveDetailPageContent content) {
        TVCommonLog.i("LivePageModel", "setData: pid = [" + name + "]");
        // Cancels any load-more in flight, so its answer, meant for the old content, is dropped.
        refreshData();
        this.liveControlInfo = content.liveControlInfo;
        this.loadMoreCount = 0; // 重置重试次数
        detailHolder.set(content);
        // Groups not visible for the current live status are removed from content before the
        // sections are built; status 0 is used when no control info came.
        filterVisibleGroups(content, liveControlInfo != null ? liveControlInfo.live_status : 0);
        // Compared by reference, so a posted value is skipped only when it is the very object
        // already held.
        if (liveControlInfo != getLiveControlInfoLiveData().getValue()) {
            liveControlInfoLiveData.postValue(content.liveControlInfo);
        }
        pageKey = content.pageContext;
        TVCommonLog.i("LivePageModel", "setData: mPageContext = [" + pageKey + "]");
        if (!TextUtils.equals(titleLiveData.getValue(), content.statusBarAdKey)) {
            titleLiveData.postValue(content.statusBarAdKey);
        }
        // Existing section models keyed by section id. A model whose id appears again in the new
        // content is updated in place and re-added; other sections get a fresh model built from
        // their info.
        Map<String, DataNode> dataNodeMap = removeAllDataModels();
        // 更新各个 section 的数据
        ArrayList<DetailSectionInfo> sectionInfoList = content.curPageContent;
        if (sectionInfoList == null) {
            TVCommonLog.w("LivePageModel", "setData: sectionInfoList is NULL");
        } else {
            for (DetailSectionInfo sectionInfo : sectionInfoList) {
                if (sectionInfo == null) {
                    TVCommonLog.w("LivePageModel", "setData: sectionInfo is NULL");
                    continue;
                }
                DataNode dataNode = dataNodeMap == null ? null : dataNodeMap.get(sectionInfo.sectionId);
                if (dataNode instanceof SectionDataModel) {
                    SectionDataModel model = ((SectionDataModel) dataNode);
                    model.setDetailData(sectionInfo);
                    addDataModel(dataNode);
                } else {
                    SectionDataModel sectionDataModel = SectionDataModel.fromDetailInfo(sectionInfo);
                    if (sectionDataModel == null) {
                        TVCommonLog.w("LivePageModel", "setData: failed to create SectionDataModel");
                    } else {
                        addDataModel(sectionDataModel);
                    }
                }
            }
        }
        postEventArg(pendingIndex);
    }

    private void addData(LiveDetailPageContent content) {
        TVCommonLog.i("LivePageModel", "addData: id = [" + name + "]");
        // Only the first control info seen is kept; later pages never overwrite it.
        if (liveControlInfo == null && content.liveControlInfo != null) {
            liveControlInfo = content.liveControlInfo;
        }
        // An empty context here ends paging, since loadMoreRows needs a non-empty pageKey.
        pageKey = content.pageContext;
        TVCommonLog.i("LivePageModel", "addData: mPageContext = [" + pageKey + "]");
        detailHolder.append(content);
        filterVisibleGroups(content, liveControlInfo != null ? liveControlInfo.live_status : 0);
        ArrayList<DetailSectionInfo> sectionInfoList = content.curPageContent;
        if (sectionInfoList == null || sectionInfoList.isEmpty()) {
            TVCommonLog.w("LivePageModel", "addData: sectionInfoList = [" + (sectionInfoList == null ? null : sectionInfoList.size() + "]"));
            // A page with no sections and no further context is the last one, so observers are
            // told even though nothing was added.
            if (TextUtils.isEmpty(content.pageContext)) {
                notifyChanged();
            }
        } else {
            for (DetailSectionInfo sectionInfo : sectionInfoList) {
                if (sectionInfo == null) {
                    TVCommonLog.w("LivePageModel", "addData: sectionInfo is NULL");
                    continue;
                }
                SectionDataModel sectionDataModel = SectionDataModel.fromDetailInfo(sectionInfo);
                if (sectionDataModel == null) {
                    TVCommonLog.w("LivePageModel", "addData: failed to create SectionDataModel");
                } else {
                    addDataModel(sectionDataModel);
                }
            }
        }
        postEventArg(pendingIndex);
    }

    public boolean isLive() {
        return live;
    }

    public LiveControlInfo getLiveControlInfo() {
        return liveControlInfo;
    }

    public LiveData<LiveControlInfo> getLiveControlInfoLiveData() {
        return liveControlInfoLiveData;
    }

    public LiveDetailPageContent getPageContent() {
        return detailHolder.get();
    }

    public VersionedLiveData<PollingInfo> getPollingData() {
        return pollingData;
    }

    public void postPollingInfo(PollingInfo info) {
        pollingData.postValue(info);
    }

    /**
     * Removes, in place, every group that isGroupVisibleInState rejects for liveStatus; a null
     * group is passed to that check as well. iterator.remove avoids a
     * ConcurrentModificationException during the loop.
     */
    private void filterVisibleGroups(LiveDetailPageContent content, final int liveStatus) {
        if (content == null || ListUtils.isEmpty(content.curPageContent)) {
            return;
        }
        for (DetailSectionInfo section : content.curPageContent) {
            if (section == null) continue;
            final ArrayList<DetailGroupInfo> groups = section.realGroups;
            if (groups == null || groups.isEmpty()) continue;
            Iterator<DetailGroupInfo> iterator = section.realGroups.iterator();
            while (iterator.hasNext()) {
                DetailGroupInfo group = iterator.next();
                if (!DetailPageUtils.isGroupVisibleInState(group, liveStatus)) {
                    TVCommonLog.i("LivePageModel", "filterVisibleGroup: remove group: " +
                            (group == null ? "emptyGroup" : group.groupId));
                    iterator.remove();
                }
            }
        }
    }
}
