/*
 * Fetches title and picture data for lists of vids in pages of up to 32 ids. requestVideoInfos
 * posts the first page to the main handler. Each response handler remembers the ids not yet sent
 * and, when its page returns, requests the next page the same way. Results reach the caller's
 * callback with a flag that is true only for the handler of the last page.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.subvideo.SubVideoData;
import app.subvideo.SubVideoRequest;
import app.subvideo.SubVideoResponse;

import app.data3.HandlerHolder;

public class SingleVideoInfoManager {

    public final String requestSource;

    public SingleVideoInfoManager(String requestFrom) {
        this.requestSource = requestFrom;
    }

    /**
     * Takes the first 32 entries, skips empty ones among them, and joins the rest with the
     * URL-encoded plus "%2B", whose three characters are then trimmed from the end. Example: ["a",
     * "", "b"] becomes "a%2Bb". If all of the first 32 entries are empty, no request is sent and
     * later entries are not requested either.
     */
    private void requestBatch(List<String> vidList,
            final SingleVideoInfoManager.SingleVideoInfoCallback listener) {
        StringBuilder strJoin = new StringBuilder();
        ArrayList<String> arrayList = new ArrayList<>();
        // at most 32 ids per request, the rest go to the next page
        for (int i = 0; i < vidList.size() && i < 32; i++) {
            if (!TextUtils.isEmpty(vidList.get(i))) {
                arrayList.add(vidList.get(i));
            }
        }
        for (String value : arrayList) {
            try {
                strJoin.append(value);
                strJoin.append(URLEncoder.encode("+", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e("SingleVideoInfoManager", "refreshCoverInfo not support UTF-8");
            }
        }
        if (!TextUtils.isEmpty(strJoin)) {
            strJoin.delete(strJoin.length() - 3, strJoin.length());
            SubVideoRequest videoInfoRequest = new SubVideoRequest("", strJoin.toString(), "0", "",
                    "", this.requestSource, 0);
            if (vidList.size() > 32) {
                List<String> leftList = vidList.subList(32, vidList.size());
                InterfaceTools.netWorkService()
                        .get(videoInfoRequest, new VideoInfoResponseHandler(listener, leftList));
            } else {
                InterfaceTools.netWorkService()
                        .get(videoInfoRequest, new VideoInfoResponseHandler(listener, null));
            }
        }
    }

    /**
     * Null or empty vids are ignored.
     */
    public void requestVideoInfo(String vid, SingleVideoInfoCallback callback) {
        if (!TextUtils.isEmpty(vid)) {
            ArrayList<String> vidArray = new ArrayList<>();
            vidArray.add(vid);
            requestVideoInfos(vidArray, callback);
        }
    }

    /**
     * Posting to the main handler means the request is built there, not on the calling thread.
     * Null or empty lists do nothing.
     */
    public void requestVideoInfos(List<String> vidArray, SingleVideoInfoCallback callback) {
        if (vidArray != null && !vidArray.isEmpty()) {
            RecordCommonUtils.mainHandler.post(() -> requestBatch(vidArray, callback));
        }
    }

    public interface SingleVideoInfoCallback {

        void onPageLoaded(List<SubVideoData> result, boolean isFinal);

        void onPageFailed(TVRespErrorData errData, boolean isFinalPage);
    }

    /**
     * One handler exists per page, and isFinalPage is fixed at construction from whether any ids
     * remain. Example: 70 vids give pages of 32, 32 and 6, and only the third handler is final.
     */
    private class VideoInfoResponseHandler extends ITVResponse<SubVideoResponse> {

        private final SingleVideoInfoCallback callback;
        private final ArrayList<String> remainingIds;
        private final boolean isFinalPage;

        public VideoInfoResponseHandler(SingleVideoInfoCallback callback,
                List<String> remainingIds) {
            this.callback = callback;
            // Copying detaches the remaining ids from the subList view of the caller's list.
            if (remainingIds != null && remainingIds.size() > 0) {
                this.remainingIds = new ArrayList<>(remainingIds);
            } else {
                this.remainingIds = null;
            }
            this.isFinalPage = this.remainingIds == null || this.remainingIds.isEmpty();
        }

        private void notifyCallback(SubVideoResponse response, boolean isFinal) {
            callback.onPageLoaded(response.items, isFinal);
        }

        @Override
        public void onSuccess(SubVideoResponse rsp, boolean bRspFromCache) {
            TVCommonLog.i("AppResponseHandler",
                    "SingleVideoInfoResponse,onSuccess. mIsFinalPage:" + isFinalPage
                            + " mStrReqFrom:" + requestSource);
            // Non-empty results are posted to HandlerHolder's handler. An empty response on the
            // final page still reports an empty page, so the listener can finish; an empty
            // non-final page reports nothing.
            if (rsp != null && rsp.items != null && !rsp.items.isEmpty()
                    && callback != null) {
                TVCommonLog.i("AppResponseHandler",
                        "SingleVideoInfoResponse,onSuccess.size=" + rsp.items.size());
                boolean isFinal = isFinalPage;
                HandlerHolder.getHandler().post(() -> notifyCallback(rsp, isFinal));
            } else if (isFinalPage && callback != null) {
                HandlerHolder.getHandler().post(() -> callback.onPageLoaded(new ArrayList<>(), true));
            }
            // SubVideoRequest uses mode 3, which skips the cache. A cached response would be an
            // intermediate one that the network response follows, so only a network response
            // triggers the next page.
            if (remainingIds != null && !remainingIds.isEmpty() && !bRspFromCache) {
                TVCommonLog.i("AppResponseHandler", "SingleVideoInfoResponse,get next page.");
                requestVideoInfos(remainingIds, callback);
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            TVCommonLog.i("AppResponseHandler",
                    "SingleVideoInfoResponse,onFailure.errcode=" + errData.errCode + ",bizcode="
                            + errData.bizCode + ",errmsg=" + errData.errMsg + " mIsFinalPage:"
                            + isFinalPage);
            // The failure callback is called directly rather than posted. The next page is still
            // requested, so one failed page does not stop the rest.
            if (callback != null) {
                callback.onPageFailed(errData, isFinalPage);
            }
            if (remainingIds != null && !remainingIds.isEmpty()) {
                TVCommonLog.i("AppResponseHandler", "SingleVideoInfoResponse,get next page.");
                requestVideoInfos(remainingIds, callback);
            }
        }
    }
}
