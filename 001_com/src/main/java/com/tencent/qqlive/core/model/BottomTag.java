package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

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

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BottomTag)) {
            return false;
        }
        BottomTag other = (BottomTag) obj;
        return TextUtils.equals(strPicUrl, other.strPicUrl) && width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (strPicUrl == null ? 0 : strPicUrl.hashCode()) + width) + height;
    }
}
