/*
 * Drives metadata refresh for a history storage. refreshCoverInfo and refreshVideoInfos send each
 * record by its cover id to CoverInfoManager or, when it has none, by its vid to a
 * SingleVideoInfoManager. Responses reach the two listener objects, which pass each page to the
 * storage's callback. The storage matches the page against its records with filterChangedCovers or
 * collectSingleUpdates and returns whether anything changed. The listeners collect that result
 * across pages and post one WACTH_HISPTORY_UPDATE record update when a final page arrives after a
 * change.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.subvideo.SubVideoData;

class HistoryStorageHelper {
    private final CoverInfoListener coverListener;
    private final SingleVideoInfoManager requestSource;
    private final SingleVideoInfoListener singleListener;

    static class CoverInfoListener implements CoverInfoManager.CoverInfoCallback {
        private final String tag;
        private final androidx.arch.core.util.Function<List<CoverInfo>, Boolean> callback;
        /**
         * Shared by every cover request of this helper: a change on any page stays recorded until
         * some final page arrives, which posts the update and resets the flag.
         */
        private boolean hasChange;

        CoverInfoListener(String aTag, androidx.arch.core.util.Function<List<CoverInfo>, Boolean> aCallback) {
            tag = aTag;
            callback = aCallback;
        }

        @Override
        public void onCoverInfoLoaded(List<CoverInfo> covers, boolean isFinalPage, boolean flag) {
            TVCommonLog.i(tag, "updateCoverInfo. isFinalPage:" + isFinalPage);
            // The flag argument is not used here; the callback's boolean result is ORed into
            // hasChange.
            boolean success = callback.apply(covers);
            hasChange = hasChange | success;
            // Reset before posting so the next batch starts clean; a final page with no change
            // recorded posts nothing.
            if (isFinalPage && hasChange) {
                hasChange = false;
                RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
            }
        }

        /**
         * Appended to every cover field list this listener is used with, whatever the entry point.
         */
        @Override
        public void fillRequestFields(ArrayList<String> fields) {
            fields.add("ott_cid_pic_color_hz");
            fields.add("pid_site");
            fields.add("anime_update_status_id");
            fields.add("last_positive_vid");
            fields.add("ott_cid_pic_color_vt");
            fields.add("history_filter_tag");
        }
    }

    static class SingleVideoInfoListener implements SingleVideoInfoManager.SingleVideoInfoCallback {
        private final String tag;
        private final androidx.arch.core.util.Function<List<SubVideoData>, Boolean> callback;
        /**
         * Gathers changes across single-video pages the same way as the cover listener, including
         * pages from overlapping requests.
         */
        private boolean hasChange;

        SingleVideoInfoListener(String aTag, androidx.arch.core.util.Function<List<SubVideoData>, Boolean> aCallback) {
            tag = aTag;
            callback = aCallback;
        }

        @Override
        public void onPageLoaded(List<SubVideoData> data, boolean isFinalPage) {
            if (!ListUtils.isEmpty(data)) {
                TVCommonLog.i(tag, "updateSingleVideoInfo data size : " + data.size() + " isFinalPage:" + isFinalPage);
            }
            // The callback runs even for empty data; both storages return false for a null or
            // empty list.
            boolean success = callback.apply(data);
            hasChange = hasChange | success;
            postUpdateIfFinal(isFinalPage);
        }

        @Override
        public void onPageFailed(TVRespErrorData errData, boolean isFinalPage) {
            TVCommonLog.e(tag, "mSingleVideoInfoListener onFailure errorInfoStr:" + errData.errMsg + " isFinalPage:" + isFinalPage);
            // A failed final page still posts the update if earlier pages changed something.
            postUpdateIfFinal(isFinalPage);
        }

        private void postUpdateIfFinal(boolean isFinalPage) {
            if (isFinalPage && hasChange) {
                hasChange = false;
                RecordCommonUtils.postRecordUpdate("WACTH_HISPTORY_UPDATE");
            }
        }
    }

    public HistoryStorageHelper(String tag,
                                androidx.arch.core.util.Function<List<CoverInfo>, Boolean> coverCallback,
                                androidx.arch.core.util.Function<List<SubVideoData>, Boolean> singleCallback) {
        // All single-video requests go through one manager created with the history tag.
        requestSource = new SingleVideoInfoManager("history");
        coverListener = new CoverInfoListener(tag, coverCallback);
        singleListener = new SingleVideoInfoListener(tag, singleCallback);
    }

    /**
     * Applies each cover to every record with the same cover id and returns the records that
     * RecordCommonUtils.updateVideoInfo reports as changed. Covers without an id and null records
     * are skipped. The work is covers times records; with no records nothing is scanned.
     */
    ArrayList<VideoInfo> filterChangedCovers(List<CoverInfo> covers, ArrayList<VideoInfo> videos) {
        final ArrayList<VideoInfo> videoListToRefresh = new ArrayList<>();
        if (videos.isEmpty()) {
            return videoListToRefresh;
        }
        for (CoverInfo cover : covers) {
            if (TextUtils.isEmpty(cover.coverId)) {
                continue;
            }
            for (VideoInfo videoInfo : videos) {
                if (videoInfo == null) {
                    continue;
                }
                if (!TextUtils.equals(videoInfo.c_cover_id, cover.coverId)) {
                    continue;
                }
                if (!RecordCommonUtils.updateVideoInfo(cover, videoInfo)) {
                    continue;
                }
                TVCommonLog.i("HistoryStorageHelper",
                        "updateCoverInfo.otttag change.cid=" + videoInfo.c_cover_id
                                + ",score=" + videoInfo.score
                                + ",ep=" + videoInfo.episode_updated
                                + ",sectitle=" + videoInfo.c_second_title
                                + ",pic=" + videoInfo.getHorizontalPic()
                                + ",publish_date=" + videoInfo.c_publish_date
                                + ",picColorHz=" + videoInfo.getPicColorHz());
                videoListToRefresh.add(videoInfo);
            }
        }
        return videoListToRefresh;
    }

    /**
     * For each returned entry, looks only at records whose vid equals its vid. Horizontal picture,
     * title and filter tag are overwritten only when the incoming value is non-empty and
     * different: title X over Y sets X, and an empty title keeps Y. A changed record is listed
     * once per matching entry.
     */
    ArrayList<VideoInfo> collectSingleUpdates(List<SubVideoData> presenters, ArrayList<VideoInfo> videos) {
        final ArrayList<VideoInfo> videoListToRefresh = new ArrayList<>();
        for (SubVideoData presenter : presenters) {
            for (VideoInfo item : videos) {
                if (!TextUtils.isEmpty(item.c_cover_id)) {   // 只处理没有cover id的单视频
                    continue;
                }
                if (!TextUtils.equals(item.v_vid, presenter.vid)) {
                    continue;
                }
                boolean needRefresh = false;
                if (!TextUtils.isEmpty(presenter.picUrl) && !TextUtils.equals(presenter.picUrl, item.getHorizontalPic())) {
                    item.setHorizontalPic(presenter.picUrl);
                    needRefresh = true;
                }
                if (!TextUtils.isEmpty(presenter.title) && !TextUtils.equals(presenter.title, item.v_title)) {
                    item.v_title = presenter.title;
                    needRefresh = true;
                }
                if (!TextUtils.isEmpty(presenter.filterTag) && !TextUtils.equals(presenter.filterTag, item.getFilterTag())) {
                    item.setFilterTag(presenter.filterTag);
                    needRefresh = true;
                }
                if (needRefresh) {
                    videoListToRefresh.add(item);
                }
            }
        }
        TVCommonLog.i("HistoryStorageHelper", "mSingleVideoInfoListener onSuccess refreshVideoList size : " + videoListToRefresh.size());
        return videoListToRefresh;
    }

    /**
     * Cover id takes priority over vid, and a record with neither sends no request. The cover path
     * goes through requestCoverInfoById, which flags the request true.
     */
    void refreshCoverInfo(VideoInfo video) {
        if (!TextUtils.isEmpty(video.c_cover_id)) {
            CoverInfoManager.requestCoverInfoById(video.c_cover_id, coverListener);
        } else if (!TextUtils.isEmpty(video.v_vid)) {
            refreshByVid(video.v_vid);
        }
    }

    /**
     * Batch form of refreshCoverInfo: ids are sorted into one list per kind, giving at most one
     * paged cover request with flag false and one single-video request.
     */
    void refreshVideoInfos(Collection<VideoInfo> videos) {
        final ArrayList<String> coverIdsForRequest = new ArrayList<>();
        final ArrayList<String> vidsForRequest = new ArrayList<>();
        for (VideoInfo baseVideo : videos) {
            if (!TextUtils.isEmpty(baseVideo.c_cover_id)) {
                coverIdsForRequest.add(baseVideo.c_cover_id);
            } else if (!TextUtils.isEmpty(baseVideo.v_vid)) {
                vidsForRequest.add(baseVideo.v_vid);
            }
        }
        if (!coverIdsForRequest.isEmpty()) {
            CoverInfoManager.fetchCoverInfosByIds(coverIdsForRequest, coverListener, false);
        }
        if (!vidsForRequest.isEmpty()) {
            requestSource.requestVideoInfos(vidsForRequest, singleListener);
        }
    }

    /**
     * Results reach the storage through singleListener.
     */
    void refreshByVid(String vid) {
        requestSource.requestVideoInfo(vid, singleListener);
    }
}
