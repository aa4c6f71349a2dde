/*
 * Describes a mirror video stream's display size, frame rate and mime type, and can be sent
 * between processes as a Parcelable. Both the public constructor and the Parcel constructor fill
 * in the default display size when none is given. writeToParcel and the Parcel constructor must
 * keep the same field order.
 */
package com.tencent.qqlive.projection.mirror.bean;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.qqlive.projection.ProjectionConstants;

@Keep
public class MirrorCodeInfo implements Parcelable {
    public final Point displaySize;
    /**
     * Starts at 60 when built from a mime type. It is the only mutable field, and when read from a
     * parcel it takes the written value.
     */
    public int frameRate = 60;
    public final String mimeType;

    public MirrorCodeInfo(String mimeType) {
        this.mimeType = mimeType;
        // Copies the default size into a new Point, so changes to displaySize do not touch the
        // shared constant.
        this.displaySize = new Point(ProjectionConstants.MIRROR_DEFAULT_DISPLAY_SIZE.x,
                ProjectionConstants.MIRROR_DEFAULT_DISPLAY_SIZE.y);
    }

    @NonNull
    @Override
    public String toString() {
        return "MirrorCodeInfo{" +
                "displaySize=" + displaySize +
                ", frameRate=" + frameRate +
                ", mimeType=" + mimeType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of Point, then frame rate, then mime type must match the Parcel constructor.
        dest.writeParcelable(this.displaySize, 0);
        dest.writeInt(this.frameRate);
        dest.writeString(this.mimeType);
    }

    protected MirrorCodeInfo(Parcel in) {
        final Point temp = in.readParcelable(Point.class.getClassLoader());
        // A missing Point falls back to a fresh copy of the default size, and a null mime type
        // becomes "".
        this.displaySize = temp == null ?
                new Point(ProjectionConstants.MIRROR_DEFAULT_DISPLAY_SIZE.x, ProjectionConstants.MIRROR_DEFAULT_DISPLAY_SIZE.y)
                : temp;
        this.frameRate = in.readInt();
        final String temp2 = in.readString();
        this.mimeType = temp2 == null ? "" : temp2;
    }

    public static final Parcelable.Creator<MirrorCodeInfo> CREATOR = new Parcelable.Creator<MirrorCodeInfo>() {
        @Override
        public MirrorCodeInfo createFromParcel(Parcel source) {
            return new MirrorCodeInfo(source);
        }

        @Override
        public MirrorCodeInfo[] newArray(int size) {
            return new MirrorCodeInfo[size];
        }
    };
}
