package com.tencent.qqlivetv.detail.dialog;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.video.data.jce.tvVideoComm.SquareTag;
import com.lanvenex.video.data.jce.tvVideoSuper.StarInfo;

import java.util.ArrayList;

/**
 * Cover profile data handed to the profile panel through the fragment arguments. Parcel fields are
 * written and read in the same order; the Jce lists travel as Serializable.
 */
public class CoverProfileFragmentDataWrapper implements Parcelable {
    public String cid;
    public String vid;
    public int type;
    public String imageUrl;
    public String title;
    public String subTitle;
    public String score;
    public ArrayList<SquareTag> squareTags;
    public String description;
    public ArrayList<StarInfo> starInfos;
    public int isVip;
    public int hasRoleName;
    public String leadStarName;
    public boolean canPlay;
    public boolean fromHeader;

    public CoverProfileFragmentDataWrapper() {
    }

    @SuppressWarnings("unchecked")
    protected CoverProfileFragmentDataWrapper(Parcel in) {
        this.cid = in.readString();
        this.vid = in.readString();
        this.type = in.readInt();
        this.imageUrl = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.score = in.readString();
        this.squareTags = (ArrayList<SquareTag>) in.readSerializable();
        this.description = in.readString();
        this.starInfos = (ArrayList<StarInfo>) in.readSerializable();
        this.isVip = in.readInt();
        this.hasRoleName = in.readInt();
        this.leadStarName = in.readString();
        this.canPlay = in.readByte() != 0;
        this.fromHeader = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cid);
        dest.writeString(this.vid);
        dest.writeInt(this.type);
        dest.writeString(this.imageUrl);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.score);
        dest.writeSerializable(this.squareTags);
        dest.writeString(this.description);
        dest.writeSerializable(this.starInfos);
        dest.writeInt(this.isVip);
        dest.writeInt(this.hasRoleName);
        dest.writeString(this.leadStarName);
        dest.writeByte(this.canPlay ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fromHeader ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<CoverProfileFragmentDataWrapper> CREATOR = new Parcelable.Creator<CoverProfileFragmentDataWrapper>() {
        @Override
        public CoverProfileFragmentDataWrapper createFromParcel(Parcel source) {
            return new CoverProfileFragmentDataWrapper(source);
        }

        @Override
        public CoverProfileFragmentDataWrapper[] newArray(int size) {
            return new CoverProfileFragmentDataWrapper[size];
        }
    };
}
