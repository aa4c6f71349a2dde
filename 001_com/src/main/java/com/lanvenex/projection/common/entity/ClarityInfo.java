/*
 * Carries one clarity option as a name and a value, and moves between processes as a Parcelable;
 * VideoInfo holds the current option and a list of them.
 */
package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ClarityInfo implements Parcelable {
    public String name;
    public String value;

    public String getClarityName() {
        return name;
    }

    public String getClarityValue() {
        return value;
    }

    public ClarityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads name and then value, so this write order and that read
        // order must change together.
        dest.writeString(name);
        dest.writeString(value);
    }

    protected ClarityInfo(Parcel p) {
        name = p.readString();
        value = p.readString();
    }

    public static final Creator<ClarityInfo> CREATOR = new Creator<ClarityInfo>() {
        @Override
        public ClarityInfo createFromParcel(Parcel source) {
            return new ClarityInfo(source);
        }

        @Override
        public ClarityInfo[] newArray(int size) {
            return new ClarityInfo[size];
        }
    };
}
