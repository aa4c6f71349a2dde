/*
 * Sequence state for one category; lastSeq and ackSeq start at -1 rather than 0, and the
 * global-queue fields default to false and 0.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import com.google.gson.annotations.SerializedName;

public class State {
    public String category;
    @SerializedName("last_seq")
    public long lastSeq = -1;

    @SerializedName("ack_seq")
    public long ackSeq = -1;
    public State(String category) {
        this.category = category;
    }

    @SerializedName("enable_global_queue")
    public boolean enableGlobalQueue = false;

    @SerializedName("global_last_seq")
    public long globalLaseSeq = 0;
}
