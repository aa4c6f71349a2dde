/*
 * Carries a logged-in user's profile and session fields between Android components as a
 * Parcelable. writeToParcel writes six strings and one int flag in a fixed order, and CREATOR
 * reads them back in that same order, so the two sequences must stay in step. A null string is
 * written as an empty string, so a null field comes back as "" after a round trip.
 */
package com.lanvenex.video.activity.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginFragmentDataWrapper implements Parcelable {
    public String nickName;
    public String userId;
    public String sessionKey;
    public boolean loggedIn;
    public String phoneNumber;
    public String avatarUrl;
    public String source;

    /**
     * Reads fields in the exact order writeToParcel writes them (userId, sessionKey, nickName,
     * flag, phoneNumber, avatarUrl, source), which differs from the declaration order; changing
     * one side alone shifts every later value.
     */
    public static final Creator<LoginFragmentDataWrapper> CREATOR =
            new Creator<LoginFragmentDataWrapper>() {
                @Override
                public LoginFragmentDataWrapper createFromParcel(Parcel source) {
                    LoginFragmentDataWrapper data = new LoginFragmentDataWrapper();
                    data.userId = (source.readString());
                    data.sessionKey = (source.readString());
                    data.nickName = (source.readString());
                    // The flag travels as an int: 1 maps to true and any other value to false.
                    data.loggedIn = source.readInt() == 1;
                    data.phoneNumber = source.readString();
                    data.avatarUrl = source.readString();
                    data.source = source.readString();
                    return data;
                }

                @Override
                public LoginFragmentDataWrapper[] newArray(int size) {
                    return new LoginFragmentDataWrapper[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId == null ? "" : userId);
        dest.writeString(this.sessionKey == null ? "" : this.sessionKey);
        dest.writeString(this.nickName == null ? "" : this.nickName);
        dest.writeInt(this.loggedIn ? 1 : 0);
        dest.writeString(this.phoneNumber == null ? "" : this.phoneNumber);
        dest.writeString(this.avatarUrl == null ? "" : this.avatarUrl);
        dest.writeString(this.source == null ? "" : this.source);
    }
}
