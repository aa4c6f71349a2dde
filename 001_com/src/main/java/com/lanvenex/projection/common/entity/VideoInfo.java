/*
 * Describes the video being projected: ids and titles for cid, lid, vid and pid, its timing,
 * clarity, rights, play URLs and extra player data. Gson maps the fields to snake_case keys, and
 * the Parcelable side writes and reads a fixed sequence of fields. The setters for clarity, the
 * clarity list and playright copy their input under one lock. clone builds a new object through
 * those same setters, so its clarity object and lists are not shared with the source.
 */
package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

import java.util.ArrayList;

@Keep
public class VideoInfo implements Parcelable {
    @SerializedName("cid")
    public String cid;
    @SerializedName("cid_title")
    public String cidTitle;
    @SerializedName("lid")
    public String lid;
    @SerializedName("lid_title")
    public String lidTitle;
    @SerializedName("vid")
    public String vid;
    @SerializedName("vid_title")
    public String vidTitle;
    @SerializedName("pid")
    public String pid;
    @SerializedName("pid_title")
    public String pidTitle;

    @SerializedName("duration")
    public long duration;
    @SerializedName("offset")
    public long offset;
    @SerializedName("clarity")
    protected ClarityInfo clarity;

    protected ArrayList<ClarityInfo> clarityList;
    @SerializedName("is_skip_op")
    public boolean isSkipOp;
    @SerializedName("is_play_ad")
    public boolean isPlayAd;
    @SerializedName("from_platform")
    public String fromPlatform;

    // 版权信息
    protected ArrayList<Integer> playright;

    @SerializedName("start_time")
    public long startTime;
    @SerializedName("end_time")
    public long endTime;
    @SerializedName("invalid")
    public long invalid;

    @SerializedName("play_urls")
    public UrlListVideo playUrls;

    @SerializedName("history_time")
    public long historyTime;

    @SerializedName("playRate")
    public float playRate;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("media_type")
    public String mediaType = "video";

    /**
     * Guards only the three setters; the public fields and the getters are read and written
     * without it.
     */
    private final Object mLock = new Object();

    @SerializedName("tvk_extra_data")
    public TvkExtraData tvkExtraData;

    public String chid;

    public VideoInfo() {
        // Starts with an empty ClarityInfo so that setClarityInfo copies into an existing object
        // and getClarityInfo returns non-null, until parcel or JSON input replaces the field.
        clarity = new ClarityInfo();
    }

    public ClarityInfo getClarityInfo() {
        return clarity;
    }

    public ArrayList<ClarityInfo> getClarityList() {
        return clarityList;
    }

    public ArrayList<Integer> getPlayright() {
        return playright;
    }

    public boolean isLive() {
        // A non-empty pid marks the video as live; null and "" both count as not live.
        return !TextUtils.isEmpty(pid);
    }

    public void setClarityInfo(ClarityInfo info) {
        synchronized (mLock) {
            // Copies name and value into the existing object instead of replacing it, so anyone
            // holding the ClarityInfo from getClarityInfo sees the new option; the argument object
            // is kept only when the field is null.
            if (clarity != null) {
                clarity.name = info.name;
                clarity.value = info.value;
            } else {
                clarity = info;
            }
        }
    }

    public void setClarityList(ArrayList<ClarityInfo> l) {
        synchronized (mLock) {
            if (l != null) {
                // Builds a new list so later changes to the caller's list do not reach this one;
                // the ClarityInfo elements themselves are shared, and null clears the field.
                clarityList = new ArrayList<>();
                for (ClarityInfo item : l) {
                    clarityList.add(item);
                }
            } else {
                clarityList = l;
            }
        }
    }

    public void setPlayright(ArrayList<Integer> p) {
        synchronized (mLock) {
            // Follows the same copy rule as setClarityList: a new list of the same Integer values,
            // or null when given null.
            if (p != null) {
                playright = new ArrayList<>();
                for (Integer item : p) {
                    playright.add(item);
                }
            } else {
                playright = p;
            }
        }
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in exactly this order and with the same types,
        // so adding, removing or reordering a field needs the same change there.
        dest.writeString(cid);
        dest.writeString(cidTitle);
        dest.writeString(lid);
        dest.writeString(lidTitle);
        dest.writeString(vid);
        dest.writeString(vidTitle);
        dest.writeString(pid);
        dest.writeString(pidTitle);
        dest.writeLong(duration);
        dest.writeLong(offset);
        dest.writeParcelable(clarity, flags);
        dest.writeTypedList(clarityList);
        dest.writeByte((byte) (isSkipOp ? 1 : 0));
        dest.writeByte((byte) (isPlayAd ? 1 : 0));
        dest.writeString(fromPlatform);
        // playright goes through Java serialization as an ArrayList, which is why the reading side
        // casts the result of readSerializable back.
        dest.writeSerializable(playright);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(historyTime);
        dest.writeFloat(playRate);
        dest.writeString(sessionId);
        dest.writeParcelable(tvkExtraData, flags);
        dest.writeString(chid);
    }

    public VideoInfo clone(){
        VideoInfo info = new VideoInfo();
        info.cid = this.cid;
        info.cidTitle = this.cidTitle;
        info.lid = this.lid;
        info.vid = this.vid;
        info.vidTitle = this.vidTitle;
        info.pid = this.pid;
        info.pidTitle = this.pidTitle;
        info.duration = this.duration;
        info.offset = this.offset;
        // Goes through the setter so the copy's own empty ClarityInfo receives this name and
        // value, rather than sharing the source's clarity object.
        info.setClarityInfo(this.clarity);
        info.setClarityList(this.clarityList);
        info.isSkipOp = this.isSkipOp;
        info.isPlayAd = this.isPlayAd;
        info.fromPlatform = this.fromPlatform;
        info.setPlayright(this.playright);
        info.startTime = this.startTime;
        info.endTime = this.endTime;
        info.historyTime = this.historyTime;
        info.playRate = this.playRate;
        info.sessionId = this.sessionId;
        // tvkExtraData is copied with its own clone so that the copy gets separate maps.
        info.tvkExtraData = this.tvkExtraData != null ? this.tvkExtraData.clone() : null;
        info.chid = this.chid;
        return info;
    }

    protected VideoInfo(Parcel p) {
        cid = p.readString();
        cidTitle = p.readString();
        lid = p.readString();
        lidTitle = p.readString();
        vid = p.readString();
        vidTitle = p.readString();
        pid = p.readString();
        pidTitle = p.readString();
        duration = p.readLong();
        offset = p.readLong();
        clarity = p.readParcelable(ClarityInfo.class.getClassLoader());
        // createTypedArrayList pairs with writeTypedList and rebuilds each element through
        // ClarityInfo.CREATOR.
        clarityList = p.createTypedArrayList(ClarityInfo.CREATOR);
        isSkipOp = p.readByte() != 0;
        isPlayAd = p.readByte() != 0;
        fromPlatform = p.readString();
        playright = (ArrayList<Integer>) p.readSerializable();
        startTime = p.readLong();
        endTime = p.readLong();
        historyTime = p.readLong();
        playRate = p.readFloat();
        sessionId = p.readString();
        tvkExtraData = p.readParcelable(TvkExtraData.class.getClassLoader());
        chid = p.readString();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

}
