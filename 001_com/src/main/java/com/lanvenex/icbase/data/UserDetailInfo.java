/*
 * Carries a user's account type, ids, access token, session, avatar, nickname, VIP flag, trust
 * value and the uin/skey pair. It is passed as a Parcelable, usually nested in PhoneInfo, and
 * toString turns it into JSON through Gson with snake_case keys where annotated. The write and
 * read sides of the parcel must keep the same field order.
 */
package com.lanvenex.icbase.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class UserDetailInfo implements Parcelable {
    public String type;
    public String appid;
    public String openid;
    @SerializedName("access_token")
    public String accessToken;
    public String vuserid;
    public String vusession;
    public String avatar;
    public String nick;
    @SerializedName("is_vip")
    public boolean isVip;
    @SerializedName("is_trust")
    public int isTrust = -1;

    public String uin;
    public String skey;

    public UserDetailInfo() {
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isTrust is written last even though it is declared before uin, so the Parcel constructor
     * reads it last too; any reordering must change both sides together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.appid);
        dest.writeString(this.openid);
        dest.writeString(this.accessToken);
        dest.writeString(this.vuserid);
        dest.writeString(this.vusession);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        // The boolean travels as a byte, 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.uin);
        dest.writeString(this.skey);
        dest.writeInt(this.isTrust);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; a mismatch would shift every later
     * value into the wrong field.
     */
    protected UserDetailInfo(Parcel in) {
        this.type = in.readString();
        this.appid = in.readString();
        this.openid = in.readString();
        this.accessToken = in.readString();
        this.vuserid = in.readString();
        this.vusession = in.readString();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.isVip = in.readByte() != 0;
        this.uin = in.readString();
        this.skey = in.readString();
        this.isTrust = in.readInt();
    }

    public static final Parcelable.Creator<UserDetailInfo> CREATOR = new Parcelable.Creator<UserDetailInfo>() {
        @Override
        public UserDetailInfo createFromParcel(Parcel source) {
            return new UserDetailInfo(source);
        }

        @Override
        public UserDetailInfo[] newArray(int size) {
            return new UserDetailInfo[size];
        }
    };
}
