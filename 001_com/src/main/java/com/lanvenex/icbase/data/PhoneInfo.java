/*
 * Describes a connected phone: its identity, hardware, app, network endpoint, bind time, an auth
 * string and an optional nested UserDetailInfo. It moves as a Parcelable, and toString turns it
 * into JSON through Gson, where the SerializedName annotations choose keys such as wifi_mac. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them. update
 * copies either just the guid from a DeviceInfo or most fields from another PhoneInfo.
 */
package com.lanvenex.icbase.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;

@Keep
public class PhoneInfo implements Parcelable {
    public String guid;
    public String name;
    public String mac;
    @SerializedName("wifi_mac")
    public String wifiMac;
    /**
     * alsara is neither parcelled nor copied by update(PhoneInfo), so it is lost across both.
     */
    public String alsara;
    public String resolution;
    @SerializedName("product_brand")
    public String productBrand;
    @SerializedName("product_device")
    public String productDevice;
    @SerializedName("product_model")
    public String productModel;
    @SerializedName("app_name")
    public String appName;
    @SerializedName("app_version")
    public String appVersion;
    public String state;
    public String appid;

    public String platform;
    public String qua;

    /**
     * Nested user details, parcelled last through writeParcelable and copied by reference in
     * update.
     */
    public UserDetailInfo user;

    public String remoteAddress;
    public int remotePort;

    /**
     * Serialized to JSON as bind_time; it is a long in the parcel as well.
     */
    @SerializedName("bind_time")
    public long bindTime;

    public String auth;

    public PhoneInfo() {

    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    /**
     * Copies only the guid; every other field keeps its current value.
     */
    public void update(DeviceInfo info) {
        this.guid = info.guid;
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format. appid is written after auth, unlike the declaration
     * order, and any new field must be added at the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.guid);
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeString(this.wifiMac);
        dest.writeString(this.resolution);
        dest.writeString(this.productBrand);
        dest.writeString(this.productDevice);
        dest.writeString(this.productModel);
        dest.writeString(this.appName);
        dest.writeString(this.appVersion);
        dest.writeString(this.state);
        dest.writeString(this.platform);
        dest.writeString(this.qua);
        dest.writeString(this.remoteAddress);
        dest.writeInt(this.remotePort);
        dest.writeLong(this.bindTime);
        dest.writeString(this.auth);
        dest.writeString(this.appid);
        dest.writeParcelable(this.user, flags);
    }

    /**
     * user is read with UserDetailInfo's class loader so that the nested Parcelable's class can be
     * resolved.
     */
    protected PhoneInfo(Parcel in) {
        this.guid = in.readString();
        this.name = in.readString();
        this.mac = in.readString();
        this.wifiMac = in.readString();
        this.resolution = in.readString();
        this.productBrand = in.readString();
        this.productDevice = in.readString();
        this.productModel = in.readString();
        this.appName = in.readString();
        this.appVersion = in.readString();
        this.state = in.readString();
        this.platform = in.readString();
        this.qua = in.readString();
        this.remoteAddress = in.readString();
        this.remotePort = in.readInt();
        this.bindTime = in.readLong();
        this.auth = in.readString();
        this.appid = in.readString();
        this.user = in.readParcelable(UserDetailInfo.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<PhoneInfo> CREATOR = new Creator<PhoneInfo>() {
        @Override
        public PhoneInfo createFromParcel(Parcel source) {
            return new PhoneInfo(source);
        }

        @Override
        public PhoneInfo[] newArray(int size) {
            return new PhoneInfo[size];
        }
    };

    /**
     * Null is ignored. user is assigned by reference, so both objects share one UserDetailInfo
     * afterwards and a change made through either is seen by both.
     */
    public void update(PhoneInfo info) {
        if (info == null) {
            return;
        }
        this.guid = info.guid;
        this.name = info.name;
        this.mac = info.mac;
        this.wifiMac = info.wifiMac;
        this.resolution = info.resolution;
        this.productBrand = info.productBrand;
        this.productDevice = info.productDevice;
        this.productModel = info.productModel;
        this.appName = info.appName;
        this.appVersion = info.appVersion;
        this.user = info.user;
        this.state = info.state;
        this.platform = info.platform;
        this.qua = info.qua;
        this.remoteAddress = info.remoteAddress;
        this.remotePort = info.remotePort;
        this.bindTime = info.bindTime;
        this.auth = info.auth;
        this.appid = info.appid;
    }
}
