/*
 * A parcelable menu entry pairing a MenuItemType with a title, an icon and an Action. The type
 * crosses the parcel as its enum ordinal, with -1 for null, and the action as a Serializable. The
 * constructor and writeToParcel must keep the same field order.
 */
package com.lanvenex.video.data.jce;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanvenex.video.data.jce.tvVideoComm.Action;

public class FirstMenuDynamicItemInfo implements Parcelable {
    public MenuItemType type;
    public String title;
    public String icon;
    public Action action;

    public FirstMenuDynamicItemInfo(MenuItemType type, String title, String icon, Action action) {
        this.type = type;
        this.title = title;
        this.icon = icon;
        this.action = action;
    }

    /**
     * Parcelled by ordinal, so reordering or inserting constants changes how already-written
     * parcels are read back; new constants belong at the end.
     */
    public enum MenuItemType {
        PAUSE,
        FOLLOW,
        LIKE,
        DISLIKE,
        POSITIVE,
        SHARE,
        PGC,
        MORE,
    }

    public static final Creator<FirstMenuDynamicItemInfo> CREATOR = new Creator<FirstMenuDynamicItemInfo>() {
        @Override
        public FirstMenuDynamicItemInfo createFromParcel(Parcel in) {
            return new FirstMenuDynamicItemInfo(in);
        }

        @Override
        public FirstMenuDynamicItemInfo[] newArray(int size) {
            return new FirstMenuDynamicItemInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeString(title);
        dest.writeString(icon);
        // The reading constructor casts whatever Serializable comes back to Action, so only an
        // Action may be written here.
        dest.writeSerializable(action);
    }

    protected FirstMenuDynamicItemInfo(Parcel in) {
        int ordinal = in.readInt();
        // -1 maps back to null, and any other value indexes values(); for example, 2 gives LIKE.
        type = (ordinal == -1) ? null : MenuItemType.values()[ordinal];
        title = in.readString();
        icon = in.readString();
        action = (Action) in.readSerializable();
    }
}
