package com.tencent.qqlivetv.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Upgrade texts and pictures for one scene (banner, bubble ...), handed between processes.
 */
public class CopyWritingInfo implements Parcelable {
    public String scene;
    public String content;
    public String title;
    public String subTitle;
    public String version;
    public String buttonText;
    public String picUrl;
    public String focusPicUrl;

    protected CopyWritingInfo(Parcel in) {
        scene = in.readString();
        content = in.readString();
        title = in.readString();
        subTitle = in.readString();
        version = in.readString();
        buttonText = in.readString();
        picUrl = in.readString();
        focusPicUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scene);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(version);
        dest.writeString(buttonText);
        dest.writeString(picUrl);
        dest.writeString(focusPicUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CopyWritingInfo> CREATOR = new Creator<CopyWritingInfo>() {
        @Override
        public CopyWritingInfo createFromParcel(Parcel in) {
            return new CopyWritingInfo(in);
        }

        @Override
        public CopyWritingInfo[] newArray(int size) {
            return new CopyWritingInfo[size];
        }
    };
}
