package com.tencent.qqlivetv.windowplayer.fragment.presenter;

import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCamera;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchControlInfo;
import com.tencent.qqlivetv.search.play.PlayList;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.model.PlayerModel;
import com.tencent.qqlivetv.utils.ActionValueUtils;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.event.PlayerEventFactory;
import com.tencent.qqlivetv.windowplayer.base.PlayerComponent;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

/**
 * Presenter for sport matches: wraps a MatchControlInfo into a one-camera VideoCollection and
 * plays it through the playlist machinery.
 */
public class NewSportPlayerPresenter extends PlayListPlayerPresenter {

    private MatchControlInfo matchControlInfo;
    private VideoCollection matchCollection;

    public void setMatchControlInfo(MatchControlInfo matchControlInfo) {
        this.matchControlInfo = matchControlInfo;
    }

    public void openMatch(PlayList playlist, MatchControlInfo matchControlInfo) {
        if (matchControlInfo != null) {
            this.matchControlInfo = matchControlInfo;
        }
        super.openPlayList(playlist, false);
    }

    /**
     * A null argument reuses the stored info; if both are null, only the current video is
     * reloaded. The same info with its collection already loaded skips the rebuild.
     */
    public void loadMatch(MatchControlInfo matchControlInfo) {
        if (matchControlInfo == null && this.matchControlInfo == null) {
            super.loadCurrentVideo();
            return;
        }

        // Reference equality, not equals: a new object with equal content still rebuilds the
        // collection.
        if (this.matchControlInfo == matchControlInfo) {
            // The collection must still be the one this presenter built; another playlist may have
            // replaced it since.
            if (isCollectionLoaded() && (getCollection() == matchCollection)) {
                super.loadCurrentVideo();
                return;
            }
        } else {
            this.matchControlInfo = matchControlInfo;
        }

        MatchControlInfo buildMatchControlInfo = this.matchControlInfo;

        PlayerModel playerModel = (PlayerModel) getPlayerModel();
        if (playerModel == null) {
            playerModel = (PlayerModel) createPlayerModel();
        }

        playerModel.matchId = buildMatchControlInfo.matchId;
        // Live is turned off only for liveState 8; every other state, including unknown ones,
        // counts as live.
        playerModel.setLiveActive(buildMatchControlInfo.liveState != 8);

        VideoCollection collection = new VideoCollection();

        collection.id = buildMatchControlInfo.matchId;
        // statusText holds the numeric status code as text, e.g. 3 becomes "3".
        collection.statusText = String.valueOf(buildMatchControlInfo.statusCode);
        collection.liveStyleControl = LiveStyleControl.fromInfo(buildMatchControlInfo.liveStyle);
        collection.liveState = buildMatchControlInfo.liveState;
        collection.collectionInfo = buildMatchControlInfo.collectionInfo;

        ArrayList<MatchCamera> matchCameras = buildMatchControlInfo.cameras;
        // Only the first camera is played. With no cameras nothing is loaded and the stored info
        // stays replaced.
        if (matchCameras != null && matchCameras.size() > 0) {
            Video video = buildCameraVideo(buildMatchControlInfo.matchId, matchCameras.get(0));
            collection.items = new ArrayList<>();
            collection.items.add(video);
            collection.setCurrentVideo(video);
            playerModel.setVideoCollection(collection);

            // Recorded so a later loadMatch with the same info can tell this collection is still
            // current.
            this.matchCollection = collection;
            super.loadCurrentVideo();
        } else {
            TVCommonLog.e("NewSportPlayerPresenter", "matchCameras size is 0");
        }
    }

    private Video buildCameraVideo(String vid, MatchCamera camera) {
        Video video = new Video();
        video.isMatchVideo = true;
        // The video id is the match id; cameras are told apart only by cameraId.
        video.vid = vid;
        video.cameraId = camera.cameraId;
        video.title = camera.title;
        video.cover = camera.cover;
        video.actionValues = ActionValueUtils.toActionValues(camera.action);
        video.setExtraInfo(camera.extraInfo);
        video.matchCamera = com.lanvenex.video.data.jce.MatchCamera.convert(camera);

        // Reads the stored field, so the tag and extra come from the info stored at call time, not
        // necessarily the one the camera came from.
        if (matchControlInfo != null) {
            video.matchTag = matchControlInfo.videoTag;
            video.matchExtra = matchControlInfo.videoExtra;
        }
        return video;
    }

    @Override
    protected void fillPlayModel(PlayerModel model, PlayList playList) {
        // Local copy so a concurrent setMatchControlInfo cannot swap the info halfway through
        // filling.
        MatchControlInfo controlInfo = matchControlInfo;
        if (controlInfo != null) {
            model.matchId = controlInfo.matchId;
            model.setLiveActive(controlInfo.liveState != 8);

            VideoCollection collection = model.getVideoCollection();
            if (collection != null) {
                collection.collectionInfo = controlInfo.collectionInfo;
                collection.liveState = controlInfo.liveState;
                if (collection.items != null) {
                    for (Video video : collection.items) {
                        if (video == null) {
                            continue;
                        }
                        video.matchTag = controlInfo.videoTag;
                        video.matchExtra = controlInfo.videoExtra;
                    }
                }
            }
        }
    }

    @Override
    protected JSONObject buildReportInfo() {
        return null;
    }

    @Override
    protected void addReportKeys(Set<String> keys) {
        super.addReportKeys(keys);
    }

    @Override
    public PlayerComponent.Result createPlayerEvent(PlayerEvent event) {
        return super.createPlayerEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After any activity result, the match detail loading view is told to hide (param false).
        PlayerEvent event = PlayerEventFactory.create("MATCH_DETAIL_LOADING_SHOW");
        event.addParam(false);
        dispatcher.dispatch(event);
    }
}
