/*
 * Fetches per-video details (duration, picture, history flag, bottom tags, type) for the videos of
 * a playlist around a given index and writes them into the shared Video objects. A public
 * requestSubVideosInfo call picks up to 32 unloaded vids with getRequestVids and builds a
 * SubVideoRequest. It sends that request through the global app engine, and
 * SubVideoResponseHandler merges the parsed reply back into the collection. Only one request runs
 * at a time: while one is in flight, a newer index is parked and sent when the running request
 * succeeds or fails. The listener is then told which index range was updated.
 */
package com.tencent.qqlivetv.tvplayer.model.SubVideo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.utils.TVUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SubVideoMgr {
    private static final int MAX_SIZE = 32;
    private static final String TAG = "SubVideoMgr";
    /**
     * True means no request is in flight, so a new one may be sent; it turns false right after
     * dispatch and back to true in either handler callback.
     */
    private boolean mIsSubVideoRequested = true;
    /**
     * Holds only the most recent index asked for while busy, so earlier parked indexes are
     * overwritten; -1 means nothing is waiting.
     */
    private int mLastNeedRequestIndex = -1;

    /**
     * Applies one response to the playlist held by videoInfo and reports back to listener; the
     * manager itself is reached only through a weak reference.
     */
    private static class SubVideoResponseHandler extends AppResponseHandler {
        private ISubVideoDataListener listener;
        /**
         * Weak so a pending network callback does not keep the manager alive; if it has been
         * collected, the busy flag and queue are simply left alone.
         */
        private WeakReference<SubVideoMgr> mgrRef;
        private TVMediaPlayerVideoInfo videoInfo;

        @Override // com.tencent.qqlive.core.AppResponseHandler
        public void onSuccess(Object data, boolean fromCache) {
            handleSuccessData((SubVideoData) data, fromCache);
        }

        public SubVideoResponseHandler(SubVideoMgr subVideoMgr, ISubVideoDataListener iSubVideoDataListener, TVMediaPlayerVideoInfo tVMediaPlayerVideoInfo) {
            this.mgrRef = new WeakReference<>(subVideoMgr);
            this.videoInfo = tVMediaPlayerVideoInfo;
            this.listener = iSubVideoDataListener;
        }

        /**
         * Clears the busy flag and sends any parked request before touching the data, so an empty
         * or null reply still unblocks the queue. Then each returned item is matched by vid
         * against the whole playlist.
         */
        public void handleSuccessData(SubVideoData subVideoData, boolean fromCache) {
            SubVideoMgr subVideoMgr = this.mgrRef.get();
            if (subVideoMgr != null) {
                subVideoMgr.mIsSubVideoRequested = true;
                // a request queued while this one was running is sent now
                if (subVideoMgr.mLastNeedRequestIndex >= 0) {
                    subVideoMgr.requestSubVideosInfo(this.listener, this.videoInfo, subVideoMgr.mLastNeedRequestIndex);
                    TVCommonLog.i(SubVideoMgr.TAG, "onSuccess subVideoMgr.mLastNeedRequestIndex:" + subVideoMgr.mLastNeedRequestIndex);
                    subVideoMgr.mLastNeedRequestIndex = -1;
                }
                TVCommonLog.i(SubVideoMgr.TAG, "SubVideoResponse onSuccess fromCache->" + fromCache);
                if (subVideoData == null || subVideoData.subVideoDataItems == null || subVideoData.subVideoDataItems.size() <= 0) {
                    TVCommonLog.e(SubVideoMgr.TAG, "onSuccess data is empty");
                    return;
                }
                // minIndex starts at the last position and maxIndex at -1, so if no item matches,
                // maxIndex stays -1 and no onLoaded is fired.
                ArrayList<Video> videos = this.videoInfo.getVideoCollection().items;
                int start = -1;
                int minIndex = videos.size() - 1;
                int maxIndex = -1;
                for (SubVideoDataItem subVideoDataItem : subVideoData.subVideoDataItems) {
                    int matchedIndex = -1;
                    // The scan does not stop at the first hit: every video sharing the vid is
                    // updated, and matchedIndex ends up as the last such position.
                    for (int pos = 0; pos < videos.size(); pos++) {
                        Video video = videos.get(pos);
                        if (TextUtils.equals(video.vid, subVideoDataItem.vid)) {
                            video.subVideoInfoLoaded = true;
                            video.totalTime = subVideoDataItem.duration;
                            boolean isRunningThisWindowType = TVMediaPlayerUtils.isRunningThisWindowType("shortVideo");
                            // An existing genre is kept only while the "shortVideo" window is
                            // running; otherwise it is replaced by the picture URL.
                            if (TextUtils.isEmpty(video.genre) || !isRunningThisWindowType) {
                                video.genre = subVideoDataItem.pic_url;
                            }
                            String cid = "";
                            if (this.videoInfo.getVideoCollection() != null) {
                                cid = this.videoInfo.getVideoCollection().id;
                                if (TextUtils.isEmpty(cid) && this.videoInfo.getCurrentVideo() != null) {
                                    cid = this.videoInfo.getCurrentVideo().cid;
                                }
                            }
                            // The history flag is filled from the reply only when a cid is known
                            // and the video still holds -1.
                            if (!TextUtils.isEmpty(cid) && video.saveHistory == -1) {
                                video.saveHistory = subVideoDataItem.record_history;
                            }
                            // Bottom tags are taken at most once per video; later replies with
                            // tags do not overwrite them.
                            if (!video.bottomTagsFromSubVideo && subVideoDataItem.stBottomTags != null && subVideoDataItem.stBottomTags.size() > 0) {
                                video.bottomTags = subVideoDataItem.stBottomTags;
                                video.bottomTagsFromSubVideo = true;
                            }
                            // extend_field may be null; parse creates it only when the
                            // item carried an extend_field object.
                            if (subVideoDataItem.extend_field != null && subVideoDataItem.extend_field.containsKey("type")) {
                                int intValue = (Integer) subVideoDataItem.extend_field.get("type");
                                TVCommonLog.i(SubVideoMgr.TAG, "vid:" + subVideoDataItem.vid + ", type:" + intValue);
                                // The type comes from the integer that SubVideoRequest.parse
                                // stores; 106 switches children mode on, and any other value
                                // switches it off.
                                this.videoInfo.setChildrenMode(intValue == 106);
                            }
                            matchedIndex = pos;
                        }
                    }
                    // Tracks the smallest and largest matched positions across all items, e.g.
                    // matches at 7, 3 and 5 give minIndex 3 and maxIndex 7.
                    if (matchedIndex >= 0) {
                        if (matchedIndex > maxIndex) {
                            maxIndex = matchedIndex;
                        }
                        if (matchedIndex < minIndex) {
                            minIndex = matchedIndex;
                        }
                    }
                }
                if (minIndex >= 0 && minIndex <= maxIndex) {
                    start = minIndex;
                }
                // With the example above the listener receives onLoaded(videoInfo, 3, 7);
                // positions inside that range that were not in the reply are included too.
                if (start >= 0 && start <= maxIndex) {
                    TVCommonLog.i(SubVideoMgr.TAG, "onSuccess onLoaded start:" + start + " end:" + maxIndex);
                    this.listener.onLoaded(this.videoInfo, start, maxIndex);
                }
            }
        }

        /**
         * Failure also clears the busy flag and sends the parked index, so one failed request does
         * not stall later ones; no video is marked as loaded.
         */
        @Override // com.tencent.qqlive.core.AppResponseHandler
        public void onFailure(RespErrorData respErrorData) {
            SubVideoMgr subVideoMgr = this.mgrRef.get();
            if (subVideoMgr != null) {
                subVideoMgr.mIsSubVideoRequested = true;
                if (subVideoMgr.mLastNeedRequestIndex >= 0) {
                    subVideoMgr.requestSubVideosInfo(this.listener, this.videoInfo, subVideoMgr.mLastNeedRequestIndex);
                    TVCommonLog.i(SubVideoMgr.TAG, "onFailure subVideoMgr.mLastNeedRequestIndex:" + subVideoMgr.mLastNeedRequestIndex);
                    subVideoMgr.mLastNeedRequestIndex = -1;
                }
            }
            String errorInfo = "load video detail fail error code " + respErrorData.errCode + ",msg:" + respErrorData.errMsg;
            TVCommonLog.e(SubVideoMgr.TAG, "onFailure errorInfoStr:" + errorInfo);
        }
    }

    /**
     * Resolves the video to its position and delegates to the index overload; a video not found in
     * the collection is ignored.
     */
    public void requestSubVideosInfo(ISubVideoDataListener listener, TVMediaPlayerVideoInfo videoInfo, Video video) {
        TVCommonLog.d(TAG, "requestSubVideosInfo call by video");
        if (!(listener == null || videoInfo == null || video == null || videoInfo.getVideoCollection() == null || videoInfo.getVideoCollection().items == null)) {
            // indexOf uses Video.equals, so the argument must match an element of items under that
            // comparison.
            int indexOf = videoInfo.getVideoCollection().items.indexOf(video);
            if (indexOf >= 0) {
                requestSubVideosInfo(listener, videoInfo, indexOf);
            }
        }
    }

    /**
     * Either parks the index (busy), logs and drops it (null listener or info), or sends a batch
     * request. If every nearby video is already loaded, nothing is sent and the busy flag stays
     * true.
     */
    public void requestSubVideosInfo(ISubVideoDataListener listener, TVMediaPlayerVideoInfo videoInfo, int index) {
        TVCommonLog.d(TAG, "requestSubVideosInfo call by index:" + index);
        if (!this.mIsSubVideoRequested) {
            // a request is still running; remember the index and send it when that one ends
            this.mLastNeedRequestIndex = index;
            TVCommonLog.i(TAG, "requestSubVideosInfo mIsSubVideoRequested=false mLastNeedRequestIndex = " + index);
        } else if (listener == null || videoInfo == null) {
            TVCommonLog.e(TAG, "requestSubVideosInfo null == tvMediaPlayerVideoInfo");
        } else {
            String requestVids = getRequestVids(index, videoInfo);
            if (TextUtils.isEmpty(requestVids)) {
                TVCommonLog.d(TAG, "requestSubVideosInfo vids=null");
                return;
            }
            String cid = "";
            if (videoInfo.getVideoCollection() != null) {
                cid = videoInfo.getVideoCollection().id;
                if (TextUtils.isEmpty(cid) && videoInfo.getCurrentVideo() != null) {
                    cid = videoInfo.getCurrentVideo().cid;
                }
            }
            // The extend_field parameter defaults to "type" so the reply carries the type used for
            // children mode.
            String extendField = !TextUtils.isEmpty(videoInfo.extend_field) ? videoInfo.extend_field : "type";
            SubVideoRequest subVideoRequest = new SubVideoRequest(cid, requestVids, videoInfo.scene, videoInfo.sub_scene, extendField, "player");
            // The global engine is set up lazily here before its first use, so this call works
            // even if nothing initialised it earlier.
            if (!GlobalManager.isInit()) {
                TVUtils.initDnsResolverIfNeed(QQLiveApplication.getAppContext());
                GlobalManager.init(QQLiveApplication.getAppContext(), 2, true, null);
            }
            GlobalManager.getInstance().getAppEngine().get(subVideoRequest, new SubVideoResponseHandler(this, listener, videoInfo));
            // The flag is set only after the request is handed to the engine; a callback that runs
            // before this line would have its reset overwritten.
            this.mIsSubVideoRequested = false;
        }
    }

    /**
     * Builds the vid list, joined by an encoded "+", for up to 32 videos that have a vid and no
     * loaded info. It first takes the window from index-16 to index+15, then fills forward past it
     * and finally backward before it. It returns "" for an out-of-range index, or when no
     * candidate lies within 8 of the index.
     */
    private String getRequestVids(int index, TVMediaPlayerVideoInfo videoInfo) {
        int end;
        String vids = "";
        if (videoInfo == null || videoInfo.getVideoCollection() == null) {
            return vids;
        }
        ArrayList<Video> videos = videoInfo.getVideoCollection().items;
        if (videos == null || index < 0 || index >= videos.size()) {
            return vids;
        }
        // For index 20 in a 100-item list: start = 4 and end = 35, a window of 32 positions, so
        // the first loop alone can reach the 32 cap.
        int prevIndex = index + -1;
        int maxEnd = prevIndex + 16;
        int start = index - 16;
        if (start < 0) {
            start = 0;
        }
        if (maxEnd >= videos.size()) {
            end = videos.size() - 1;
        } else {
            end = maxEnd;
        }
        int count = 0;
        boolean nearIndex = false;
        for (int pos = start; pos <= end; pos++) {
            Video video = videos.get(pos);
            // Null entries, videos already loaded and videos without a vid are skipped and do not
            // count toward the cap.
            if (!(video == null || video.subVideoInfoLoaded || TextUtils.isEmpty(video.vid))) {
                if (!TextUtils.isEmpty(vids)) {
                    try {
                        // URLEncoder turns "+" into "%2B", so the separator survives in the query
                        // string instead of being read as a space.
                        vids = vids + URLEncoder.encode("+", "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        TVCommonLog.e(TAG, "UnsupportedEncodingException");
                    }
                }
                vids = vids + video.vid;
                count++;
                // With index 20, only a candidate at positions 12 to 28 sets nearIndex; if just 30
                // to 35 are unloaded, the result is "" and no request is made.
                if (pos >= index + -8 && pos <= index + 8) {
                    nearIndex = true;
                }
            }
        }
        // only request when a video close to the index still lacks its info
        if (!nearIndex) {
            vids = "";
        } else {
            // Spare capacity is filled first with later videos, stopping as soon as 32 vids are
            // collected.
            if (count < 32) {
                for (int pos = end + 1; pos < videos.size(); pos++) {
                    Video video = videos.get(pos);
                    if (!(video == null || video.subVideoInfoLoaded || TextUtils.isEmpty(video.vid))) {
                        if (!TextUtils.isEmpty(vids)) {
                            try {
                                vids = vids + URLEncoder.encode("+", "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                TVCommonLog.e(TAG, "UnsupportedEncodingException");
                            }
                        }
                        vids = vids + video.vid;
                        count++;
                        if (count == 32) {
                            break;
                        }
                    }
                }
            }
            if (count < 32) {
                // Any capacity still left is filled with earlier videos, walking back from just
                // before the window toward position 0.
                for (int pos = start - 1; pos >= 0; pos--) {
                    Video video = videos.get(pos);
                    if (!(video == null || video.subVideoInfoLoaded || TextUtils.isEmpty(video.vid))) {
                        if (!TextUtils.isEmpty(vids)) {
                            try {
                                vids = vids + URLEncoder.encode("+", "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                TVCommonLog.e(TAG, "UnsupportedEncodingException");
                            }
                        }
                        vids = vids + video.vid;
                        count++;
                        if (count == 32) {
                            break;
                        }
                    }
                }
            }
            TVCommonLog.i(TAG, "getRequestVids request count:" + count);
        }
        TVCommonLog.i(TAG, "getRequestVids index:" + index + " start:" + start + " end:" + end + " vids:" + vids);
        return vids;
    }
}
