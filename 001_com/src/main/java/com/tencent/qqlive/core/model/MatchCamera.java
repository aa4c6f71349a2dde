package com.tencent.qqlive.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One camera (view angle) of a sports match: where it stands, its name and picture, whether it is
 * the main camera, whether it is paid and may be played, its stream and its corner tags.
 */
public class MatchCamera implements Parcelable {
    public String position;
    public String name;
    public String pic;
    public int main_camera;         // 1: 主机位
    public int is_pay;              // 1: 付费机位
    public int can_play;            // 1: 有权限播放
    public String stream_id;
    public ArrayList<BottomTag> squeare_imgtag = new ArrayList<>();

    public MatchCamera() {
    }

    protected MatchCamera(Parcel in) {
        position = in.readString();
        name = in.readString();
        pic = in.readString();
        main_camera = in.readInt();
        is_pay = in.readInt();
        can_play = in.readInt();
        stream_id = in.readString();
        squeare_imgtag = in.createTypedArrayList(BottomTag.CREATOR);
    }

    public static final Creator<MatchCamera> CREATOR = new Creator<MatchCamera>() {
        @Override
        public MatchCamera createFromParcel(Parcel in) {
            return new MatchCamera(in);
        }

        @Override
        public MatchCamera[] newArray(int size) {
            return new MatchCamera[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(position);
        dest.writeString(name);
        dest.writeString(pic);
        dest.writeInt(main_camera);
        dest.writeInt(is_pay);
        dest.writeInt(can_play);
        dest.writeString(stream_id);
        dest.writeTypedList(squeare_imgtag);
    }
}
