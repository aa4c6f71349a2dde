/*
 * Carries a phone's identity and play request to the authorization screen and back, as a
 * Parcelable so it can be written to and rebuilt from an Android Parcel. The three identity
 * strings are fixed at construction, while isRemind, ppc and phoneInfo stay mutable so the user's
 * choice can be recorded. writeToParcel and the Parcel constructor must keep the same field order,
 * or values are read into the wrong fields.
 */
package com.tencent.qqlive.projection.authorize;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;

import java.util.Objects;

/**
 * 授权所需信息，启动授权页面时传递
 */
public class AuthInfo implements Parcelable {
    /**
     * 手机GUID
     */
    @SerializedName("phone_guid")
    public final String phoneGuid;
    /**
     * 手机上的用户昵称
     */
    public final String nick;
    /**
     * 用户vuid
     */
    public final String vuid;

    /**
     * 为true时，同意授权后向后台设置信任
     */
    public boolean isRemind = false;

    /**
     * 投屏播放控制
     */
    public ProjectionPlayControl ppc;

    /**
     * 手机数据
     */
    public PhoneInfo phoneInfo;

    public AuthInfo(String phoneGuid, String nickname, String vuid, ProjectionPlayControl ppc, PhoneInfo phoneInfo) {
        this.phoneGuid = phoneGuid;
        this.nick = nickname;
        this.vuid = vuid;
        this.ppc = ppc;
        this.phoneInfo = phoneInfo;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A null guid, nick or vuid
     * throws NullPointerException, so instances must hold non-null strings;
     * AuthorizeTrust.needTrust ensures this by replacing nulls with empty strings.
     */
    protected AuthInfo(Parcel in) {
        this.phoneGuid = Objects.requireNonNull(in.readString());
        this.nick = Objects.requireNonNull(in.readString());
        this.vuid = Objects.requireNonNull(in.readString());
        isRemind = in.readInt() == 1;
        ppc = in.readParcelable(ProjectionPlayControl.class.getClassLoader());
        phoneInfo = in.readParcelable(PhoneInfo.class.getClassLoader());
    }

    public static final Creator<AuthInfo> CREATOR = new Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Leaves out ppc and phoneInfo, so logs show only the identity strings and the remind
        // flag.
        return "AuthInfo{" +
                "phoneGuid='" + phoneGuid + '\'' +
                ", nick='" + nick + '\'' +
                ", vuid='" + vuid + '\'' +
                ", isRemind=" + isRemind +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.phoneGuid);
        dest.writeString(this.nick);
        dest.writeString(this.vuid);
        // The flag is stored as 1 or 0 because the Parcel constructor decodes it with == 1.
        dest.writeInt(isRemind ? 1 : 0);
        dest.writeParcelable(ppc, flags);
        dest.writeParcelable(phoneInfo, flags);
    }
}
