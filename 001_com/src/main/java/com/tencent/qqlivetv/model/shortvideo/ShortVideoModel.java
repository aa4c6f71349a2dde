/*
 * Keeps the paged short-video list for one channel and index pair, and reports which videos were
 * played to the server. A background load in the constructor restores two cached filter blobs and
 * the play history from LocalCache, and every accessor waits on a latch until that load ends. One
 * flag, mIsReporting, lets only one page request or report run at a time; a page request made
 * during a report is queued once and run when the flag clears. Server echoes from both request
 * kinds update the filter blobs, switch reporting on or off, and remove acknowledged vids from the
 * persisted history.
 */
package com.tencent.qqlivetv.model.shortvideo;

import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.core.model.jce.ShortVideoList.Button;
import com.tencent.qqlive.core.model.jce.ShortVideoList.PagePostEcho;
import com.tencent.qqlive.core.model.jce.ShortVideoList.ReportPostEcho;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoItem;
import com.tencent.qqlive.core.model.jce.ShortVideoList.VideoList;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.model.detail.ContinuousPageModel;
import com.tencent.qqlivetv.model.localcache.LocalCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;

public class ShortVideoModel extends ContinuousPageModel<VideoList, VideoItem> {
    /**
     * Serves two purposes: the history size at which an unforced report is sent, and the largest
     * number of vids put into any one page or report request.
     */
    private static final int REPORT_THRESHOLD = 30;
    private static final String TAG = "ShortVideoModel";
    @NonNull
    private final HashSet<String> mHistory;
    @NonNull
    private final CountDownLatch mDataLoadingLock;
    @NonNull
    private final String mShowFilterInfoLocalCacheKey;
    @NonNull
    private final String mPlayFilterInfoLocalCacheKey;
    @NonNull
    private final String mPlayHistoryLocalCacheKey;
    @Nullable
    private volatile byte[] mBufferedShowFilterInfo;
    @Nullable
    private volatile byte[] mBufferedPlayFilterInfo;
    /**
     * Set while either a page request or a report is in flight, so the two never overlap; changed
     * under the monitor on this.
     */
    private volatile boolean mIsReporting = false;
    /**
     * At most one deferred page request, stored while a report is running and run by
     * setReporting(false).
     */
    private volatile Runnable mPendingRequest;
    /**
     * Replaced by each echo's report_switch; while false, addHistory ignores positions and neither
     * fireReport overload sends anything.
     */
    private boolean mShouldDoReport = true;
    @NonNull
    public final String mChannelId;
    @NonNull
    public final String mIndexId;
    /**
     * Both paths clear the in-flight flag, which also runs any page request that was queued during
     * the report.
     */
    private AppResponseHandler<ReportPostEcho> mReportResponse = new AppResponseHandler<ReportPostEcho>() {
        @Override
        public void onSuccess(final ReportPostEcho result, final boolean fromCache) {
            TVCommonLog.d(TAG, "mReportResponse.onSuccess() called");

            handleIncomingReportPostEcho(result);

            setReporting(false);
        }

        @Override
        public void onFailure(final RespErrorData errData) {
            TVCommonLog.e(TAG, "mReportResponse.onFailure: respErrorData = [" + errData + "]");
            setReporting(false);
        }
    };

    ShortVideoModel(@NonNull String channelId, @NonNull String indexId) {
        mChannelId = channelId;
        mIndexId = indexId;
        mShowFilterInfoLocalCacheKey = "short_video_model.show_filter_info." + mChannelId + "." + mIndexId;
        mPlayFilterInfoLocalCacheKey = "short_video_model.play_filter_info." + mChannelId + "." + mIndexId;
        mPlayHistoryLocalCacheKey = "short_video_model.play_history." + mChannelId + "." + mIndexId;
        // Initial capacity of 60 (30 shifted left by one).
        mHistory = new HashSet<String>(REPORT_THRESHOLD << 1);
        mDataLoadingLock = new CountDownLatch(1);

        // Runs the cache reads on a pool thread so the constructor does not block on LocalCache.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                mBufferedShowFilterInfo = LocalCache.getByteItem(mShowFilterInfoLocalCacheKey);
                mBufferedPlayFilterInfo = LocalCache.getByteItem(mPlayFilterInfoLocalCacheKey);

                final String jsonHistory = LocalCache.getItem(mPlayHistoryLocalCacheKey);

                if (!TextUtils.isEmpty(jsonHistory)) {
                    try {
                        JSONArray history = new JSONArray(jsonHistory);
                        final int size = history.length();
                        for (int i = 0; i < size; ++i) {
                            mHistory.add(history.getString(i));
                        }
                    } catch (JSONException e) {
                        TVCommonLog.w(TAG, "run: unable to load history data");
                    }
                }

                TVCommonLog.d(TAG, "run: mBufferedShowFilterInfo.size = [" + (mBufferedShowFilterInfo == null ? null : mBufferedShowFilterInfo.length) + "]");
                TVCommonLog.d(TAG, "run: mBufferedPlayFilterInfo.size = [" + (mBufferedPlayFilterInfo == null ? null : mBufferedPlayFilterInfo.length) + "]");

                // Must count down before fireReport, because fireReport calls ensureDataLoaded and
                // would otherwise wait forever on this same thread.
                mDataLoadingLock.countDown();

                // Sends a report at once only if the restored history already holds 30 or more
                // vids.
                fireReport(false);
            }
        });
    }

    /**
     * If the wait is interrupted, it logs and returns without waiting again.
     */
    private void ensureDataLoaded() {
        if (mDataLoadingLock.getCount() > 0) {
            try {
                mDataLoadingLock.await();
            } catch (InterruptedException e) {
                TVCommonLog.e(TAG, "ensureDataLoaded: being interrupted", e);
            }
        }
    }

    @NonNull
    public final byte[] getShowFilterInfo() {
        ensureDataLoaded();
        final byte[] showFilterInfo = mBufferedShowFilterInfo;
        // Substitutes an empty array when nothing is cached, so request builders always get a
        // non-null array.
        return showFilterInfo == null ? "".getBytes() : showFilterInfo;
    }

    @NonNull
    public final byte[] getPlayFilterInfo() {
        ensureDataLoaded();
        final byte[] playFilterInfo = mBufferedPlayFilterInfo;
        return playFilterInfo == null ? "".getBytes() : playFilterInfo;
    }

    @NonNull
    final Collection<String> getPlayVids() {
        return getPlayVids(-1);
    }

    /**
     * A threshold of -1 means no cap; otherwise the list is cut to the cap, e.g. 45 entries with
     * threshold 30 gives the first 30 in HashSet iteration order, not in the order they were
     * played.
     */
    @NonNull
    private Collection<String> getPlayVids(int threshold) {
        ensureDataLoaded();
        synchronized (mHistory) {
            List<String> vidList = new ArrayList<>(mHistory);
            if (threshold != -1) {
                vidList = vidList.subList(0, Math.min(mHistory.size(), threshold));
            }
            return vidList;
        }
    }

    private void setShowFilterInfo(byte[] showFilterInfo) {
        TVCommonLog.d(TAG, "setShowFilterInfo() called");
        ensureDataLoaded();
        synchronized (mShowFilterInfoLocalCacheKey) {
            // Reference comparison: only the same array object skips the cache write, so an equal
            // but new array is still stored.
            if (showFilterInfo != mBufferedShowFilterInfo) {
                TVCommonLog.d(TAG, "setShowFilterInfo: update show_filter_info.size=" + (showFilterInfo == null ? 0 : showFilterInfo.length));
                LocalCache.setItem(mShowFilterInfoLocalCacheKey, showFilterInfo);
                mBufferedShowFilterInfo = showFilterInfo;
            }
        }
    }

    private void setPlayFilterInfo(byte[] playFilterInfo) {
        TVCommonLog.d(TAG, "setPlayFilterInfo() called");
        ensureDataLoaded();
        synchronized (mPlayFilterInfoLocalCacheKey) {
            if (playFilterInfo != mBufferedPlayFilterInfo) {
                TVCommonLog.d(TAG, "setPlayFilterInfo: update play_filter_info.size=" + (playFilterInfo == null ? 0 : playFilterInfo.length));
                LocalCache.setItem(mPlayFilterInfoLocalCacheKey, playFilterInfo);
                mBufferedPlayFilterInfo = playFilterInfo;
            }
        }
    }

    @Override
    protected boolean hasMorePage(@NonNull VideoList page) {
        return page.next_page_start != -1;
    }

    @Override
    protected boolean makeRequestForNextPage(@Nullable final VideoList curPage, @NonNull final AppResponseHandler<VideoList> ash) {
        ensureDataLoaded();
        synchronized (this) {
            boolean isTaskGoing;
            if (!mIsReporting) {
                isTaskGoing = true;
                firePageRequest(curPage, ash);
            } else if (mPendingRequest == null) {
                TVCommonLog.w(TAG, "makeRequestForNextPage: doing report now! we will delay this request");
                mPendingRequest = new Runnable() {
                    @Override
                    public void run() {
                        firePageRequest(curPage, ash);
                    }
                };
                isTaskGoing = true;
            } else {
                TVCommonLog.w(TAG, "makeRequestForNextPage: doing report now! we are dropping this request");
                isTaskGoing = false;
            }

            return isTaskGoing;
        }
    }

    /**
     * Returns silently if the flag is already set. Otherwise it claims the flag, sends the page
     * request with the current filters and up to 30 history vids, and clears the flag in both
     * callbacks.
     */
    private void firePageRequest(@Nullable final VideoList curPage, @NonNull final AppResponseHandler<VideoList> ash) {
        TVCommonLog.d(TAG, "firePageRequest() called");
        synchronized (this) {
            if (mIsReporting) {
                return;
            }

            mIsReporting = true;
        }
        // A null page means the first request, which starts at offset 0.
        final int nextPageStart = curPage == null ? 0 : curPage.next_page_start;
        TVCommonLog.d(TAG, "firePageRequest: next_page_start = [" + nextPageStart + "]");
        final ShortVideoListJceRequest request = new ShortVideoListJceRequest(mChannelId, mIndexId, nextPageStart, getShowFilterInfo(), getPlayFilterInfo(), getPlayVids(REPORT_THRESHOLD));
        GlobalManager.getInstance().getAppEngine().get(request, new AppResponseHandler<VideoList>() {
            @Override
            public void onSuccess(VideoList result, boolean fromCache) {
                if (result != null) {
                    TVCommonLog.d(TAG, "onSuccess: nextPageStart = [" + nextPageStart + "]");
                    // The echo is applied before the caller's handler runs, so the filters and
                    // history are already updated when the caller sees the page.
                    handleIncomingPagePostEcho(result.post_echo);
                }
                ash.onSuccess(result, fromCache);
                // Cleared after the caller's callback; this may start the queued page request.
                setReporting(false);
            }

            @Override
            public void onFailure(RespErrorData errData) {
                TVCommonLog.e(TAG, "onFailure: nextPageStart = [" + nextPageStart + "], respErrorData = [" + errData + "]");
                ash.onFailure(errData);
                setReporting(false);
            }
        });
    }

    @Override
    @NonNull
    protected ArrayList<VideoItem> getItems(@NonNull VideoList page) {
        return page.videos == null ? EMPTY_LIST : page.videos;
    }

    /**
     * Adds the vid at curPosition in the current item list to the history; positions outside
     * 0..size-1 are ignored, as is every call while reporting is off.
     */
    final void addHistory(int curPosition) {
        TVCommonLog.d(TAG, "addHistory() called with: position = [" + curPosition + "]");
        if (mShouldDoReport) {
            List<VideoItem> videos = getItems();
            if (0 <= curPosition && curPosition < videos.size()) {
                ensureDataLoaded();
                addHistory(videos.get(curPosition).vid);
            }
        }
    }

    private void addHistory(final String vid) {
        ensureDataLoaded();
        synchronized (mHistory) {
            final int oldSize = mHistory.size();
            mHistory.add(vid);
            final int newSize = mHistory.size();

            TVCommonLog.d(TAG, "addHistory: oldSize = [" + oldSize + "], newSize = [" + newSize + "]");

            // The cache is rewritten only when the vid was new to the set.
            if (oldSize != newSize) {
                LocalCache.setItem(mPlayHistoryLocalCacheKey, new JSONArray(mHistory).toString());
            }
        }
        // Sends a report once the history reaches the threshold.
        fireReport(false);
    }

    /**
     * Unlike addHistory, sends a report even below 30 entries, provided at least one vid is
     * recorded.
     */
    void forceReport() {
        ensureDataLoaded();
        if (hasHistory()) {
            fireReport(true);
        }
    }

    void clearPageData() {
        clearAll();
    }

    public int getListType() {
        return mBufferedPage == null ? 0 : mBufferedPage.list_type;
    }

    @Nullable
    public String getPageTitle() {
        return mBufferedPage == null ? null : mBufferedPage.title;
    }

    @Nullable
    public String getPageTitleIcon() {
        return mBufferedPage == null ? null : mBufferedPage.title_logo;
    }

    @Nullable
    public String getPageBackground() {
        return mBufferedPage == null ? null : mBufferedPage.background_pic;
    }

    /**
     * Claims the in-flight flag and sends a report with an empty show-filter array and the current
     * play filter. The request always goes out on the main looper, either directly or posted from
     * other threads.
     */
    @AnyThread
    private void fireReport(@NonNull final Collection<String> historyList) {
        TVCommonLog.d(TAG, "fireReport() called");
        if (mShouldDoReport) {
            synchronized (this) {
                if (mIsReporting) {
                    return;
                }
                mIsReporting = true;
            }
            final ShortVideoReportJceRequest request = new ShortVideoReportJceRequest(mChannelId, mIndexId, "".getBytes(), getPlayFilterInfo(), historyList);

            if (Looper.myLooper() == Looper.getMainLooper()) {
                GlobalManager.getInstance().getAppEngine().get(request, mReportResponse);
            } else {
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        GlobalManager.getInstance().getAppEngine().get(request, mReportResponse);
                    }
                });
            }
        }
    }

    /**
     * Decides whether enough history exists. With force false it needs at least 30 vids, e.g. 12
     * entries returns early. With force true any non-empty history is sent, e.g. those 12. The
     * flag check here is only a quick exit; the overload it calls claims the flag.
     */
    private void fireReport(boolean force) {
        if (mShouldDoReport) {
            ensureDataLoaded();
            synchronized (this) {
                if (mIsReporting) {
                    return;
                }
            }
            final Collection<String> playVids;
            synchronized (mHistory) {
                if (mHistory.size() < REPORT_THRESHOLD && (mHistory.isEmpty() || !force)) {
                    return;
                }

                playVids = getPlayVids(REPORT_THRESHOLD);
            }

            fireReport(playVids);
        }
    }

    /**
     * A report_switch other than 1 turns reporting off until a later echo sets it back to 1.
     */
    private void handleIncomingPagePostEcho(PagePostEcho echo) {
        if (echo != null) {
            mShouldDoReport = echo.report_switch == 1;

            if (echo.played_video_ids != null) {
                handleReportedHistory(echo.played_video_ids);
            }
            // Null blobs from the echo are also stored, and the getters then return empty arrays.
            setPlayFilterInfo(echo.play_filter_info);
            setShowFilterInfo(echo.show_filter_info);
        }
    }

    /**
     * Same as the page echo handler, except that the show-filter info is left unchanged.
     */
    private void handleIncomingReportPostEcho(ReportPostEcho echo) {
        if (echo != null) {
            mShouldDoReport = echo.report_switch == 1;

            if (echo.played_video_ids != null) {
                handleReportedHistory(echo.played_video_ids);
            }
            setPlayFilterInfo(echo.play_filter_info);
        }
    }

    /**
     * Removes the vids the server echoed back as already recorded, and persists the set again only
     * if something was removed.
     */
    private void handleReportedHistory(@NonNull Collection<String> reportedVidList) {
        TVCommonLog.d(TAG, "handleReportedHistory() called");
        if (!reportedVidList.isEmpty()) {
            ensureDataLoaded();

            if (hasHistory()) {
                synchronized (mHistory) {
                    final int oldSize = mHistory.size();
                    for (String reportedVid : reportedVidList) {
                        mHistory.remove(reportedVid);
                    }
                    final int newSize = mHistory.size();

                    TVCommonLog.d(TAG, "handleReportedHistory: oldSize = [" + oldSize + "], newSize = [" + newSize + "]");

                    if (oldSize != newSize) {
                        LocalCache.setItem(mPlayHistoryLocalCacheKey, new JSONArray(mHistory).toString());
                    }
                }
            }
        }
    }

    private boolean hasHistory() {
        return !mHistory.isEmpty();
    }

    /**
     * Takes and clears the queued request under the monitor, then runs it. When called from
     * setReporting the monitor on this is still held, and the reentrant lock lets firePageRequest
     * take it again.
     */
    private void firePendingPageRequest() {
        final Runnable runnable;
        synchronized (this) {
            if (mPendingRequest == null) {
                return;
            }

            runnable = mPendingRequest;
            mPendingRequest = null;
        }

        runnable.run();
    }

    /**
     * Clearing the flag also runs any queued page request, which claims the flag again at once.
     */
    private void setReporting(boolean r) {
        synchronized (this) {
            mIsReporting = r;
            if (!mIsReporting) {
                firePendingPageRequest();
            }
        }
    }

    @Nullable
    public Button getWatchMoreButton() {
        // Returns the last entry of top_buttons, or null when there is no page, the list is empty,
        // or that button's valid field is 0.
        final ArrayList<Button> buttons = mBufferedPage == null ? null : mBufferedPage.top_buttons;
        Button lastButton = buttons == null ? null : buttons.isEmpty() ? null : buttons.get(buttons.size() - 1);
        return lastButton == null ? null : lastButton.valid == 0 ? null : lastButton;
    }
}
