package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A corner image shown on a poster: its url and size in design pixels.
 */
public class BottomTag implements Parcelable {
    public String strPicUrl;
    public int width;
    public int height;

    public BottomTag() {
    }

    protected BottomTag(Parcel in) {
        strPicUrl = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public static final Creator<BottomTag> CREATOR = new Creator<BottomTag>() {
        @Override
        public BottomTag createFromParcel(Parcel in) {
            return new BottomTag(in);
        }

        @Override
        public BottomTag[] newArray(int size) {
            return new BottomTag[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strPicUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
