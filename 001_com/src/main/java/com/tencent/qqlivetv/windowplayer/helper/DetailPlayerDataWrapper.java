/*
 * Holds the parameters for starting detail-page playback in public mutable fields and lets them
 * travel through an Android Parcel. writeToParcel and the Parcel constructor handle the same
 * subset of fields in the same order, and CREATOR calls that constructor when the platform
 * rebuilds an instance. Fields outside that subset, such as streamDataList, coverPrePlayInfo,
 * starVipInfo, liveStyleControl, isPlayable and sourceUrl, come back at their declared defaults
 * after a round trip, so they only carry data within one process.
 */
package com.tencent.qqlivetv.windowplayer.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverPrePlayInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveStyleControl;
import com.lanvenex.video.data.jce.tvVideoSuper.StarVipInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StreamData;

import java.util.ArrayList;
import java.util.List;

public class DetailPlayerDataWrapper implements Parcelable {

    /**
     * 播放剧集列表
     */
    @Deprecated
    public List<Video> videoList = null;

    /**
     * 视频vid
     */
    public String videoId;

    public String episodeId;

    /**
     * 封面图
     */
    public String coverImageUrl;

    /**
     * 需要播放的剧集的索引
     */
    public int pageIndex;

    /**
     * 清晰度
     */
    public String streamType;

    /**
     * 清晰度
     */
    public int quality;

    public boolean isVip;

    /**
     * 是否试看
     */
    public boolean isTrial;

    /**
     * 频道id
     */
    public String channelId;

    /**
     * 专辑id
     */
    public String listId;

    /**
     * 是否为直播
     */
    public boolean isLive;

    public String resolution;

    public String playUrl;

    public String drmToken;

    public ArrayList<StreamData> streamDataList;

    public CoverPrePlayInfo coverPrePlayInfo;

    public String extraData;

    public boolean hasTrailer;

    public String audioTrack;

    /* 开始位置 */
    public int startPosition;

    /* 结束位置 */
    public int endPosition;

    public boolean isAdEnabled;

    public int retryCount;

    /**
     * Not parcelled, so an unparcelled copy always gets true here from this initializer, whatever
     * the sender held.
     */
    public boolean isEnabled = true;

    public String sourceUrl = null;

    /**
     * 初始的音量
     */
    public int volume;

    public boolean isPlayable = false;

    public StarVipInfo starVipInfo;

    public boolean isFullScreen;

    public boolean isFirstPlay;

    public String area;

    public String language;

    public LiveStyleControl liveStyleControl;

    /**
     * Parcelled; this default lasts only with the no-argument constructor, because the Parcel
     * constructor overwrites it with whatever was written, null included.
     */
    public String extraInfo = "";

    public boolean isSkipHeader;

    public String skipTag;

    /*
     * The slots below are not written to the Parcel either.
     */

    /** Live stream id (or the vid of the playing line) of a live page. */
    public String streamId;

    /** Live sub type of a live page. */
    public int liveSubType;

    /** Pay type of a vod cover; live pages keep theirs in retryCount. */
    public int payType;

    public String subtitle;

    public String updateInfo;

    public boolean autoPlay;

    public String playlistId;

    public String episodeTitle;

    public boolean seekable;

    public DetailPlayerDataWrapper() {

    }

    /**
     * Must read in exactly the order writeToParcel writes: Parcel values carry no names, so
     * inserting or moving one read shifts every later field onto the wrong bytes. Field
     * initializers still run first, which is how the unparcelled fields get their defaults.
     */
    protected DetailPlayerDataWrapper(Parcel in) {
        // A null list written by writeTypedList comes back as null, not as an empty list.
        this.videoList = in.createTypedArrayList(Video.CREATOR);
        this.videoId = in.readString();
        this.episodeId = in.readString();
        this.coverImageUrl = in.readString();
        this.pageIndex = in.readInt();
        this.streamType = in.readString();
        this.quality = in.readInt();
        // Booleans travel as one byte each; any nonzero byte reads as true.
        this.isVip = in.readByte() != 0;
        this.isTrial = in.readByte() != 0;
        this.channelId = in.readString();
        this.listId = in.readString();
        this.isLive = in.readByte() != 0;
        // language is read before area to mirror the write order below.
        this.language = in.readString();
        this.area = in.readString();
        this.resolution = in.readString();
        this.playUrl = in.readString();
        this.drmToken = in.readString();
        this.hasTrailer = in.readByte() != 0;
        this.audioTrack = in.readString();
        this.startPosition = in.readInt();
        this.endPosition = in.readInt();
        this.isAdEnabled = in.readByte() != 0;
        this.isSkipHeader = in.readByte() != 0;
        this.skipTag = in.readString();
        this.isFullScreen = in.readByte() != 0;
        this.retryCount = in.readInt();
        this.volume = in.readInt();
        this.extraInfo = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the parcel must be written here and read in the constructor at the
        // same position.
        dest.writeTypedList(this.videoList);
        dest.writeString(this.videoId);
        dest.writeString(this.episodeId);
        dest.writeString(this.coverImageUrl);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.streamType);
        dest.writeInt(this.quality);
        dest.writeByte((byte) (this.isVip ? 1 : 0));
        dest.writeByte((byte) (this.isTrial ? 1 : 0));
        dest.writeString(this.channelId);
        dest.writeString(this.listId);
        dest.writeByte((byte) (this.isLive ? 1 : 0));
        dest.writeString(this.language);
        dest.writeString(this.area);
        dest.writeString(this.resolution);
        dest.writeString(this.playUrl);
        dest.writeString(this.drmToken);
        dest.writeByte((byte) (this.hasTrailer ? 1 : 0));
        dest.writeString(this.audioTrack);
        dest.writeInt(this.startPosition);
        dest.writeInt(this.endPosition);
        dest.writeByte((byte) (this.isAdEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isSkipHeader ? 1 : 0));
        dest.writeString(this.skipTag);
        dest.writeByte((byte) (this.isFullScreen ? 1 : 0));
        dest.writeInt(this.retryCount);
        dest.writeInt(this.volume);
        dest.writeString(this.extraInfo);
    }

    /**
     * The platform uses this static creator to rebuild instances from a Parcel and to size arrays
     * of them.
     */
    public static final Parcelable.Creator<DetailPlayerDataWrapper> CREATOR = new Parcelable.Creator<DetailPlayerDataWrapper>() {
        @Override
        public DetailPlayerDataWrapper createFromParcel(Parcel source) {
            return new DetailPlayerDataWrapper(source);
        }

        @Override
        public DetailPlayerDataWrapper[] newArray(int size) {
            return new DetailPlayerDataWrapper[size];
        }
    };
}
