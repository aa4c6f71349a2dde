/*
 * Loads the short-video feed page by page for one channel and index, and records played videos to
 * report back. Filter bytes and played ids are cached in LocalCache2 under keys built from
 * channelId and indexId. They are read on a background thread at construction, and every accessor
 * waits on a latch until that read ends. One requesting flag covers both page requests and
 * reports, so only one is in flight at a time; a page request arriving while busy is queued once
 * and runs when the flag clears. Echoes from either request prune played ids, refresh filters and
 * can switch reporting off.
 */
package app.shortvideo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.shortVideoList.PagePostEcho;
import com.lanvenex.video.data.jce.shortVideoList.ReportPostEcho;
import com.lanvenex.video.data.jce.shortVideoList.VideoList;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

import app.localcache.LocalCache2;
import app.paging2.ContinuousPageLoader;
import app.paging2.PageCacheBase;

public class ShortVideoModel extends ContinuousPageLoader<VideoList, ItemInfo> implements ShortVideoDataSource{
    public final String channelId;
    public final String indexId;
    private final String showFilterKey;
    private final String playFilterKey;
    private final String playHistoryKey;
    /**
     * Played vids not yet confirmed by the server; guarded by synchronizing on the set itself and
     * mirrored to playHistoryKey as a JSON array.
     */
    private final HashSet<String> playedVideoIds;
    private volatile byte[] bufferedShowFilterInfo;
    private volatile byte[] bufferedPlayFilterInfo;
    /**
     * Counted down once, by loadBufferedData; ensureDataLoaded blocks on it.
     */
    private final CountDownLatch dataLoadedLatch;
    /**
     * True while a page request or a report is in flight; checked and set under
     * synchronized(this).
     */
    private volatile boolean requesting = false;
    /**
     * At most one deferred page request, set by requestPage and taken by runPendingRequest.
     */
    private volatile Runnable pendingRequest;
    /**
     * Turned off when a server echo's report_switch is not 1; while it is off, no ids are recorded
     * and no report is sent.
     */
    private boolean reportEnabled = true;
    private Bundle extras;


    ShortVideoModel(String channelId, String indexId) {
        this.channelId = channelId;
        this.indexId = indexId;
        this.showFilterKey = "short_video_model.show_filter_info" + "." + channelId + "." + indexId;
        this.playFilterKey = "short_video_model.play_filter_info" + "." + channelId + "." + indexId;
        this.playHistoryKey = "short_video_model.play_history" + "." + channelId + "." + indexId;
        playedVideoIds = new HashSet<>(60);
        dataLoadedLatch = new CountDownLatch(1);

        // The buffered read goes to the computation thread's looper when it has one, otherwise to
        // the IO pool; either way the constructor returns before the data is in.
        Handler handler = null;
        if (ThreadPoolUtils.getComputationThread().getLooper() != null) {
            handler = new Handler(ThreadPoolUtils.getComputationThread().getLooper());
        }

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadBufferedData();
                }
            });
        } else {
            ThreadPoolUtils.execIo(new Runnable() {
                @Override
                public void run() {
                    loadBufferedData();
                }
            });
        }
    }

    public ITVResponse<ReportPostEcho> reportResponse = new ITVResponse<ReportPostEcho>() {
        @Override
        public void onSuccess(ReportPostEcho result, boolean isCache) {
            TVCommonLog.isDebug();
            handleReportEcho(result);
            // Clearing the flag also starts any page request that was queued while this report was
            // out.
            setRequesting(false);
        }

        @Override
        public void onFailure(TVRespErrorData respErrorData) {
            TVCommonLog.e("ShortVideoModel", "mReportResponse.onFailure: respErrorData = [" + respErrorData + "]");
            setRequesting(false);
        }
    };

    public void loadBufferedData() {
        bufferedShowFilterInfo = LocalCache2.getBytes(showFilterKey);
        bufferedPlayFilterInfo = LocalCache2.getBytes(playFilterKey);
        String jsonString = LocalCache2.getString(playHistoryKey);
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                // A JSONException is only logged; any ids already added stay in the set.
                JSONArray jsonArray = new JSONArray(jsonString);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    synchronized (playedVideoIds) {
                        playedVideoIds.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                TVCommonLog.w("ShortVideoModel", "run: unable to load history data");
            }
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ShortVideoModel", "run: mBufferedShowFilterInfo.size = [" + (bufferedShowFilterInfo == null ? null :
                    bufferedShowFilterInfo.length) + "]");
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d("ShortVideoModel", "run: mBufferedPlayFilterInfo.size = [" + (bufferedPlayFilterInfo == null ? null :
                    bufferedPlayFilterInfo.length) + "]");
        }

        // The latch is released before the report check because maybeRequestReport itself waits on
        // it through ensureDataLoaded; with fewer than 30 ids this unforced check sends nothing.
        dataLoadedLatch.countDown();
        maybeRequestReport(false);
    }

    public String getBackgroundPic() {
        // currentPage is read once into a local, so the null check and the field read see the same
        // page.
        VideoList page = currentPage;
        return page != null ? page.background_pic : null;
    }

    public String getTitle() {
        VideoList page = currentPage;
        return page != null ? page.title : null;
    }

    public String getTitleLogo() {
        VideoList page = currentPage;
        return page != null ? page.title_logo : null;
    }

    /**
     * Blocks the calling thread until the background read is done; if interrupted, it logs and
     * returns, and the buffers may still be unread.
     */
    private void ensureDataLoaded() {
        if (dataLoadedLatch.getCount() > 0) {
            try {
                dataLoadedLatch.await();
            } catch (InterruptedException e) {
                TVCommonLog.e("ShortVideoModel", "ensureDataLoaded: being interrupted", e);
            }
        }
    }

    public final byte[] getPlayFilterInfo() {
        ensureDataLoaded();
        byte[] playFilterInfo = bufferedPlayFilterInfo;
        // An empty array replaces null, so request builders always get a non-null value.
        return playFilterInfo == null ? "".getBytes() : playFilterInfo;
    }

    private void setPlayFilterInfo(byte[] playFilterInfo) {
        TVCommonLog.isDebug();
        ensureDataLoaded();
        synchronized (playFilterKey) {
            // Reference comparison: the same array object is not written again, while an equal but
            // distinct array is persisted and buffered.
            if (playFilterInfo != bufferedPlayFilterInfo) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("ShortVideoModel", "setPlayFilterInfo: update play_filter_info.size=" +
                            (playFilterInfo == null ? 0 : playFilterInfo.length));
                }
                LocalCache2.putBytes(playFilterKey, playFilterInfo);
                bufferedPlayFilterInfo = playFilterInfo;
            }
        }
    }

    public final byte[] getShowFilterInfo() {
        ensureDataLoaded();
        byte[] showFilterInfo = bufferedShowFilterInfo;
        return showFilterInfo == null ? "".getBytes() : showFilterInfo;
    }

    private void setShowFilterInfo(byte[] showFilterInfo) {
        TVCommonLog.isDebug();
        ensureDataLoaded();
        synchronized (showFilterKey) {
            if (showFilterInfo != bufferedShowFilterInfo) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d("ShortVideoModel", "setShowFilterInfo: update show_filter_info.size=" +
                            (showFilterInfo == null ? 0 : showFilterInfo.length));
                }
                LocalCache2.putBytes(showFilterKey, showFilterInfo);
                bufferedShowFilterInfo = showFilterInfo;
            }
        }
    }

    private Collection<String> getPlayedVideoIds(int maxCount) {
        ensureDataLoaded();
        synchronized (playedVideoIds) {
            ArrayList<String> playedVideoIdsCopy = new ArrayList<>(playedVideoIds);
            // -1 means all ids. Any other count takes the first ones in the set's iteration order,
            // for example 45 ids with maxCount 30 give 30, and 12 ids give 12.
            if (maxCount == -1) {
                return playedVideoIdsCopy;
            }
            // The result is a subList view of a private copy, so later changes to the set do not
            // show in it.
            return playedVideoIdsCopy.subList(0, Math.min(playedVideoIds.size(), maxCount));
        }
    }

    final Collection<String> getAllPlayedVideoIds() {
        return getPlayedVideoIds(-1);
    }

    /**
     * Drops ids the server echoed back and rewrites the stored history only when the set actually
     * shrank.
     */
    private void removePlayedVideoIds(Collection<String> videoIds) {
        TVCommonLog.isDebug();
        if (videoIds.isEmpty()) {
            return;
        }
        ensureDataLoaded();
        if (!hasPlayedVideoIds()) {
            return;
        }
        synchronized (playedVideoIds) {
            int sizeBefore = playedVideoIds.size();
            for (String toRemove : videoIds) {
                playedVideoIds.remove(toRemove);
            }
            int sizeAfter = playedVideoIds.size();
            TVCommonLog.isDebug();
            if (sizeBefore != sizeAfter) {
                LocalCache2.putString(playHistoryKey, new JSONArray(playedVideoIds).toString());
            }
        }
    }

    private void addPlayedVideoId(String videoId) {
        ensureDataLoaded();
        synchronized (playedVideoIds) {
            int sizeBefore = playedVideoIds.size();
            // A vid already in the set leaves the size unchanged, so the history is not rewritten.
            playedVideoIds.add(videoId);
            int sizeAfter = playedVideoIds.size();
            TVCommonLog.isDebug();
            if (sizeBefore != sizeAfter) {
                LocalCache2.putString(playHistoryKey, new JSONArray(playedVideoIds).toString());
            }
        }
        // Each new play may trigger a report once the threshold is reached.
        maybeRequestReport(false);
    }

    private boolean hasPlayedVideoIds() {
        return !playedVideoIds.isEmpty();
    }

    void reportPendingPlayed() {
        ensureDataLoaded();
        if (hasPlayedVideoIds()) {
            maybeRequestReport(true);
        }
    }

    /**
     * shouldRequest forces a report below the threshold. With 30 or more ids, 30 of them are
     * always reported; 12 ids are all reported only when forced; 0 ids never report.
     */
    private void maybeRequestReport(boolean shouldRequest) {
        if (!reportEnabled) {
            return;
        }
        ensureDataLoaded();
        // 如果已经在请求了，这次请求取消
        synchronized (this) {
            if (requesting) {
                return;
            }
        }

        Collection<String> playedCache;
        synchronized (playedVideoIds) {
            // report automatically once 30 ids are collected, earlier only when forced
            if (playedVideoIds.size() < 30) {
                if (playedVideoIds.isEmpty() || !shouldRequest) {
                    return;
                }
            }
            // getPlayedVideoIds locks the same set again, which Java's reentrant monitors allow.
            playedCache = getPlayedVideoIds(30);
        }

        // sendReport runs outside the set's lock and checks requesting again, because another
        // request can start in between.
        sendReport(playedCache);
    }

    private void sendReport(Collection<String> playedIds) {
        TVCommonLog.isDebug();

        if (!reportEnabled) {
            return;
        }

        synchronized (this) {
            // 请求中再加一个防呆
            if (requesting) {
                return;
            }
            requesting = true;
        }

        final byte[] playFilterInfo = getPlayFilterInfo();

        // The report carries the current play filter but an empty show filter.
        final ShortVideoReportRequest request = new ShortVideoReportRequest(channelId, indexId, "".getBytes(), playFilterInfo, playedIds);
        // The network call is always issued from the main thread, posting there when called from
        // any other thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            InterfaceTools.netWorkService().get(request, reportResponse);
        } else
            ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                @Override
                public void run() {
                    InterfaceTools.netWorkService().get(request, reportResponse);
                }
            });

    }

    private void runPendingRequest() {
        Runnable runnable;
        // Taking and clearing the runnable happen together under the lock, so a queued request
        // runs only once.
        synchronized (this) {
            if (pendingRequest == null) return;
            runnable = pendingRequest;
            pendingRequest = null;
        }
        runnable.run();
    }

    @Override
    protected boolean isValidPage(VideoList page) {
        // A next_page_start of -1 makes the page invalid to the loader.
        return page.next_page_start != -1;
    }

    @Override
    protected boolean requestPage(VideoList page, final ITVResponse<VideoList> callback) {
        ensureDataLoaded();
        synchronized (this) {
            if (!requesting) {
                requestNextPage(page, callback);
                return true;
            }
            if (pendingRequest == null) {
                TVCommonLog.w("ShortVideoModel",
                        "makeRequestForNextPage: doing report or requesting page! we will delay this request");
                // The queued request reads currentPage when it runs, not the page passed here, so
                // it continues from whatever page is current by then.
                pendingRequest = new Runnable() {
                    @Override
                    public void run() {
                        requestNextPage(currentPage, callback);
                    }
                };
                return true;
            }
            TVCommonLog.w("ShortVideoModel", "makeRequestForNextPage: doing report now! we are dropping this request");
            return false;
        }
    }

    @Override
    public int getCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @Override
    public ItemInfo getItem(int index) {
        // No bounds check here; callers must pass an index from 0 to getCount() - 1.
        return getItems().get(index);
    }

    final void reportPlayedItem(int index) {
        TVCommonLog.isDebug();
        if (!reportEnabled) {
            return;
        }
        List<ItemInfo> items = getItems();
        // An out-of-range index is ignored; only items whose view data is a FeedsCardViewInfo with
        // a non-null video record a vid.
        if (index < 0 || index >= items.size()) {
            return;
        }
        ensureDataLoaded();

        ItemInfo itemInfo = items.get(index);
        if (itemInfo != null) {
            View view = itemInfo.view;
            if (view != null) {
                JceStruct data = view.mData;
                if (data instanceof FeedsCardViewInfo) {
                    Video video = ((FeedsCardViewInfo) data).video;
                    if (video != null) {
                        addPlayedVideoId(video.vid);
                    }
                }
            }
        }
    }

    public void requestNextPage(final VideoList reqData, final ITVResponse<VideoList> callback) {
        // drop request if report or list-page is on it's way!
        synchronized (this) {
            if (requesting) {
                return;
            }
            requesting = true;
        }

        // A null page means the first request, which starts at 0; otherwise the previous page's
        // next_page_start is sent.
        final int nextPageStart;
        if (reqData == null) {
            nextPageStart = 0;
        } else {
            nextPageStart = reqData.next_page_start;
        }

        TVCommonLog.isDebug();

        // Each page request carries both filters, up to 30 played ids and the extras set by
        // setExtras.
        final ShortVideoListJceRequest request = new ShortVideoListJceRequest(nextPageStart,
                getShowFilterInfo(), getPlayFilterInfo(), getPlayedVideoIds(30),
                this.extras);

        InterfaceTools.netWorkService().get(request, new ITVResponse<VideoList>() {
            @Override
            public void onSuccess(VideoList result, boolean isCache) {
                if (result != null) {
                    TVCommonLog.isDebug();
                    // The echo is applied before the callback, so filters, played ids and the
                    // report switch are updated before the loader sees the page; the callback gets
                    // the result even when it is null.
                    handlePagePostEcho(result.post_echo);
                }
                callback.onSuccess(result, isCache);
                // Clearing the flag last may start a page request that was queued meanwhile.
                setRequesting(false);
            }

            @Override
            public void onFailure(TVRespErrorData respErrorData) {
                TVCommonLog.e("ShortVideoModel", "onFailure: nextPageStart = [" + nextPageStart + "], respErrorData = [" + respErrorData + "]");
                callback.onFailure(respErrorData);
                setRequesting(false);
            }
        });
    }

    public void handlePagePostEcho(PagePostEcho postEcho) {
        if (postEcho == null) {
            return;
        }

        // Any report_switch other than 1 disables reporting until a later echo turns it back on.
        reportEnabled = postEcho.report_switch == 1;

        ArrayList<String> playedVideoIds = postEcho.played_video_ids;
        if (playedVideoIds != null) {
            removePlayedVideoIds(playedVideoIds);
        }

        // Page echoes replace both filters with whatever they hold; report echoes replace only the
        // play filter.
        setPlayFilterInfo(postEcho.play_filter_info);
        setShowFilterInfo(postEcho.show_filter_info);
    }

    public void handleReportEcho(ReportPostEcho postEcho) {
        if (postEcho == null) {
            return;
        }

        reportEnabled = postEcho.report_switch == 1;

        ArrayList<String> playedVideoIds = postEcho.played_video_ids;
        if (playedVideoIds != null) {
            removePlayedVideoIds(playedVideoIds);
        }

        setPlayFilterInfo(postEcho.play_filter_info);
    }

    public void setRequesting(boolean requesting) {
        synchronized (this) {
            this.requesting = requesting;
            // Clearing the flag runs a queued page request at once, on this thread and still
            // holding the lock; that request then sets the flag again.
            if(!this.requesting) {
                runPendingRequest();
            }
        }
    }

    public void setExtras(Bundle extras) {
        // The extras are copied, and all loaded pages are cleared, so the next load starts over
        // with them.
        this.extras = new Bundle(extras);
        reload();
    }

    public int getListDataType() {
        VideoList page = currentPage;
        return page != null ? page.list_data_type : 0;
    }

    void reload() {
        clearPages();
    }

    @Override
    protected List<ItemInfo> toItems(VideoList videoList) {
        List<ItemInfo> videos = videoList.feeds_videos;
        if (videos == null) {
            // A page without feeds_videos contributes the shared empty list instead of null.
            videos = PageCacheBase.emptyList;
        }
        return videos;
    }
}
