package com.tencent.qqlivetv.model.detail;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.baseCommObj.BatchData;
import com.lanvenex.video.data.jce.baseCommObj.CoverItemData;
import com.lanvenex.video.data.jce.baseCommObj.VideoDataList;
import com.lanvenex.video.data.jce.playPopup.CoverPopups;
import com.lanvenex.video.data.jce.playPopup.VideoPopups;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerBannerInfo;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlive.core.request.VideoListJceRequest;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.live.LivePlayAuthRequest;
import app.paging2.PageRequest;
import app.response2.ApiResponse;
import dalmetra.RecommendDalmeTra;
import feature.video.FuncItem;
import feature.video.VideoFuncList;
import app.model3.VideoItem2;

/**
 * 详情页数据缓存管理（单例）
 */
public class DetailInfoManager {

    /**
     * Volatile so that a thread reading the instance outside the lock sees it only after it is
     * fully constructed, as double-checked locking in getInstance needs.
     */
    private static volatile DetailInfoManager sInstance = null;
    /**
     * Row key (cid) to component id to page index to the videos of that page. The outer map's
     * insertion order is the eviction order and is capped at six rows by recordComponentData. Each
     * page map is rebuilt by sortPageMap, so iterating it yields pages in ascending index order.
     */
    private LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>>> mRecordVideoInfos;
    /**
     * Per row key, component id to its list info (URL, page count, page size). The inner map's
     * insertion order matters: its first key is the default component that getDefaultComponentId
     * returns. A row here is dropped when the same row is evicted from mRecordVideoInfos.
     */
    private LinkedHashMap<String, LinkedHashMap<String, ComponentInfo2>> mComponentInfos;

    // 缓存视频功能列表数据
    private ConcurrentHashMap<String, VideoFuncList> mVideoFunctionList;
    // 缓存频道视频列表
    private ConcurrentHashMap<String, ArrayList<Video>> mRecordChannelVideoList;
    // 缓存频道组中当前切换到的视频
    private ConcurrentHashMap<String, Video> mRecordChannelCurrentVideo;
    // <cid, funcType>
    private ConcurrentHashMap<String, Integer> mFuncTypeMap;
    // 版权信息的分页记录
    private ConcurrentHashMap<String, PageRequest> mDetailCopyRightInfos;

    // 播放器 banner 信息
    private ConcurrentHashMap<String, PlayerBannerInfo> mDetailPlayerBannerInfos;

    // 运营干预的 push 弹窗信息，按 cid 存放
    private ConcurrentHashMap<String, CoverPopups> mDetailCoverPopups;

    // 运营干预的续播专辑信息，按 cid 存放
    private ConcurrentHashMap<String, OperationInterveneInfo> mDetailOperationIntervenes;

    // 播放器运营气泡信息，按 cid 存放
    private ConcurrentHashMap<String, DetailBubbleInfo> mDetailOperationBubbleInfos;

    // 正在进行中的分页请求
    private HashSet<String> mRunningRequest;
    // 播放鉴权，缓存播放鉴权通知返回数据
    public ConcurrentHashMap<String, ApiResponse> mPlayAuthData;

    /**
     * Main-looper handler, created together with the instance inside getInstance. Because the
     * constructor is private, it is set before any instance method can run. requestVideoDetail and
     * refreshVideoDetail post their network calls through it.
     */
    private static Handler mUiHandler = null;

    private DetailInfoManager() {
    }

    /**
     * Double-checked locking: the unsynchronised first check keeps later calls lock-free, and the
     * second check inside the lock stops two racing threads from both creating an instance.
     */
    public static DetailInfoManager getInstance() {
        if (null == sInstance) {
            synchronized (DetailInfoManager.class) {
                if (null == sInstance) {
                    sInstance = new DetailInfoManager();
                    mUiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sInstance;
    }

    /**
     * Running-request key built from four parts joined by "_"; for example ("r1", "c9", "p2", 3)
     * gives "r1_c9_p2_3".
     */
    private String getKey(String componentSourceId, String key, String componentId, int index) {
        return componentSourceId + "_" + key + "_" + componentId + "_" + index;
    }

    // 判断该详情页分页是否正在请求中
    public boolean isRequesting(String componentSourceId, String key, String componentId, int index) {
        // A null set means no page has ever been marked running, so the answer is false.
        return null != mRunningRequest && mRunningRequest.contains(getKey(componentSourceId, key, componentId, index));
    }

    // 设置是否该详情页正在发起分页请求中
    public void setRequesting(String componentSourceId, String key, String componentId, int index, boolean running) {

        // Created lazily on the first mark, which is why isRequesting has to tolerate null.
        if (null == mRunningRequest) {
            mRunningRequest = new HashSet<String>();
        }

        String compoKey = getKey(componentSourceId, key, componentId, index);
        // true adds the key and false removes it. Removing a key that is absent does nothing, so a
        // response may clear a mark that was never set.
        if (running) {
            mRunningRequest.add(compoKey);
        } else {
            mRunningRequest.remove(compoKey);
        }
    }

    /**
     * 缓存视频功能列表数据
     */
    public void setVideoFunctionList(String key, VideoFuncList videoFuncList) {
        // An empty key or a null list is ignored and nothing is removed; clearVideoFunctionList is
        // the only way to drop an entry.
        if (TextUtils.isEmpty(key) || videoFuncList == null) {
            return;
        }

        if (null == mVideoFunctionList) {
            mVideoFunctionList = new ConcurrentHashMap<String, VideoFuncList>();
        }

        // Replaces any list stored earlier for the same key.
        mVideoFunctionList.put(key, videoFuncList);
    }

    public void clearVideoFunctionList(String key) {
        if (mVideoFunctionList == null || TextUtils.isEmpty(key)) {
            return;
        }

        mVideoFunctionList.remove(key);
    }

    /**
     * 获取视频功能列表数据
     */
    public VideoFuncList getVideoFunctionList(String key) {
        // Returns null both when nothing was ever stored and when the key is unknown.
        if (mVideoFunctionList == null || mVideoFunctionList.isEmpty())
            return null;

        return mVideoFunctionList.get(key);
    }

    public boolean hasVideoFunctionList(String key) {
        return getVideoFunctionList(key) != null;
    }

    /**
     * 按功能类型获取功能列表中的数据
     *
     * @return list中不存在时返回null
     */
    private Object getVideoFunctionData(String key, int funcType) {
        // Scans the key's function items in list order and returns the data of the first item
        // whose funcType matches. Later items with the same type are never reached, and an absent
        // map, empty key or empty list gives null.
        if (mVideoFunctionList == null || mVideoFunctionList.isEmpty())
            return null;
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        VideoFuncList videoFuncList = mVideoFunctionList.get(key);
        if (videoFuncList == null || videoFuncList.isEmpty()) {
            return null;
        }
        for (FuncItem temp : videoFuncList.funcItems) {
            if (temp.funcType == funcType) {
                return temp.data;
            }
        }
        return null;
    }

    public RecommendDalmeTra getRecommendInfo(String key) {
        // Only data of function type 8 that really is a RecommendDalmeTra is returned; data of any
        // other class gives null.
        Object data = getVideoFunctionData(key, 8);
        if (data instanceof RecommendDalmeTra) {
            return (RecommendDalmeTra) data;
        }
        return null;
    }

    /**
     * 菜单中是否显示 VIP 按钮
     */
    public boolean isShowVipButtonInMenu(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return false;
        }

        // Looks up function type 6; the answer is true only when that data is a VideoItem2 that
        // reports isPlayable, and false for any other class or for no data.
        Object data = getVideoFunctionData(cid, 6);
        if (data instanceof VideoItem2) {
            VideoItem2 videoItem2 = (VideoItem2) data;
            return videoItem2.isPlayable();
        }
        return false;
    }

    /**
     * Uses the same test as isShowVipButtonInMenu but returns the item itself, so a non-null
     * result always means the button should show.
     */
    public VideoItem2 getMenuVipButtonData(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }

        Object data = getVideoFunctionData(cid, 6);
        if (!(data instanceof VideoItem2)) {
            return null;
        }

        VideoItem2 vipVideoItem = (VideoItem2) data;
        if (!vipVideoItem.isPlayable()) {
            return null;
        }

        return vipVideoItem;
    }

    /**
     * Static cache of a config flag. null means it has not been read yet; after the first read it
     * holds for the rest of the process, so later config changes are not seen.
     */
    private static Boolean sIsMenuVipButtonOnLeft;

    public boolean isMenuVipButtonOnLeft() {
        if (sIsMenuVipButtonOnLeft == null) {
            // Falls back to false when the config does not carry the flag.
            sIsMenuVipButtonOnLeft = ConfigManager.getInstance().getConfigWithFlag("player_menu_vip_config", "menu_vip_button_on_left", false);
        }

        return sIsMenuVipButtonOnLeft;
    }

    public void clearPlayAuthCache() {
        if (mPlayAuthData == null) {
            return;
        }
        // Empties every vid's entry but keeps the map allocated.
        mPlayAuthData.clear();
    }

    /**
     * <cid, funcType>
     */
    public void setCidFuncType(String key, int funcType) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (mFuncTypeMap == null) {
            mFuncTypeMap = new ConcurrentHashMap<>();
        }
        // A new type for the same key replaces the old one.
        mFuncTypeMap.put(key, funcType);
    }

    /**
     * 判断是不是可追
     */
    public boolean isCidCanChase(String key) {
        // No type stored (or no map, or an empty key) counts as chaseable; a stored type is
        // chaseable only when it equals 2. For example, a stored 3 gives false here but true in
        // isCidCanChaseOrReserve.
        if (!TextUtils.isEmpty(key) && mFuncTypeMap != null) {
            Integer funcType = mFuncTypeMap.get(key);
            return funcType == null || funcType == 2;
        }
        return true;
    }

    /**
     * 是否可追或者可预约
     */
    public boolean isCidCanChaseOrReserve(String cid) {
        // Unlike isCidCanChase, an unknown cid gives false; only a stored type of 2 or 3 gives
        // true.
        if (!TextUtils.isEmpty(cid) && mFuncTypeMap != null) {
            Integer funcType = mFuncTypeMap.get(cid);
            if (funcType != null) {
                return funcType == 2 || funcType == 3;
            }
        }
        return false;
    }

    /**
     * onVideoList receives every cached page of the component merged in page order, not only the
     * page that was requested; fromCache is the response's isCache flag.
     */
    public interface VideoDetailListener {
        void onVideoList(ArrayList<Video> list, CoverItemData coverItemData, boolean fromCache);

        void onError(TVRespErrorData errCode);
    }

    /**
     * 保存组件分页视频数据
     */
    public boolean saveVideoListData(String rowKey, String componentId, int index, ArrayList<Video> videoArrayList) {
        // A null or empty list and a negative index are rejected, so a page can never be cached as
        // empty.
        if (TextUtils.isEmpty(rowKey) || TextUtils.isEmpty(componentId) || index < 0 || videoArrayList == null || videoArrayList.isEmpty()) {
            TVCommonLog.e("DetailInfoManager", "saveVideoListData arguments invalid");
            return false;
        }
        // 标记为已缓存
        for (Video value : videoArrayList) {
            value.isPageCached = true;
        }

        // 查找缓存
        LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>> historyPageRecord = null;
        if (mRecordVideoInfos != null) {
            historyPageRecord = mRecordVideoInfos.get(rowKey);
        }

        LinkedHashMap<Integer, ArrayList<Video>> componentPage = null;
        // A new page map is built when the row or the component has none yet. A new row map is
        // built only when the row itself is absent; otherwise the existing row map is reused and
        // receives the new component.
        if (mRecordVideoInfos == null || historyPageRecord == null || historyPageRecord.get(componentId) == null) {
            componentPage = new LinkedHashMap<Integer, ArrayList<Video>>();
            if (mRecordVideoInfos == null || historyPageRecord == null) {
                historyPageRecord = new LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>>();
            } else {
                if (historyPageRecord.get(componentId) != null) {
                    historyPageRecord = null;
                }
            }
        } else {
            // 增量保存
            componentPage = historyPageRecord.get(componentId);
        }

        if (componentPage != null) {
            // Stores the page under its index, replacing any list saved for the same index; saving
            // page 2 twice keeps only the second list.
            componentPage.put(index, videoArrayList);
            // 对数据重新排序
            componentPage = sortPageMap(componentPage);

            if (historyPageRecord != null) {
                historyPageRecord.put(componentId, componentPage);
            }
        }
        // 记录入LRU
        if (mRecordVideoInfos == null) {
            mRecordVideoInfos = new LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>>>();
        }
        // Putting a row key that is already present keeps its old position, because the map uses
        // insertion order. Saving a page therefore does not protect a row from eviction; only
        // getDetailComponentVideoList moves a row to the end.
        recordComponentData(rowKey, historyPageRecord);

        return true;
    }

    private void recordComponentData(String rowKey, LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>> componentHistoryPageRecord) {
        if (mRecordVideoInfos == null) {
            return;
        }
        // Evicts only when a new row key arrives and six rows are already cached. For example,
        // with rows A to F cached, saving row G removes A, the oldest, and then adds G, leaving
        // six rows.
        if (!mRecordVideoInfos.containsKey(rowKey) && mRecordVideoInfos.size() >= 6) {
            // 移除掉第一个，保留最后入队的
            String firstRowKey = mRecordVideoInfos.keySet().iterator().next();
            mRecordVideoInfos.remove(firstRowKey);

            // Drops the evicted row's component info as well, so requestVideoDetail for that row
            // fails until saveComponentData runs for it again.
            if (mComponentInfos != null && mComponentInfos.containsKey(firstRowKey)) {
                mComponentInfos.remove(firstRowKey);
            }
        }
        mRecordVideoInfos.put(rowKey, componentHistoryPageRecord);
    }

    /**
     * 按分页序号重新排序
     */
    public LinkedHashMap<Integer, ArrayList<Video>> sortPageMap(LinkedHashMap<Integer, ArrayList<Video>> pageMap) {
        LinkedHashMap<Integer, ArrayList<Video>> copyMap = null;
        if (pageMap == null || pageMap.isEmpty()) {
            return copyMap;
        }

        copyMap = new LinkedHashMap<Integer, ArrayList<Video>>();
        List<Integer> indexList = new ArrayList<Integer>(pageMap.keySet());
        Collections.sort(indexList);

        for (int index : indexList) {
            copyMap.put(index, pageMap.get(index));
        }

        return copyMap;
    }

    /**
     * 请求播放鉴权
     */
    public void requestPlayAuth(String vid, final PlayAuthListener listener) {
        // An empty vid returns without calling the listener.
        if (TextUtils.isEmpty(vid))
            return;

        // Clears every vid's cached auth, so after this call only the auth of the most recently
        // requested vid is kept.
        clearPlayAuthCache();

        if (mPlayAuthData != null && mPlayAuthData.containsKey(vid)) {
            return;
        }

        if (mPlayAuthData == null) {
            mPlayAuthData = new ConcurrentHashMap<>();
        }
        // A placeholder is stored at once, so getPlayAuthData returns a non-null object while the
        // request is in flight; the response later replaces it or sets its ret to -1.
        mPlayAuthData.put(vid, new ApiResponse());

        LivePlayAuthRequest request = new LivePlayAuthRequest(vid);
        request.setRequestMode(3);
        request.setLogicTimeOutMode(1);
        // The response callback stores its result under this vid, whatever vid is requested later.
        InterfaceTools.netWorkService().get(request, new PlayAuthResponse(vid, listener));
    }

    public interface PlayAuthListener {
        void onSuccess();

        void onFailure(int errCode);
    }

    /**
     * Inner class, so its callbacks write straight into the enclosing mPlayAuthData.
     */
    private class PlayAuthResponse extends ITVResponse<ApiResponse> {

        String videoId;
        PlayAuthListener listener;

        PlayAuthResponse(String videoId, PlayAuthListener l) {
            this.videoId = videoId;
            this.listener = l;
        }

        private void notifyFailure(int errCode) {
            if (listener != null) {
                listener.onFailure(errCode);
            }
        }

        private void notifySuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onSuccess(ApiResponse data, boolean isCache) {
            if (mPlayAuthData == null) {
                mPlayAuthData = new ConcurrentHashMap<>();
            }
            if (TextUtils.isEmpty(videoId) || data == null) {
                notifyFailure(-100);
                return;
            }

            mPlayAuthData.put(videoId, data);

            notifySuccess();
        }

        @Override
        public void onFailure(TVRespErrorData errCode) {
            if (mPlayAuthData == null) {
                mPlayAuthData = new ConcurrentHashMap<>();
            }
            // Marks the stored response with ret -1, reusing the placeholder when one exists and
            // creating one otherwise, so readers of getPlayAuthData can tell the request failed.
            // The listener receives that same -1.
            ApiResponse auth = mPlayAuthData.get(videoId);
            if (auth == null) {
                auth = new ApiResponse();
                auth.ret = -1;
                mPlayAuthData.put(videoId, auth);
            } else {
                auth.ret = -1;
            }

            notifyFailure(auth.ret);
        }
    }

    public ApiResponse getPlayAuthData(String vid) {
        if (TextUtils.isEmpty(vid)) {
            return null;
        }
        if (mPlayAuthData == null) {
            return null;
        }

        // May return the empty placeholder while a request is still running, or a response with
        // ret -1 after a failure.
        return mPlayAuthData.get(vid);
    }

    /** Play data (the player's play_data JSON) kept per cover or live id. */
    private final ConcurrentHashMap<String, String> mRecordPlayJsonData = new ConcurrentHashMap<>();

    /**
     * The play data JSON kept for the cover or live id, or "" when there is none.
     */
    public String getRecordPlayJsonData(String key) {
        // Returns an empty string rather than null for an empty key or a missing entry, so callers
        // never have to check for null.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String data = mRecordPlayJsonData.get(key);
        return data == null ? "" : data;
    }

    /**
     * List info of one component as saved by saveComponentData: index is the start index passed
     * in, pageCount is the page total and pageSize is the number of videos per page. loaded is set
     * to false when the entry is saved.
     */
    public static class ComponentInfo2 {
        public int index;
        public int pageCount;
        public int pageSize;
        public String url;
        public boolean loaded;
        /**
         * The type of the component (TVMediaPlayerUtils.getComponentType); stays 0, as the list
         * responses saveComponentData stores carry no type.
         */
        public int componentType;
    }

    /**
     * Returns null and logs when the id is empty or nothing is stored under it.
     */
    public ArrayList<Video> getChannelVideoList(String componentId) {
        if (TextUtils.isEmpty(componentId)) {
            TVCommonLog.e("DetailInfoManager", "getChannelVideoList componentId null");
            return null;
        }

        if (mRecordChannelVideoList == null || !mRecordChannelVideoList.containsKey(componentId)) {
            TVCommonLog.e("DetailInfoManager", "getChannelVideoList mRecordChannelVideoList null");
            return null;
        }

        return mRecordChannelVideoList.get(componentId);
    }

    /**
     * Joins all cached pages of the component in ascending page order into a new list. Gaps are
     * not marked: with pages 0 and 2 cached, page 2's videos follow page 0's directly. The Video
     * objects are the cached ones, not copies.
     */
    public ArrayList<Video> getDetailComponentVideoList(String rowKey, String componentId) {
        if (TextUtils.isEmpty(rowKey) || TextUtils.isEmpty(componentId)) {
            TVCommonLog.e("DetailInfoManager", "getVideo params invalid! cid: " + rowKey + ", componentId: " + componentId);
            return null;
        }

        if (mRecordVideoInfos == null || !mRecordVideoInfos.containsKey(rowKey)) {
            TVCommonLog.e("DetailInfoManager", "getVideo cid: " + rowKey + " not exist..");
            return null;
        }

        LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>> pageContents = mRecordVideoInfos.get(rowKey);
        if (pageContents == null || !pageContents.containsKey(componentId)) {
            TVCommonLog.e("DetailInfoManager", "getVideo componentId: " + componentId + " not exist..");
            return null;
        }

        // 移到队尾，更新 LRU 顺序
        mRecordVideoInfos.remove(rowKey);
        mRecordVideoInfos.put(rowKey, pageContents);
        String pageKey = componentId;

        LinkedHashMap<Integer, ArrayList<Video>> pageRecords = pageContents.get(pageKey);
        Iterator<Map.Entry<Integer, ArrayList<Video>>> iter = pageRecords.entrySet().iterator();

        ArrayList<Video> videos = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry<Integer, ArrayList<Video>> entry = iter.next();
            ArrayList<Video> videoArrysList = entry.getValue();
            videos.addAll(videoArrysList);
        }
        return videos;
    }

    /**
     * Saves a component's list info only once per row and component; a second save is rejected and
     * the first entry is kept. Rows here are not counted against the six-row cap and leave only
     * when the same row is evicted from the video cache.
     */
    public boolean saveComponentData(String rowKey, String componentId, int fromIndex, String url, int total, int count) {
        if (TextUtils.isEmpty(rowKey) || TextUtils.isEmpty(componentId) || TextUtils.isEmpty(url)) {
            TVCommonLog.e("DetailInfoManager", "saveUrlData arguments invalid, cid: " + rowKey + ", component: " + componentId + ", url: " + url);
            return false;
        }

        // 查找缓存
        LinkedHashMap<String, ComponentInfo2> componentPage = null;
        // An existing row map is reused, so every component of a cover lands in the same map in
        // save order.
        if (mComponentInfos != null && !mComponentInfos.isEmpty()) {
            componentPage = mComponentInfos.get(rowKey);
        }
        if (mComponentInfos == null || componentPage == null) {
            componentPage = new LinkedHashMap<String, ComponentInfo2>();
        } else {
            // A duplicate leaves the stored URL and page count unchanged; to change them the row
            // has to be evicted first.
            if (componentPage.get(componentId) != null) {
                TVCommonLog.e("DetailInfoManager", "saveUrlData should not save one component twice!");
                return false;
            }
        }

        ComponentInfo2 componentInfo = new ComponentInfo2();
        componentInfo.pageCount = total;
        componentInfo.pageSize = count;
        componentInfo.url = url;
        componentInfo.index = fromIndex;
        componentInfo.loaded = false;

        // The first component saved for a row stays first in insertion order, which makes it the
        // default component.
        componentPage.put(componentId, componentInfo);

        if (mComponentInfos == null) {
            mComponentInfos = new LinkedHashMap<String, LinkedHashMap<String, ComponentInfo2>>();
        }
        // Putting a row that is already present keeps its position; putting a new row appends it.
        mComponentInfos.put(rowKey, componentPage);

        return true;
    }

    /**
     * Whether the component is the cover's default one: the first component whose list info was
     * saved for the cover (its own episode list, the first one the page loads).
     */
    public boolean getIsDefaultComponent(String rowKey, String componentId) {
        String defaultComponentId = getDefaultComponentId(rowKey);
        return defaultComponentId != null && TextUtils.equals(defaultComponentId, componentId);
    }

    /**
     * Returns the first key in insertion order, which is the first component saved for the row, or
     * null when the row has no component info.
     */
    private String getDefaultComponentId(String rowKey) {
        LinkedHashMap<String, ComponentInfo2> componentPage = mComponentInfos == null ? null : mComponentInfos.get(rowKey);
        if (componentPage == null || componentPage.isEmpty()) {
            return null;
        }
        return componentPage.keySet().iterator().next();
    }

    /**
     * Requests the first page of the cover's default component (see getIsDefaultComponent); false
     * when no component list of the cover is known.
     */
    public boolean requestVideoDetail(String rowKey, VideoDetailListener l) {
        String componentId = getDefaultComponentId(rowKey);
        if (componentId == null) {
            TVCommonLog.e("DetailInfoManager", "requestVideoDetail no component of cid: " + rowKey);
            return false;
        }
        // Asks for page 0 with an empty source id, so its running-request key differs from that of
        // the same page requested with a real source id.
        return requestVideoDetail("", rowKey, componentId, 0, l);
    }

    /**
     * Returns null when the row or the component has no saved info.
     */
    public ComponentInfo2 getComponentInfo(String rowKey, String componentId) {

        if (mComponentInfos == null || mComponentInfos.get(rowKey) == null) {
            return null;
        }
        return mComponentInfos.get(rowKey).get(componentId);
    }

    /**
     * 记录频道组中当前切换到的视频
     */
    public void recordSwitchCurrentVideoInChannelGroup(String componentId, Video card) {
        // An empty id or null video is ignored and leaves the earlier record in place.
        if (TextUtils.isEmpty(componentId) || null == card) {
            return;
        }
        if (null == mRecordChannelCurrentVideo) {
            mRecordChannelCurrentVideo = new ConcurrentHashMap<>();
        }

        // Clearing first keeps at most one entry: the last video switched to, in whichever
        // component that was.
        mRecordChannelCurrentVideo.clear();
        mRecordChannelCurrentVideo.put(componentId, card);
    }

    /**
     * Searches the cached pages in ascending order and returns the index of the first page holding
     * a video with the same vid. For example, a vid found on page 3 gives 3. An unknown row, an
     * empty vid or an uncached video gives -1.
     */
    public int getCurrentPageIndex(String rowKey, String componentId, Video video) {
        if (video == null) {
            return -1;
        }

        if (mRecordVideoInfos == null || !mRecordVideoInfos.containsKey(rowKey)) {
            return -1;
        }
        if (TextUtils.isEmpty(video.vid)) {
            return -1;
        }

        String pageKey = componentId;
        LinkedHashMap<Integer, ArrayList<Video>> pageRecords = mRecordVideoInfos.get(rowKey).get(pageKey);
        if (pageRecords != null) {
            for (Map.Entry<Integer, ArrayList<Video>> entry : pageRecords.entrySet()) {
                int index = entry.getKey();
                ArrayList<Video> videos = pageRecords.get(index);
                for (int i = 0; i < videos.size(); i++) {
                    Video temp = videos.get(i);
                    if (temp != null && TextUtils.equals(temp.vid, video.vid)) {
                        return index;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Steps one page from the page that holds the video: back gives the next index and otherwise
     * the previous one. For example, a video on page 2 gives 3 with back and 1 without, while an
     * uncached video gives -1.
     */
    public int getNextPageIndex(String rowKey, String componentId, Video video, boolean back, boolean isLoop) {

        int cacheIndex = getCurrentPageIndex(rowKey, componentId, video);
        String pageKey = componentId;
        // Wrap-around for loop mode. With pageCount 5 and the video on page 4, the result is 0
        // when page 0 is not cached, whatever back is. When page 0 is cached, it falls through to
        // 5 or 3, and requestVideoDetail rejects 5 because it is not below pageCount.
        if (isLoop && cacheIndex != -1) {

            if (mComponentInfos != null && mComponentInfos.containsKey(rowKey)) {
                LinkedHashMap<String, ComponentInfo2> historyPageRecord = mComponentInfos.get(rowKey);
                if (historyPageRecord != null && historyPageRecord.containsKey(componentId)) {
                    ComponentInfo2 infos = historyPageRecord.get(pageKey);
                    if (cacheIndex == infos.pageCount - 1) {
                        LinkedHashMap<Integer, ArrayList<Video>> pageRecords = mRecordVideoInfos.get(rowKey).get(pageKey);
                        if (!pageRecords.containsKey(0)) {
                            // 循环时，最后一页的下一页为第一页
                            return 0;
                        }
                    }
                }
            }
        }

        if (cacheIndex != -1) {
            return back ? cacheIndex + 1 : cacheIndex - 1;
        }

        return -1;
    }

    /**
     * Linear search of every cached page of the component, in page order; the first video with an
     * equal vid wins, and null is returned when the row or component has no pages.
     */
    public Video getVideo(String rowKey, String componentId, String vid) {
        if (mRecordVideoInfos == null || mRecordVideoInfos.isEmpty() || mRecordVideoInfos.get(rowKey) == null) {
            return null;
        }

        LinkedHashMap<Integer, ArrayList<Video>> pageRecords = mRecordVideoInfos.get(rowKey).get(componentId);
        if (pageRecords != null) {
            for (Map.Entry<Integer, ArrayList<Video>> entry : pageRecords.entrySet()) {
                ArrayList<Video> videos = pageRecords.get(entry.getKey());
                if (videos != null) {
                    for (Video temp : videos) {
                        if (TextUtils.equals(temp.vid, vid)) {
                            return temp;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Reads one video by page and position within that page; the index is checked only against the
     * page size, so it has to be non-negative.
     */
    public Video getVideo(String rowKey, String componentId, int page, int pageInsideIndex) {
        ArrayList<Video> singlePageVideoList = getDetailSinglePageVideoList(rowKey, componentId, page);
        if (singlePageVideoList == null || singlePageVideoList.isEmpty()) {
            TVCommonLog.e("DetailInfoManager", "getVideo pageIndex: " + page + " not exist..");
            return null;
        }

        if (pageInsideIndex >= singlePageVideoList.size()) {
            TVCommonLog.e("DetailInfoManager", "getVideo pageInsideIndex: " + pageInsideIndex + " invlid! pageSize: " + singlePageVideoList.size());
            return null;
        }

        return singlePageVideoList.get(pageInsideIndex);
    }

    /**
     * Returns the cached list itself, not a copy, so changing it changes the cache.
     */
    public ArrayList<Video> getDetailSinglePageVideoList(String rowKey, String componentId, int page) {
        if (TextUtils.isEmpty(rowKey) || TextUtils.isEmpty(componentId) || page < 0) {
            TVCommonLog.e("DetailInfoManager", "getVideo params invalid! cid: " + rowKey + ", componentId: " + componentId + ", pageIndex: " + page);
            return null;
        }

        if (mRecordVideoInfos == null || !mRecordVideoInfos.containsKey(rowKey)) {
            TVCommonLog.e("DetailInfoManager", "getVideo cid: " + rowKey + " not exist..");
            return null;
        }

        LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>> pageContents = mRecordVideoInfos.get(rowKey);
        if (pageContents == null || !pageContents.containsKey(componentId)) {
            TVCommonLog.e("DetailInfoManager", "getVideo componentId: " + componentId + " not exist..");
            return null;
        }

        LinkedHashMap<Integer, ArrayList<Video>> pageRecords;
        String pageKey = componentId;
        pageRecords = pageContents.get(pageKey);

        if (pageRecords == null || !pageRecords.containsKey(page)) {
            TVCommonLog.e("DetailInfoManager", "getVideo pageIndex: " + page + " not exist..");
            return null;
        }
        return pageRecords.get(page);
    }

    /**
     * 请求组件指定分页的视频列表，已有缓存时不请求
     */
    public boolean requestVideoDetail(String componentSourceId, String key, String componentId, int pageIndex, VideoDetailListener l) {
        TVCommonLog.i("DetailInfoManager", "requestVideoDetail~~~~~ cid:" + key + ",componentId:" + componentId + ", index: " + pageIndex);

        // URL and page count come only from the component info saved by saveComponentData; without
        // that info the URL stays empty and the request is refused.
        String requestUrl = "";
        int pageCount = 0;

        if (mComponentInfos != null && mComponentInfos.containsKey(key)) {
            LinkedHashMap<String, ComponentInfo2> infosMap = mComponentInfos.get(key);
            if (infosMap != null && infosMap.containsKey(componentId)) {
                ComponentInfo2 info = infosMap.get(componentId);
                requestUrl = info.url;
                pageCount = info.pageCount;
            }
        }

        // A page count of 0 means the total is unknown, so any non-negative index is allowed; with
        // a page count of 4, index 3 is accepted and index 4 is refused.
        if (TextUtils.isEmpty(requestUrl) || pageIndex < 0 || (pageIndex >= pageCount && pageCount != 0)) {
            TVCommonLog.e("DetailInfoManager", "requestVideoDetail requestUrl isEmpty || pageIndex = " + pageIndex);
            return false;
        }

        // Refuses pages that are already cached without calling the listener; callers read those
        // pages through getDetailSinglePageVideoList or getDetailComponentVideoList.
        if (mRecordVideoInfos != null) {
            LinkedHashMap<String, LinkedHashMap<Integer, ArrayList<Video>>> historyPageRecord = mRecordVideoInfos.get(key);
            // 存在直接返回
            if (historyPageRecord != null && historyPageRecord.get(componentId) != null && historyPageRecord.get(componentId).get(pageIndex) != null) {
                TVCommonLog.e("DetailInfoManager", "requestVideoDetail page data exist");
                return false;
            }
        }
        final VideoListJceRequest request = new VideoListJceRequest(requestUrl, pageIndex);

        // 请求去重，故放在ui线程
        if (mUiHandler != null) {
            // Posted at the front of the main queue so the check and the mark in isRequesting and
            // setRequesting run on one thread. A second post for the same key returns before
            // sending, and its listener is never called. A return of true therefore means the
            // request was posted, not that it was sent.
            mUiHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    if (isRequesting(componentSourceId, key, componentId, pageIndex)) {
                        TVCommonLog.e("DetailInfoManager", "requestVideoDetail page[" + pageIndex + "] is requesting!!!");
                        return;
                    }
                    setRequesting(componentSourceId, key, componentId, pageIndex, true);
                    request.setRequestMode(3);
                    // VideoListResponse clears the running mark on success and on failure, which
                    // allows the same page to be requested again afterwards.
                    InterfaceTools.netWorkService().get(request, new VideoListResponse(componentSourceId, key, componentId, pageIndex, l));
                }
            });
        }
        return true;
    }

    /**
     * 强制刷新视频分页列表，不检查缓存
     * @param componentSourceId 所属的rowId
     * @param key 所属的cId
     * @param componentId 所属的组件id
     * @param pageIndex 当前组件的第几页
     * @param l 监听回调
     * @return true 正在刷新 false 刷新失败
     */
    public boolean refreshVideoDetail(String componentSourceId, String key, String componentId, int pageIndex, VideoDetailListener l) {
        TVCommonLog.i("DetailInfoManager", "forceRefreshVideoDetail~~~~~ cid:" + key + ",componentId:" + componentId + ", index: " + pageIndex);

        String requestUrl = "";
        int pageCount = 0;

        if (mComponentInfos != null && mComponentInfos.containsKey(key)) {
            LinkedHashMap<String, ComponentInfo2> infosMap = mComponentInfos.get(key);
            if (infosMap != null && infosMap.containsKey(componentId)) {
                ComponentInfo2 info = infosMap.get(componentId);
                requestUrl = info.url;
                pageCount = info.pageCount;
            }
        }

        if (TextUtils.isEmpty(requestUrl) || pageIndex < 0 || (pageIndex >= pageCount && pageCount != 0)) {
            TVCommonLog.e("DetailInfoManager", "requestVideoDetail requestUrl isEmpty || pageIndex = " + pageIndex);
            return false;
        }
        // Unlike requestVideoDetail, neither the cache nor the running set is checked and no
        // running mark is set. The response replaces any cached list at this page index, because
        // saveVideoListData overwrites the page at the same index.
        final VideoListJceRequest request = new VideoListJceRequest(requestUrl, pageIndex);

        if (mUiHandler != null) {
            mUiHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    request.setRequestMode(3);
                    InterfaceTools.netWorkService().get(request, new VideoListResponse(componentSourceId, key, componentId, pageIndex, l));
                }
            });
        }
        return true;
    }

    /**
     * Inner class: its callbacks update the enclosing caches and running set, and they save under
     * the cid, component and page index of the request, not the index reported in the response.
     */
    public class VideoListResponse extends ITVResponse<VideoDataList> {

        String sourceId;
        String cid;
        String componentId;
        int pageIndex;
        VideoDetailListener listener;
        String url;

        /**
         * 标记是否需要附加子导航数据到返回Video数据中
         */
        boolean needNavigations;

        /**
         * needNavigations starts false and is not changed in this class, so the navigation
         * branches in onSuccess do not run.
         */
        public VideoListResponse(String componentSourceId, String key, String componentId, int pageIndex, VideoDetailListener l) {
            this.sourceId = componentSourceId;
            this.cid = key;
            this.componentId = componentId;
            this.pageIndex = pageIndex;
            this.listener = l;
            this.needNavigations = false;
        }

        private void notifyNavigations(ArrayList<Video> videoArrayList, ArrayList<String> navigations) {
        }

        /**
         * Ceiling division of total count by page size. For example, 25 videos at 10 per page
         * gives 2 + 1 = 3 pages. A page size or total of 0 or less falls back to 1.
         */
        private int getPageCount(VideoDataList response) {
            int totalCount = getTotalCount(response);
            int pageSize = getPageSize(response);
            int pageCount = 1;
            if (pageSize > 0 && totalCount > 0) {
                pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
            }
            return pageCount;
        }

        /**
         * 0 when the response or its batch data is missing.
         */
        private int getPageSize(VideoDataList response) {
            int pageSize = 0;
            if (response != null && response.batchData != null) {
                pageSize = CommonUtils2.getPageSize(response.batchData);
            }

            return pageSize;
        }

        private int getTotalCount(VideoDataList response) {
            int count = 0;
            if (response != null && response.batchData != null) {
                count = CommonUtils2.getTotalCount(response.batchData);
            }

            return count;
        }

        private CoverItemData getCoverItemData(VideoDataList response) {

            if (response == null) {
                return null;
            }
            return response.coverItemData;
        }

        /**
         * Converts each returned video through CommonUtils2.toVideo, passing the page index, page
         * size and total count read from the batch data (0 each when the batch data is missing),
         * and copies aspectRatio into score. Returns null for a missing or empty list.
         */
        private ArrayList<Video> convertVideoList(VideoDataList response) {
            if (response == null || response.videoList == null || response.videoList.isEmpty()) {
                return null;
            }

            int pageIndex = 0;
            int pageSize = 0;
            int pageCount = 0;

            BatchData batchData = response.batchData;
            if (batchData != null) {
                pageIndex = CommonUtils2.getPageIndex(batchData);
                pageSize = CommonUtils2.getPageSize(response.batchData);
                pageCount = CommonUtils2.getTotalCount(response.batchData);
            }

            ArrayList<Video> arrayList = new ArrayList<Video>();
            for (com.lanvenex.video.data.jce.baseCommObj.Video data : response.videoList) {
                Video video = CommonUtils2.toVideo(data, pageIndex, pageSize, pageCount);
                video.score = data.aspectRatio;
                arrayList.add(video);
            }

            return arrayList;
        }

        @Override
        public void onSuccess(VideoDataList response, boolean isCache) {
            // Clears the running mark first, so even an empty response allows the same page to be
            // requested again.
            setRequesting(sourceId, cid, componentId, pageIndex, false);
            TVCommonLog.isDebug();
            // An empty result reaches the listener as onError(null) and nothing is cached.
            if (response == null || response.videoList == null || response.videoList.isEmpty()) { // 如果没有返回视频数据，返回错误
                TVCommonLog.e("AppResponseHandler", "PlayerInfoResponse data is empty");
                if (listener != null) {
                    listener.onError(null);
                }
                if (needNavigations) {
                    notifyNavigations(new ArrayList<Video>(0), new ArrayList<String>(0));
                }

                return;
            }

            ArrayList<Video> videoArrayList = convertVideoList(response);
            CoverItemData coverItemData = getCoverItemData(response);
            int pageSize = getPageSize(response);
            int pageCount = getPageCount(response);

            ArrayList<String> navigations = response.getNavigations();
            if (videoArrayList != null && !videoArrayList.isEmpty()) {
                // Cached under the page index of the request, so getNextPageIndex and
                // requestVideoDetail see this page from now on.
                getInstance().saveVideoListData(cid, componentId, pageIndex, videoArrayList);
            }

            // Component info is added only when none exists for the pair and the response supplies
            // a non-empty URL, using start index 0 and the page count and page size worked out
            // from the response.
            if (getComponentInfo(cid, componentId) == null && !TextUtils.isEmpty(url) && videoArrayList != null && !videoArrayList.isEmpty()) {
                TVCommonLog.isDebug();
                getInstance().saveComponentData(cid, componentId, 0, url, pageCount, pageSize);
            }

            if (listener != null) {
                // The listener gets every cached page of the component, including the one just
                // saved. The read also moves the row to the end of the eviction order. Only if the
                // cache holds nothing does the listener fall back to this page alone.
                ArrayList<Video> allVideoList = getInstance().getDetailComponentVideoList(cid, componentId);
                if (allVideoList == null) {
                    TVCommonLog.i("AppResponseHandler", "DetailInfoManager notifyResponseVideoList allVideoList is null");
                    allVideoList = videoArrayList;
                }
                TVCommonLog.isDebug();
                listener.onVideoList(allVideoList, coverItemData, isCache);
            } else {
                if (needNavigations) {
                    notifyNavigations(videoArrayList, navigations);
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errCode) {
            // The running mark is cleared even when errCode is null, though the listener is
            // notified only for a non-null error.
            setRequesting(sourceId, cid, componentId, pageIndex, false);
            if (listener != null && errCode != null) {
                TVCommonLog.e("AppResponseHandler", "DetailInfoManager onFailure url: " + errCode.reqUrl);
                listener.onError(errCode);
            }
        }

    }

    /**
     * Returns null, with a log entry, for an empty key or when no paging info is stored for it.
     */
    public PageRequest getDetailCopyRightInfo(String key) {
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e("DetailInfoManager", "getDetailCopyRightInfo cid invalid");
            return null;
        }

        if (mDetailCopyRightInfos == null || mDetailCopyRightInfos.isEmpty() || !mDetailCopyRightInfos.containsKey(key)) {
            TVCommonLog.e("DetailInfoManager", "getDetailCopyRightInfo content invalid");
            return null;
        }
        return mDetailCopyRightInfos.get(key);
    }

    /**
     * Builds a new paging record on each call and replaces any earlier one for the key; an empty
     * key or pageId stores nothing.
     */
    public void setDetailCopyRightInfo(int pageSize, int pageIndex, String context, String pageId, String key, String pageToken) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(pageId)) {
            TVCommonLog.e("DetailInfoManager", "setDetailCopyRightInfo arguments invalid");
            return;
        }

        PageRequest pageRequestInfo = new PageRequest();
        pageRequestInfo.setPageSize(pageSize);
        pageRequestInfo.setPageIndex(pageIndex);
        pageRequestInfo.setPageContext(context);
        pageRequestInfo.setPageId(pageId);
        pageRequestInfo.setPageToken(pageToken);
        if (mDetailCopyRightInfos == null) {
            mDetailCopyRightInfos = new ConcurrentHashMap<String, PageRequest>();
        }
        mDetailCopyRightInfos.put(key, pageRequestInfo);
    }

    public void setDetailPlayerBannerInfo(String key, PlayerBannerInfo playerBannerInfo) {

        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e("DetailInfoManager", "setDetailPlayerBannerInfo invalid.");
            return;
        }
        // A null banner or one with no bannerItem removes the stored entry, so every banner kept
        // in the map has a bannerItem.
        if (playerBannerInfo == null || playerBannerInfo.bannerItem == null) {
            if (mDetailPlayerBannerInfos != null) {
                mDetailPlayerBannerInfos.remove(key);
            }
            return;
        }

        if (mDetailPlayerBannerInfos == null) {
            mDetailPlayerBannerInfos = new ConcurrentHashMap<String, PlayerBannerInfo>();
        }
        // Replaces any banner stored earlier for the key.
        mDetailPlayerBannerInfos.put(key, playerBannerInfo);
        return;
    }

    /**
     * Keeps the cover's popups (per vid) from the operation intervene response; a null value
     * removes what is stored for the cid.
     */
    public void setDetailCoverPopupsInfos(String cid, CoverPopups coverPopups) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.e("DetailInfoManager", "setDetailCoverPopupsInfos invalid.");
            return;
        }
        if (coverPopups == null) {
            if (mDetailCoverPopups != null) {
                mDetailCoverPopups.remove(cid);
            }
            return;
        }
        if (mDetailCoverPopups == null) {
            mDetailCoverPopups = new ConcurrentHashMap<String, CoverPopups>();
        }
        mDetailCoverPopups.put(cid, coverPopups);
    }

    /**
     * The popups stored for the video vid of cover cid, or null when none are stored.
     */
    public VideoPopups getVideoPopups(String cid, String vid) {
        // An empty cid or vid, or no map at all, gives null without a lookup.
        if (mDetailCoverPopups == null || TextUtils.isEmpty(cid) || TextUtils.isEmpty(vid)) {
            return null;
        }
        CoverPopups coverPopups = mDetailCoverPopups.get(cid);
        if (coverPopups == null || coverPopups.popups == null) {
            return null;
        }
        // A stored CoverPopups with a null popups field also gives null.
        return coverPopups.popups.get(vid);
    }

    /**
     * Keeps the cover that the operation intervene plays after cover cid; a null value removes
     * what is stored for the cid.
     */
    public void setDetailOperationIntervenes(String cid, OperationInterveneInfo info) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.e("DetailInfoManager", "setDetailOperationIntervenes invalid.");
            return;
        }
        if (info == null) {
            if (mDetailOperationIntervenes != null) {
                mDetailOperationIntervenes.remove(cid);
            }
            return;
        }
        if (mDetailOperationIntervenes == null) {
            mDetailOperationIntervenes = new ConcurrentHashMap<String, OperationInterveneInfo>();
        }
        mDetailOperationIntervenes.put(cid, info);
    }

    /**
     * The operation intervene stored for cover cid, or null when none is stored.
     */
    public OperationInterveneInfo getDetailOperationIntervenes(String cid) {
        if (mDetailOperationIntervenes == null || TextUtils.isEmpty(cid)) {
            return null;
        }
        return mDetailOperationIntervenes.get(cid);
    }

    /**
     * True when an operation intervene (the cover played after cid) is stored for cover cid and
     * vid names a video. OperatorIntervenePresenter requests and stores it only while the last
     * video of the cover plays; it is kept per cid, not per video.
     */
    public boolean isOperationIntervene(String cid, String vid) {
        // The vid is checked only for being non-empty; the lookup itself uses the cid alone.
        return !TextUtils.isEmpty(vid) && getDetailOperationIntervenes(cid) != null;
    }

    /**
     * Keeps the operation bubble of cover cid; a null value removes what is stored for the cid.
     */
    public void setDetailOperationBubbleInfo(String cid, DetailBubbleInfo bubbleInfo) {
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.e("DetailInfoManager", "setDetailOperationBubbleInfo invalid.");
            return;
        }
        if (bubbleInfo == null) {
            if (mDetailOperationBubbleInfos != null) {
                mDetailOperationBubbleInfos.remove(cid);
            }
            return;
        }
        if (mDetailOperationBubbleInfos == null) {
            mDetailOperationBubbleInfos = new ConcurrentHashMap<String, DetailBubbleInfo>();
        }
        // Replaces any bubble stored earlier for the cid.
        mDetailOperationBubbleInfos.put(cid, bubbleInfo);
    }

    /**
     * The operation bubble stored for cover cid, or null when none is stored.
     */
    public DetailBubbleInfo getOperationBubbleInfo(String cid) {
        if (mDetailOperationBubbleInfos == null || TextUtils.isEmpty(cid)) {
            return null;
        }
        return mDetailOperationBubbleInfos.get(cid);
    }
}
