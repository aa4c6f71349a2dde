/*
 * An immutable description of an audio stream's format that can be sent between processes as a
 * Parcelable. The codec kind travels as its description string and is mapped back through
 * CodeType.descriptionOf when read, so an unknown string becomes UNKNOWN instead of failing.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.tencent.qqlive.projection.mirror.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

@Keep
public class AudioCodeInfo implements Parcelable {
    /**
     * 采样大小
     */
    public final int sampleSize;

    /**
     * 采样率
     */
    public final int sampleRate;
    /**
     * This is kept alongside the other format fields, and the value is whatever the caller
     * supplies.
     */
    public final int profileLevel;

    /**
     * 声道编号
     */
    public final int channelConfiguration;
    public final int frameSize;
    @NonNull
    public final CodeType codeType;
    /**
     * Written to the parcel as the int 1 or 0; reading treats only 1 as true.
     */
    public final boolean hasAdts;

    /**
     * defaultAudioSpecificConfig(int objectType, int samplingFreqInd, int channelConfig)
     */
    public final byte[] csd0;
    /**
     * The public constructor does not check this for null. Only the Parcel path replaces a null
     * with "".
     */
    @NonNull
    public final String mimeType;


    public AudioCodeInfo(int sampleSize, int sampleRate, int profileLevel, int channelConfiguration,
            int frameSize, CodeType codeType, boolean hasAdts, byte[] csd0, String mimeType) {
        this.sampleSize = sampleSize;
        this.sampleRate = sampleRate;
        this.profileLevel = profileLevel;
        this.channelConfiguration = channelConfiguration;
        this.frameSize = frameSize;
        this.codeType = codeType;
        this.hasAdts = hasAdts;
        // The caller's array is stored as is, so later changes to that array show through this
        // field.
        this.csd0 = csd0;
        this.mimeType = mimeType;
    }

    @NonNull
    @Override
    public String toString() {
        return "AudioCodeInfo{" +
                "sampleSize=" + sampleSize +
                ", sampleRate=" + sampleRate +
                ", profileLevel=" + profileLevel +
                ", channelConfiguration=" + channelConfiguration +
                ", frameSize=" + frameSize +
                ", codeType=" + codeType +
                ", hasAdts=" + hasAdts +
                ", csd0=" + Arrays.toString(csd0) +
                ", mimeType=" + mimeType +
                '}';
    }

    /**
     * Each constant's description string is what gets written to a parcel, so changing a string
     * breaks decoding of data written with the old one.
     */
    public enum CodeType {
        UNKNOWN("unknown"),
        ALAC("ALAC"),
        AAC_ELD("AAC-ELD"),
        AAC_LC("AAC-LC");

        private final String mDescription;

        CodeType(String des) {
            mDescription = des;
        }

        @NonNull
        public static CodeType descriptionOf(@Nullable String description) {
            if (description == null) {
                return UNKNOWN;
            }
            for (CodeType codecType : values()) {
                if (codecType.mDescription.equals(description)) {
                    return codecType;
                }
            }
            return UNKNOWN;
        }

        @NonNull
        public String getDescription() {
            return mDescription;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.sampleSize);
        dest.writeInt(this.sampleRate);
        dest.writeInt(this.profileLevel);
        dest.writeInt(this.channelConfiguration);
        dest.writeInt(this.frameSize);
        dest.writeString(this.codeType.getDescription());
        dest.writeInt(this.hasAdts ? 1 : 0);
        dest.writeByteArray(this.csd0);
        dest.writeString(this.mimeType);
    }

    protected AudioCodeInfo(Parcel in) {
        this.sampleSize = in.readInt();
        this.sampleRate = in.readInt();
        this.profileLevel = in.readInt();
        this.channelConfiguration = in.readInt();
        this.frameSize = in.readInt();
        // An unrecognised or null string decodes to UNKNOWN, so codeType is never null after
        // reading.
        this.codeType = CodeType.descriptionOf(in.readString());
        this.hasAdts = in.readInt() == 1;
        this.csd0 = in.createByteArray();
        final String temp = in.readString();
        this.mimeType = temp == null ? "" : temp;
    }

    public static final Parcelable.Creator<AudioCodeInfo> CREATOR = new Parcelable.Creator<AudioCodeInfo>() {
        @Override
        public AudioCodeInfo createFromParcel(Parcel source) {
            return new AudioCodeInfo(source);
        }

        @Override
        public AudioCodeInfo[] newArray(int size) {
            return new AudioCodeInfo[size];
        }
    };
}
