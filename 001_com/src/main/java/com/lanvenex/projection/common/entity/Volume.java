/*
 * Holds a volume reading as value, max and percent, and crosses processes as a Parcelable. value
 * starts at -1, the same number ProjectionPlayControl.getVol returns when no Volume is present.
 */
package com.lanvenex.projection.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class Volume implements Parcelable {
    public int value = -1;
    public int max;
    public int percent;

    public Volume() {
    }

    public String toString() {
        return "{value:" + value + ";max:" + max + ";percent" + percent + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads value, max and percent in this same order, so both sides
        // must change together.
        dest.writeInt(value);
        dest.writeInt(max);
        dest.writeInt(percent);
    }

    protected Volume(Parcel p) {
        value = p.readInt();
        max = p.readInt();
        percent = p.readInt();
    }

    public static final Creator<Volume> CREATOR = new Creator<Volume>() {
        @Override
        public Volume createFromParcel(Parcel source) {
            return new Volume(source);
        }

        @Override
        public Volume[] newArray(int size) {
            return new Volume[size];
        }
    };
}
