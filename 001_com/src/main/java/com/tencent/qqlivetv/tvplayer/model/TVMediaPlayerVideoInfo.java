/*
 * Carries the state of one playback: the video collection and its current video, urls and ids, ad
 * and seek flags, and the positions, definitions, speed and pay flags the player updates while
 * playing. Navigation helpers step through the collection's items to find the next or previous
 * video, optionally wrapping, and getDisplayTitle combines video and collection names.
 * writeToParcel writes a fixed subset of fields and the Parcel constructor reads them back in the
 * same order; copy and clone reuse that path, so any field outside it returns to its declared
 * default in the copy. Getters hand out the stored objects and arrays themselves, so callers share
 * them.
 */
package com.tencent.qqlivetv.tvplayer.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.VarietyCoverData;
import com.tencent.qqlivetv.model.detail.VarietyCoverCallback;
import com.tencent.qqlivetv.model.kanta.data.DecorateInfo;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.utils.StringUtils;

import com.tencent.qqlive.core.model.VarietyItem;
import com.tencent.qqlivetv.model.detail.IPlaylist;
import com.tencent.qqlivetv.model.kanta.data.LookHimItem;
import java.util.ArrayList;

public class TVMediaPlayerVideoInfo implements Parcelable {
    /**
     * The Parcelable contract requires this field; Parcel.readValue in copy finds it and rebuilds
     * the object through the Parcel constructor.
     */
    public static final Creator<TVMediaPlayerVideoInfo> CREATOR = new Creator<TVMediaPlayerVideoInfo>() {
        public TVMediaPlayerVideoInfo createFromParcel(Parcel source) {
            return new TVMediaPlayerVideoInfo(source);
        }

        public TVMediaPlayerVideoInfo[] newArray(int size) {
            return new TVMediaPlayerVideoInfo[size];
        }
    };
    /**
     * Public and absent from writeToParcel, so a copy or an unparcelled instance starts with null
     * here.
     */
    public VarietyCoverCallback<VarietyCoverData> detailResult = null;
    public String playUrl;
    private AudioTrackObject audioTrack;
    private boolean autoNext = true;
    /**
     * Separate from seekEnabled: isCanSeek and isSeekEnabled read different fields, and only
     * seekEnabled is parcelled, so a copy resets this one to true.
     */
    private boolean canSeek = true;
    private ColumnInfo columnInfo = null;
    private DecorateInfo decorateInfo;
    private boolean ended = false;
    private String extraTag;
    private Bundle extras;
    /**
     * filterText and subtitleText start as empty strings rather than null and are not parcelled,
     * so a copy comes back with empty strings.
     */
    private String filterText = "";
    private boolean fullScreen = false;
    private boolean hdr = false;
    /**
     * local, offline, preloaded, resolution, playMode and startPosition live only in memory; none
     * is in writeToParcel, so a copy starts them at false, null or zero.
     */
    private boolean local;
    @Deprecated
    private long legacyTime;
    private long legacyPosition;
    private boolean liveFlag;
    private boolean muted = false;
    private boolean noAd = false;
    private boolean offline;
    private int outerType;
    private String payType;
    /**
     * Consumed by takePendingUrl; not parcelled, so a copy never carries a pending url.
     */
    private String pendingUrl;
    private boolean playingAd;
    private PlayerIntent playerIntent;
    private String playMode;
    private boolean preloaded;
    private long progress = 0;
    private String rawTitle;
    private long rawDuration;
    private String resolution;
    private String sourcePath;
    private boolean seekEnabled = true;
    private boolean skipAd;
    private String subtitleText = "";
    private boolean supportDanmaku = true;
    private boolean titleForced;
    private String[] tags;
    private boolean trailer = false;
    private UrlVideoInfo urlInfo;
    private VideoCollection videoCollection;
    private boolean voiceOnly = false;

    public int index;
    public String coverUrl;
    public String shareUrl;
    public String detailUrl;
    public String albumId = "";
    public String channelId = "";
    public String programId = "";
    /**
     * Parcelled, but its titleForced flag is not, so a copy keeps the title and loses the flag.
     */
    private String title = "";
    private long startPosition;
    private String playKey = null;
    private boolean favorite;
    public long sequenceNo = 0;
    public long seekPosition = 0;

    public void setExtraTag(String tag) {
        this.extraTag = tag;
    }

    public String getExtraTag() {
        return this.extraTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DecorateInfo getExtraInfo() {
        return this.decorateInfo;
    }

    public void setExtraInfo(DecorateInfo decorateInfo) {
        this.decorateInfo = decorateInfo;
    }

    @Deprecated
    public long getLegacyTime() {
        return this.legacyTime;
    }

    @Deprecated
    public void setLegacyTime(long legacyTime) {
        this.legacyTime = legacyTime;
    }

    public boolean isPlayingAd() {
        return this.playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    /**
     * False when there is no collection or no current video.
     */
    public boolean isVipVideo() {
        return getCurrentVideo() != null ? getCurrentVideo().vipOnly : false;
    }

    /**
     * Reads items directly, so unlike getVideoCollection it does not fill a missing list with the
     * current video and may return null.
     */
    public ArrayList<Video> getVideoList() {
        return this.videoCollection != null ? this.videoCollection.items : null;
    }

    public Video getCurrentVideo() {
        return this.videoCollection != null ? this.videoCollection.getCurrentVideo() : null;
    }

    /**
     * indexOf matches by equals. Example with three videos: current at 0 gives item 1; current at
     * 2 gives item 0 when playCircle is set, else null. A current video not found in the list
     * gives index -1, which is below count - 1, so the first video is returned.
     */
    public Video getNextVideo(boolean playCircle) {
        if (this.videoCollection == null) {
            return null;
        }
        Video current = this.videoCollection.getCurrentVideo();
        ArrayList<Video> videoList = this.videoCollection.items;
        if (current == null || videoList == null || videoList.isEmpty()) {
            return null;
        }
        int count = videoList.size();
        int index = videoList.indexOf(current);
        if (index < count - 1) {
            index++;
        } else if (playCircle) {
            index = 0;
        } else {
            return null;
        }
        return videoList.get(index);
    }

    /**
     * Mirrors getNextVideo: with three videos, current at 0 gives item 2 when playCircle is set,
     * else null. A current video not in the list gives -1, which takes the same branch as index 0.
     */
    public Video getPreviousVideo(boolean playCircle) {
        if (this.videoCollection == null) {
            return null;
        }
        Video current = this.videoCollection.getCurrentVideo();
        ArrayList<Video> videoList = this.videoCollection.items;
        if (current == null || videoList == null || videoList.isEmpty()) {
            return null;
        }
        int count = videoList.size();
        int index = videoList.indexOf(current);
        if (index > 0) {
            index--;
        } else if (playCircle) {
            index = count - 1;
        } else {
            return null;
        }
        return videoList.get(index);
    }

    /**
     * Empty string when there is no current video; otherwise the video's vid as it is stored.
     */
    public String getCurrentVideoId() {
        Video currentVideo = getCurrentVideo();
        return currentVideo != null ? currentVideo.vid : "";
    }

    public String getCollectionId() {
        return this.videoCollection != null ? this.videoCollection.id : "";
    }

    /**
     * Goes through getVideoCollection, so the call may also create the items list as a side
     * effect; 8 is returned when no collection is set.
     */
    public int getCollectionType() {
        VideoCollection videoCollection = getVideoCollection();
        return videoCollection != null ? videoCollection.type : 8;
    }

    public long getProgress() {
        return this.progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Chooses, in order: with no usable video title, the collection name or an empty string; for a
     * vip video, its title substituted into an app string resource through getString's format
     * arguments; otherwise the merged title. getCollectionTitle and the fallback both read the
     * collection's name, so an empty name yields an empty title.
     */
    public String getDisplayTitle() {
        String title;
        Video video = getCurrentVideo();
        if (video == null || TextUtils.isEmpty(video.title)) {
            if (TextUtils.isEmpty(getCollectionTitle())) {
                title = (getVideoCollection() == null || TextUtils.isEmpty(getVideoCollection().name)) ? "" : getVideoCollection().name;
            } else {
                title = getCollectionTitle();
            }
        } else if (isVipVideo() && !TextUtils.isEmpty(video.title)) {
            title = QQLiveApplication.getAppContext().getString(2131493220, new Object[]{video.title});
        } else {
            // The two titles are stripped of separators and joined unless one contains the other,
            // or the video title is all digits, such as an episode number.
            title = StringUtils.getVideoTitle(video.title, getCollectionTitle());
        }
        return title;
    }

    public String getCollectionTitle() {
        return this.videoCollection != null ? this.videoCollection.name : "";
    }

    public boolean isMuted() {
        return this.muted;
    }

    public boolean isVoiceOnly() {
        return this.voiceOnly;
    }

    public void setVoiceOnly(boolean voiceOnly) {
        this.voiceOnly = voiceOnly;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Deprecated
    public long getLegacyPosition() {
        return this.legacyPosition;
    }

    @Deprecated
    public void setLegacyPosition(long legacyPosition) {
        this.legacyPosition = legacyPosition;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Marks the title as forced; setTitleWithFlag sets a title without that mark.
     */
    public void setTitle(String title) {
        setTitleWithFlag(title, true);
    }

    public void setTitleWithFlag(String title, boolean isTitleForced) {
        this.title = title;
        this.titleForced = isTitleForced;
    }

    public boolean isTitleForced() {
        return this.titleForced;
    }

    /**
     * When the collection has a current video but no items list, this builds a one-element list
     * holding that video and stores it in the shared collection, so later reads through
     * getVideoList also see it. Example: a collection with current v1 and null items returns with
     * items [v1].
     */
    public VideoCollection getVideoCollection() {
        if (!(this.videoCollection == null || this.videoCollection.getCurrentVideo() == null || this.videoCollection.items != null)) {
            this.videoCollection.items = new ArrayList();
            this.videoCollection.items.add(this.videoCollection.getCurrentVideo());
        }
        return this.videoCollection;
    }

    public void setVideoCollection(VideoCollection videoCollection) {
        this.videoCollection = videoCollection;
    }

    /**
     * Replaces any earlier url info with a new UrlVideoInfo built from the arguments; the field is
     * not parcelled.
     */
    public void setUrlInfo(String videoTitle, String url, String coverUrl, String shareUrl, long totalDuration, long currPosition, boolean autoRelease, PlayerIntent playerIntent) {
        this.urlInfo = new UrlVideoInfo(videoTitle, url, coverUrl, shareUrl, totalDuration, currPosition, autoRelease, playerIntent);
    }

    public UrlVideoInfo getUrlInfo() {
        return this.urlInfo;
    }

    /**
     * In this class extras is filled only by the Parcel constructor, so an instance made with the
     * no-arg constructor returns null.
     */
    public Bundle getExtras() {
        return this.extras;
    }

    public boolean isSeekEnabled() {
        return this.seekEnabled;
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    public PlayerIntent getPlayerIntent() {
        return this.playerIntent;
    }

    public void setPlayerIntent(PlayerIntent playerIntent) {
        this.playerIntent = playerIntent;
    }

    public boolean isSkipAd() {
        return this.skipAd;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    public boolean isFullScreen() {
        return this.fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Returns the stored array itself, not a copy, so edits by a caller change this object's tags.
     */
    public String[] getTags() {
        return this.tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    /**
     * Null when no PlayerIntent is set.
     */
    public String getStarsId() {
        return this.playerIntent == null ? null : this.playerIntent.starsId;
    }

    public TVMediaPlayerVideoInfo() {
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; a field
     * added, removed or moved here must change there at the same position, or every later read
     * gets the wrong bytes. Booleans go out as a byte 1 or 0. Fields not listed, such as
     * definition, playSpeed, urlInfo and titleForced, are not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.playUrl);
        dest.writeParcelable(this.playerIntent, flags);
        dest.writeByte((byte) (this.playingAd ? 1 : 0));
        dest.writeByte((byte) (this.ended ? 1 : 0));
        dest.writeLong(this.progress);
        dest.writeByte((byte) (this.autoNext ? 1 : 0));
        // writeParcelable records the nested object's class so the reader can rebuild it with the
        // matching class loader.
        dest.writeParcelable(this.videoCollection, flags);
        dest.writeLong(this.legacyTime);
        dest.writeLong(this.legacyPosition);
        dest.writeString(this.rawTitle);
        dest.writeByte((byte) (this.muted ? 1 : 0));
        dest.writeByte((byte) (this.voiceOnly ? 1 : 0));
        dest.writeStringArray(this.tags);
        dest.writeByte((byte) (this.fullScreen ? 1 : 0));
        dest.writeByte((byte) (this.supportDanmaku ? 1 : 0));
        dest.writeString(this.title);
        dest.writeBundle(this.extras);
        dest.writeByte((byte) (this.noAd ? 1 : 0));
        dest.writeByte((byte) (this.seekEnabled ? 1 : 0));
        dest.writeByte((byte) (this.skipAd ? 1 : 0));
        dest.writeInt(this.outerType);
        dest.writeParcelable(this.columnInfo, flags);
        dest.writeInt(this.index);
        dest.writeString(this.coverUrl);
        dest.writeString(this.shareUrl);
        dest.writeString(this.detailUrl);
        dest.writeString(this.albumId);
        dest.writeString(this.channelId);
        dest.writeString(this.programId);
        dest.writeByte((byte) (this.hdr ? 1 : 0));
        dest.writeLong(this.sequenceNo);
        dest.writeByte((byte) (this.favorite ? 1 : 0));
        dest.writeString(this.payType);
        dest.writeLong(this.rawDuration);
        dest.writeString(this.sourcePath);
        dest.writeByte((byte) (this.liveFlag ? 1 : 0));
        dest.writeLong(this.seekPosition);
    }

    public void setPlayKey(String playKey) {
        this.playKey = playKey;
    }

    public String getPlayKey() {
        return this.playKey;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isFavorite() {
        return this.favorite;
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    public boolean isPreloaded() {
        return this.preloaded;
    }

    /**
     * Reads in exactly the order writeToParcel wrote; any non-zero byte counts as true. Each field
     * not read here keeps its declared initializer, for example playSpeed SPEED__ORIGIN and
     * needShowStartDlg true.
     */
    protected TVMediaPlayerVideoInfo(Parcel in) {
        this.playUrl = in.readString();
        // Each nested Parcelable is read with its own class's loader so its CREATOR can be found.
        this.playerIntent = (PlayerIntent) in.readParcelable(PlayerIntent.class.getClassLoader());
        this.playingAd = in.readByte() != (byte) 0;
        this.ended = in.readByte() != (byte) 0;
        this.progress = in.readLong();
        this.autoNext = in.readByte() != (byte) 0;
        this.videoCollection = (VideoCollection) in.readParcelable(VideoCollection.class.getClassLoader());
        this.legacyTime = in.readLong();
        this.legacyPosition = in.readLong();
        this.rawTitle = in.readString();
        this.muted = in.readByte() != (byte) 0;
        this.voiceOnly = in.readByte() != (byte) 0;
        this.tags = in.createStringArray();
        this.fullScreen = in.readByte() != (byte) 0;
        this.supportDanmaku = in.readByte() != (byte) 0;
        this.title = in.readString();
        this.extras = in.readBundle();
        this.noAd = in.readByte() != (byte) 0;
        this.seekEnabled = in.readByte() != (byte) 0;
        this.skipAd = in.readByte() != (byte) 0;
        this.outerType = in.readInt();
        this.columnInfo = (ColumnInfo) in.readParcelable(ColumnInfo.class.getClassLoader());
        this.index = in.readInt();
        this.coverUrl = in.readString();
        this.shareUrl = in.readString();
        this.detailUrl = in.readString();
        this.albumId = in.readString();
        this.channelId = in.readString();
        this.programId = in.readString();
        this.hdr = in.readByte() != (byte) 0;
        this.sequenceNo = in.readLong();
        this.favorite = in.readByte() != (byte) 0;
        this.payType = in.readString();
        this.rawDuration = in.readLong();
        this.sourcePath = in.readString();
        this.liveFlag = in.readByte() != (byte) 0;
        this.seekPosition = in.readLong();
    }

    /**
     * Returns the Parcel round-trip from copy rather than Object.clone's field copy, so it carries
     * only parcelled fields and does not call super.clone.
     */
    @Override
    public Object clone() {
        return copy();
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return this.payType;
    }

    public void setRawDuration(long rawDuration) {
        this.rawDuration = rawDuration;
    }

    public long getRawDuration() {
        return this.rawDuration;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getResolution() {
        return this.resolution;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return this.offline;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public boolean isLocal() {
        return this.local;
    }

    public void setPlayMode(String playMode) {
        this.playMode = playMode;
    }

    public String getPlayMode() {
        return this.playMode;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public long getStartPosition() {
        return this.startPosition;
    }

    public void setSubtitleText(String subtitleText) {
        this.subtitleText = subtitleText;
    }

    public String getSubtitleText() {
        return this.subtitleText;
    }

    public AudioTrackObject getAudioTrack() {
        return this.audioTrack;
    }

    public void setAudioTrack(AudioTrackObject audioTrack) {
        this.audioTrack = audioTrack;
    }

    public String getFilterText() {
        return this.filterText;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public boolean isCanSeek() {
        return this.canSeek;
    }

    public void setCanSeek(boolean canSeek) {
        this.canSeek = canSeek;
    }

    public boolean isTrailer() {
        return this.trailer;
    }

    public void setTrailer(boolean trailer) {
        this.trailer = trailer;
    }

    public ColumnInfo getColumnInfo() {
        return this.columnInfo;
    }

    public void setColumnInfo(ColumnInfo columnInfo) {
        this.columnInfo = columnInfo;
    }

    public boolean isSupportDanmaku() {
        return this.supportDanmaku;
    }

    public void setSupportDanmaku(boolean supportDanmaku) {
        this.supportDanmaku = supportDanmaku;
    }

    public boolean isAutoNext() {
        return this.autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public void setHdr(boolean hdr) {
        this.hdr = hdr;
    }

    public boolean isEnded() {
        return this.ended;
    }

    /**
     * Falls back to the intent's cover title only when rawTitle is empty and that cover title is
     * not; otherwise rawTitle is returned even when null or empty.
     */
    public String getTitleOrDefault() {
        if (!TextUtils.isEmpty(this.rawTitle) || this.playerIntent == null || TextUtils.isEmpty(this.playerIntent.coverTitle)) {
            return this.rawTitle;
        }
        return this.playerIntent.coverTitle;
    }

    public void setRawTitle(String rawTitle) {
        this.rawTitle = rawTitle;
    }

    // Returns the pending url once and clears it.
    public String takePendingUrl() {
        String pendingUrl = this.pendingUrl;
        this.pendingUrl = null;
        return pendingUrl;
    }

    /**
     * Holds a url until the next takePendingUrl call; a second take then returns null.
     */
    public void setPendingUrl(String pendingUrl) {
        this.pendingUrl = pendingUrl;
    }

    /**
     * setLive(false) does not hide a live flag on the PlayerIntent, because isLive ORs the two.
     */
    public void setLive(boolean live) {
        this.liveFlag = live;
    }

    public boolean isLive() {
        return this.liveFlag || (this.playerIntent != null && this.playerIntent.isLive);
    }

    //region playback state the player keeps here for its modules
    public String scene;
    /**
     * Like scene just above, these public fields are outside writeToParcel, so a copy starts them
     * at null, zero or false.
     */
    public String sub_scene;
    public String pid;
    public String extend_field;
    public String previewPLString;
    public int previewPLType;
    public String previewLnk;
    public boolean isTieVideo;
    public long onPreparedTime;
    public long dolbyAudioTrialTime;
    public int mPrePlay_ShowPrePlayInfo;
    public String mPrePlay_Tips;
    public String mPrePlay_BackgroundPic;
    public String mPrePlay_Pip_BackgroundPic;

    /**
     * None of the private state from here to the end of this region is parcelled; copy resets it,
     * for example playSpeed back to SPEED__ORIGIN and needShowStartDlg back to true.
     */
    private Definition definition;
    private long currentPosition;
    private long duration;
    private long playHistoryPos;
    private long prePlayTime;
    private boolean childrenMode;
    private boolean preViewMovie;
    private boolean needShowStartDlg = true;
    private boolean needHistoryToast = true;
    private boolean needPay;
    private boolean canPlayPreview;
    private boolean charge;
    private boolean specialCover;
    private boolean projection;
    private boolean ignoreCopyRight;
    private boolean singleCycle;
    private boolean allCycle;
    private int state;
    private int chargeState;
    private PlaySpeed playSpeed = PlaySpeed.SPEED__ORIGIN;
    private String vipDef;
    private String defBeforeSwitchVipDef;
    private long vipDefPosition;
    private boolean defVipPay;
    private boolean dolbyAudioPay;
    private boolean dolbyTringCompletePay;
    private int dolbyAudioPayType;
    private long dolbyAudioPosition;
    private String openPlayAudioTrack;
    private String openPlayDefinition;

    public Definition getDefinition() {
        return definition;
    }

    public void setDefinition(Definition definition) {
        this.definition = definition;
    }

    /**
     * Where playback is, in ms, as the player last reported it.
     */
    public long getCurrentPostion() {
        return currentPosition;
    }

    /**
     * Same field as getCurrentPostion and getPlayPosition; either setter updates what all three
     * return.
     */
    public long getCurrentPosition() {
        return currentPosition;
    }

    public long getPlayPosition() {
        return currentPosition;
    }

    public void setCurrentPostion(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Position to resume from, in ms: the history position, or the position kept across a reopen.
     */
    public long getPlayHistoryPos() {
        return playHistoryPos;
    }

    public void setPlayHistoryPos(long playHistoryPos) {
        this.playHistoryPos = playHistoryPos;
    }

    /**
     * Seconds a viewer without the right may watch; 0 when not limited.
     */
    public long getPrePlayTime() {
        return prePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        this.prePlayTime = prePlayTime;
    }

    public boolean isChildrenMode() {
        return childrenMode;
    }

    public void setChildrenMode(boolean childrenMode) {
        this.childrenMode = childrenMode;
    }

    public boolean isPreViewMovie() {
        return preViewMovie;
    }

    public void setPreViewMovie(boolean preViewMovie) {
        this.preViewMovie = preViewMovie;
    }

    public boolean isNeedShowStartDlg() {
        return needShowStartDlg;
    }

    public void setNeedShowStartDlg(boolean needShowStartDlg) {
        this.needShowStartDlg = needShowStartDlg;
    }

    public void setNeedHistoryToast(boolean needHistoryToast) {
        this.needHistoryToast = needHistoryToast;
    }

    /**
     * Reads the boolean needPay, a different field from the int that getNeedPay returns.
     */
    public boolean issNeedPay() {
        return needPay;
    }

    public void setIssNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public boolean isCanPlayPreView() {
        return canPlayPreview;
    }

    public void setCanPlayPreview(boolean canPlayPreview) {
        this.canPlayPreview = canPlayPreview;
    }

    public boolean isCharge() {
        return charge;
    }

    public void setCharge(boolean charge) {
        this.charge = charge;
    }

    public void setSpecialCover(boolean specialCover) {
        this.specialCover = specialCover;
    }

    public boolean isProjection() {
        return projection;
    }

    public void setProjection(boolean projection) {
        this.projection = projection;
    }

    // Whether the exit recommendation and the playlist may be offered for this play (both are
    // turned off for a projection); not parcelled, so a copy starts with both on.
    private boolean showRecommend = true;
    private boolean showPlaylist = true;

    public boolean isShowRecommend() {
        return showRecommend;
    }

    public void setShowRecommend(boolean showRecommend) {
        this.showRecommend = showRecommend;
    }

    public void setShowPlaylist(boolean showPlaylist) {
        this.showPlaylist = showPlaylist;
    }

    public boolean isIgnoreCopyRight() {
        return ignoreCopyRight;
    }

    public boolean isSinglecycle() {
        return singleCycle;
    }

    public void setSinglecycle(boolean singleCycle) {
        this.singleCycle = singleCycle;
    }

    /**
     * isAllcycle and isAllCycle read the same field.
     */
    public boolean isAllcycle() {
        return allCycle;
    }

    public boolean isAllCycle() {
        return allCycle;
    }

    public void setAllcycle(boolean allCycle) {
        this.allCycle = allCycle;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public PlaySpeed getPlaySpeed() {
        return playSpeed;
    }

    /**
     * Null is stored as given; PlaySpeed's static helpers turn null into 1X or null text.
     */
    public void setPlaySpeed(PlaySpeed playSpeed) {
        this.playSpeed = playSpeed;
    }

    public String getVipDef() {
        return vipDef;
    }

    public void setVipDef(String vipDef) {
        this.vipDef = vipDef;
    }

    public String getDefBeforeSwitchVipDef() {
        return defBeforeSwitchVipDef;
    }

    public void setDefBeforeSwitchVipDef(String defBeforeSwitchVipDef) {
        this.defBeforeSwitchVipDef = defBeforeSwitchVipDef;
    }

    public long getVipDefPosition() {
        return vipDefPosition;
    }

    public void setVipDefPosition(long vipDefPosition) {
        this.vipDefPosition = vipDefPosition;
    }

    public boolean getIsDefVipPay() {
        return defVipPay;
    }

    public void setIsDefVipPay(boolean defVipPay) {
        this.defVipPay = defVipPay;
    }

    public boolean getIsDolbyAudioPay() {
        return dolbyAudioPay;
    }

    public void setIsDolbyAudioPay(boolean dolbyAudioPay) {
        this.dolbyAudioPay = dolbyAudioPay;
    }

    public boolean getIsDolbyTringCompletePay() {
        return dolbyTringCompletePay;
    }

    public void setIsDolbyTringCompletePay(boolean dolbyTringCompletePay) {
        this.dolbyTringCompletePay = dolbyTringCompletePay;
    }

    public int getDolbyAudioPayType() {
        return dolbyAudioPayType;
    }

    public void setDolbyAudioPayType(int dolbyAudioPayType) {
        this.dolbyAudioPayType = dolbyAudioPayType;
    }

    public long getDolbyAudioPosition() {
        return dolbyAudioPosition;
    }

    public void setDolbyAudioPosition(long dolbyAudioPosition) {
        this.dolbyAudioPosition = dolbyAudioPosition;
    }

    public String getOpenPlayAudioTrack() {
        return openPlayAudioTrack;
    }

    public void setOpenPlayAudioTrack(String openPlayAudioTrack) {
        this.openPlayAudioTrack = openPlayAudioTrack;
    }

    public String getOpenPlaydefinition() {
        return openPlayDefinition;
    }

    public void setOpenPlaydefinition(String openPlayDefinition) {
        this.openPlayDefinition = openPlayDefinition;
    }
    //endregion


    //region 旧播放器读写的状态（不随 Parcel 复制）
    // 综艺合集封面的播放列表
    public IPlaylist<VarietyItem> mVarietyCoverPlaylist;
    // 进入详情页的时间戳，随下一次打开播放作为 cgi 参数带上后置 0
    public long enter_detail_page_timestamp;
    private boolean kanTaMode = false;
    private LookHimItem lookHimItem;
    private ArrayList<VideoCollection> videoCollections;
    // getvinfo 返回的付费标记：needpay 与 ispay
    private int vinfoNeedPay;
    private int vinfoIsPay;
    private int currentVolume;
    private int videoWidth;
    private int videoHeight;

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
     * The list is stored and returned by reference, and copy does not carry it.
     */
    public ArrayList<VideoCollection> getVideoCollections() {
        return videoCollections;
    }

    public void setVideoCollections(ArrayList<VideoCollection> videoCollections) {
        this.videoCollections = videoCollections;
    }

    /**
     * False when no PlayerIntent is set.
     */
    public boolean getIsEntryFrom4k() {
        return playerIntent != null && playerIntent.isEntryFrom4k;
    }

    /**
     * Returns the int vinfoNeedPay, not the boolean behind issNeedPay.
     */
    public int getNeedPay() {
        return vinfoNeedPay;
    }

    public void setNeedPay(int needPay) {
        this.vinfoNeedPay = needPay;
    }

    public int getIsdPay() {
        return vinfoIsPay;
    }

    public void setIsPay(int isPay) {
        this.vinfoIsPay = isPay;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
    //endregion

    // Copies this object by writing it to a Parcel and reading it back.
    public TVMediaPlayerVideoInfo copy() {
        // Parcel.obtain takes a Parcel from the platform pool; recycle below returns it, so it
        // must not be used after that.
        Parcel data = Parcel.obtain();
        // writeValue writes a type tag and the class name before calling writeToParcel, which
        // readValue needs to find CREATOR.
        data.writeValue(this);
        // Rewinds to the start; without this readValue would begin after the written data.
        data.setDataPosition(0);
        // Fields outside writeToParcel come back at their initializers, such as definition null
        // and playSpeed SPEED__ORIGIN.
        TVMediaPlayerVideoInfo result = (TVMediaPlayerVideoInfo) data.readValue(TVMediaPlayerVideoInfo.class.getClassLoader());
        data.recycle();
        return result;
    }
}
