/*
 * Carries three acknowledgement timestamps, serialized under snake_case names through
 * @SerializedName; toString returns the JSON.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;

@Keep
public class AckTimestamp {

    @SerializedName("server_send")
    public long serverSend;

    @SerializedName("client_recv")
    public long clientRecv;

    @SerializedName("client_send")
    public long clientSend;

    /**
     * The arguments are positional and share a type, so passing them in the wrong order mislabels
     * the JSON without any error.
     */
    public AckTimestamp(long serverSend, long clientRecv, long clientSend) {
        this.serverSend = serverSend;
        this.clientRecv = clientRecv;
        this.clientSend = clientSend;
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
