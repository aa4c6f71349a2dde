/*
 * Fetches cover metadata from the network in pages of at most 30 ids and hands each page to a
 * CoverInfoCallback. The public entry points post their work to RecordCommonUtils.mainHandler,
 * build a base list of field names, let the callback append its own, and start fetchCoverPage at
 * position 0. Each response object knows the next start position, so onSuccess and onFailure chain
 * the following page request until the id list is used up. Successful pages are delivered to the
 * callback on HandlerHolder's handler.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import app.data3.HandlerHolder;
import app.detail2.ListUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.cloud.CoverInfoRequest;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverInfoManager {

    /**
     * fillRequestFields is called once per entry point, before the first page. onCoverInfoLoaded
     * is called once per successful non-null page, with isFinalPage true on the last one.
     */
    public interface CoverInfoCallback {
        void onCoverInfoLoaded(List<CoverInfo> covers, boolean isFinalPage, boolean isActiveRequest);

        void fillRequestFields(ArrayList<String> fields);
    }

    /**
     * One instance per page request; it holds the whole id list so either callback can chain the
     * next page.
     */
    private static class CoverInfoResponse extends ITVResponse<List<CoverInfo>> {
        /**
         * Start position of the next page, i.e. this page's start plus its batch size, not the
         * start of this page.
         */
        private final int offset;
        private final List<String> requestedIds;
        private final List<String> fields;
        private final CoverInfoCallback listener;

        /**
         * Passed through unchanged as the callback's third argument and to every following page.
         */
        private final boolean flag;

        public CoverInfoResponse(CoverInfoCallback listener, List<String> requestedIds, int offset, List<String> fields, boolean flag) {
            this.listener = listener;
            // A null id list is treated as empty, so the size checks below see zero.
            this.requestedIds = (requestedIds == null ? Collections.emptyList() : requestedIds);
            this.offset = offset;
            this.fields = fields;
            this.flag = flag;
        }

        private void dispatchSuccess(List<CoverInfo> data, boolean isFinalPage) {
            listener.onCoverInfoLoaded(data, isFinalPage, flag);
        }

        @Override
        public void onSuccess(List<CoverInfo> data, boolean isDirty) {
            // With 70 ids, pages start at 0, 30 and 60 and carry offsets 30, 60 and 70, so only
            // the third page is final.
            boolean isFinalPage = offset >= requestedIds.size();
            if (data != null && listener != null) {
                TVCommonLog.i("CoverInfoManager", "CoverInfoResponse,onSuccess.size=" + data.size());
                // Delivery is posted to another handler, while the next page request below is sent
                // at once without waiting for it.
                HandlerHolder.getHandler().post(() -> dispatchSuccess(data, isFinalPage));
            }
            // Paging continues even when data is null or there is no listener.
            if (!isFinalPage) {
                fetchCoverPage(requestedIds, offset, fields, listener, flag);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errObj) {
            TVCommonLog.e("CoverInfoManager", "CoverInfoResponse,onFailure.errcode=" + errObj.errCode + ",bizcode=" + errObj.bizCode + ",errmsg=" + errObj.errMsg);
            // A failed page is not requested again: offset already points past it, so the next
            // page is fetched and the failed batch's covers are dropped. A failure on the last
            // page ends paging with no callback.
            if (offset > 0 && offset < requestedIds.size()) {
                TVCommonLog.i("CoverInfoManager", "CoverInfoResponse,get next page.");
                fetchCoverPage(requestedIds, offset, fields, listener, flag);
            }
        }
    }

    public static void requestCoverInfoById(String coverId, CoverInfoManager.CoverInfoCallback callback) {
        TVCommonLog.i("CoverInfoManager", "getCoverInfo.id=" + coverId);
        if (!TextUtils.isEmpty(coverId)) {
            RecordCommonUtils.mainHandler.post(() -> fetchCoverInfoById(callback, coverId));
        }
    }

    public static void requestCoverInfoByCid(String cid, CoverInfoManager.CoverInfoCallback callback) {
        TVCommonLog.i("CoverInfoManager", "getCoverInfo.cid=" + cid);
        if (!TextUtils.isEmpty(cid)) {
            RecordCommonUtils.mainHandler.post(() -> fetchCoverInfoByCid(callback, cid));
        }
    }

    public static void fetchCoverPage(List<String> coverIds, int startpos, List<String> batchFields,
                                      CoverInfoManager.CoverInfoCallback listener, boolean flag) {
        final int limit = 30;
        int remaining = coverIds.size() - startpos;
        // Clamped at 0 when startpos lies beyond the list: 70 ids from 60 gives 10, and from 80
        // gives 0 instead of -10.
        int batchSize = Math.max(0, Math.min(remaining, limit));
        CoverInfoRequest request = new CoverInfoRequest(coverIds, startpos, batchSize, batchFields);
        // The response carries the full id list and the next start, so it can request the
        // following page itself.
        CoverInfoResponse response = new CoverInfoResponse(listener, coverIds, startpos + batchSize, batchFields, flag);
        InterfaceTools.netWorkService().get(request, response);
    }

    public static void fetchCoverInfosByIds(List<String> coverIds, CoverInfoManager.CoverInfoCallback listener,
                                            boolean flag) {
        if (ListUtils.isEmpty(coverIds)) {
            return;
        }
        // An empty id list returns before posting, so the callback is never called.
        RecordCommonUtils.mainHandler.post(() -> fetchCoverInfos(listener, coverIds, flag));
    }

    private static void fetchCoverInfoById(CoverInfoCallback listener, String pCoverId) {
        ArrayList<String> batchFields = new ArrayList<>();
        batchFields.add("episode_updated");
        batchFields.add("second_title");
        batchFields.add("new_pic_vt");
        batchFields.add("new_pic_hz");
        batchFields.add("publish_date");
        batchFields.add("content_type");
        // The callback's fields are appended after these base fields, and the same list is reused
        // for every page.
        listener.fillRequestFields(batchFields);
        // Single-id requests always pass true as the flag.
        fetchCoverPage(Collections.singletonList(pCoverId), 0, batchFields, listener, true);
    }

    /**
     * Same paging path as an id lookup, with the cid as the only id and a field set that also asks
     * for title and ip_online_status_id.
     */
    private static void fetchCoverInfoByCid(CoverInfoCallback listener, String pCid) {
        ArrayList<String> coverFields = new ArrayList<>();
        coverFields.add("title");
        coverFields.add("episode_updated");
        coverFields.add("new_pic_vt");
        coverFields.add("publish_date");
        coverFields.add("second_title");
        coverFields.add("new_pic_hz");
        coverFields.add("ip_online_status_id");
        coverFields.add("content_type");
        listener.fillRequestFields(coverFields);
        fetchCoverPage(Collections.singletonList(pCid), 0, coverFields, listener, true);
    }

    private static void fetchCoverInfos(CoverInfoCallback listener, List<String> coverIds, boolean flag) {
        ArrayList<String> batchFields = new ArrayList<>();
        batchFields.add("episode_updated");
        batchFields.add("publish_date");
        batchFields.add("new_pic_hz");
        batchFields.add("second_title");
        batchFields.add("content_type");
        batchFields.add("new_pic_vt");
        batchFields.add("ott_cid_pic_color_vt");
        listener.fillRequestFields(batchFields);
        fetchCoverPage(coverIds, 0, batchFields, listener, flag);
    }

    public static void fetchCoverInfosForVideos(List<VideoInfo> videos, CoverInfoCallback listener, boolean flag) {
        List<String> ids = extractCoverIds(videos);
        fetchCoverInfosByIds(ids, listener, flag);
    }

    /**
     * Gives one id per video in list order, empty ones included, with no filtering or
     * de-duplication.
     */
    private static List<String> extractCoverIds(List<VideoInfo> videos) {
        if (ListUtils.isEmpty(videos)) {
            return Collections.emptyList();
        }
        ArrayList<String> ids = new ArrayList<>();
        for (VideoInfo videoInfo : videos) {
            ids.add(videoInfo.c_cover_id);
        }
        return ids;
    }
}
