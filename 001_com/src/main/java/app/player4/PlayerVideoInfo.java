/*
 * Carries what the player needs to know about one playback: the episode collection and current
 * video inherited from MediaInfo, an optional URL source, the PlayerIntent it was opened with, and
 * many flags and settings that presenters write and the player reads. Most members are plain
 * accessors, but several getters combine more than one source and fall back to PlayerIntent fields
 * when a local value is empty. Episode navigation walks the collection's items list around its
 * current video. Ad scenes are gathered in two lists and merged by extractPlayerAdScenes, which
 * consumes the pending list. Display names and titles are built from the episode label, the
 * collection title and the URL title.
 */
package app.player4;

import android.os.Bundle;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;

import app.config2.PlayerUtils;
import app.player.base.MediaInfo;

import ad2.TVMediaPlayerUtils;

import player.params.PlayParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerVideoInfo extends MediaInfo<VideoCollection, Video> {

    public int sourceType;
    public String detailTitle;
    public String extraInfo;
    // The vid a live play was opened for (set by the live player presenters with its collection).
    public String vid;

    private boolean localFile = false;
    private boolean preview = false;
    private String channelId;
    private String sessionId;
    private String dataSource;
    private String sourceId = "";
    private String episodeTitle;
    private String subtitle;
    private String title;
    private String playlistId;
    private String[] tags;
    private String albumId;
    private String language = "";
    /**
     * getVideoId reads this first and uses the intent's maxDef only when this is empty.
     */
    private String titleOverride;
    // Page tag the short video presenter applies on each access (ShortVideoPlayerPresenter).
    private String pageTag;
    private boolean autoPlay;
    private boolean liveStream;
    /**
     * Set together with sourceId by setSourceWithFlag; setSourceId always sets it to true.
     */
    private boolean resumeFromLast;
    private boolean firstFrameShown;
    private boolean autoNext = true;
    private boolean autoPlayNext = true;
    private boolean loopEnabled = false;
    private boolean singleCycle = false;
    private boolean saveHistory = true;
    private boolean seekable = false;
    private boolean skipIntry = false;
    private boolean hasDefinition = true;
    private boolean cached = false;
    private boolean playable = true;
    private boolean freeTrial = false;

    private ColumnInfo column;
    private PreAuthData preAuthData;
    public String showName ="";
    public String episodeNumber = "";
    public String qualityLabel = "";
    private boolean adPlaying = false;
    private boolean fullscreen;
    private boolean adEnabled;
    private PlayerIntent playerIntent;
    private Bundle extras;
    private long startPosition;
    @Deprecated
    private long previousPosition;
    private long duration;
    /**
     * Final, so every constructor must assign it; the only constructor sets it to false.
     */
    @SuppressWarnings("unused")
    private final boolean drmProtected;
    public long bufferedPosition = 0;
    /**
     * Both lists start null and are created on first add, with null ids and duplicates ignored.
     * Each extractPlayerAdScenes call drops pendingAdScenes, while adScenes persists.
     */
    private List<Integer> adScenes;
    private List<Integer> pendingAdScenes;
    private int selectedIndex;
    private int totalCount;
    // extensible params
    private Map<String, String> extraParams = new HashMap<>();
    private boolean adFree = false;
    private ReportVideoType reportVideoType = ReportVideoType.VIDEO;
    private int lastIndex = -1;
    private boolean preloaded;
    private boolean refreshPending;

    public String shareUrl;
    public String coverUrl;
    public String sourceUrl;
    public String componentId;
    // Business type of the playing scene (e.g. "4" for the movie-coming player).
    public String businessType;
    // Rich-media mode requested for this play (e.g. "NO_RICHMEDIA").
    private String richMediaMode;
    // KanTa (look-at-him) mode and the chosen star's item, set through KanTaModeUtils.
    private boolean kanTaMode = false;
    private LookHimItem lookHimItem;
    // Where the play was opened from (PlayerIntent.fromChannel, fromPage, fromExtra), copied by the
    // fragment TvPlayerPresenter.
    public String sourceName;
    public String sourceScene;
    public String sourceExtra;
    // How the play was opened; SportMatchActivity sets "2" (from a poster).
    public String fromType;
    // Set by the fragment TvPlayerPresenter from its PlayerIntent and the cover detail: an external
    // url play, a cast that keeps the TV's own login, a charged cover, the intent's play flag and
    // a special cover (cover type 106).
    private boolean externalLink;
    private boolean useTvLoginState;
    private boolean charge;
    private int playFlag;
    private boolean specialCoverType;
    // The play parameters a reopen of the playback hands over (MediaPlayerLifecycleManager).
    private PlayParams playParams;

    public PlayerVideoInfo() {
        drmProtected = false;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public PlayerVideoInfo withReportVideoType(ReportVideoType reportVideoType) {
        this.reportVideoType = reportVideoType;
        return this;
    }

    public ReportVideoType getReportVideoType() {
        return reportVideoType;
    }

    public ColumnInfo getColumn() {
        return column;
    }

    public void setColumn(ColumnInfo column) {
        this.column = column;
    }

    /**
     * A null or empty argument sets the field to null rather than storing an empty list. Otherwise
     * the items are copied, reusing the existing list object when there is one, so later changes
     * to the argument do not reach this object.
     */
    public void setCollectionList(List<VideoCollection> collectionList) {
        if (collectionList == null || collectionList.isEmpty()) {
            this.collections = null;
            return;
        }
        if (this.collections == null) {
            this.collections = new ArrayList<>(collectionList);
        } else {
            this.collections.clear();
            this.collections.addAll(collectionList);
        }
    }

    /**
     * Never returns null. A missing list comes back as the shared immutable empty list, on which
     * add or remove throws; a present list is the internal one, so changing it changes this
     * object.
     */
    public List<VideoCollection> getCollectionList() {
        return collections == null ? Collections.emptyList() : collections;
    }

    public void setCollection(VideoCollection collection) {
        this.collection = collection;
    }

    /**
     * Returns the collection's own items list, not a copy, which may itself be null; returns null
     * when no collection is set.
     */
    public ArrayList<Video> getVideoList() {
        if (collection != null) {
            return collection.items;
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Deprecated
    public long getDuration() {
        return duration;
    }

    @Deprecated
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public boolean isLocalFile() {
        return localFile;
    }

    public boolean isPreview() {
        return preview;
    }

    /**
     * Valid when there is an episode to play or a URL to play.
     */
    public boolean isValid() {
        return getCurrentVideo() != null || getUrlInfo() != null;
    }

    /**
     * Whether the episode that plays is an interactive (story-choice) video.
     */
    public boolean isInteractive() {
        Video video = getCurrentVideo();
        return video != null && video.isInteractVideo;
    }

    /**
     * Whether the player shows the time-share (hourly) VIP icon for the episode that plays: its
     * showTimeShareVipTag flag.
     */
    public boolean shouldShowHourIcon() {
        Video video = getCurrentVideo();
        return video != null && video.showTimeShareVipTag;
    }

    /**
     * Whether the player was opened from full screen; DefinitionUtils keeps the previous
     * definition once for such an opening and then clears the flag.
     */
    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void setLocalFile(boolean localFile) {
        this.localFile = localFile;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Deprecated
    public long getPreviousPosition() {
        return previousPosition;
    }

    @Deprecated
    public void setPreviousPosition(long previousPosition) {
        this.previousPosition = previousPosition;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public boolean isPlayable() {
        return playable;
    }

    public void setPlayable(boolean playable) {
        this.playable = playable;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setSourceId(String sourceId) {
        setSourceWithFlag(sourceId, true);
    }

    /**
     * Used when resumeFromLast must be false; setSourceId covers the true case.
     */
    public void setSourceWithFlag(String sourceId, boolean flag) {
        this.sourceId = sourceId;
        this.resumeFromLast = flag;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public void setLiveStream(boolean liveStream) {
        this.liveStream = liveStream;
    }

    /**
     * True when autoPlay was set or when the intent marks an entry from 4K, so setAutoPlay(false)
     * alone cannot turn auto play off for such an intent.
     */
    public boolean isAutoPlay() {
        return this.autoPlay || ((this.playerIntent != null && this.playerIntent.isEntryFrom4k));
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        // Falls back to the intent's playMode only when the own title is null or empty and the
        // intent has a non-empty playMode; otherwise the own title is returned, possibly null.
        String title = this.title;
        if (TextUtils.isEmpty(title) && playerIntent != null && !TextUtils.isEmpty(playerIntent.playMode)) {
            title = playerIntent.playMode;
        }
        return title;
    }

    public String getVideoId() {
        // Same fallback shape as getTitle: titleOverride first, then the intent's maxDef when
        // titleOverride is empty; null when both are missing.
        String videoId = titleOverride;
        if (TextUtils.isEmpty(videoId) && playerIntent != null && !TextUtils.isEmpty(playerIntent.maxDef)) {
            videoId = playerIntent.maxDef;
        }

        return videoId;
    }

    /**
     * True when the episode that plays is the live stream of this vid and stream id.
     */
    public boolean isSameVideo(String vid, String streamId) {
        Video video = getCurrentEpisode();
        return video != null && TextUtils.equals(video.vid, vid) && TextUtils.equals(video.streamId, streamId);
    }

    /**
     * The vid of the episode that plays, or null.
     */
    public String getVid() {
        Video video = getCurrentEpisode();
        return video == null ? null : video.vid;
    }

    /**
     * A key for what the title bar names: the url of a URL video (whose url is shown as the
     * title), else the vid of the episode that plays; null when neither is known. The title bar
     * is shown once per new key.
     */
    public String getTitleKey() {
        return getUrlInfo() != null ? getUrlInfo().url : getVid();
    }

    /**
     * getCid, isLive and getHistoryPosition forward unchanged to getCollectionId, isLiveStream and
     * getLastPosition.
     */
    public String getCid() {
        return getCollectionId();
    }

    public boolean isLive() {
        return isLiveStream();
    }

    public long getHistoryPosition() {
        return getLastPosition();
    }

    /**
     * The collection's pay status; 8 (free) when there is no collection.
     */
    public int getPayStatus() {
        VideoCollection collection = getCollection();
        return collection == null ? 8 : collection.payStatus;
    }

    public boolean isChildrenMode() {
        return playerIntent != null && playerIntent.isChildMode;
    }

    public boolean isChildMode() {
        return isChildrenMode();
    }

    /**
     * The intent the player was opened with, which holds the cover ids of a children's playlist.
     */
    public PlayerIntent getChildrenInfo() {
        return playerIntent;
    }

    /**
     * A projection play is one whose intent carries projection play controls; UrlVideoInfo reads
     * the same object to name the protocol.
     */
    public boolean isProjection() {
        return playerIntent != null && playerIntent.projectionPlayControl != null;
    }

    /**
     * isAllCycle and isAllcycle are two spellings of one accessor; both read loopEnabled, and
     * setAllcycle writes it.
     */
    public boolean isAllCycle() {
        return isLoopEnabled();
    }

    public boolean isAllcycle() {
        return isLoopEnabled();
    }

    public void setAllcycle(boolean allCycle) {
        setLoopEnabled(allCycle);
    }

    public void setTitleOverride(String titleOverride) {
        this.titleOverride = titleOverride;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public boolean isLiveStream() {
        return liveStream;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void clearSubtitle() {
        subtitle = null;
    }

    public String getEpisodeTitle2() {
        return episodeTitle;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public boolean isSeekable() {
        return seekable;
    }

    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
    }

    public boolean hasDefinition() {
        return this.hasDefinition;
    }

    public void setHasDefinition(boolean hasDefinition) {
        this.hasDefinition = hasDefinition;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setSkipIntro(boolean skipIntry) {
        this.skipIntry = skipIntry;
    }

    public boolean isSkipIntro() {
        return this.skipIntry;
    }

    public PlayerIntent getPlayerIntent() {
        return playerIntent;
    }

    public void setPlayerIntent(PlayerIntent playIntent) {
        this.playerIntent = playIntent;
    }

    /**
     * Whether this play is a charged (paid) video, as setCharge or the PlayerIntent says.
     */
    public boolean isNeedCharge() {
        return charge || (playerIntent != null && playerIntent.isChargeVideo);
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public void setExternalLink(boolean externalLink) {
        this.externalLink = externalLink;
    }

    public void setUseTvLoginState(boolean useTvLoginState) {
        this.useTvLoginState = useTvLoginState;
    }

    public void setPlayParams(PlayParams playParams) {
        this.playParams = playParams;
    }

    public void setPlayFlag(int playFlag) {
        this.playFlag = playFlag;
    }

    public void setSpecialCoverType(boolean specialCoverType) {
        this.specialCoverType = specialCoverType;
    }

    public void setRichMediaMode(String richMediaMode) {
        this.richMediaMode = richMediaMode;
    }

    public boolean isKanTaMode() {
        return kanTaMode;
    }

    public void setKanTaMode(boolean kanTaMode) {
        this.kanTaMode = kanTaMode;
    }

    public LookHimItem getLookHimItem() {
        return lookHimItem;
    }

    public void setLookHimItem(LookHimItem lookHimItem) {
        this.lookHimItem = lookHimItem;
    }

    /**
     * Replaces any earlier URL source with a new UrlVideoInfo; startTime and endTime become its
     * start and end positions, in that argument order.
     */
    public void setPlayInfo(String url, String title, String domain, String contentType, long startTime,
                            long endTime, boolean isFirstPlay, PlayerIntent playerIntent) {
        urlInfo = new UrlVideoInfo(url, title, domain, contentType, startTime, endTime, isFirstPlay, playerIntent);
    }

    public boolean isResumeFromLast() {
        return resumeFromLast;
    }

    public void setFirstFrameShown(boolean firstFrameShown) {
        this.firstFrameShown = firstFrameShown;
    }

    public boolean isFirstFrameShown() {
        return firstFrameShown;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Reads the current episode's selected flag and is false when there is no current episode.
     * getDisplayName and getDisplayTitle use it to choose between the plain label and the
     * VIP-formatted label.
     */
    public boolean isVipContent() {
        return getCurrentEpisode() != null && getCurrentEpisode().selected;
    }

    /**
     * Null ids are ignored, and a scene that is already pending is not added again; the list is
     * created on first use.
     */
    public void addPendingAdScene(Integer adScene) {
        if (adScene == null) {
            return;
        }
        if (pendingAdScenes == null) {
            pendingAdScenes = new ArrayList<>();
        }
        //TODO optimize
        if (pendingAdScenes.contains(adScene)) {
            return;
        }
        pendingAdScenes.add(adScene);
    }

    /**
     * Same rules as addPendingAdScene, but these scenes survive each extraction.
     */
    public void addAdScene(Integer adScene) {
        if (adScene == null) {
            return;
        }
        if (adScenes == null) {
            adScenes = new ArrayList<>();
        }
        //TODO optimize
        if (adScenes.contains(adScene)) {
            return;
        }
        adScenes.add(adScene);
    }

    /**
     * Merges the ad scenes with the pending ad scenes.<br/>
     * <b>This is a stateful getter!</b> The pending ad scenes are consumed by the call.
     * @see #addAdScene(Integer)
     * @see #addPendingAdScene(Integer)
     * @return an unmodifiable ad scene list
     */
    public List<Integer> extractPlayerAdScenes() {
        // Order is kept: all ad scenes come first, then any pending scenes not already present.
        // For example, adScenes [1, 2] and pending [2, 3] give [1, 2, 3]; the pending list is then
        // dropped, so a second call gives [1, 2].
        List<Integer> result = new ArrayList<>();
        if (adScenes != null) {
            result.addAll(adScenes);
        }
        if (pendingAdScenes != null) {
            for (Integer scene : pendingAdScenes) {
                if (!result.contains(scene)) {
                    result.add(scene);
                }
            }
            pendingAdScenes = null; // consume
        }
        // A fresh list is built on each call, even when empty, so the result is never tied to this
        // object's own lists.
        result = Collections.unmodifiableList(result);
        if (!result.isEmpty()) {
            TVCommonLog.i("TVMediaPlayerVideoInfo","extractPlayerAdScenes: extracted " + result);
        }
        return result;
    }

    public void setAdFree(boolean adFree) {
        this.adFree = adFree;
    }

    public boolean isAdFree() {
        return this.adFree;
    }

    public void setAdPlaying(boolean adPlaying) {
        this.adPlaying = adPlaying;
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    public boolean isAutoPlayNext() {
        return autoPlayNext;
    }

    /**
     * Whether the play history of this video is saved; carousels and short videos turn it off.
     */
    public boolean isSaveHistory() {
        return saveHistory;
    }

    public void setSaveHistory(boolean saveHistory) {
        this.saveHistory = saveHistory;
    }

    /**
     * Single-video loop (children's mode): the current video starts again when it ends.
     */
    public boolean isSingleCycle() {
        return singleCycle;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    /**
     * Steps back from the collection's current video within items. With three items, index 2 gives
     * index 1; index 0 gives index 2 with cycle and null without it. A current video not found in
     * items has indexOf -1, which is handled like index 0.
     */
    public Video getPreviousVideo(boolean cycle) {
        if (collection == null) {
            return null;
        }
        Video curr = collection.getCurrentVideo();
        ArrayList<Video> itemInfoList = collection.items;
        if (curr == null || itemInfoList == null || itemInfoList.isEmpty()) {
            return null;
        }
        int totalSize = itemInfoList.size();
        int idx = itemInfoList.indexOf(curr);
        if (idx > 0) {
            idx -= 1;
        } else {
            if (cycle) {
                idx = totalSize - 1;
            } else {
                return null;
            }
        }
        return itemInfoList.get(idx);
    }


    /**
     * Steps forward. With three items, index 0 gives 1, and index 2 gives 0 with cycle and null
     * without it. A current video missing from items has indexOf -1, which is below the last
     * index, so the first item is returned.
     */
    public Video getNextVideo(boolean cycle) {
        if (collection == null) {
            return null;
        }
        Video curr = collection.getCurrentVideo();
        ArrayList<Video> itemInfoList = collection.items;
        if (curr == null || itemInfoList == null || itemInfoList.isEmpty()) {
            return null;
        }
        int totalSize = itemInfoList.size();
        int idx = itemInfoList.indexOf(curr);
        if (idx < totalSize - 1) {
            idx += 1;
        } else {
            if (cycle) {
                idx = 0;
            } else {
                return null;
            }
        }
        return itemInfoList.get(idx);
    }

    /**
     * Reads through getOrCreateCollection rather than the collection field that getVideoList uses;
     * returns null only if that call returns null.
     */
    public PlayExternalParam getPlayExternalParam() {
        VideoCollection collection = getOrCreateCollection();
        if (collection != null) {
            return collection.playExternalParam;
        }
        return null;
    }

    /**
     * Falls back to 8 without a collection, the same default getPayStatus uses, but reads payType
     * rather than payStatus.
     */
    public int getCollectionType() {
        VideoCollection collection = getOrCreateCollection();
        if (collection != null) {
            return collection.payType;
        }
        return 8;
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public void putExtraParam(String key, String value) {
        extraParams.put(key, value);
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Returns an empty string rather than null when there is no collection, so callers can test
     * the result with TextUtils.isEmpty.
     */
    public String getCollectionTitle() {
        if (collection != null) {
            return collection.getDisplayTitle();
        }
        return "";
    }

    /**
     * Picks a short name for the current episode. It returns empty without a label, and the raw
     * label for a VIP episode. It also returns the raw label when that label matches the
     * collection title and is not all digits. Otherwise it returns the label passed through
     * getDigitsDisplayText with the trial flag. For example, label "5" with title "Show" is all
     * digits, so the digits text is used.
     */
    public String getDisplayName() {
        Video currentVideo = getCurrentEpisode();
        if(currentVideo == null || TextUtils.isEmpty(currentVideo.label)) {
            return "";
        }

        if(isVipContent() && !TextUtils.isEmpty(currentVideo.label)) {
            return currentVideo.label;
        }

        String title = getCollectionTitle();
        if (!TextUtils.isEmpty(title)) {
            if(PlayerUtils.isTextMatch(currentVideo.label, title) && !TextUtils.isDigitsOnly(currentVideo.label))
                return currentVideo.label;
            else
                return TVMediaPlayerUtils.getDigitsDisplayText(currentVideo.label, currentVideo.trial);
        }
        return TVMediaPlayerUtils.getDigitsDisplayText(currentVideo.label, currentVideo.trial);
    }

    /**
     * Makes the same choices as getDisplayName but builds a full title. Without an episode label:
     * the collection title, else the URL title, else empty. With a label: the VIP format string
     * around the label; the label alone when it matches the title and is not all digits; otherwise
     * the title, a space and the digits text, or the digits text alone without a title. For
     * example, label "12" with title "Show" gives "Show " followed by getDigitsDisplayText("12",
     * trial).
     */
    public String getDisplayTitle() {
        String displayTitle = "";
        Video video = getCurrentEpisode();
        String title = getCollectionTitle();
        if (video == null || TextUtils.isEmpty(video.label)) {
            if (TextUtils.isEmpty(title)) {
                if (urlInfo != null && !TextUtils.isEmpty(urlInfo.title)) {
                    displayTitle = urlInfo.title;
                }
            } else {
                displayTitle = title;
            }
        } else {
            if(isVipContent() && !TextUtils.isEmpty(video.label)) {
                displayTitle = ApplicationConfig.getAppContext().getString(R.string.player_vip_title_format, video.label);
            } else {
                displayTitle = video.label;

                if (!TextUtils.isEmpty(title)) {
                    if(PlayerUtils.isTextMatch(displayTitle, title) && !TextUtils.isDigitsOnly(displayTitle))
                        displayTitle = video.label;
                    else
                        displayTitle = title + " " + TVMediaPlayerUtils.getDigitsDisplayText(video.label, video.trial);
                } else {
                    displayTitle = TVMediaPlayerUtils.getDigitsDisplayText(video.label, video.trial);
                }
            }
        }
        return displayTitle;
    }

    public boolean isFreeTrial() {
        return this.freeTrial;
    }

    public void setFreeTrial(boolean freeTrial) {
        this.freeTrial = freeTrial;
    }

    // Trial settings for the next open; reset before each definition choice.
    private boolean enablePlayVipTrailer;
    private boolean enableTryWatch;
    private String trialDefinition = "";
    private String trialCoverId = "";
    private long trialPosition;
    private String lockFreeTrialDefinition = "";
    // One-shot flag for a special ad request, cleared once applied.
    private boolean needPadRequest;
    // HDR preview reopen settings.
    private String hdrPreviewFormat;
    private String hdrPreviewState;
    private boolean defSwitched;
    private boolean fmtSwitched;

    public boolean isEnablePlayVipTrailer() {
        return enablePlayVipTrailer;
    }

    public void setEnablePlayVipTrailer(boolean enablePlayVipTrailer) {
        this.enablePlayVipTrailer = enablePlayVipTrailer;
    }

    public boolean isEnableTryWatch() {
        return enableTryWatch;
    }

    public void setEnableTryWatch(boolean enableTryWatch) {
        this.enableTryWatch = enableTryWatch;
    }

    public void setTrialDefinition(String trialDefinition) {
        this.trialDefinition = trialDefinition;
    }

    public void setTrialCoverId(String trialCoverId) {
        this.trialCoverId = trialCoverId;
    }

    /**
     * The definition played before a switch to a VIP or SVIP definition: TvVideoData's
     * setDefinitionConfigForSwitch stores it with the trial settings (as the trial cover id) and
     * clears it for a free switch. PlayDefinition falls back to it when the pay or login for the
     * new definition fails.
     */
    public String getOldDefinition() {
        return trialCoverId;
    }

    public void setTrialPosition(long trialPosition) {
        this.trialPosition = trialPosition;
    }

    public String getLockFreeTrialDefinition() {
        return lockFreeTrialDefinition;
    }

    public void setLockFreeTrialDefinition(String lockFreeTrialDefinition) {
        this.lockFreeTrialDefinition = lockFreeTrialDefinition;
    }

    public boolean isNeedPadRequest() {
        return needPadRequest;
    }

    public void setNeedPadRequest(boolean needPadRequest) {
        this.needPadRequest = needPadRequest;
    }

    public void setHdrPreviewFormat(String hdrPreviewFormat) {
        this.hdrPreviewFormat = hdrPreviewFormat;
    }

    public void setHdrPreviewState(String hdrPreviewState) {
        this.hdrPreviewState = hdrPreviewState;
    }

    public String getHdrPreviewState() {
        return hdrPreviewState;
    }

    public void setDefSwitched(boolean defSwitched) {
        this.defSwitched = defSwitched;
    }

    public void setFmtSwitched(boolean fmtSwitched) {
        this.fmtSwitched = fmtSwitched;
    }

    // A "uhd" switch held back while 4K detection runs, with the position to resume at.
    private String pendingDefinition;
    private boolean pendingDefinitionSwitch;
    private long pendingPosition;

    public void setPendingDefinition(String pendingDefinition) {
        this.pendingDefinition = pendingDefinition;
    }

    public void setPendingDefinitionSwitch(boolean pendingDefinitionSwitch) {
        this.pendingDefinitionSwitch = pendingDefinitionSwitch;
    }

    public void setPendingPosition(long pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

}
