/*
 * A play-control message for mirroring that adds a Bundle of extra data to ProjectionPlayControl.
 * Instances come only from Factory, from a parcel, or from getSameType, because the constructors
 * are private. When sent across processes, the parent fields go first and the Bundle comes after
 * them.
 */
package com.tencent.qqlive.projection.mirror.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

public class MirrorControl extends ProjectionPlayControl {
    public final Bundle data;

    /**
     * Private, so play types are fixed by Factory and getSameType; the Bundle always starts empty.
     */
    private MirrorControl(int playType) {
        super(playType);
        data = new Bundle();
    }

    private MirrorControl(Parcel in) {
        // The parent reads its fields first, matching writeToParcel; a missing Bundle becomes an
        // empty one.
        super(in);
        final Bundle temp = in.readBundle(MirrorControl.class.getClassLoader());
        this.data = temp == null ? new Bundle() : temp;
    }

    /**
     * Creates controls with play types -1, 3 and 4; only the third also sets mediaType to
     * "mirror".
     */
    public static class Factory {
        public static MirrorControl createNoneControl() {
            return new MirrorControl(-1);
        }

        public static MirrorControl createAirplayControl() {
            return new MirrorControl(3);
        }

        public static MirrorControl createMiracastControl() {
            final MirrorControl control = new MirrorControl(4);
            control.mediaType = "mirror";
            return control;
        }
    }

    @Override
    public String toString() {
        return "MirrorAudioControl{" +
                "data=" + data +
                ", playAction='" + playAction + '\'' +
                ", result='" + result + '\'' +
                ", vol=" + vol +
                ", videoinfo=" + videoinfo +
                ", directMsg='" + directMsg + '\'' +
                ", phone=" + phone +
                ", orderID=" + orderID +
                ", playUrl='" + playUrl + '\'' +
                ", playType=" + playType +
                ", playHost='" + playHost + '\'' +
                ", mediaType='" + mediaType + '\'' +
                '}';
    }

    public static final Parcelable.Creator<MirrorControl> CREATOR = new Parcelable.Creator<MirrorControl>() {
        @Override
        public MirrorControl createFromParcel(Parcel source) {
            return new MirrorControl(source);
        }

        @Override
        public MirrorControl[] newArray(int size) {
            return new MirrorControl[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must come before the Bundle, because the Parcel constructor reads
        // them in that order.
        super.writeToParcel(dest, flags);
        dest.writeBundle(data);
    }

    /**
     * Builds a new control that keeps playType, mediaType and a separate PhoneInfo filled from
     * this phone. The data Bundle starts empty, and the other parent fields are not copied.
     */
    public MirrorControl getSameType() {
        final MirrorControl newControl = new MirrorControl(playType);
        newControl.phone = new PhoneInfo();
        newControl.phone.update(phone);
        newControl.mediaType = mediaType;
        return newControl;
    }
}
