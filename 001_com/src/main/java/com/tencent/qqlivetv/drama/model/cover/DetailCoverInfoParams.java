/*
 * Carries the parameters for one cover player card, set through the nested builder and turned into
 * a DetailCoverInfoModel by createModel. Besides the builder flags, it derives the start state the
 * model reads. This covers a specify-vid record built from the action values and last position,
 * the card's converted detail info, a seed Video or pre-play group, and the external play
 * parameters for the first playback. A pending PlayableID, when set, takes priority in the next
 * buildExternalParam call and is then dropped.
 */
package com.tencent.qqlivetv.drama.model.cover;

import android.text.TextUtils;

import app.detail2.SpecifyVidInfo;

import app.detailcover.DetailCoverData;

import db.convertor.SafeJceCommonConvertor;

import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;
import playback.control.SingleVideoTarget;

import collection.CompactMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DetailCoverInfoParams extends DetailCoverData<DetailCoverInfoModel> {
    private final String cardType;
    private final boolean menuRequested;
    private final boolean extrasRequested;
    private final boolean headerRequested;
    /**
     * Integer.MIN_VALUE unless the builder set an index.
     */
    private final int index;
    private final List<String> listDataTags;
    /**
     * An empty map when no external parameter was put, so lookups give null rather than failing.
     */
    private final Map<String, String> externalParams;
    private final boolean supportPlaylist;
    private final boolean prePlayEnabled;
    /**
     * Converted lazily from detailInfo.info, and stays null while detailInfo is missing.
     */
    private CoverPlayerCardDetailInfo cardDetailInfo;
    /**
     * Created on the first getPlaylistState call from the action values and getLastPosition, then
     * reused.
     */
    private SpecifyVidInfo playlistState;
    /**
     * Used once by buildExternalParam, then cleared.
     */
    private PlayableID pendingPlayableId;

    public static DetailCoverInfoParamsBuilder createBuilder(ActionValueMap actionValueMap) {
        return new DetailCoverInfoParamsBuilder(actionValueMap);
    }

    public DetailCoverInfoParams(DetailCoverInfoParamsBuilder detailCoverInfoParamsBuilder) {
        super(detailCoverInfoParamsBuilder);
        this.cardDetailInfo = null;
        this.playlistState = null;
        this.cardType = detailCoverInfoParamsBuilder.cardType;
        this.index = detailCoverInfoParamsBuilder.index;
        this.headerRequested = detailCoverInfoParamsBuilder.headerRequested;
        this.menuRequested = detailCoverInfoParamsBuilder.menuRequested;
        this.extrasRequested = detailCoverInfoParamsBuilder.extrasRequested;
        // Pre-play follows the builder's all-enabled flag; when it is off, createPrePlayVideoData
        // returns null and prePlaying starts false for these params.
        this.prePlayEnabled = detailCoverInfoParamsBuilder.allEnabled;
        // The tag list is copied and wrapped read-only, so later builder changes do not reach
        // these params.
        this.listDataTags = Collections.unmodifiableList(new ArrayList<>(detailCoverInfoParamsBuilder.listDataTags));
        this.externalParams = detailCoverInfoParamsBuilder.externalParams == null ? Collections.emptyMap() : new CompactMap<>(detailCoverInfoParamsBuilder.externalParams);
        this.supportPlaylist = detailCoverInfoParamsBuilder.supportPlaylist;
        // Converting on a pool thread warms cardDetailInfo, so later getMainText calls can reuse
        // it instead of converting.
        ThreadPoolUtils.execTask(() -> {
            getCardDetailInfo();
        });
    }

    private CoverPlayerCardDetailInfo getCardDetailInfo() {
        if (this.cardDetailInfo == null && this.detailInfo != null) {
            this.cardDetailInfo = new SafeJceCommonConvertor<>(CoverPlayerCardDetailInfo.class).convert(this.detailInfo.info);
        }
        return this.cardDetailInfo;
    }

    private String getMainText() {
        CoverPlayerCardDetailInfo coverPlayerCardDetailInfo = getCardDetailInfo();
        // Falls back to an empty title when no card detail info is available.
        return coverPlayerCardDetailInfo == null ? "" : coverPlayerCardDetailInfo.mainText;
    }

    /**
     * Returns null without a playable id; otherwise it carries only the cover id and the card's
     * main text.
     */
    public CoverControlInfo createCoverControlInfo() {
        if (getPlayableId() == null) {
            return null;
        }
        CoverControlInfo coverControlInfo = new CoverControlInfo();
        coverControlInfo.coverId = getPlayableId().cid;
        coverControlInfo.title = getMainText();
        return coverControlInfo;
    }

    public String getCardType() {
        return this.cardType;
    }

    public SpecifyVidInfo getPlaylistState() {
        if (this.playlistState == null) {
            // The position is read at first use. A pending playable set later does not rebuild
            // this record.
            this.playlistState = new SpecifyVidInfo(getActionValues(), getLastPosition());
        }
        return this.playlistState;
    }

    public boolean isSupportPlaylist() {
        return this.supportPlaylist;
    }

    public boolean isMenuRequested() {
        return this.menuRequested;
    }

    public boolean isExtrasRequested() {
        return this.extrasRequested;
    }

    public boolean isPrePlayEnabled() {
        return this.prePlayEnabled;
    }

    public boolean isHeaderRequested() {
        return this.headerRequested;
    }

    /**
     * The order is: a pending playable, then for regular videos the superclass result or the
     * specify vid, and for pre-play videos the specify flags.
     */
    @Override
    public PlayExternalParam buildExternalParam(BasePlaylist basePlaylist) {
        if (this.pendingPlayableId != null) {
            PlayableID playableID = this.pendingPlayableId;
            // A negative start is clamped, so a startMillis of -5 starts at 0.
            long max = Math.max(playableID.startMillis, 0L);
            PlayExternalParam playExternalParam = new PlayExternalParam(playableID.vid, max, false, playableID.midSubVid, true);
            this.pendingPlayableId = null;
            return playExternalParam;
        }
        String extraName = getExtraName();
        long lastPosition = getLastPosition();
        String extraId = getExtraId();
        boolean isSpecifyOnly = getPlaylistState().isSpecifyOnly();
        boolean isPriorityTwoWithVid = getPlaylistState().isPriorityTwoWithVid();
        if (!(basePlaylist.getVideo() instanceof PrePlayVideo)) {
            PlayExternalParam buildExternalParam = super.buildExternalParam(basePlaylist);
            if (buildExternalParam != null) {
                return buildExternalParam;
            }
            // The last position is applied only when the specify vid equals this playlist's vid.
            // In that case the fifth argument is true only for a position above 0; otherwise the
            // start is Integer.MIN_VALUE.
            return (!getPlaylistState().hasSpecifyVid() || !TextUtils.equals(extraId, basePlaylist.getVid())) ? new PlayExternalParam((String) null, (long) Integer.MIN_VALUE, false, extraName, false) : new PlayExternalParam(extraId, lastPosition, false, extraName, lastPosition > 0);
        } else if (isPriorityTwoWithVid) {
            return new PlayExternalParam((String) null, lastPosition, false, extraName, false);
        } else {
            if (isSpecifyOnly) {
                return new PlayExternalParam(null, lastPosition, false, extraName, lastPosition > 0);
            }
            return new PlayExternalParam((String) null, (long) Integer.MIN_VALUE, false, extraName, false);
        }
    }

    @Override
    public Video toVideo() {
        Video video = super.toVideo();
        if (video != null) {
            // The seed video's play status is reset to 0, and its title comes from the card's main
            // text.
            video.playStatus = 0;
            video.title = getMainText();
        }
        return video;
    }

    @Override
    public String getExtraId() {
        return getPlaylistState().getSpecifyVid();
    }

    @Override
    public String getExtraName() {
        return getActionValues().getString("src_content_id");
    }

    @Override
    public long getLastPosition() {
        // The playable id's start wins. Otherwise the "time" action value is used, or
        // Integer.MIN_VALUE when it is absent.
        if (getPlayableId() != null) {
            return getPlayableId().startMillis;
        }
        return TvVideoUtils.getIntFromKeys(getActionValues(), Integer.MIN_VALUE, "time");
    }

    @Override
    public DetailCoverInfoModel createModel() {
        return new DetailCoverInfoModel(this);
    }

    public static final class DetailCoverInfoParamsBuilder extends DetailCoverData.Builder<DetailCoverInfoParamsBuilder> {
        public String cardType;
        public boolean headerRequested;
        public boolean menuRequested;
        public boolean extrasRequested;
        public int index;
        public CompactMap<String, String> externalParams;
        public final List<String> listDataTags;
        public boolean supportPlaylist;
        private boolean allEnabled;
        // Request options of the detail page model (DetailCoverPlayModel): where the request comes
        // from, whether it skips caches, plays by itself, shows loading, is a preload, and which
        // live video it keeps. The params read none of them yet.
        public String source = "";
        public boolean forceRefresh = false;
        public boolean autoPlay = false;
        public boolean showLoading = false;
        public boolean focusBgBlue = false;
        public final List<String> extraKeys = new ArrayList<>();
        public boolean preload = false;
        public String liveVid = null;
        public String livePid = null;

        /**
         * Defaults: card type "player_card", index Integer.MIN_VALUE, no external params,
         * playlists off. The tag list starts with the immerse-menu tag.
         */
        private DetailCoverInfoParamsBuilder(ActionValueMap actionValueMap) {
            super(actionValueMap);
            this.cardType = "player_card";
            this.allEnabled = false;
            this.headerRequested = false;
            this.menuRequested = false;
            this.extrasRequested = false;
            this.listDataTags = new ArrayList<>();
            this.index = Integer.MIN_VALUE;
            this.externalParams = null;
            this.supportPlaylist = false;
            this.listDataTags.add("list_data_tag.immerse_menu");
        }

        public DetailCoverInfoParamsBuilder setSupportPlaylist(boolean supportPlaylist) {
            this.supportPlaylist = supportPlaylist;
            return this;
        }

        public DetailCoverInfoParamsBuilder setMenuRequested(boolean menuRequested) {
            this.menuRequested = menuRequested;
            return this;
        }

        public DetailCoverInfoParamsBuilder setExtrasRequested(boolean extrasRequested) {
            this.extrasRequested = extrasRequested;
            return this;
        }

        public DetailCoverInfoParamsBuilder setIndex(int i) {
            this.index = i;
            return this;
        }

        /**
         * Replaces the whole list, including the default immerse-menu tag.
         */
        public DetailCoverInfoParamsBuilder setListDataTags(List<String> list) {
            this.listDataTags.clear();
            this.listDataTags.addAll(list);
            return this;
        }

        public DetailCoverInfoParamsBuilder enableAll() {
            return setAllEnabled(true);
        }

        /**
         * The params read this flag as prePlayEnabled.
         */
        public DetailCoverInfoParamsBuilder setAllEnabled(boolean allEnabled) {
            this.allEnabled = allEnabled;
            return this;
        }

        public DetailCoverInfoParamsBuilder setCardType(String cardType) {
            this.cardType = cardType;
            return this;
        }

        public DetailCoverInfoParamsBuilder setSource(String source) {
            this.source = source;
            return this;
        }

        public DetailCoverInfoParamsBuilder forceRefresh() {
            this.forceRefresh = true;
            return this;
        }

        public DetailCoverInfoParamsBuilder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public DetailCoverInfoParamsBuilder setShowLoading(boolean showLoading) {
            this.showLoading = showLoading;
            return this;
        }

        public DetailCoverInfoParamsBuilder setFocusBgBlue(boolean focusBgBlue) {
            this.focusBgBlue = focusBgBlue;
            return this;
        }

        public DetailCoverInfoParamsBuilder setExtraKeys(List<String> keys) {
            this.extraKeys.clear();
            this.extraKeys.addAll(keys);
            return this;
        }

        public DetailCoverInfoParamsBuilder setPreload(boolean preload) {
            this.preload = preload;
            return this;
        }

        /**
         * The live item (vid and pid) the refreshed page keeps; both null for a non-live video.
         */
        public DetailCoverInfoParamsBuilder setLiveVideo(String vid, String pid) {
            this.liveVid = vid;
            this.livePid = pid;
            return this;
        }

        public DetailCoverInfoParamsBuilder setHeaderRequested(boolean headerRequested) {
            this.headerRequested = headerRequested;
            return this;
        }

        public DetailCoverInfoParamsBuilder putExternalParam(String key, String value) {
            // Empty keys or values are dropped; the map is created only by the first accepted
            // pair.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (this.externalParams == null) {
                    this.externalParams = new CompactMap<>();
                }
                this.externalParams.put(key, value);
            }
            return this;
        }

        public DetailCoverInfoParams build() {
            return new DetailCoverInfoParams(this);
        }
    }

    public int getIndex() {
        return this.index;
    }

    public List<String> getListDataTags() {
        return this.listDataTags;
    }

    public String getSceneTag() {
        // Builds the report JSON from the action values each time it is called.
        return TvVideoUtils.buildReportJson(getActionValues());
    }

    public String getExternalParam(String key) {
        return this.externalParams.get(key);
    }

    /**
     * Both pullType and index must be present; otherwise it returns Integer.MIN_VALUE. Example:
     * index 4 without pullType gives Integer.MIN_VALUE.
     */
    public int getPullIndex() {
        ActionValueMap actionValues = getActionValues();
        if (!actionValues.containsKey("pullType")) {
            return Integer.MIN_VALUE;
        }
        String indexKey = "index";
        if (!actionValues.containsKey(indexKey)) {
            return Integer.MIN_VALUE;
        }
        return (int) actionValues.getInt(indexKey);
    }

    /**
     * Returns null when pre-play is disabled or no pre-play video can be built from the action
     * values and playlist state. Otherwise the group's control info carries only the cover id.
     */
    public PlaylistGroup createPrePlayVideoData() {
        if (!this.prePlayEnabled) {
            return null;
        }
        PrePlayVideo create = PrePlayVideo.create(getActionValues(), getPlaylistState());
        if (create == null) {
            return null;
        }
        PlaylistGroup createSingle = PlaylistGroup.createSingle(new SingleVideoTarget(create));
        CoverControlInfo coverControlInfo = new CoverControlInfo();
        coverControlInfo.coverId = create.cid;
        createSingle.setControlInfo(coverControlInfo);
        // As a side effect of building the group, the media type for this cover and vid is
        // requested.
        MediaTypeProvider.requestMediaType(create.cid, create.vid);
        return createSingle;
    }

    /**
     * Consumed by the next buildExternalParam call. It is separate from getPlayableId, which
     * getLastPosition and createCoverControlInfo read.
     */
    public void setPendingPlayable(PlayableID playableID) {
        this.pendingPlayableId = playableID;
    }
}
