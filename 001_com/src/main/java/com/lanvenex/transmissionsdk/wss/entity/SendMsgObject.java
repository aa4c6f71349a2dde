/*
 * Tracks one outgoing message until it is handled: its seq, category, type, listener and start
 * time. The timeout runnable and the global seq are set after construction.
 */
package com.lanvenex.transmissionsdk.wss.entity;

import android.os.SystemClock;

import com.lanvenex.transmissionsdk.wss.WssChannelClient;

public class SendMsgObject {
    public final int seq;
    public long globalLaseSeq = 0;
    public final String category;
    public final String type;
    public final WssChannelClient.OnSendMessageListener onSendMessageListener;
    public final long startTime;
    /**
     * This field is mutable, unlike the other fields, and stays null until a caller assigns it.
     */
    public WssChannelClient.SendMsgTimeOutRunnable sendMsgTimeOutRunnable;

    public SendMsgObject(int seq, String category, String type,
            WssChannelClient.OnSendMessageListener onSendMessageListener) {
        this.category = category;
        this.type = type;
        this.seq = seq;
        this.onSendMessageListener = onSendMessageListener;
        // elapsedRealtime keeps counting through sleep and does not change with the wall clock, so
        // the age of the message is measured reliably.
        this.startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public String toString() {
        return "SendMsgObject{" +
                "seq=" + seq +
                "globalLaseSeq=" + globalLaseSeq +
                "category=" + category +
                "type=" + type +
                "onSendMessageListener=" + onSendMessageListener +
                ", startTime=" + startTime +
                '}';
    }
}
