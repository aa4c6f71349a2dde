package com.tencent.qqlivetv.detail.episode.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqlivetv.framemgr.ActionValueMap;

/**
 * Episode panel arguments handed to the episode fragment through its arguments. Parcel fields are
 * written and read in the same order; the action values travel as Serializable.
 */
public class DetailEpisodeFragmentDataWrapper implements Parcelable {
    public String cid;
    public String vid;
    public String lid;
    public String from;
    public boolean showButton;
    public String title;
    public String mainTabId;
    public String tabId;
    public boolean mainTabSelected;
    public String columnId;
    public String pageId;
    public ActionValueMap actionValues;

    public DetailEpisodeFragmentDataWrapper() {
    }

    protected DetailEpisodeFragmentDataWrapper(Parcel in) {
        this.cid = in.readString();
        this.vid = in.readString();
        this.lid = in.readString();
        this.from = in.readString();
        this.showButton = in.readByte() != 0;
        this.title = in.readString();
        this.mainTabId = in.readString();
        this.tabId = in.readString();
        this.mainTabSelected = in.readByte() != 0;
        this.columnId = in.readString();
        this.pageId = in.readString();
        this.actionValues = (ActionValueMap) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.vid);
        dest.writeString(this.lid);
        dest.writeString(this.from);
        dest.writeByte(this.showButton ? (byte) 1 : (byte) 0);
        dest.writeString(this.title);
        dest.writeString(this.mainTabId);
        dest.writeString(this.tabId);
        dest.writeByte(this.mainTabSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.columnId);
        dest.writeString(this.pageId);
        dest.writeSerializable(this.actionValues);
    }

    public static final Parcelable.Creator<DetailEpisodeFragmentDataWrapper> CREATOR = new Parcelable.Creator<DetailEpisodeFragmentDataWrapper>() {
        @Override
        public DetailEpisodeFragmentDataWrapper createFromParcel(Parcel source) {
            return new DetailEpisodeFragmentDataWrapper(source);
        }

        @Override
        public DetailEpisodeFragmentDataWrapper[] newArray(int size) {
            return new DetailEpisodeFragmentDataWrapper[size];
        }
    };
}
