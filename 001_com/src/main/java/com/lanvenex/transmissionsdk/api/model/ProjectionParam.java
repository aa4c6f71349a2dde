/*
 * Parcelable bundle of string settings (extra info, two host strings, guid, name, qua and a config
 * host) plus an int deviceType. writeToParcel and the Parcel constructor must keep the same field
 * order, with deviceType written between qua and configHost, because the Parcel stores values
 * without names. toString renders all fields as JSON through the shared JSON.GSON() instance.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class ProjectionParam implements Parcelable {
    public String extraInfo;
    public String wssHost;
    public String httpsHost;
    public String guid;
    public String name;
    public String qua;
    public int deviceType;
    public String configHost;

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    public ProjectionParam() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.extraInfo);
        dest.writeString(this.wssHost);
        dest.writeString(this.httpsHost);
        dest.writeString(this.guid);
        dest.writeString(this.name);
        dest.writeString(this.qua);
        dest.writeInt(this.deviceType);
        dest.writeString(this.configHost);
    }

    /**
     * Because this constructor is protected, code outside the package and subclasses must go
     * through CREATOR or the no-arg constructor.
     */
    protected ProjectionParam(Parcel in) {
        this.extraInfo = in.readString();
        this.wssHost = in.readString();
        this.httpsHost = in.readString();
        this.guid = in.readString();
        this.name = in.readString();
        this.qua = in.readString();
        this.deviceType = in.readInt();
        this.configHost = in.readString();
    }

    public static final Parcelable.Creator<ProjectionParam> CREATOR = new Parcelable.Creator<ProjectionParam>() {
        @Override
        public ProjectionParam createFromParcel(Parcel source) {
            return new ProjectionParam(source);
        }

        @Override
        public ProjectionParam[] newArray(int size) {
            return new ProjectionParam[size];
        }
    };
}
