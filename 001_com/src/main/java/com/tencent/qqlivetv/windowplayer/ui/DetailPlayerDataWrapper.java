/*
 * Holds what a detail page hands to the window player and lets it pass through a Parcel. CREATOR
 * calls the Parcel constructor, which reads values in exactly the order writeToParcel writes them.
 * A new field needs a matching read and write at the same position in both methods; otherwise
 * every value after it is read out of place. Only some fields travel: the rest come back with
 * their initial or default values after unparceling.
 */
package com.tencent.qqlivetv.windowplayer.ui;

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
    public List<Video> videoList = null;//播放列表
    public String vid;
    public String cid;
    public String lid;
    public String sourceType;
    public String stationId;
    public String recommendId;
    public int type;

    public String ticket;
    public String traceId;
    public String payId;
    public String pageTitle;
    public String pageId;
    public String playUrl;

    /**
     * canPlay is not written to the parcel, so an unparceled copy has true here whatever the
     * sender held.
     */
    public boolean canPlay = true;
    public boolean needLogin;
    public boolean isVip;
    public boolean isPay;
    public boolean isMultiAngle;
    public boolean isLive;
    public boolean isTrailer;
    public boolean isSeekable;
    /**
     * isFinished is not parceled either and is false on the receiving side.
     */
    public boolean isFinished = false;

    public int duration;
    public int position;
    public int seekPosition;
    public int startPosition;
    public int endPosition;

    /**
     * Of the fields from here down, only dataSource and hasAd are parceled; after unparceling the
     * others are null or false.
     */
    public String channelName;
    public String referrer = null;
    public boolean enableAutoPlay;
    public String dataSource;
    public CoverPrePlayInfo coverPrePlayInfo;
    public StarVipInfo starVipInfo;
    public LiveStyleControl liveStyleControl;
    public boolean hasAd;
    public ArrayList<StreamData> streamDataList;

    public DetailPlayerDataWrapper() {
    }

    protected DetailPlayerDataWrapper(Parcel in) {
        // createTypedArrayList gives null when writeTypedList was given null, so a missing
        // playlist stays null instead of turning into an empty list.
        videoList = in.createTypedArrayList(Video.CREATOR);
        vid = in.readString();
        cid = in.readString();
        lid = in.readString();
        position = in.readInt();
        dataSource = in.readString();
        type = in.readInt();
        // Each boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isVip = in.readByte() != 0;
        isTrailer = in.readByte() != 0;
        isLive = in.readByte() != 0;
        pageTitle = in.readString();
        pageId = in.readString();
        isMultiAngle = in.readByte() != 0;
        sourceType = in.readString();
        stationId = in.readString();
        recommendId = in.readString();
        ticket = in.readString();
        traceId = in.readString();
        needLogin = in.readByte() != 0;
        playUrl = in.readString();
        seekPosition = in.readInt();
        duration = in.readInt();
        hasAd = in.readByte() != 0;
        isPay = in.readByte() != 0;
        payId = in.readString();
        isSeekable = in.readByte() != 0;
        startPosition = in.readInt();
        endPosition = in.readInt();
    }

    public static final Creator<DetailPlayerDataWrapper> CREATOR = new Creator<DetailPlayerDataWrapper>() {
        @Override
        public DetailPlayerDataWrapper createFromParcel(Parcel in) {
            return new DetailPlayerDataWrapper(in);
        }

        @Override
        public DetailPlayerDataWrapper[] newArray(int size) {
            return new DetailPlayerDataWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 reports that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the parcel layout. position follows lid rather than sitting with the
        // other int positions, and the constructor mirrors that exactly, so the two methods must
        // be kept in the same order.
        dest.writeTypedList(videoList);
        dest.writeString(vid);
        dest.writeString(cid);
        dest.writeString(lid);
        dest.writeInt(position);
        dest.writeString(dataSource);
        dest.writeInt(type);
        dest.writeByte((byte) (isVip ? 1 : 0));
        dest.writeByte((byte) (isTrailer ? 1 : 0));
        dest.writeByte((byte) (isLive ? 1 : 0));
        dest.writeString(pageTitle);
        dest.writeString(pageId);
        dest.writeByte((byte) (isMultiAngle ? 1 : 0));
        dest.writeString(sourceType);
        dest.writeString(stationId);
        dest.writeString(recommendId);
        dest.writeString(ticket);
        dest.writeString(traceId);
        dest.writeByte((byte) (needLogin ? 1 : 0));
        dest.writeString(playUrl);
        dest.writeInt(seekPosition);
        dest.writeInt(duration);
        dest.writeByte((byte) (hasAd ? 1 : 0));
        dest.writeByte((byte) (isPay ? 1 : 0));
        dest.writeString(payId);
        dest.writeByte((byte) (isSeekable ? 1 : 0));
        dest.writeInt(startPosition);
        dest.writeInt(endPosition);
    }
}
