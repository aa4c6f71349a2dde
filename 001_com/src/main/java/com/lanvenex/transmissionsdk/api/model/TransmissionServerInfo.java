/*
 * Holds server details (guid, qua, server name and vvHost), renders them as JSON through Gson in
 * toString, and passes them between processes as a Parcelable.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

/**
 * 用于存放server信息
 */
@Keep
public class TransmissionServerInfo implements Parcelable {
    public String guid;
    public String qua;
    /**
     * Gson reads and writes this field under the name "serv_name".
     */
    @SerializedName(value = "serv_name")
    public String serverName;
    /**
     * vvHost starts as "" with the no-argument constructor, but takes whatever the parcel holds,
     * possibly null, when read from a parcel.
     */
    public String vvHost = "";

    public TransmissionServerInfo(){

    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four strings are written in the order the Parcel constructor reads them, so a change
        // on one side needs the same change on the other.
        dest.writeString(guid);
        dest.writeString(qua);
        dest.writeString(serverName);
        dest.writeString(vvHost);
    }

    public static final Parcelable.Creator<TransmissionServerInfo> CREATOR = new Parcelable.Creator<TransmissionServerInfo>() {
        @Override
        public TransmissionServerInfo createFromParcel(Parcel source) {
            return new TransmissionServerInfo(source);
        }

        @Override
        public TransmissionServerInfo[] newArray(int size) {
            return new TransmissionServerInfo[size];
        }
    };

    public TransmissionServerInfo(Parcel source) {
        guid = source.readString();
        qua = source.readString();
        serverName = source.readString();
        vvHost = source.readString();
    }
}
