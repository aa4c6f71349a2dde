/*
 * Loads the video-function list for the playing cover and caches it in DetailInfoManager. Stop or
 * open calls cancel any pending request and drop the cached list for the cover. Started or
 * pre-ad-prepared calls send one request when the lifecycle manager wants the feature, the cover
 * id is non-empty and nothing is cached yet. The functionRequest field blocks parallel requests,
 * the network call is always issued on the main thread, and a response is cached and announced to
 * the session only if the requested id still equals the id read from the player host.
 */
package app.player.events;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlive.core.request.VideoFunctionRequest;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaCall;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.tvk.MediaCallDispatcher;
import com.tencent.qqlivetv.media.tvk.TvkMediaPlayer;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.player.base.MediaInfo;
import app.player2.MediaPlayerSession;
import app.player4.PlayerVideoInfo;
import playmodel.DetailCoverPlayModel;
import playback.PlayModelStorage;

import feature.video.VideoFuncList;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 播放过程中的功能，主要包括
 * VideoFunction(feature/video/VideoFuncList)
 */
public class VideoFunctionLoader extends MediaCallDispatcher<TvkMediaPlayer> {
    public final MediaPlayerSession player;
    /**
     * The hashCode suffix tells apart log lines from different instances.
     */
    public final String logTag = "VideoFunctionExt" + hashCode();
    /**
     * The in-flight request. Once set it stays until cancelRequest runs, so neither success nor
     * failure allows a second request before the next stop or open.
     */
    private VideoFunctionRequest functionRequest;

    public VideoFunctionLoader(MediaPlayerSession player) {
        this.player = player;
    }

    @Override
    public void onStateChanged(TvkMediaPlayer player, List<MediaState> history, MediaState state,
                              MediaCall cause, Object... args) {
        // Inside this method, player is the TvkMediaPlayer parameter, which hides the session
        // field of the same name.
        super.onStateChanged(player, history, state, cause, args);
        if (cause == MediaCall.StopCall || cause == MediaCall.OpenCall) {
            // Runs for both stop and open, so a new open starts with no request outstanding and no
            // cached list for the cover.
            cancelRequest();
            String videoId = player.getPlayer().getCoverId();
            DetailInfoManager.getInstance().clearVideoFunctionList(videoId);
        } else if (cause == MediaCall.StartedCall || cause == MediaCall.PreAdPreparedCall) {
            if (!MediaPlayerLifecycleManager.getInstance().currentNeedVideoFunction()) {
                return;
            }
            String videoId = player.getPlayer().getCoverId();
            int contentType = MediaPlayerLifecycleManager.getInstance().getContentMode();
            if (!TextUtils.isEmpty(videoId) && !DetailInfoManager.getInstance().hasVideoFunctionList(videoId)) {
                requestVideoFunction(
                        player.getPlayer().getPageId(), videoId, contentType
                );
            }
        }
    }

    private void cancelRequest() {
        // The field is cleared before cancel is called, so the identity check in
        // sendVideoFunctionRequest fails for a request cancelled while its send was still queued.
        ITVRequestBase request = functionRequest;
        functionRequest = null;
        if (request != null) {
            request.cancel();
        }
    }

    /**
     * Falls back to an empty map when the top activity has no DetailCoverPlayModel or its control
     * info has no session infos, so the request always gets a non-null extra.
     */
    private Map<String, String> findSessionInfos() {
        DetailCoverPlayModel coverPlayModel = PlayModelStorage.findModelInActivity(
                DetailCoverPlayModel.class, FrameManager.getInstance().getTopActivity());
        if (coverPlayModel == null) {
            TVCommonLog.i(logTag, "findControlInfo, not find DetailCoverPlayModel");
            return Collections.emptyMap();
        }
        CoverControlInfo controlInfo = coverPlayModel.getCoverControlInfo();
        if (controlInfo != null && controlInfo.sessionInfos != null) {
            return controlInfo.sessionInfos;
        }
        return Collections.emptyMap();
    }

    private void requestVideoFunction(String pageId, String videoId, int contentType) {
        // A request already held blocks a new one, even for a different cover.
        if (functionRequest != null) {
            return;
        }

        VideoFunctionRequest request = new VideoFunctionRequest(pageId, videoId, contentType);
        request.setExtraInfo(findSessionInfos());
        request.setRequestMode(3);
        functionRequest = request;

        // Off the main thread the send is posted there. The request is stored first, so a cancel
        // before the post runs can be detected.
        if (MainThreadChecker.isMainThread()) {
            InterfaceTools.netWorkService().get(functionRequest, new VideoFunctionResponse(videoId));
        } else {
            ThreadPoolUtils.postRunnableOnMainThread(() -> sendVideoFunctionRequest(request, videoId));
        }
    }

    private void sendVideoFunctionRequest(VideoFunctionRequest request, String videoId) {
        // Sends only if this request is still the current one, that is, it has not been cancelled
        // or replaced since it was posted.
        if (functionRequest == request) {
            InterfaceTools.netWorkService().get(request, new VideoFunctionResponse(videoId));
        }
    }

    private class VideoFunctionResponse extends ITVResponse<VideoFuncList> {
        String videoId;

        VideoFunctionResponse(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onSuccess(VideoFuncList videoFuncList, boolean isCache) {
            TVCommonLog.i(logTag, "VideoFunctionListResponse: onSuccess");
            // A null list is ignored; nothing is cached or announced.
            if (videoFuncList == null) {
                return;
            }
            String playingId = null;
            if (player != null) {
                // The host is cast to PlayerVideoInfo. With no session or no host, playingId stays
                // null, and the check below drops the result because a request is only sent for a
                // non-empty id.
                MediaInfo info = (PlayerVideoInfo) player.getPlayerHost();
                if (info != null) {
                    playingId = info.getEpisodeTitle();
                }
            }
            // 可能不是同一个剧集
            if (!TextUtils.equals(videoId, playingId)) {
                return;
            }

            // Caching the list makes hasVideoFunctionList true, which stops further requests for
            // this cover until a stop or open clears it.
            DetailInfoManager.getInstance().setVideoFunctionList(videoId, videoFuncList);

            if (player != null) {
                player.notifyStateChange("video_function_update");
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Failure only logs. functionRequest stays set, so there is no retry until the next
            // stop or open.
            TVCommonLog.i(logTag, "VideoFunctionListResponse: onFailure");
        }
    }
}
