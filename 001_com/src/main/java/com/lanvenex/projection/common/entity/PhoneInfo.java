/*
 * Serializable phone description that DataManager persists through SPHelper. Its toString renders
 * the object as JSON with Gson. Annotated fields use snake_case keys, and the nested account
 * record goes under "user".
 */
package com.lanvenex.projection.common.entity;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class PhoneInfo implements Serializable{

    public String state; // 投屏连接状态

    public String guid;

    public String name; // 投屏设备名称

    public String qua;

    public String resolution;

    public String platform;

    public String mac;
    @SerializedName("wifi_mac")
    public String wifiMac;
    @SerializedName("product_brand")
    public String productBrand;
    @SerializedName("product_device")
    public String productDevice;
    @SerializedName("product_model")
    public String productModel;

    @SerializedName("app_version")
    public String appVersion;

    @SerializedName("app_name")
    public String appName;

    public UserDetailInfo user;

    @Override
    public String toString() {
        // Creates a new Gson each call; a null field is left out of the output under Gson's
        // default settings.
        return new Gson().toJson(this);
    }

}
