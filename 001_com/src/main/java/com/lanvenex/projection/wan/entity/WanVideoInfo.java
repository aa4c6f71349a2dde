/*
 * Carries one video's playback details for the wide-area projection path, adding a status string
 * to the inherited video fields. getWanVideoInfo fills an instance from a play-control message,
 * toString renders it as Gson JSON, and writeToParcel with the private Parcel constructor lets it
 * cross Android process boundaries; those two must write and read the same fields in the same
 * order.
 */
package com.lanvenex.projection.wan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;

import java.util.ArrayList;

@Keep
public class WanVideoInfo extends VideoInfo {

    /**
     * Set only from outside this class; getWanVideoInfo never touches it, but it is the last value
     * written to and read from a Parcel.
     */
    public String status;

    /**
     * Copies the nested videoinfo fields into this object and returns this, so calls can be
     * chained. If videoinfo is null nothing changes, and isSkipOp and status are never copied.
     * videoControl itself must be non-null.
     */
    public WanVideoInfo getWanVideoInfo(ProjectionPlayControl videoControl) {
        if (videoControl.videoinfo != null) {
            cid = videoControl.videoinfo.cid;
            cidTitle = videoControl.videoinfo.cidTitle;
            lid = videoControl.videoinfo.lid;
            lidTitle = videoControl.videoinfo.lidTitle;
            vid = videoControl.videoinfo.vid;
            vidTitle = videoControl.videoinfo.vidTitle;
            pid = videoControl.videoinfo.pid;
            pidTitle = videoControl.videoinfo.pidTitle;
            duration = videoControl.videoinfo.duration;
            offset = videoControl.videoinfo.offset;
            clarity = videoControl.videoinfo.getClarityInfo();
            clarityList = videoControl.videoinfo.getClarityList();
            isPlayAd = videoControl.videoinfo.isPlayAd;
            fromPlatform = videoControl.videoinfo.fromPlatform;
            playright = videoControl.videoinfo.getPlayright();
        }
        return this;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Field order here is the wire format: each write must line up with the matching read in the
     * Parcel constructor, or every later field shifts. Booleans go out as one byte, 1 for true and
     * 0 for false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeSerializable(playright);
        dest.writeString(status);
    }

    public WanVideoInfo() {
    }

    private WanVideoInfo(Parcel parcel) {
        cid = parcel.readString();
        cidTitle = parcel.readString();
        lid = parcel.readString();
        lidTitle = parcel.readString();
        vid = parcel.readString();
        vidTitle = parcel.readString();
        pid = parcel.readString();
        pidTitle = parcel.readString();
        duration = parcel.readLong();
        offset = parcel.readLong();
        clarity = parcel.readParcelable(ClarityInfo.class.getClassLoader());
        clarityList = parcel.createTypedArrayList(ClarityInfo.CREATOR);
        isSkipOp = parcel.readByte() != 0;
        isPlayAd = parcel.readByte() != 0;
        fromPlatform = parcel.readString();
        // playright comes back through Java serialization and is cast to a raw ArrayList.
        playright = (ArrayList) parcel.readSerializable();
        status = parcel.readString();
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public WanVideoInfo createFromParcel(Parcel in) {
            return new WanVideoInfo(in);
        }

        @Override
        public WanVideoInfo[] newArray(int size) {
            return new WanVideoInfo[size];
        }
    };
}
