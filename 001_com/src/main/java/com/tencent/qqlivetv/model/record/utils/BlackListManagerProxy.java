/*
 * Keeps a blacklist of video records in two stores, an in-memory cache and a database, and keeps
 * them in step. One lazily built instance copies the database rows into the cache when it is
 * constructed, either on the calling thread or through a query listener, and queues those rows for
 * a detail refresh. Adds, deletes and clears go to both stores and post a "BLACK_LIST_UPDATE"
 * notice. A call to getRecord sends the queued rows out for cover or single-video detail. The two
 * callbacks then write changed titles, pictures and tags into the cached objects, save them to
 * both stores and post the notice on the final page.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.record.cache.ICacheRecordManager;
import com.tencent.qqlivetv.model.record.cache.BlackListCacheManager;
import com.tencent.qqlivetv.model.record.db.BlackListDBManager;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.subvideo.SubVideoData;

import java.util.ArrayList;
import java.util.List;

public class BlackListManagerProxy {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance
     * to another thread.
     */
    private static volatile BlackListManagerProxy sBlackListManagerProxy = null;
    private ICacheRecordManager mICacheRecordManage = null;//缓存
    private BlackListDBManager mIDBRecordManage = null;//数据库
    private SingleVideoInfoManager mSingleVideoInfoManager = null;
    /**
     * Records still waiting for a detail request; filled by the startup load and by addRecord,
     * sent and emptied by getRecord.
     */
    private List<VideoInfo> listToLoadDetail = new ArrayList<>();
    private static final String TAG = "BlackListManagerProxy";
    /**
     * With 100 entries cached, adding another first deletes the entry at index 0.
     */
    private static final int MAX_RECORD_COUNT = 100;

    /**
     * The loadSync flag only matters on the call that builds the instance; later calls return the
     * existing one and ignore it.
     */
    public static BlackListManagerProxy getInstance(boolean loadSync) {
        if (sBlackListManagerProxy == null) {
            synchronized (BlackListManagerProxy.class) {
                if (sBlackListManagerProxy == null) {
                    sBlackListManagerProxy = new BlackListManagerProxy(loadSync);
                }
            }
        }
        return sBlackListManagerProxy;
    }

    private BlackListManagerProxy(boolean loadSync) {
        TVCommonLog.i(TAG, "init BlackListManagerProxy start, " + loadSync);
        mICacheRecordManage = new BlackListCacheManager();
        mIDBRecordManage = new BlackListDBManager();
        mSingleVideoInfoManager = new SingleVideoInfoManager("blacklist");
        // The sync branch reads the database on the calling thread, so the cache is full when the
        // constructor returns; the other branch returns at once and the cache stays empty until
        // the listener runs.
        if (loadSync) {
            ArrayList<VideoInfo> listScanVideo = mIDBRecordManage.getRecord();
            mICacheRecordManage.addRecordBatch(listScanVideo);
            listToLoadDetail.addAll(listScanVideo);
            RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
        } else {
            mIDBRecordManage.getRecord(new DBQueryRequest.Listener<VideoInfo>() {
                @Override
                public boolean onParseCompleted(ArrayList<VideoInfo> videoList) {
                    TVCommonLog.i(TAG, "BlackListManagerProxy load data from db");
                    mICacheRecordManage.addRecordBatch(videoList);
                    listToLoadDetail.addAll(videoList);
                    //通知TV，来更新UI
                    RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
                    return false;
                }
            });
        }
        TVCommonLog.i(TAG, "init BlackListManagerProxy end");
    }

    /**
     * A record with a cover id goes only to the cover request and its vid is not used; a record
     * with neither id is skipped. For example {cid "a", vid "x"} and {cid "", vid "y"} give
     * listCid ["a"] and listVid ["y"]. An empty list sends no request.
     */
    private void loadDetailForVideoInfo(List<VideoInfo> listScanVideo) {
        List<String> listCid = new ArrayList<String>();
        ArrayList<String> listVid = new ArrayList<String>();
        for (VideoInfo videoinfo : listScanVideo) {
            TVCommonLog.i(TAG, "loadDetailForVideoInfo cid : " + videoinfo.c_cover_id + "  vid : " + videoinfo.v_vid);
            if (!TextUtils.isEmpty(videoinfo.c_cover_id)) {
                listCid.add(videoinfo.c_cover_id);
                continue;
            }
            if (!TextUtils.isEmpty(videoinfo.v_vid)) {
                listVid.add(videoinfo.v_vid);
            }
        }
        if (!listCid.isEmpty()) {
            CoverInfoManager.fetchCoverInfosByIds(listCid, mCoverInfoListener, false);
        }
        if (!listVid.isEmpty()) {
            mSingleVideoInfoManager.requestVideoInfos(listVid, mSingleVideoInfoListener);
        }
    }

    public void addRecord(VideoInfo videoInfo) {
        // A record must carry at least one of the two ids, since detail loading and matching rely
        // on them.
        if (videoInfo == null || (TextUtils.isEmpty(videoInfo.c_cover_id) && TextUtils.isEmpty(videoInfo.v_vid))) {
            TVCommonLog.i(TAG, "BlackListManagerProxy addRecord video is null or cid is null and vid is null.");
            return;
        }
        ArrayList<VideoInfo> list = getRecordWithoutRequest();
        //加入黑名单时候针对超过最大限制数删除最早的视频
        if (list != null && list.size() >= MAX_RECORD_COUNT) {
            deleteRecord(list.get(0));
        }
        TVCommonLog.i(TAG, "BlackListManagerProxy addRecord cid = " + videoInfo.c_cover_id + " vid = " + videoInfo.v_vid);
        mICacheRecordManage.addRecord(videoInfo);
        mIDBRecordManage.addRecord(videoInfo);
        // Queued so the next getRecord call fetches its cover or video details.
        listToLoadDetail.add(videoInfo);
        RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
    }

    /**
     * Each cover with a non-empty id is matched by exact cover id against every cached record, and
     * matching records are changed in place. The cached objects are then written back as a batch,
     * so the cache and database get the same values.
     */
    private void updateCoverInfo(List<CoverInfo> coverInfoList, boolean isFinalPage) {
        TVCommonLog.i(TAG, "updateCoverInfo.");
        //刷新合集信息，若oTTtag或c_second_title信息有变，则更新之。
        if (coverInfoList == null || coverInfoList.size() < 1) {
            return;
        }
        ArrayList<VideoInfo> listVideoInfo = mICacheRecordManage.getRecord();
        ArrayList<VideoInfo> videoListToRefresh = new ArrayList<VideoInfo>();
        if (null != listVideoInfo && listVideoInfo.size() > 0) {
            for (int i = 0; i < coverInfoList.size(); i++) {
                CoverInfo coverinfo = coverInfoList.get(i);
                if (TextUtils.isEmpty(coverinfo.coverId)) {
                    TVCommonLog.d(TAG, "cid is empty.i=" + i);
                    continue;
                }
                for (int j = 0; j < listVideoInfo.size(); j++) {
                    boolean changed = false;
                    VideoInfo videoInfo = listVideoInfo.get(j);
                    if (videoInfo == null) {
                        continue;
                    }
                    //判断VideoInfo是否需要更新，需要则修改数据
                    if (coverinfo.coverId.compareTo(videoInfo.c_cover_id) == 0) {
                        if (!TextUtils.isEmpty(coverinfo.title) && !TextUtils.equals(coverinfo.title, videoInfo.c_title)) {
                            videoInfo.c_title = coverinfo.title;
                            changed = true;
                        }
                        if (!TextUtils.isEmpty(coverinfo.newPicHz)) {
                            int index = coverinfo.newPicHz.lastIndexOf("/");
                            if (index > 0) {
                                // The last path segment of the picture address is replaced with
                                // 408, so "a/b/350" becomes "a/b/408". With no slash, or only a
                                // slash at index 0, the picture stays as it is.
                                String pic_url = coverinfo.newPicHz.substring(0, index) + "/" + 408;
                                if (!TextUtils.equals(pic_url, videoInfo.c_pic_url)) {
                                    videoInfo.c_pic_url = pic_url;
                                    changed = true;
                                }
                            }
                        }
                        if (!TextUtils.isEmpty(coverinfo.secondTitle) && !TextUtils.equals(coverinfo.secondTitle, videoInfo.c_second_title)) {
                            videoInfo.c_second_title = coverinfo.secondTitle;
                            changed = true;
                        }
                        if (!TextUtils.isEmpty(coverinfo.episodeUpdated) && !TextUtils.equals(coverinfo.episodeUpdated, videoInfo.episode_updated)) {
                            videoInfo.episode_updated = coverinfo.episodeUpdated;
                            changed = true;
                        }
                        // The stored tags are replaced whenever they differ. A cover with no tags
                        // clears a non-empty list and leaves a null or empty one as it is.
                        if (RecordCommonUtils.isOttTagsChanged(coverinfo.ottTags, videoInfo.ottTags)) {
                            TVCommonLog.i(TAG, "updateCoverInfo.otttag change.cid=" + videoInfo.c_cover_id + ",ep=" + coverinfo.episodeUpdated);
                            if (null == videoInfo.ottTags) {
                                videoInfo.ottTags = new ArrayList<>();
                            } else {
                                videoInfo.ottTags.clear();
                            }
                            if (null != coverinfo.ottTags)
                                videoInfo.ottTags.addAll(coverinfo.ottTags);
                            changed = true;
                        }
                        // Only records where at least one field really changed are written back.
                        if (changed) {
                            videoListToRefresh.add(videoInfo);
                        }
                    }
                }
            }
        }
        TVCommonLog.i(TAG, "updateCoverInfo videoListToRefresh.size=" + videoListToRefresh.size());
        // The cache is refreshed with addRecordBatch on objects it already holds, while the
        // database gets an update rather than an insert.
        if (videoListToRefresh.size() > 0) {
            mICacheRecordManage.addRecordBatch(videoListToRefresh);
            mIDBRecordManage.updateRecordBatch(videoListToRefresh);
        }
        //最后一页刷新完成后通知TV，来更新UI
        if (isFinalPage) {
            RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
        }
    }

    public void deleteRecord(VideoInfo videoInfo) {
        // videoInfo must not be null, since its ids are read before either store is touched.
        TVCommonLog.i(TAG, "deleteRecord cid= " + videoInfo.c_cover_id + "  vid" + videoInfo.v_vid);
        mICacheRecordManage.deleteRecord(videoInfo);
        mIDBRecordManage.deleteRecord(videoInfo);
        RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
    }

    /**
     * Empties both stores and then notifies listeners.
     */
    public void cleanRecord() {
        mICacheRecordManage.cleanRecord();
        mIDBRecordManage.cleanRecord();
        RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
    }

    //获取黑名单记录
    public ArrayList<VideoInfo> getRecord() {
        // Returns the cache list and, as a side effect, sends every queued record for detail and
        // empties the queue, so each record is requested once. Results arrive later through the
        // two callbacks, which update the stores and post the notice. A second call with no new
        // adds sends nothing.
        ArrayList<VideoInfo> mCacheList = mICacheRecordManage.getRecord();
        loadDetailForVideoInfo(listToLoadDetail);
        listToLoadDetail.clear();
        return mCacheList;
    }

    /**
     * Reads the cache only and leaves the detail queue untouched.
     */
    public ArrayList<VideoInfo> getRecordWithoutRequest() {
        return mICacheRecordManage.getRecord();
    }

    /**
     * Looks up by cover id in the cache only; the database is not consulted.
     */
    public VideoInfo getRecordById(String cid) {
        return mICacheRecordManage.getRecordByKey(cid);
    }

    /**
     * Handles single-video detail pages. A cached record is updated only when its cover id is
     * empty and its vid equals the returned item's vid. Picture and title are replaced only when
     * the new value is non-empty and different.
     */
    private SingleVideoInfoManager.SingleVideoInfoCallback mSingleVideoInfoListener = new SingleVideoInfoManager.SingleVideoInfoCallback() {

        @Override
        public void onPageLoaded(List<SubVideoData> data, boolean isFinalPage) {
            if (data != null) {
                TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess data size : " + data.size() + " isFinalPage:" + isFinalPage);
            }
            if (data == null || data.isEmpty()) {
                // An empty page returns early; an empty final page still posts the final-page
                // notification.
                TVCommonLog.e(TAG, "mSingleVideoInfoListener onSuccess data is empty");
                if (isFinalPage) {
                    RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
                }
                return;
            }
            ArrayList<VideoInfo> refreshVideoList = new ArrayList<>();
            // The records are the cache's own objects, so the changes below take effect in the
            // cache even before the batch write.
            ArrayList<VideoInfo> videoList = mICacheRecordManage.getRecord();
            for (SubVideoData item : data) {
                for (int i = 0; i < videoList.size(); i++) {
                    VideoInfo videoInfo = videoList.get(i);
                    //cid为空的视频是单视频
                    if (!TextUtils.isEmpty(videoInfo.c_cover_id) || !TextUtils.equals(videoInfo.v_vid, item.vid)) {
                        continue;
                    }
                    boolean needUpdate = false;
                    if (!TextUtils.isEmpty(item.picUrl) && !item.picUrl.equals(videoInfo.c_pic_url)) {
                        videoInfo.c_pic_url = item.picUrl;
                        needUpdate = true;
                    }
                    // The returned title goes into v_title, the single-video title, not the cover
                    // title c_title.
                    if (!TextUtils.isEmpty(item.title) && !item.title.equals(videoInfo.v_title)) {
                        videoInfo.v_title = item.title;
                        needUpdate = true;
                    }
                    if (needUpdate) {
                        refreshVideoList.add(videoInfo);
                    }
                }
            }
            TVCommonLog.i(TAG, "mSingleVideoInfoListener onSuccess refreshVideoList size : " + refreshVideoList.size());
            // As with covers, the cache gets addRecordBatch and the database gets
            // updateRecordBatch for the changed records only.
            if (refreshVideoList.size() > 0) {
                mICacheRecordManage.addRecordBatch(refreshVideoList);
                mIDBRecordManage.updateRecordBatch(refreshVideoList);
            }
            if (isFinalPage) {
                RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
            }
        }

        @Override
        public void onPageFailed(TVRespErrorData error, boolean isFinalPage) {
            // A failed final page still posts the notice so the UI refreshes with whatever earlier
            // pages delivered.
            TVCommonLog.e(TAG, "mSingleVideoInfoListener onFailure errorInfoStr:" + error.errMsg + " isFinalPage:" + isFinalPage);
            if (isFinalPage) {
                RecordCommonUtils.postRecordUpdate("BLACK_LIST_UPDATE");
            }
        }
    };

    /**
     * Requests no extra fields and ignores isActiveRequest; every loaded page goes to
     * updateCoverInfo.
     */
    private CoverInfoManager.CoverInfoCallback mCoverInfoListener = new CoverInfoManager.CoverInfoCallback() {
        @Override
        public void fillRequestFields(ArrayList<String> fields) {
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> coverInfoList, boolean isFinalPage, boolean isActiveRequest) {
            // Passes isFinalPage through so the notice is posted once, after the last cover page.
            updateCoverInfo(coverInfoList, isFinalPage);
        }
    };
}
