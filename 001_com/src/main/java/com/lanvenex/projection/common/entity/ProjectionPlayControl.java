package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Note: 字段改动也要修改parcel
 */
@Keep
public class ProjectionPlayControl implements Parcelable {

    /**
     * Each factory fixes playType: 0 LAN, 1 WAN, 2 DLNA, 3 AirPlay. The no-arg constructor leaves
     * playType at 0, the same as createLan.
     */
    public static class Factory {
        public static ProjectionPlayControl createLan() {
            return new ProjectionPlayControl(0);
        }

        public static ProjectionPlayControl createWan() {
            return new ProjectionPlayControl(1);
        }

        public static ProjectionPlayControl createDlna() {
            return new ProjectionPlayControl(2);
        }

        public static ProjectionPlayControl createAirplay() {
            return new ProjectionPlayControl(3);
        }
    }

    public String playAction;
    public String result;
    public Volume vol = new Volume();
    public VideoInfo videoinfo = new VideoInfo();
    @SerializedName("direct_msg")
    public String directMsg;
    public PhoneInfo phone;
    public long orderID;
    public String playUrl;
    public String playHost;
    public String mediaType = "video";
    public HashMap<String, String> extras;
    public int playType = 0;

    protected ProjectionPlayControl(int type) {
        playType = type;
    }

    @Deprecated
    public ProjectionPlayControl() {
    }

    @Deprecated
    public ProjectionPlayControl(VideoInfo video) {
        videoinfo = video;
        // Only a single playable URL in total is copied into playUrl and the display fields; with
        // zero or several URLs, videoinfo is kept but playUrl and mediaType stay unchanged.
        if (videoinfo != null && videoinfo.playUrls != null
                && videoinfo.playUrls.size() == 1) {
            mediaType = videoinfo.mediaType;
            ArrayList<SingleUrlVideo> urls = videoinfo.playUrls.getDefList(0);
            if (urls != null) {
                // size() == 1 counts URLs over all lists, so an empty first list alongside a
                // one-element second list would pass the check and get(0) would throw
                // IndexOutOfBoundsException.
                SingleUrlVideo singleUrl = urls.get(0);
                playUrl = singleUrl.url;

                // Mutates the passed VideoInfo in place, so the caller's object sees these fields
                // overwritten.
                videoinfo.invalid = singleUrl.invalid;
                videoinfo.vidTitle = singleUrl.title;
                videoinfo.endTime = singleUrl.endPos;
                videoinfo.startTime = singleUrl.startPos;
            }
        }
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }

    /**
     * 更新playurl与videoinfo的显示部分（仅当只有单个播放链接时）
     */
    public void updateVideoInfo(VideoInfo videoInfo) {
        // Same logic as the deprecated VideoInfo constructor; keep the two in step.
        videoinfo = videoInfo;
        if (videoinfo != null && videoinfo.playUrls != null
                && videoinfo.playUrls.size() == 1) {
            mediaType = videoinfo.mediaType;
            ArrayList<SingleUrlVideo> urls = videoinfo.playUrls.getDefList(0);
            if (urls != null) {
                SingleUrlVideo singleUrl = urls.get(0);
                playUrl = singleUrl.url;

                videoinfo.invalid = singleUrl.invalid;
                videoinfo.vidTitle = singleUrl.title;
                videoinfo.endTime = singleUrl.endPos;
                videoinfo.startTime = singleUrl.startPos;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(playAction);
        dest.writeString(result);
        dest.writeParcelable(vol, flags);
        dest.writeParcelable(videoinfo, flags);
        dest.writeString(directMsg);
        dest.writeParcelable(phone, flags);
        dest.writeLong(orderID);
        dest.writeString(playUrl);
        dest.writeInt(playType);
        dest.writeString(playHost);
        dest.writeString(mediaType);
        dest.writeMap(extras);
    }

    public ProjectionPlayControl(Parcel p) {
        playAction = p.readString();
        result = p.readString();
        vol = p.readParcelable(Volume.class.getClassLoader());
        videoinfo = p.readParcelable(VideoInfo.class.getClassLoader());
        directMsg = p.readString();
        phone = p.readParcelable(PhoneInfo.class.getClassLoader());
        orderID = p.readLong();
        playUrl = p.readString();
        playType = p.readInt();
        playHost = p.readString();
        mediaType = p.readString();
        // extras is never null after unparcelling, even if it was null when written.
        extras = new HashMap<>();
        p.readMap(extras, getClass().getClassLoader());
    }

    public static final Creator<ProjectionPlayControl> CREATOR = new Creator<ProjectionPlayControl>() {
        @Override
        public ProjectionPlayControl createFromParcel(Parcel source) {
            return new ProjectionPlayControl(source);
        }

        @Override
        public ProjectionPlayControl[] newArray(int size) {
            return new ProjectionPlayControl[size];
        }
    };
}
