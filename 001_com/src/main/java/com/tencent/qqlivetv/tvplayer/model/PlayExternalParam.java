/*
 * Immutable parameters for playing an external URL: a start position, an auto-play flag, an extra
 * string and a mute flag. Shorter constructors chain into the five-argument one, and the object is
 * passed around as a Parcelable.
 */
package com.tencent.qqlivetv.tvplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayExternalParam implements Parcelable {
    public static final Parcelable.Creator<PlayExternalParam> CREATOR = new Parcelable.Creator<PlayExternalParam>() {
        @Override // android.os.Parcelable.Creator
        public PlayExternalParam createFromParcel(Parcel parcel) {
            return new PlayExternalParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PlayExternalParam[] newArray(int i) {
            return new PlayExternalParam[i];
        }
    };
    public final boolean autoPlay;
    public final String extra;
    public final boolean muted;
    public final long position;
    public final String url;

    public int describeContents() {
        return 0;
    }

    /**
     * Chains with extra "" and muted false, so (url, 0, true) sets the same fields as (url, 0,
     * true, "", false).
     */
    public PlayExternalParam(String url, long position, boolean autoPlay) {
        this(url, position, autoPlay, "");
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.url);
        parcel.writeLong(this.position);
        // Booleans go out as bytes 1 or 0 and are read back as true for any nonzero byte; the
        // field order must match the Parcel constructor.
        parcel.writeByte(this.autoPlay ? (byte) 1 : 0);
        parcel.writeString(this.extra);
        parcel.writeByte(this.muted ? (byte) 1 : 0);
    }

    public PlayExternalParam(String url, long position, boolean autoPlay, String extra) {
        this(url, position, autoPlay, extra, false);
    }

    public PlayExternalParam(String url, long position, boolean autoPlay, String extra, boolean muted) {
        this.url = url;
        this.position = position;
        this.autoPlay = autoPlay;
        this.extra = extra;
        this.muted = muted;
    }

    protected PlayExternalParam(Parcel parcel) {
        this.url = parcel.readString();
        this.position = parcel.readLong();
        this.autoPlay = parcel.readByte() != 0;
        this.extra = parcel.readString();
        this.muted = parcel.readByte() != 0;
    }
}
