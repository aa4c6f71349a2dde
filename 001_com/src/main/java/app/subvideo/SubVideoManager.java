/*
 * Fetches extra per-video details for the videos of a playing collection around a given index and
 * writes them into the collection's Video objects. requestSubVideos builds a vid list with
 * buildRequestVids, sends a SubVideoRequest, and clears enabled so only one request is in flight.
 * Indexes asked for in the meantime are kept in lastRequestedIndex, and the latest one wins.
 * SubVideoCallback reopens the gate on success or failure and replays the pending index. On
 * success it also merges the returned items into videos with the same vid and reports the changed
 * index range to the listener.
 */
package app.subvideo;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.player4.PlayerVideoInfo;
import app.config2.PlayerUtils;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubVideoManager {
    /**
     * In-flight gate: false from sending a request until its callback runs; while false, requests
     * are only recorded.
     */
    public boolean enabled = true;
    /**
     * Index asked for while a request was in flight, or -1 when none; a newer ask overwrites an
     * older one.
     */
    public int lastRequestedIndex = -1;

    /**
     * Maps the current player type to the playerType query value: 1 for immersive short video, 3
     * for feeds play, 0 otherwise.
     */
    private static int getSceneType() {
        PlayerType type = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        if (type == PlayerType.short_video_immerse) {
            return 1;
        }
        if (type == PlayerType.short_video_feeds_play) {
            return 3;
        }
        return 0;
    }

    /**
     * Network callback for one request; it keeps the listener and video info it was built with,
     * and reuses them for any replayed index.
     */
    private static class SubVideoCallback extends ITVResponse<SubVideoResponse> {
        /**
         * Held weakly so a pending request does not keep the manager alive; once cleared, results
         * are dropped without touching the collection.
         */
        private final WeakReference<SubVideoManager> manager;
        private final SubVideoListener listener;
        private final PlayerVideoInfo videoInfo;

        public SubVideoCallback(SubVideoManager manager, SubVideoListener listener, PlayerVideoInfo videoInfo) {
            this.manager = new WeakReference<>(manager);
            this.videoInfo = videoInfo;
            this.listener = listener;
        }

        @Override
        public void onSuccess(SubVideoResponse data, boolean isCache) {
            SubVideoManager manager = this.manager.get();
            if (manager == null) {
                return;
            }
            manager.enabled = true;
            // Replays the pending index with this callback's listener and video info. Because
            // enabled is already true, the call sends a new request instead of recording the index
            // again. The index is cleared only afterwards, so the log still shows it.
            if (manager.lastRequestedIndex >= 0) {
                manager.requestSubVideos(this.listener, this.videoInfo, manager.lastRequestedIndex);
                TVCommonLog.i("SubVideoMgr", "onSuccess subVideoMgr.mLastNeedRequestIndex:" + manager.lastRequestedIndex);
                manager.lastRequestedIndex = -1;
            }
            TVCommonLog.i("SubVideoMgr", "SubVideoResponse onSuccess fromCache->" + isCache);
            if (data != null && data.items != null && data.items.size() > 0) {
                List<Video> itemInfos = this.videoInfo.getCollection().items;
                Video currentVideo = this.videoInfo.getCollection().getCurrentVideo();
                // The matched-range bounds start inverted, at size - 1 and -1, so a response
                // matching no video leaves firstIndex above lastIndex and no callback fires. For a
                // 10-item list matched at 3 and 7, the range is 3 to 7.
                int firstIndex = itemInfos.size() - 1;
                int lastIndex = -1;
                for (SubVideoData videoData : data.items) {
                    int index = -1;
                    int i = 0;
                    // Every collection entry with this vid is updated, but index keeps only the
                    // last match. With the vid at 2 and 5, only 5 counts toward the range.
                    while (i < itemInfos.size()) {
                        Video itemInfo = itemInfos.get(i);
                        if (TextUtils.equals(itemInfo.vid, videoData.vid)) {
                            itemInfo.subVideoInfoLoaded = true;
                            itemInfo.description = videoData.duration;
                            Context context = ApplicationConfig.getAppContext();
                            // The name is replaced only when it is empty or equals one of the two
                            // placeholder strings from resources.
                            if (TextUtils.isEmpty(itemInfo.videoName) || TextUtils.equals(itemInfo.videoName, context.getResources().getString(R.string.replaceableTitle)) || TextUtils.equals(itemInfo.videoName, context.getResources().getString(R.string.replaceableTitleAlt))) {
                                itemInfo.videoName = videoData.title;
                            }
                            boolean isCurrentShortVideo = PlayerUtils.isCurrentShortVideo();
                            // genre is overwritten unless the current video is a short video and
                            // genre is already set.
                            if (TextUtils.isEmpty(itemInfo.genre) || !isCurrentShortVideo) {
                                itemInfo.genre = videoData.picUrl;
                            }
                            if (TextUtils.isEmpty(itemInfo.title)) {
                                itemInfo.title = videoData.vtPicUrl;
                            }
                            // -1 marks an unset index or sortOrder; any other value is kept.
                            if (itemInfo.index == -1) {
                                itemInfo.index = videoData.recordHistory;
                            }
                            if (itemInfo.sortOrder == -1) {
                                itemInfo.sortOrder = videoData.recordHistoryType;
                            }
                            // Bottom tags are filled from here at most once, and only when the
                            // video has none and the response has some.
                            if ((itemInfo.bottomTags == null || itemInfo.bottomTags.isEmpty()) && !itemInfo.bottomTagsFromSubVideo && videoData.bottomTags != null && videoData.bottomTags.size() > 0) {
                                itemInfo.bottomTags = videoData.bottomTags;
                                itemInfo.bottomTagsFromSubVideo = true;
                            }
                            if (videoData.extendFields != null && videoData.extendFields.containsKey("type")) {
                                // The cast holds because parse only stores an Integer under
                                // "type". The current video may be a separate object, so its flag
                                // is mirrored when the vids match.
                                itemInfo.isExtendType106 = ((Integer) videoData.extendFields.get("type")).intValue() == 106;
                                if (currentVideo != null && itemInfo.getVid().equals(currentVideo.getVid())) {
                                    currentVideo.isExtendType106 = itemInfo.isExtendType106;
                                }
                            }
                            if (videoData.disabledFunctions != null && videoData.disabledFunctions.size() > 0) {
                                // tagNames is replaced by a fresh copy of disabledFunctions.
                                itemInfo.tagNames = new ArrayList<>();
                                itemInfo.tagNames.addAll(videoData.disabledFunctions);
                            }
                            if (videoData.languageInfos != null && videoData.languageInfos.size() > 0) {
                                // tagList becomes a read-only view of the response's list rather
                                // than a copy.
                                itemInfo.tagList = Collections.unmodifiableList(videoData.languageInfos);
                            }
                            // seqNo is always overwritten, including with the default 0 when
                            // content_type was absent.
                            itemInfo.seqNo = videoData.contentType;
                            index = i;
                        }
                        i++;
                    }
                    if (index >= 0) {
                        if (index < firstIndex) {
                            firstIndex = index;
                        }
                        if (index > lastIndex) {
                            lastIndex = index;
                        }
                    }
                }
                // firstIndex is below 0 only when the collection is empty; the range passed on is
                // inclusive.
                if (firstIndex >= 0 && firstIndex <= lastIndex) {
                    TVCommonLog.i("SubVideoMgr", "onSuccess onLoaded start:" + firstIndex + " end:" + lastIndex);
                    this.listener.onSubVideosLoaded(this.videoInfo, firstIndex, lastIndex);
                    return;
                }
                return;
            }
            TVCommonLog.e("SubVideoMgr", "onSuccess data is empty");
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            SubVideoManager manager = this.manager.get();
            if (manager != null) {
                // The gate reopens and the pending index replays on failure too, so a failed
                // request does not block later ones.
                manager.enabled = true;
                if (manager.lastRequestedIndex >= 0) {
                    manager.requestSubVideos(this.listener, this.videoInfo, manager.lastRequestedIndex);
                    TVCommonLog.i("SubVideoMgr", "onFailure subVideoMgr.mLastNeedRequestIndex:" + manager.lastRequestedIndex);
                    manager.lastRequestedIndex = -1;
                }
            }
            TVCommonLog.e("SubVideoMgr", "onFailure errorInfoStr:" + ("load video detail fail error code " + error.errCode + ",msg:" + error.errMsg));
        }
    }

    // Collects vids around the play index; if one lies within 8 of it, tops up to 32 from after and then before that range.
    private String buildRequestVids(int playIndex, PlayerVideoInfo videoInfo) {
        String result = "";
        if (videoInfo != null && videoInfo.getCollection() != null) {
            List<Video> videos = videoInfo.getCollection().items;
            if (videos != null && playIndex >= 0 && playIndex < videos.size()) {
                // The window spans 32 indexes, playIndex - 16 to playIndex + 15, clamped to the
                // list. For playIndex 5 in 100 videos it is 0 to 20.
                int min = playIndex - 16;
                int max = (playIndex - 1) + 16;
                if (min < 0) {
                    min = 0;
                }
                if (max >= videos.size()) {
                    max = videos.size() - 1;
                }
                int count = 0;
                boolean hasCurrentIndexInCurrentRequest = false;
                StringBuilder currentRequestsSb = null;
                for (int i = min; i <= max; i++) {
                    Video video = videos.get(i);
                    // Skips null videos, videos already loaded, and videos without a vid.
                    if (video != null && !video.subVideoInfoLoaded && !TextUtils.isEmpty(video.vid)) {
                        if (currentRequestsSb != null) {
                            try {
                                // Vids are joined by the URL-encoded plus sign, so the string can
                                // go into the query as it is.
                                currentRequestsSb.append(URLEncoder.encode("+", "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                TVCommonLog.e("SubVideoMgr", "UnsupportedEncodingException");
                            }
                        } else {
                            currentRequestsSb = new StringBuilder();
                        }
                        currentRequestsSb.append(video.vid);
                        count++;
                        // A request is made only if some unloaded vid lies within 8 of playIndex.
                        // For playIndex 20 with only 4 to 11 unloaded, nothing falls within 12 to
                        // 28 and the result stays empty.
                        if (i >= playIndex - 8 && i <= playIndex + 8) {
                            hasCurrentIndexInCurrentRequest = true;
                        }
                    }
                }
                String requestVids = currentRequestsSb != null ? currentRequestsSb.toString() : "";
                if (hasCurrentIndexInCurrentRequest) {
                    // The window holds at most 32 indexes, so count is at most 32 here; a full
                    // window skips both top-ups.
                    if (count < 32) {
                        StringBuilder behindVidsSb = null;
                        if (!TextUtils.isEmpty(requestVids)) {
                            behindVidsSb = new StringBuilder();
                            behindVidsSb.append(requestVids);
                        }
                        // Tops up forward from just past the window, stopping at 32 vids or at the
                        // end of the list.
                        int j = max + 1;
                        while (true) {
                            if (j >= videos.size()) {
                                break;
                            }
                            Video behindVideo = videos.get(j);
                            if (behindVideo != null && !behindVideo.subVideoInfoLoaded && !TextUtils.isEmpty(behindVideo.vid)) {
                                if (behindVidsSb != null) {
                                    try {
                                        behindVidsSb.append(URLEncoder.encode("+", "UTF-8"));
                                    } catch (UnsupportedEncodingException e2) {
                                        TVCommonLog.e("SubVideoMgr", "UnsupportedEncodingException");
                                    }
                                } else {
                                    behindVidsSb = new StringBuilder();
                                }
                                behindVidsSb.append(behindVideo.vid);
                                count++;
                                if (count == 32) {
                                    break;
                                }
                            }
                            j++;
                        }
                        requestVids = behindVidsSb != null ? behindVidsSb.toString() : "";
                    }
                    // Reached with room left only if the forward pass did not fill up. The
                    // backward pass walks down from just before the window, so these vids come
                    // last, in descending order.
                    if (count < 32) {
                        StringBuilder beforeVidsSb = null;
                        if (!TextUtils.isEmpty(requestVids)) {
                            beforeVidsSb = new StringBuilder();
                            beforeVidsSb.append(requestVids);
                        }
                        int j2 = min - 1;
                        while (true) {
                            if (j2 < 0) {
                                break;
                            }
                            Video beforeVideo = videos.get(j2);
                            if (beforeVideo != null && !beforeVideo.subVideoInfoLoaded && !TextUtils.isEmpty(beforeVideo.vid)) {
                                if (beforeVidsSb != null) {
                                    try {
                                        beforeVidsSb.append(URLEncoder.encode("+", "UTF-8"));
                                    } catch (UnsupportedEncodingException e3) {
                                        TVCommonLog.e("SubVideoMgr", "UnsupportedEncodingException");
                                    }
                                } else {
                                    beforeVidsSb = new StringBuilder();
                                }
                                beforeVidsSb.append(beforeVideo.vid);
                                count++;
                                if (count == 32) {
                                    break;
                                }
                            }
                            j2--;
                        }
                        if (beforeVidsSb != null) {
                            result = beforeVidsSb.toString();
                        }
                    } else {
                        // Count reached 32 in the window or the forward pass, and requestVids
                        // already holds every collected vid.
                        result = requestVids;
                    }
                    TVCommonLog.i("SubVideoMgr", "getRequestVids request count:" + count);
                }
                TVCommonLog.i("SubVideoMgr", "getRequestVids index:" + playIndex + " start:" + min + " end:" + max + " vids:" + result);
            }
        }
        return result;
    }

    public void requestSubVideos(SubVideoListener listener, PlayerVideoInfo tvMediaPlayerVideoInfo, int needRequestIndex) {
        // While a request is in flight only the latest index is kept, to be replayed by the
        // callback.
        if (!this.enabled) {
            this.lastRequestedIndex = needRequestIndex;
            TVCommonLog.i("SubVideoMgr", "requestSubVideosInfo mIsSubVideoRequested=false mLastNeedRequestIndex = " + needRequestIndex);
        } else if (listener == null || tvMediaPlayerVideoInfo == null) {
            TVCommonLog.e("SubVideoMgr", "requestSubVideosInfo null == tvMediaPlayerVideoInfo");
        } else {
            // An empty vid list sends nothing and leaves enabled true.
            String vids = buildRequestVids(needRequestIndex, tvMediaPlayerVideoInfo);
            if (TextUtils.isEmpty(vids)) {
                TVCommonLog.isDebug();
                return;
            }
            // cid comes from the collection, falling back to the video's cid; with no collection
            // it stays empty.
            String cid = "";
            if (tvMediaPlayerVideoInfo.getCollection() != null) {
                cid = tvMediaPlayerVideoInfo.getCollection().id;
                if (TextUtils.isEmpty(cid) && tvMediaPlayerVideoInfo.getVideo() != null) {
                    cid = tvMediaPlayerVideoInfo.getVideo().cid;
                }
            }
            // An empty cid is only logged; the request is still sent.
            if (TextUtils.isEmpty(cid)) {
                TVCommonLog.e("SubVideoMgr", "requestSubVideosInfo cid==null !");
            }
            // showName, episodeNumber and qualityLabel fill the scene, sub_scene and extend_field
            // parameters. An empty qualityLabel sends the literal "type".
            SubVideoRequest request = new SubVideoRequest(cid, vids, tvMediaPlayerVideoInfo.showName, tvMediaPlayerVideoInfo.episodeNumber, TextUtils.isEmpty(tvMediaPlayerVideoInfo.qualityLabel) ? "type" : tvMediaPlayerVideoInfo.qualityLabel, "player", getSceneType());
            InterfaceTools.netWorkService().getOnSubThread(request, new SubVideoCallback(this, listener, tvMediaPlayerVideoInfo));
            // Closes the gate until SubVideoCallback reopens it.
            this.enabled = false;
        }
    }

    public void requestSubVideosFor(SubVideoListener listener, PlayerVideoInfo tvMediaPlayerVideoInfo, Video video) {
        TVCommonLog.isDebug();
        if (listener != null && tvMediaPlayerVideoInfo != null && video != null && tvMediaPlayerVideoInfo.getCollection() != null && tvMediaPlayerVideoInfo.getCollection().items != null) {
            // indexOf finds the first equal entry; a video not in the list sends nothing.
            int index = tvMediaPlayerVideoInfo.getCollection().items.indexOf(video);
            if (index >= 0) {
                requestSubVideos(listener, tvMediaPlayerVideoInfo, index);
            }
        }
    }
}
