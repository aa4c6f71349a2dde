/*
 * Loads one video list for a cover from the network and exposes it as a playback target. The
 * constructor sends the first request, and a successful response is handed through DataMessenger
 * to onDataLoaded. onDataLoaded swaps in a new paged list, rebuilds the playlist through
 * refreshItems and updateItems, and publishes a PlaylistGroup on playlists. Failures reach
 * errorData through handleError, while each successful load first clears it with null. The
 * playlist group is built from the shared fields coverControl, items, playlistModel and
 * videoDataListInfo, and diffCallback rebuilds it whenever a batch of paging updates ends.
 */
package app.feeds.detail;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.detail2.DetailPageUtils;
import app.detail2.MainThreadLiveData;
import app.data.DataMessenger;
import app.model.line.VideoInfoCache;
import app.paging.PagedCallback;
import app.paging.PagedList;
import app.config2.PlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.util.Collections;
import java.util.List;

import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistGroup;
import playback.control.PlaylistImp;

public class SimpleVideoDataListDataModel implements PlaybackTarget {

    /**
     * 打印 log 的 tag
     */
    private final String tag = "SimpleVideoDataListDataModel_" + hashCode();
    /**
     * Published group of playlists; every update goes through postValue in notifyPlaylistUpdate,
     * so it can be called from any thread.
     */
    private final MainThreadLiveData<PlaylistGroup> playlists = new MainThreadLiveData<>();
    /**
     * Previous group, passed back to PlaylistGroup.create and compared by identity with the new
     * result.
     */
    private PlaylistGroup lastPlaylists = null;

    /**
     * JCE 请求
     */
    SimpleVideoDataListRequest request;

    /**
     * 控制信息
     */
    private CoverControlInfo coverControl;

    /**
     * 标记是否正在刷新数据
     */
    public boolean isRefreshing = false;

    /**
     * 当前列表的错误数据
     */
    protected final MediatorLiveData<TVErrorUtil.TVErrorData> errorData = new MediatorLiveData<>();

    /**
     * Current paged list; diffCallback is registered only on this instance and removed from the
     * one it replaces.
     */
    private PagedList<Video> items = null;
    /**
     * Null whenever the list is null or empty; otherwise it is passed back into PlaylistImp.obtain
     * with each new builder.
     */
    private PlaylistImp playlistModel = null;
    /**
     * Mapper handed to mapWithIndex when the paged videos are turned into the playlist.
     */
    private final VideoInfoCache listHelper = new VideoInfoCache();
    private String cid;
    private String vid;

    /**
     * Sent as the request's mode flag, and its inverse is used as the auto-detect flag when the
     * paged list is built.
     */
    private boolean ascendingOrder;
    
    /**
     * Last response, or null after a null response; updateItems and getVid read it.
     */
    private VideoDataListViewInfo videoDataListInfo;

    /**
     * The cover control starts with only coverId set, so notifyPlaylistUpdate has control info
     * before any response arrives; the first load starts at once.
     */
    public SimpleVideoDataListDataModel(String cid, String vid, boolean ascendingOrder) {
        this.cid = cid;
        this.vid = vid;
        this.ascendingOrder = ascendingOrder;
        coverControl = new CoverControlInfo();
        coverControl.coverId = this.cid;
        loadData(false);
    }

    /**
     * 拉取剧集数据
     *
     * @param isRefresh 是否刷新
     */
    private void loadData(boolean isRefresh) {
        TVCommonLog.i(tag, "fireRequest() : isRefresh = [" + isRefresh + "]");

        // Both response paths reset this to false.
        isRefreshing = isRefresh;
        // 取消上次的网络请求
        if (request != null) {
            request.cancel();
            request = null;
        }
        // The old request is cancelled before a new one is made, so the field holds at most one
        // live request.
        request = SimpleVideoDataListRequest.create(cid, vid, ascendingOrder);
        ResponseCallback responseCallback = new ResponseCallback(isRefresh);
        // The network call used depends on whether the caller is on the main thread.
        if (MainThreadChecker.isMainThread()) {
            InterfaceTools.netWorkService().get(request, responseCallback);
        } else {
            InterfaceTools.netWorkService().getOnSubThread(request, responseCallback);
        }
    }

    /**
     * 播单数据回调
     */
    private class ResponseCallback extends ITVResponse<VideoDataListViewInfo> {

        /**
         * Captured per request and passed through unchanged to onDataLoaded.
         */
        private final boolean isRefresh;

        ResponseCallback(boolean isRefresh) {
            super();
            this.isRefresh = isRefresh;
        }

        private void dispatchData(final VideoDataListViewInfo data) {
            onDataLoaded(data, isRefresh);
        }

        @Override
        public void onSuccess(final VideoDataListViewInfo data, boolean fromCache) {
            TVCommonLog.i("SimpleVideoDataListDataModel", "onSuccess() called " +
                    "with: data = [" + data + "], fromCache = [" + fromCache + "], refresh: " + isRefresh);
            // fromCache is only logged; parsing the data into the list is posted through
            // DataMessenger rather than done in this callback.
            isRefreshing = false;
            DataMessenger.post(() -> dispatchData(data));
        }

        @Override
        public void onFailure(final TVRespErrorData errorData) {
            TVCommonLog.i("SimpleVideoDataListDataModel", "onFailure() called with: errorData = [" + errorData + ']');
            isRefreshing = false;
            // A failure leaves items and the published playlist untouched, so the last good list
            // stays visible beside the error.
            handleError(errorData);
        }
    }

    /**
     * 处理播单加载错误
     *
     * @param errorData 播单接口错误信息
     */
    public void handleError(final TVRespErrorData errorData) {
        // setValue is LiveData's main-thread setter; other threads hand the value over with postValue.
        final TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(2600, errorData, true);
        if (MainThreadChecker.isMainThread()) {
            this.errorData.setValue(data);
        } else {
            this.errorData.postValue(data);
        }
    }

    /**
     * 处理请求成功
     *
     * @param data      网络数据
     * @param isRefresh 是否刷新
     */
    public void onDataLoaded(final VideoDataListViewInfo data, final boolean isRefresh) {
        TVCommonLog.isDebug();
        // Any earlier error is cleared first, even when data is null.
        errorData.postValue(null);
        // Cover info is refreshed before the playlist is rebuilt, so notifyPlaylistUpdate attaches
        // the new control info.
        refreshCoverInfo(data);
        videoDataListInfo = data;
        final PagedList<Video> newItems;
        // Inverse of the request order: for example, ascendingOrder false passes true here.
        boolean autoDetectAscending = !ascendingOrder;
        if (data != null) {
            newItems = DetailPageUtils.createPagedItemListWithCallback(data, autoDetectAscending, false, null);
        } else {
            newItems = null;
        }
        // Detaching from the old list stops its later updates from triggering refreshItems on the
        // new state.
        if (items != null) {
            items.removeCallback(diffCallback);
        }
        items = newItems;
        if (items != null) {
            items.addCallback(diffCallback);
        }

        refreshItems();
    }

    /**
     * 更新剧集数据
     */
    public void refreshItems() {
        TVCommonLog.i(tag, "onItemUpdate: ");

        // The playlist is built from items.snapshot() rather than the live list; null items give a
        // null argument, which clears playlistModel.
        final PagedList<Video> listToDiff = items == null ? null : items.snapshot();
        updateItems(listToDiff);
    }

    private void refreshCoverInfo(final VideoDataListViewInfo listInfo) {
        // Missing cover info or an empty cid keeps the previous coverControl, which initially
        // holds only the constructor's cid.
        if (listInfo == null) {
            return;
        }
        if (listInfo.coverInfo == null || TextUtils.isEmpty(listInfo.coverInfo.cid)) {
            return;
        }

        // A new object replaces coverControl instead of changing the one already attached to a
        // published group.
        final CoverControlInfo coverControlInfo = new CoverControlInfo();
        coverControlInfo.coverId = listInfo.coverInfo.cid;
        coverControlInfo.paystatus = listInfo.coverInfo.payStatus;
        coverControlInfo.type = listInfo.coverInfo.cType;
        coverControlInfo.title = listInfo.coverInfo.title;
        TVCommonLog.i("SimpleVideoDataListDataModel", "refreshCoverInfo: " +
                "cid=" + listInfo.coverInfo.cid + ", payStatus=" + listInfo.coverInfo.payStatus +
                ", type=" + listInfo.coverInfo.cType + ", title=" + listInfo.coverInfo.title);
        coverControl = coverControlInfo;
    }

    private void updateItems(final PagedList<Video> items) {
        // An empty list is treated like null: playlistModel becomes null, but a group is still
        // published.
        if (items != null && !items.isEmpty()) {
            PagedList playlist = items.mapWithIndex(listHelper);
            PlaylistImp.Builder builder = new PlaylistImp.Builder(playlist);
            // Page size, type, loop and shuffle need videoUIInfo; the reserved flag, source and
            // name need only the response.
            if (videoDataListInfo != null && videoDataListInfo.videoUIInfo != null) {
                builder.setPageSize(videoDataListInfo.videoUIInfo.videoUIType);
                builder.setType(videoDataListInfo.videoUIInfo.videoDataListType);
                builder.setLoop(videoDataListInfo.continuePlay);
                builder.setShuffle(videoDataListInfo.play);
            }
            if (videoDataListInfo != null) {
                builder.setReserved(videoDataListInfo.needRefresh);
                builder.setSource(videoDataListInfo.cid);
                builder.setName(videoDataListInfo.listTitle);
            }
            // The same snapshot that was mapped into the playlist is also kept as the extra
            // videos.
            builder.setExtraVideos(items);
            playlistModel = PlaylistImp.obtain(playlistModel, this, builder);
        } else {
            playlistModel = null;
        }
        // Observers are notified even when playlistModel became null, so they see the list
        // removed.
        notifyPlaylistUpdate();
    }

    /**
     * 重置剧集的播放位置
     *
     * @param index 播放位置
     */
    public void resetPlayingPosition(int index) {
        TVCommonLog.i(tag, "resetPlayingPosition: " + index);
        if (playlistModel != null) {
            // The null check is repeated in setPlaylistPosition because playlistModel can change
            // before the posted task runs.
            DataMessenger.post(() -> setPlaylistPosition(index));
        }
    }

    private void setPlaylistPosition(int index) {
        // Observers are notified only when setPositionInternal reports success; otherwise the
        // index is only logged.
        if (playlistModel != null && playlistModel.setPositionInternal(index, true)) {
            notifyPlaylistUpdate();
        } else {
            TVCommonLog.i("SimpleVideoDataListDataModel", "resetPlayingPosition: failed to setPosition: " +
                    index + ", " + playlistModel);
        }
    }

    public void cancelRequest() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public BasePlaylist getPlaylist() {
        return playlistModel;
    }

    @Override
    public void setIndex(int index) {
        // Out-of-range or negative indices are ignored; valid ones make the paged list load around
        // that position.
        if (items != null && index >= 0 && index < items.size()) {
            items.loadAround(index);
        }
    }

    /**
     * 设置播放的vid
     *
     * @param vid vid
     */
    public void refreshWithVid(String vid) {
        TVCommonLog.i("SimpleVideoDataListDataModel", "refreshWithVid: old: " + this.vid + ", new: " + vid);
        // The new vid replaces the old one before the refresh request is built, because loadData
        // reads this field.
        this.vid = DetailPageUtils.toNonNullString(vid);
        loadData(true);
    }

    public CoverControlInfo getCoverControlInfo() {
        return coverControl;
    }

    @Override
    public void setPosition(int index) {
        // Unlike resetPlayingPosition, this runs at once on the calling thread and always notifies
        // when a playlist exists.
        if (playlistModel != null) {
            playlistModel.setPosition2(index);
            notifyPlaylistUpdate();
        }
    }

    @Override
    public void setVideoAt(int index, String vid) {
        PlaybackActions.selectVideo(this, index, vid);
    }

    @Override
    public long getId() {
        // Same hash code that forms the suffix of the log tag.
        return hashCode();
    }

    @Override
    public String getVid() {
        // Returns the list title rather than a video id, with a fixed fallback when the title is
        // empty or no response has arrived.
        if (videoDataListInfo != null && !TextUtils.isEmpty(videoDataListInfo.listTitle)) {
            return videoDataListInfo.listTitle;
        } else {
            return "simple_video_data_list";
        }
    }

    @Override
    public void clear() {
        PlaybackActions.reset(this);
    }

    public LiveData<PlaylistGroup> getPlaylists() {
        return playlists.asLiveData();
    }

    public LiveData<TVErrorUtil.TVErrorData> getErrorData() {
        return errorData;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }

    private void notifyPlaylistUpdate() {
        final PlaylistGroup old = lastPlaylists;
        // The group is built from this target alone; a null result falls back to an empty group,
        // so observers never receive null from here.
        PlaylistGroup newPlaylists = PlaylistGroup.create(old, Collections.singletonList(this));
        if (newPlaylists == null) {
            newPlaylists = new PlaylistGroup();
        }
        // Control info is set even when create returned the previous instance.
        newPlaylists.setControlInfo(coverControl);
        // The identity check only affects logging; the group is published in both cases.
        if (old != newPlaylists) {
            final List<BasePlaylist> list = newPlaylists.getPlaylists();
            TVCommonLog.i(tag, "notifyPlaylistUpdate: new playlists size=" + list.size());
            for (BasePlaylist playlist : list) {
                TVCommonLog.i(tag, "notifyPlaylistUpdate: new playlist@" +
                        PlayerUtils.identityHex(playlist));
            }
        } else {
            TVCommonLog.i(tag, "notifyPlaylistUpdate: same playlists instance");
        }
        lastPlaylists = newPlaylists;
        playlists.postValue(newPlaylists);
    }

    /**
     * Only endUpdates acts, rebuilding the playlist once per batch; the other callbacks just log
     * ranges.
     */
    private final PagedCallback diffCallback = new PagedCallback() {
        @Override
        public void onChanged(int start, int count) {
            TVCommonLog.i("SimpleVideoDataListDataModel.Diff", "onChanged: " + start + ", " + count);
        }

        @Override
        public void endUpdates() {
            refreshItems();
        }

        @Override
        public void onInserted(int start, int count) {
            TVCommonLog.i("SimpleVideoDataListDataModel.Diff", "onInserted: " + start + ", " + count);
        }

        @Override
        public void onRemoved(int start, int count) {
            TVCommonLog.i("SimpleVideoDataListDataModel.Diff", "onRemoved: " + start + ", " + count);
        }

        @Override
        public void onLoadingStateChanged(boolean isLoading) {

        }
    };
}
