/*
 * Fills in the device's MAC addresses when an instance is constructed; only wireMac and
 * wirelessMac are assigned here.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.util.NetUtil;

@Keep
public class NetInfo {

    @SerializedName("wifi_mac")
    public String wifiMac;
    @SerializedName("wire_mac")
    public String wireMac;
    @SerializedName("wireless_mac")
    public String wirelessMac;

    public NetInfo() {
        // Each getter is called twice, once for the test and once for the value; an empty or null
        // result leaves the field null.
        if (!TextUtils.isEmpty(NetUtil.getEthMacAddress())) {
            wireMac = NetUtil.getEthMacAddress();
        }
        if (!TextUtils.isEmpty(NetUtil.getWifiMacAddress(ICAppContext.getMainContext()))) {
            wirelessMac = NetUtil.getWifiMacAddress(ICAppContext.getMainContext());
        }
    }
}
