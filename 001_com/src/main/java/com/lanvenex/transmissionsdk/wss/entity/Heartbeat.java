/*
 * Heartbeat settings from the server config: a period, and a failure count that is read from
 * fail_num.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Heartbeat {

    public int period;
    @SerializedName("fail_num")
    public int failNum;
}
