/*
 * Player-side copy of a live stream's style flags: multi-angle, tip display and text, an open
 * toast, a multi-angle type and a pay status. It is filled from the jce LiveStyleControl, either
 * directly or through fromJce, and moves between components as a Parcelable while also being
 * Serializable.
 */
package com.tencent.qqlivetv.tvplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class LiveStyleControl implements Serializable, Parcelable {
    public static final Parcelable.Creator<LiveStyleControl> CREATOR = new Parcelable.Creator<LiveStyleControl>() {
        @Override // android.os.Parcelable.Creator
        public LiveStyleControl createFromParcel(Parcel parcel) {
            return new LiveStyleControl(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public LiveStyleControl[] newArray(int i) {
            return new LiveStyleControl[i];
        }
    };
    public int isMultiAngle;
    public int isShowTip;
    public String openToast = "";
    /**
     * Stays DEFAULT unless set; only fromJce switches it to MATCH, and reading a parcel can bring
     * it back as null.
     */
    public MultiAngleType multiAngleType = MultiAngleType.DEFAULT;
    public String tipText = "";
    // Read by DetailPlayerFragment's tips check; the jce LiveStyleControl has no such field, so
    // nothing fills it yet and it stays 0.
    public int payStatus;

    public LiveStyleControl() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Unlike the public jce constructor, this also marks the result as MATCH.
     */
    public static LiveStyleControl fromJce(com.lanvenex.video.data.jce.tvVideoSuper.LiveStyleControl liveStyleControl) {
        LiveStyleControl liveStyleControl2 = new LiveStyleControl(liveStyleControl);
        liveStyleControl2.multiAngleType = MultiAngleType.MATCH;
        return liveStyleControl2;
    }

    /**
     * Leaves out multiAngleType and payStatus.
     */
    public String toString() {
        return "LiveStyleControl{isMultiAngle=" + this.isMultiAngle + ", isShowTip=" + this.isShowTip + ", tipText='" + this.tipText + "', openToast='" + this.openToast + "'}";
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.isMultiAngle);
        parcel.writeInt(this.isShowTip);
        parcel.writeString(this.tipText);
        MultiAngleType multiAngleType2 = this.multiAngleType;
        // Null goes out as -1, otherwise the ordinal: MATCH is written as 1 and read back through
        // values()[1], so reordering the enum shifts this mapping.
        parcel.writeInt(multiAngleType2 == null ? -1 : multiAngleType2.ordinal());
        parcel.writeString(this.openToast);
        parcel.writeInt(this.payStatus);
    }

    public enum MultiAngleType {
        DEFAULT,
        MATCH
    }

    /**
     * A null source leaves both ints at 0 and both strings empty; multiAngleType keeps its default
     * DEFAULT.
     */
    public LiveStyleControl(com.lanvenex.video.data.jce.tvVideoSuper.LiveStyleControl liveStyleControl) {
        this.isMultiAngle = liveStyleControl == null ? 0 : liveStyleControl.is_multi_angle;
        this.isShowTip = liveStyleControl != null ? liveStyleControl.is_show_tip : 0;
        this.tipText = liveStyleControl == null ? "" : liveStyleControl.tip_text;
        this.openToast = liveStyleControl != null ? liveStyleControl.open_toast : "";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change to one side must be
     * made to the other.
     */
    protected LiveStyleControl(Parcel parcel) {
        this.isMultiAngle = parcel.readInt();
        this.isShowTip = parcel.readInt();
        this.tipText = parcel.readString();
        int readInt = parcel.readInt();
        this.multiAngleType = readInt == -1 ? null : MultiAngleType.values()[readInt];
        this.openToast = parcel.readString();
        this.payStatus = parcel.readInt();
    }
}
