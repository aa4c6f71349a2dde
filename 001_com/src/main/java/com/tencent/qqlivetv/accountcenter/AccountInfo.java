/*
 * Carries one app's account record across a Binder call as a Parcelable: writeToParcel writes it
 * field by field, and CREATOR reads it back in the same order.
 */
package com.tencent.qqlivetv.accountcenter;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountInfo implements Parcelable {
    public String       appName;
    public boolean      isExpired;
    public String       openId;
    public String       accessToken;
    public String       nick;
    public String       logo;
    public String       thirdAccountId;
    public String       thirdAccountName;
    public String     md5;
    public long         timestamp;

    @Override
    public String toString() {
        return "appName=" + appName + ", isExpired=" + isExpired + ", openId=" + openId + ", accessToken=" + accessToken
                + ", nick=" + nick + ", logo=" + logo + ", thirdAccountId=" + thirdAccountId + ", thirdAccountName="
                + thirdAccountName + ", timestamp=" + timestamp + ", md5=" + md5;
    }

    /**
     * Reads fields in exactly writeToParcel's order; adding or moving a field on only one side
     * makes every later read take the wrong slot.
     */
    public static final Parcelable.Creator<AccountInfo> CREATOR = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel( Parcel in ) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.appName = in.readString();
            // The boolean travels as an int: 1 means expired, and any other value reads as not
            // expired.
            accountInfo.isExpired = in.readInt() == 1;
            accountInfo.openId = in.readString();
            accountInfo.accessToken = in.readString();
            accountInfo.nick = in.readString();
            accountInfo.logo = in.readString();
            accountInfo.thirdAccountId = in.readString();
            accountInfo.thirdAccountName = in.readString();
            accountInfo.md5 = in.readString();
            accountInfo.timestamp = in.readLong();
            return accountInfo;
        }

        @Override
        public AccountInfo[] newArray( int size ) {
            return new AccountInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A Parcel carries no field names, so this order is the format both ends of the account Binder
     * call rely on.
     */
    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( appName );
        // Written as 1 or 0 to match the check in createFromParcel.
        dest.writeInt( isExpired ? 1 : 0 );
        dest.writeString( openId );
        dest.writeString( accessToken );
        dest.writeString( nick );
        dest.writeString( logo );
        dest.writeString( thirdAccountId );
        dest.writeString( thirdAccountName );
        dest.writeString( md5 );
        dest.writeLong( timestamp );
    }
}
