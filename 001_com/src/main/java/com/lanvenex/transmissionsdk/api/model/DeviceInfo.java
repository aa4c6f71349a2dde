/*
 * Describes a peer device that can cross processes as a Parcel or be stored through Java
 * serialization. Its identity is the address when ipAddr is non-empty and guid otherwise, and
 * getKey and equals both branch on ipAddr that way. writeToParcel and the Parcel constructor must
 * keep one field order (ipAddr, port, name, guid, qua, type, accountName) because the Parcel holds
 * values without names.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DeviceInfo implements Serializable, Parcelable {

    /**
     * Starts at 1 for instances from the no-arg constructor; the Parcel constructor overwrites it
     * with the sent value.
     */
    public int type = 1;
    public String ipAddr;
    public int port;
    public String name;
    public String guid;
    public String qua;

    public String accountName;

    public DeviceInfo() {

    }

    /**
     * With ipAddr set and port 8080, the key ends in ":8080"; with ipAddr null or empty it is
     * guid, which may itself be null.
     */
    public String getKey() {
        if (!TextUtils.isEmpty(ipAddr)) {
            return ipAddr + ":" + port;
        }
        return guid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ipAddr);
        dest.writeInt(port);
        dest.writeString(name);
        dest.writeString(guid);
        dest.writeString(qua);
        dest.writeInt(type);
        dest.writeString(accountName);
    }

    public DeviceInfo(Parcel in) {
        this.ipAddr = in.readString();
        this.port = in.readInt();
        this.name = in.readString();
        this.guid = in.readString();
        this.qua = in.readString();
        this.type = in.readInt();
        this.accountName = in.readString();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DeviceInfo)) {
            return false;
        }
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        // The branch is chosen by this object's ipAddr, not the argument's.
        if (!TextUtils.isEmpty(ipAddr)){
            return port == deviceInfo.port
                    && TextUtils.equals(ipAddr, deviceInfo.ipAddr);
        } else {
            return TextUtils.equals(deviceInfo.guid, guid);
        }
    }

    @Override
    public String toString() {
        // Port appears only next to a non-empty ipAddr, type is always printed, and accountName
        // never is.
        StringBuffer buffer = new StringBuffer("deviceInfo ");
        if (!TextUtils.isEmpty(ipAddr)) {
            buffer.append(ipAddr)
                    .append(":")
                    .append(port);
        }
        buffer.append(" type:").append(type);
        if (!TextUtils.isEmpty(name)) {
            buffer.append(" name:").append(name);
        }
        if (!TextUtils.isEmpty(guid)) {
            buffer.append(" guid:").append(guid);
        }
        if (!TextUtils.isEmpty(qua)) {
            buffer.append(" qua:").append(qua);
        }
        return buffer.toString();
    }

    @Override
    public int hashCode() {
        // Mixes only ipAddr and port: with ipAddr null and port 0, result becomes 31 * 1 + 0 = 31
        // and then 31 * 31 + 0 = 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ipAddr == null) ? 0 : ipAddr.hashCode());
        result = prime * result + port;
        return result;
    }
}
