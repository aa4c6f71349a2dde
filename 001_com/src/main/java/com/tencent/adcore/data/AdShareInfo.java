package com.tencent.adcore.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What sharing an ad's page shows: logo, title, subtitle and the page url.
 */
public class AdShareInfo implements Parcelable {

    private final String logo;

    private final String title;

    private final String subTitle;

    private final String url;

    public AdShareInfo(String logo, String title, String subTitle, String url) {
        this.logo = logo;
        this.title = title;
        this.subTitle = subTitle;
        this.url = url;
    }

    protected AdShareInfo(Parcel in) {
        logo = in.readString();
        title = in.readString();
        subTitle = in.readString();
        url = in.readString();
    }

    public String getLogo() {
        return logo;
    }

    public String getImageUrl() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getSubtitle() {
        return subTitle;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(title);
        dest.writeString(subTitle);
        dest.writeString(url);
    }

    public static final Creator<AdShareInfo> CREATOR = new Creator<AdShareInfo>() {
        @Override
        public AdShareInfo createFromParcel(Parcel in) {
            return new AdShareInfo(in);
        }

        @Override
        public AdShareInfo[] newArray(int size) {
            return new AdShareInfo[size];
        }
    };
}
