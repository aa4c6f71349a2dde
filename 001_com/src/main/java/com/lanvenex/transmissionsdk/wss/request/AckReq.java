/*
 * Builds the "ack" message that reports a received sequence number for a category, along with the
 * device guid and three timestamps. toString serializes it with the shared Gson instance.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.transmissionsdk.wss.entity.AckDevice;
import com.lanvenex.transmissionsdk.wss.entity.AckTimestamp;

@Keep
public class AckReq {

    /**
     * ack
     */
    public String type = "ack";

    /**
     * 是否累加
     */
    @SerializedName("is_cumulative")
    public boolean isCumulative = true;

    /**
     * 频道分类
     */
    public String category;

    /**
     * 设备信息
     */
    public AckDevice device;

    @SerializedName("recv_seq")
    public int recvSeq;

    /**
     * 时间戳
     */
    public AckTimestamp timestamp;

    /**
     * The guid and the three times are wrapped in their own entity objects, so the JSON nests them
     * under "device" and "timestamp".
     */
    public AckReq(String category, String guid, int recvSeq, long sendTs, long receiveTs, long doneTs) {
        this.category = category;
        device = new AckDevice(guid);
        this.recvSeq = recvSeq;
        timestamp = new AckTimestamp(sendTs, receiveTs, doneTs);
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }
}
