/*
 * Connects a short-video detail cover to the player's data sources. On construction it publishes a
 * one-video playlist built from the cover's quick-open data. Whenever the root model's control
 * info changes, it replaces that playlist with a real one and posts a button card. The root model
 * drives the page request and lifecycle calls. A separate menu model is created on the first valid
 * play report, and its page data is forwarded into playlistLiveData. registerSources and
 * unregisterSources bind and unbind the same two sources, so they are meant to be called in pairs.
 */
package com.tencent.qqlivetv.shortvideo;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import app.detailcover.DetailCoverModel;
import app.listdata.ListData2;
import app.pool.ObjectsCompat;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.ButtonForPlayerCard;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoPlayPage;
import com.tencent.qqlivetv.framemgr.ActionValueMap;

import app.config2.LiveDataBus;

import player.callback.PlayReportHandler;
import player.callback.VideoControlListener;
import player.callback.VideoPageListener;

import playback.control.PlaylistGroup;
import playback.control.SingleVideoTarget;
import playback.control.TimedVideoTarget;

public class DetailShortVideoInfoModel extends DetailCoverModel<ShortVideoDetailInfo> implements PlayReportHandler {
    /**
     * The instance hash suffix lets log lines from several instances be told apart.
     */
    private final String tag = "DetailShortVideoInfoModel_" + hashCode();

    /**
     * Stays null until the first valid onPlayReport. After that it is refreshed rather than
     * replaced, so its page LiveData is added to playlistLiveData only once.
     */
    private ShortVideoFullRootModel currentMenuModel = null;
    private final MediatorLiveData<VideoPlayPage> playlistLiveData = new MediatorLiveData<>();
    private final ShortVideoDetailRootModel rootModel;

    public DetailShortVideoInfoModel(ShortVideoDetailInfo cover) {
        super(cover);
        // Runs before rootModel is assigned, so the first playlist comes from the cover data
        // alone.
        publishQuickOpenPlaylist();
        rootModel = new ShortVideoDetailRootModel(cover.getActionValues());
        // The observer receives every posted control info, including null.
        rootModel.getControlInfoLiveData().observeForever(this::onControlInfoChanged);
    }

    private PlaylistGroup createQuickOpenPlaylist() {
        // 快开逻辑，播放列表使用快开的视频
        Video quickVideo = model.toVideo();
        if (quickVideo == null) {
            return null;
        }
        // Mixes this instance with a label different from the one used for the real playlist, so
        // the two sources are keyed separately.
        int sourceId = ObjectsCompat.hashAll(this, "quick_open_playlist");
        PlaylistGroup playlistGroup = PlaylistGroup
                .createSingle(new TimedVideoTarget(quickVideo, sourceId));
        playlistGroup.setControlInfo(model.buildControlInfo());
        return playlistGroup;
    }

    private void onControlInfoChanged(VideoControlInfo controlInfo) {
        // A null control info leaves the current playlist in place. The button card is still
        // posted, with a null button list.
        if (controlInfo != null) {
            publishRealPlaylist(controlInfo);
        }
        ButtonForPlayerCard buttonForPlayer = new ButtonForPlayerCard();
        buttonForPlayer.buttonList = controlInfo != null ? controlInfo.buttonList : null;
        buttonLiveData.setValue(buttonForPlayer);
    }

    private void publishQuickOpenPlaylist() {
        // 快开逻辑，播放列表使用快开的视频
        PlaylistGroup playlistGroup = createQuickOpenPlaylist();
        if (playlistGroup == null) {
            // If the cover yields no video, nothing is published and collectionLiveData keeps its
            // previous value.
            return;
        }
        collectionLiveData.setValue(playlistGroup);
    }

    private void publishRealPlaylist(VideoControlInfo controlInfo) {
        Video video = new Video();
        video.videoId = controlInfo.videoId;
        video.title = controlInfo.videoTitle;
        // The aspect ratio from the control info is carried in the Video's score field.
        video.score = controlInfo.aspectRatio;
        int sourceId = ObjectsCompat.hashAll(this, "real_playlist");
        PlaylistGroup playlistGroup = PlaylistGroup
                .createSingle(new SingleVideoTarget(video, sourceId));
        playlistGroup.setControlInfo(controlInfo);
        // This replaces whatever playlist was published before, including the quick-open one.
        collectionLiveData.setValue(playlistGroup);
    }

    /**
     * 注册数据源
     */
    @Override
    public void registerSources(LiveDataBus callback) {
        super.registerSources(callback);
        // controlInfo
        callback.bindSource(VideoControlListener.class, rootModel.getControlInfoLiveData());
        callback.bindSource(VideoPageListener.class, playlistLiveData);
    }

    /**
     * 解除注册数据源
     */
    @Override
    public void unregisterSources(LiveDataBus callback) {
        super.unregisterSources(callback);
        callback.unbindSource(VideoControlListener.class, rootModel.getControlInfoLiveData());
        callback.unbindSource(VideoPageListener.class, playlistLiveData);
    }


    @Override
    public void onPlayReport(String videoCodeId, String playingVids, int videoDataListType, int refreshType) {
        // Null or empty vids are rejected before any menu model is created or refreshed.
        if (TextUtils.isEmpty(playingVids)) {
            // vid 不能为空
            TVCommonLog.w(tag, "refreshMenuData: should provide legal vid");
            return;
        }

        TVCommonLog.i(tag, "refreshMenuData: triggered refreshed. vid=" + playingVids
                + ", videoDataListType=" + videoDataListType
                + ", reqType=" + refreshType);
        // A report for the same vid as the menu model's source tag is ignored, so repeated reports
        // for one video do not reload the menu.
        if (currentMenuModel != null && TextUtils.equals(currentMenuModel.getSourceTag(), playingVids)) {
            TVCommonLog.i(tag, "refreshMenuData: same video id");
            // same vid
            return;
        }

        ActionValueMap params = new ActionValueMap();
        params.put("vid", playingVids);
        params.put("player_scene", "1");
        params.put("has_videos", true);
        params.put("menu_refresh", String.valueOf(refreshType));
        // The first report creates the menu model and forwards its pages into playlistLiveData.
        // Later reports reuse it with the new params through refresh.
        if (currentMenuModel == null) {

            currentMenuModel = new ShortVideoFullRootModel(params);
            playlistLiveData.addSource(currentMenuModel.getPageLiveData(), playlistLiveData::setValue);
        } else {
            currentMenuModel.refresh(params);
        }
    }

    @Override
    public void prepare() {
        // Resets the root model and, if one was ever created, the menu model.
        rootModel.onReset();
        if (currentMenuModel != null) {
            currentMenuModel.onReset();
        }
    }

    @Override
    public void onStart() {
        rootModel.onStart();
    }

    @Override
    public void onPause2() {
        rootModel.onPause2();
    }

    @Override
    public void onActionValues(ActionValueMap values) {
        rootModel.onActionValues(values);
    }

    @Override
    public LiveData<ListData2> getPlayInfoLiveData() {
        // The play info state is the root model's state LiveData, not a copy.
        return rootModel.getStateLiveData();
    }


}
