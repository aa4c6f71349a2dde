/*
 * Carries one projection play command or status between devices: the action, the volume, the video
 * being played with its URL, the sending phone and free-form extras. The Factory methods set
 * playType. The flat getters and setters read and write through videoinfo and vol and tolerate
 * either one being null. updateVideoInfo copies the URL and display fields out of a VideoInfo that
 * has exactly one play URL. The object travels as Gson JSON and as a Parcelable whose write and
 * read sequences must stay aligned.
 */
package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.video.util.value.ValueCastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Note: 字段改动也要修改parcel
 */
@Keep
public class ProjectionPlayControl implements Parcelable {

    public static class Factory {
        /**
         * Each factory fixes the transport code: createLan gives playType 0, createWan 1,
         * createDlna 2 and createAirplay 3.
         */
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

    /**
     * Stored as text; getPlayAction parses it and setPlayAction writes the decimal form.
     */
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

    /**
     * Protected, so code outside the package and its subclasses gets a typed instance through
     * Factory, which supplies the playType.
     */
    protected ProjectionPlayControl(int type) {
        playType = type;
    }

    @Deprecated
    public ProjectionPlayControl() {
    }

    @Deprecated
    public ProjectionPlayControl(VideoInfo video) {
        // Works like updateVideoInfo: only a video with exactly one play URL in total also sets
        // mediaType and playUrl, and fills the video's expiry, title and timing from that entry.
        videoinfo = video;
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

    // Flat accessors for the older projection code, which reads the played item and volume
    // straight off the control. They read and write videoinfo and vol.

    private VideoInfo info() {
        // Creates a VideoInfo on demand so the setters below still work when videoinfo is null,
        // for example after a parcel that carried none; the getters instead return defaults
        // without creating one.
        if (videoinfo == null) {
            videoinfo = new VideoInfo();
        }
        return videoinfo;
    }

    public String getCid() {
        return videoinfo == null ? null : videoinfo.cid;
    }

    public void setCid(String cid) {
        info().cid = cid;
    }

    public String getVid() {
        return videoinfo == null ? null : videoinfo.vid;
    }

    public void setVid(String vid) {
        info().vid = vid;
    }

    public String getPid() {
        return videoinfo == null ? null : videoinfo.pid;
    }

    public void setPid(String pid) {
        info().pid = pid;
    }

    public String getLid() {
        return videoinfo == null ? null : videoinfo.lid;
    }

    public void setLid(String lid) {
        info().lid = lid;
    }

    public void setCid_title(String title) {
        info().cidTitle = title;
    }

    public void setVid_title(String title) {
        info().vidTitle = title;
    }

    public void setPid_title(String title) {
        info().pidTitle = title;
    }

    public String getFromplatform() {
        return videoinfo == null ? null : videoinfo.fromPlatform;
    }

    public void setFromplatform(String platform) {
        info().fromPlatform = platform;
    }

    public void setPlayright(java.util.ArrayList<Integer> playright) {
        info().setPlayright(playright);
    }

    /** Copies the entries into {@link #extras}. */
    public void setVideoinfo(java.util.Map<String, String> values) {
        // Merges into extras without touching videoinfo: a null map is ignored, and a key already
        // present is overwritten by the new value.
        if (values == null) {
            return;
        }
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.putAll(values);
    }

    /** The play action as a number (1 play, 2 pause, 3 stop ...); -1 when unset or not a number. */
    public int getPlayAction() {
        if (playAction == null) {
            return -1;
        }
        try {
            // Trims before parsing, so " 2 " gives 2, while "play" or "" gives -1.
            return Integer.parseInt(playAction.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setPlayAction(int action) {
        // Stores the decimal text, so setPlayAction(3) leaves playAction as "3".
        playAction = String.valueOf(action);
    }

    /** The volume value, -1 when unknown. */
    public int getVol() {
        return vol == null ? -1 : vol.value;
    }

    public void setVol(int value) {
        // Recreates the Volume when it is missing; its other fields then start from Volume's
        // defaults (max and percent 0).
        if (vol == null) {
            vol = new Volume();
        }
        vol.value = value;
    }

    /** The play position, in seconds. */
    public long getOffset() {
        // Returns -1 when there is no videoinfo, while getAllTime returns 0 in that case, so
        // callers must tell these two defaults apart.
        return videoinfo == null ? -1 : videoinfo.offset;
    }

    public void setOffset(long offset) {
        info().offset = offset;
    }

    /** The length of the video, in seconds. */
    public long getAllTime() {
        return videoinfo == null ? 0 : videoinfo.duration;
    }

    public void setAllTime(long allTime) {
        info().duration = allTime;
    }

    /** Barrage lock flag for the current video: -1 unknown, 0 unlocked, 1 locked. */
    public void setBarrageLockFlag(int flag) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // The flag is kept as text in extras under "barrage_lock_flag": setBarrageLockFlag(1)
        // stores "1", which getBarrageLockFlag parses back.
        extras.put("barrage_lock_flag", String.valueOf(flag));
    }

    /** The barrage lock flag set by setBarrageLockFlag; -1 when none is set. */
    public int getBarrageLockFlag() {
        return ValueCastUtil.parseInt(extras == null ? null : extras.get("barrage_lock_flag"), -1);
    }

    public ClarityInfo getClarity() {
        // Returns the VideoInfo's own ClarityInfo object, so changing it changes the clarity
        // inside videoinfo.
        return videoinfo == null ? null : videoinfo.getClarityInfo();
    }

    public ArrayList<ClarityInfo> getClarityList() {
        return videoinfo == null ? null : videoinfo.getClarityList();
    }

    public String toString() {
        return JSON.GSON().toJson(this);
    }

    /**
     * 更新playurl与videoinfo的显示部分（仅当只有单个播放链接时）
     */
    public void updateVideoInfo(VideoInfo videoInfo) {
        // The passed VideoInfo becomes this control's videoinfo and may itself be changed below;
        // with two or more URLs, or with none, playUrl and mediaType keep their old values.
        videoinfo = videoInfo;
        if (videoinfo != null && videoinfo.playUrls != null
                && videoinfo.playUrls.size() == 1) {
            mediaType = videoinfo.mediaType;
            ArrayList<SingleUrlVideo> urls = videoinfo.playUrls.getDefList(0);
            if (urls != null) {
                SingleUrlVideo singleUrl = urls.get(0);
                playUrl = singleUrl.url;

                // Mirrors the single entry into the video: its expiry, its title as vidTitle, and
                // endPos and startPos as endTime and startTime.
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
        // The Parcel constructor reads these in this exact order; playType sits between playUrl
        // and playHost on both sides.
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
        // extras is allocated before readMap because readMap fills a map it is given rather than
        // returning one.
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
