/*
 * Wide-area entry point that relays messages from the voice websocket channel to one application
 * listener, tagging each sender DeviceInfo with type 2 on the way. Creating the singleton
 * registers it with VoiceWssChannel and starts the connection, and replies are handed to
 * VoiceWssChannel.
 */
package com.lanvenex.transmissionsdk.api;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.callback.FrameDispatcher;
import com.lanvenex.transmissionsdk.api.callback.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import java.nio.ByteBuffer;

public class WanTransmission implements OnMessageListener {

    private OnMessageListener mOnMessageListener;


    private static class Holder {
        public static final WanTransmission INSTANCE = new WanTransmission();
    }

    public static WanTransmission getInstance() {
        return Holder.INSTANCE;
    }


    private WanTransmission() {
        // The first getInstance call registers this relay before it opens the voice connection, so
        // a message arriving right after connect already finds the relay set.
        VoiceWssChannel.getInstance().setOnMessageListener(this);
        VoiceWssChannel.getInstance().connect();
    }

    public ReportConst.SendResult replyMessage(DeviceInfo deviceInfo, TmReplyMessage tmReplyMessage) {
        VoiceWssChannel.getInstance().replyMessage(deviceInfo, tmReplyMessage);
        // SUCCESS is returned as soon as the request is handed off; the HTTP outcome is not
        // checked.
        return ReportConst.SendResult.SUCCESS;
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        mOnMessageListener = onMessageListener;
    }

    @Override
    public void onReceive(TmMessage message, DeviceInfo deviceInfo) {
        // 标记设备类型为广域网通道来源
        deviceInfo.type = 2;
        // The type is set on the given DeviceInfo object itself before forwarding, even when no
        // listener is set.
        if (mOnMessageListener != null) {
            mOnMessageListener.onReceive(message, deviceInfo);
        } else {
            ICLog.e("WanTransmission", "can't find OnMessageListener");
        }
    }

    @Override
    public void onFrameReceive(DeviceInfo deviceInfo, ByteBuffer buffer) {
        // Frames go to FrameDispatcher together with the current listener, which may still be
        // null.
        FrameDispatcher.dispatchByteBufferCopy(mOnMessageListener, deviceInfo, buffer);
    }


}
