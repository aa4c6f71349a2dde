/*
 * Holds the play data for one cover detail page, built from an ActionValueMap through the nested
 * builder. buildExternalParam picks the video and start position for the player in a fixed order.
 * A pending PlayableID wins and is used once. For a pre-play video, the SpecifyVidInfo flags
 * decide the start position. Otherwise the superclass result is used, then a specified vid that
 * matches the playlist. buildPlaylist makes a single pre-play playlist only when pre-play was
 * enabled at construction. SpecifyVidInfo is created lazily from the action values and
 * getLastPosition, then cached.
 */
package com.tencent.qqlivetv.drama.model.cover;

import app.scene.ClientSceneProxy;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.SpecifyVidInfo;

import java.util.Collections;
import java.util.Map;

import app.detailcover.DetailCoverData;

import playback.control.BasePlaylist;
import playback.control.PlainVideoTarget;
import playback.control.PlaylistGroup;

import collection.ArrayMap2;

public class CoverPlayDataModel extends DetailCoverData<DetailCoverFullInfoModel> {

    /**
     * Index copied from the builder, which defaults to Integer.MIN_VALUE when it was never set.
     */
    private final int index;
    /**
     * Fixed at construction. It needs both a builder forceRefresh and the pre-play config flag, so
     * later config changes do not reach this instance.
     */
    private final boolean enabled;
    /**
     * When the builder had no extras, this is an empty map, so getExtra returns null for any key.
     */
    private final Map<String, String> extras;

    /**
     * Created on the first getPlayInfo call. It uses getLastPosition at that moment, so a playable
     * id set later is not reflected.
     */
    private SpecifyVidInfo playInfo = null;
    /**
     * One-shot override that the next buildExternalParam call consumes and clears.
     */
    private PlayableID pendingPlayable;

    public CoverPlayDataModel(CoverPlayDataModelBuilder builder) {
        super(builder);
        index = builder.index;
        enabled = builder.forceRefresh && ClientSceneProxy.getPlayOptimizeConfig().isPrePlayEnable();
        extras = builder.extras == null ? Collections.emptyMap() : new ArrayMap2<>(builder.extras);
    }

    public static CoverPlayDataModelBuilder builder(ActionValueMap map) {
        return new CoverPlayDataModelBuilder(map);
    }

    @Override
    public PlayExternalParam buildExternalParam(BasePlaylist playlist) {
        // 优先级0：外部设置的播放项
        if (pendingPlayable != null) {
            // Negative start times are clamped, so startMillis -1 becomes 0.
            long startMills = Math.max(pendingPlayable.startMillis, 0);
            PlayExternalParam param = new PlayExternalParam(
                pendingPlayable.vid,
                startMills,
                false,
                pendingPlayable.midSubVid,
                true
            );
            // Cleared so that only this call uses the override, and later calls fall through to
            // the normal order.
            pendingPlayable = null;
            return param;
        }
        String markLabel = getExtraName();
        long startPosition = getLastPosition();
        String vid = getExtraId();
        boolean specifyOnly = getPlayInfo().isSpecifyOnly();
        boolean priorityTwoWithVid = getPlayInfo().isPriorityTwoWithVid();
        // In the pre-play branch the vid is always null. priorityTwoWithVid is tested before
        // specifyOnly, so it wins when both are true.
        if (playlist.getVideo() instanceof PrePlayVideo) {
            if (priorityTwoWithVid) {
                return new PlayExternalParam(null, startPosition, false, markLabel, false);
            } else if (specifyOnly) {
                // The last flag is true only for a positive position. For example, a "time" of 0
                // gives false.
                return new PlayExternalParam(null, startPosition, false, markLabel, startPosition > 0);
            }
            // Integer.MIN_VALUE is the same value getLastPosition returns when neither a playable
            // id nor a "time" value exists.
            return new PlayExternalParam(null, Integer.MIN_VALUE, false, markLabel, false);
        } else {
            // A non-null superclass result takes precedence over the specified vid.
            PlayExternalParam param = super.buildExternalParam(playlist);
            if (param != null) {
                return param;
            }
            // The specified vid is used only when it equals the vid of the playlist being built.
            if (getPlayInfo().hasSpecifyVid() && TextUtils.equals(vid, playlist.getVid())) {
                return new PlayExternalParam(vid, startPosition, false, markLabel, startPosition > 0);
            }
            return new PlayExternalParam(null, Integer.MIN_VALUE, false, markLabel, false);
        }
    }

    @Override
    public String getExtraId() {
        // Calling this may create the cached SpecifyVidInfo.
        return getPlayInfo().getSpecifyVid();
    }

    @Override
    public String getExtraName() {
        // This value is passed as the label in every PlayExternalParam that buildExternalParam
        // creates after the pending check.
        return getActionValues().getString("src_content_id");
    }

    @Override
    public long getLastPosition() {
        // A playable id from the superclass takes priority over the "time" action value.
        if (getPlayableId() != null) {
            return getPlayableId().startMillis;
        }
        // Reads "time" with Integer.MIN_VALUE passed as the default.
        return TvVideoUtils.getIntFromKeys(
            getActionValues(),
            Integer.MIN_VALUE,
            "time"
        );
    }

    @Override
    public DetailCoverFullInfoModel createModel() {
        return new DetailCoverFullInfoModel(this);
    }

    public int getIndex() {
        return index;
    }

    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Returns "index" only when both "pullType" and "index" are present, and Integer.MIN_VALUE
     * otherwise. The getInt result is narrowed to int by the cast.
     */
    public int getPullIndex() {
        ActionValueMap map = getActionValues();
        if (!map.containsKey("pullType")) {
            return Integer.MIN_VALUE;
        }
        if (!map.containsKey("index")) {
            return Integer.MIN_VALUE;
        }
        return (int) map.getInt("index");
    }

    /**
     * Returns null when disabled or when PrePlayVideo.create gives null. Otherwise it returns a
     * one-target group whose control info carries only the cover id.
     */
    public PlaylistGroup buildPlaylist() {
        if (!enabled) {
            return null;
        }
        PrePlayVideo video = PrePlayVideo.create(getActionValues(), getPlayInfo());
        if (video == null) {
            return null;
        }
        PlaylistGroup playlist = PlaylistGroup.createSingle(new PlainVideoTarget(video));
        CoverControlInfo controlInfo = new CoverControlInfo();
        controlInfo.coverId = video.coverId;
        playlist.setControlInfo(controlInfo);
        // 请求媒体类型
        MediaTypeProvider.requestMediaType(video.coverId, video.vid);
        return playlist;
    }

    /**
     * Lazy creation: the first caller fixes the position that SpecifyVidInfo is built with.
     */
    public SpecifyVidInfo getPlayInfo() {
        if (playInfo == null) {
            playInfo = new SpecifyVidInfo(getActionValues(), getLastPosition());
        }
        return playInfo;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Stores an override for the next buildExternalParam call only; passing null removes a pending
     * one.
     */
    public void setPendingPlayable(PlayableID pendingPlayable) {
        this.pendingPlayable = pendingPlayable;
    }

    public static final class CoverPlayDataModelBuilder extends DetailCoverData.Builder<CoverPlayDataModelBuilder> {
        public boolean forceRefresh = false;
        /**
         * Integer.MIN_VALUE marks an index that was never set.
         */
        public int index = Integer.MIN_VALUE;
        public ArrayMap2<String, String> extras = null;

        private CoverPlayDataModelBuilder(ActionValueMap map) {
            super(map);
        }

        public CoverPlayDataModel build() {
            return new CoverPlayDataModel(this);
        }

        public CoverPlayDataModelBuilder forceRefresh() {
            return setForceRefresh(true);
        }

        public CoverPlayDataModelBuilder setForceRefresh(boolean forceRefresh) {
            this.forceRefresh = forceRefresh;
            return this;
        }

        /**
         * Empty keys or values are ignored. The map is created on the first accepted pair, and a
         * repeated key replaces the earlier value.
         */
        public CoverPlayDataModelBuilder putExtra(String key, String value) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                return this;
            }
            if (extras == null) {
                extras = new ArrayMap2<>();
            }
            extras.put(key, value);
            return this;
        }

    }
}
