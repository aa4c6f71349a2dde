/*
 * Preloads the currently selected feed video so its playback can start quickly. preloadNextVideo
 * gets the playlist state from the play model when it implements IFeedsPreload, preloadFeed checks
 * the playlist group step by step, builds a fresh PlayerVideoInfo around a single-item shared
 * VideoCollection, and hands it to the media player manager or to the VOD preload manager
 * depending on isPreloadEnabled. Going by the log lines, true reports the preload as done and
 * false as data still loading.
 */
package com.tencent.qqlivetv.windowplayer.module.business;

import com.tencent.qqlive.mediaplayer.utils.VcSystemInfo;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.IPlayerType;
import com.tencent.qqlivetv.windowplayer.fragment.presenter.PlayListPlayerPresenter;

import annotation.EnterTrack;

import app.detail3.DetailRecord;

import app.detailcover.DetailCoverModel;
import app.detailcover.PlayParamBase;

import app.player.base.BasePlayerData;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.util.TimeUtils2;

import java.util.ArrayList;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

@EnterTrack(enterTime = EnterTime.custom, enterEvent = "media_state_changed")
public class FeedsPreloadModule extends EpisodePreloadModule {
    private static final String TAG = "FeedsPreloadModule";

    /**
     * Supplies the playlist state that feed preloading reads from.
     */
    public interface IFeedsPreload {
        DetailCoverModel<?> getPlaylistState();
    }

    private final VideoCollection videoCollection;
    /**
     * Returns true for a player level of 30 or lower, which makes preloadFeed stop at once and
     * report done.
     */
    private boolean isPreloadWithinLimit() {
        return VcSystemInfo.getPlayerLevel() <= 30;
    }

    public FeedsPreloadModule() {
        // The collection is reused across preloads and each call overwrites its fields.
        videoCollection = new VideoCollection();
    }

    @Override
    protected boolean preloadNextVideo() {
        MediaPlayerManager mgr = mMediaPlayerMgr;
        if (mgr == null) {
            TVCommonLog.e(TAG, "onAutoPreload: missing playMgr");
            // Without a manager there is nothing to preload with, so it reports done instead of
            // waiting.
            return true;
        }
        return preloadFromProvider(mgr);
    }

    private boolean preloadFromProvider(MediaPlayerManager mgr) {
        // A play model that does not implement IFeedsPreload, or has no playlist state, also ends
        // preloading.
        IFeedsPreload feeds = CommonUtils2.castIfInstance(getPlayModel(), IFeedsPreload.class);
        DetailCoverModel<?> model = feeds == null ? null : feeds.getPlaylistState();
        if (model == null) {
            return true;
        }
        return preloadFeed(mgr, model);
    }

    private boolean preloadFeed(MediaPlayerManager mgr, DetailCoverModel<?> model) {
        if (isPreloadWithinLimit()) {
            return true;
        }
        PlayParamBase play = model.getModel();
        PlaylistGroup playlistGroup = model.getCollectionLiveData().getValue();
        // A null group means the playlist is still loading and yields false; an empty group, no
        // current playlist or no current video end preloading with true.
        if (playlistGroup == null) {
            TVCommonLog.i(TAG, "preloadFeed: can't find playlist. must be loading");
            return false;
        }
        if (playlistGroup.getPlaylists().isEmpty()) {
            TVCommonLog.i(TAG, "preloadFeed: no playable data. done preload");
            return true;
        }
        BasePlaylist playlist = playlistGroup.getCurrent();
        if (playlist == null) {
            TVCommonLog.w(TAG, "preloadFeed: no select any playlist. done preload");
            return true;
        }
        // A timed-video-target playlist is treated like a loading one and returns false.
        if (playlist.isTimedVideoTarget()) {
            TVCommonLog.i(TAG, "preloadFeed: still quick-open playlist. wait for real playlist");
            return false;
        }
        Video video = playlistGroup.getCurrentVideo();
        if (video == null) {
            TVCommonLog.i(TAG, "preloadFeed: not select any video. done preload");
            return true;
        }

        final IPlayerType type = getPlayerType();

        // A new playInfo on every call, so ad scenes and title do not carry over.
        final PlayerVideoInfo playInfo = new PlayerVideoInfo();
        playInfo.setCollection(videoCollection);
        // A type that is both immersive and feeds gets both scenes; no-ad and short-video types
        // get the title DISABLED; a null type gets none of these.
        if (null != type) {
            if (type.isImmerse()) {
                playInfo.addPendingAdScene(2);
            }
            if (type.isFeeds()) {
                playInfo.addPendingAdScene(1);
            }
            if (type.isNoAd() || type.isShortVideo()) {
                playInfo.setTitle("DISABLED");
            }
        }
        // The shared collection is rebuilt to hold only the selected video under the group's cover
        // id, overwriting the previous call's values.
        videoCollection.id = playlistGroup.getCoverId();
        videoCollection.items = new ArrayList<>();  // single vid
        videoCollection.items.add(video);
        videoCollection.setCurrentVideo(video);

        // Ads stay enabled for every pay status except 8.
        playInfo.setAdEnabled(playlistGroup.getPaystatus() != 8);

        long startPos = play.getLastPosition();
        // A mid sub-vid takes priority and is passed with the last position; otherwise a
        // non-negative last position is used alone, and a negative one clears the parameter, since
        // the reused collection would keep the previous call's value.
        if (play.getPlayableId() != null && !TextUtils.isEmpty(play.getPlayableId().midSubVid)) {
            String subVid = play.getPlayableId().midSubVid;
            videoCollection.playExternalParam = new PlayExternalParam(video.vid, startPos, false, subVid);
        } else if (startPos >= 0) {
            videoCollection.playExternalParam = new PlayExternalParam(video.vid, startPos, false);
        } else {
            // clear cached value
            videoCollection.playExternalParam = null;
        }
        // The start position depends on the history-ignore setting and the external parameter just
        // set, so it must run after that block.
        playInfo.setStartPosition(PlayListPlayerPresenter.calcStartTime(PlayListPlayerPresenter.isIgnoreHistory(), videoCollection, videoCollection.playExternalParam));

        // When isPreloadEnabled is true the media player manager preloads directly; otherwise a
        // record goes to the VOD preload manager.
        if (isPreloadEnabled()) {
            return preloadWithPlayMgr(video, playInfo, videoCollection, mgr);
        } else {
            return preloadWithVodManager(video, playInfo, videoCollection, mgr);
        }
    }

    private boolean preloadWithVodManager(Video video, PlayerVideoInfo info, VideoCollection collection, MediaPlayerManager mgr) {
        BasePlayerData player = mgr.getPlayerHelper();
        // No player data means no cover URL, so nothing is queued and false is returned.
        if (player == null) {
            return false;
        }
        // The record takes the vid as its title and numbers parsed from video.cover and
        // video.name, with 0 passed as the fallback, as its start and end times.
        DetailRecord record = new DetailRecord.DetailRecordBuilder()
                .setTitle(video.vid)
                .setPath(player.getPlayer().getCoverUrl())
                .setStartTime(TimeUtils2.parseLong(video.cover, 0))
                .setEndTime(TimeUtils2.parseLong(video.name, 0))
                .build();

        VODPreloadManager.getInstance().addPreloadTask(record);
        return true;
    }

    private boolean preloadWithPlayMgr(Video video, PlayerVideoInfo info, VideoCollection collection, MediaPlayerManager mgr) {
        // Forces a preload of the single-item collection through the manager and returns its
        // result.
        return mgr.preloadMediaPlayerForce(info, collection, video, null, true);
    }
}
