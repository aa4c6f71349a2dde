/*
 * Connects a "voice" websocket channel and turns its text messages into TmMessage objects for one
 * registered listener. connect builds the connection parameters from DataManager and
 * TransmissionCommonConfig and registers this object for channel callbacks. onMessage parses each
 * message, attaches sender details from the Source and hands both to the listener, while group
 * updates go through ChannelListenerNotifier. Replies do not use the socket: replyMessage posts a
 * "report" request over HTTP.
 */
package com.lanvenex.transmissionsdk.api;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.http.BaseResponse;
import com.lanvenex.icbase.http.HttpHelper;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.callback.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.network.http.BaseReportReq;
import com.lanvenex.transmissionsdk.network.http.CommonMsgRequest;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.WssChannelClientConstructor;
import com.lanvenex.transmissionsdk.wss.ChannelListenerNotifier;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Result;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.tencent.qqlive.core.RespErrorData;

import org.json.JSONException;

public class VoiceWssChannel implements WssChannelClient.OnChannelListener {

    private final WssChannelClient mWssChannelClient;

    private OnMessageListener mOnMessageListener;


    private static class Holder {
        /**
         * Built once, on the first getInstance call, through class initialization of this holder.
         */
        public static final VoiceWssChannel INSTANCE = new VoiceWssChannel();
    }


    public static VoiceWssChannel getInstance() {
        return Holder.INSTANCE;
    }

    private VoiceWssChannel() {
        // The client is fetched by the "voice" key, the same category used in connect.
        this.mWssChannelClient = WssChannelClientConstructor.getInstance()
                .getWssChannelClient("voice");
    }

    public void connect() {
        ConnectParam connectParam = new ConnectParam.Builder()
                .wssHost(DataManager.getWssHost())
                .category("voice")
                .tvInfo(DataManager.getTvInfo())
                .userInfo(DataManager.getUserInfo())
                .proxy(TransmissionCommonConfig.getInstance().getSocketProxy())
                .uuid(TransmissionCommonConfig.getInstance().getUUID())
                .build();
        // Passes this object as the listener, so channel callbacks arrive at the overrides below.
        this.mWssChannelClient.connect(connectParam, this);
    }

    @Override
    public void onConnected(TransmissionException e) {
        ChannelListenerNotifier.notifyError(this, e);
    }

    @Override
    public void onDisconnected() {
        ChannelListenerNotifier.notifyConnected(this);
    }

    @Override
    public String onMessage(Source source, String s) {
        ICLog.i("VoiceWssChannel", "onMessage: " + s);
        TmMessage message;
        try {
            // Text that is not valid JSON is logged and answered with an empty string, and the
            // listener is not called.
            message = new TmMessage(s);
        } catch (JSONException e) {
            ICLog.e("VoiceWssChannel", "JSONException:" + e);
            return "";
        }
        if (mOnMessageListener != null) {
            DeviceInfo deviceInfo = new DeviceInfo();
            // Without a Source, the listener still gets a DeviceInfo, left with its default field
            // values.
            if (source != null) {
                source.updateToDeviceInfo(deviceInfo);
                ICLog.d("VoiceWssChannel", "onMessage deviceInfo: " + deviceInfo);
            }
            mOnMessageListener.onReceive(message, deviceInfo);
        } else {
            ICLog.e("VoiceWssChannel", "can't find messageListener");
        }

        // The command is returned even when no listener is set, so the client gets it either way.
        return message.getCmd();
    }

    @Override
    public void onGroupMessage(Group group, String s) {
        ChannelListenerNotifier.notifyGroupUpdate(this, group, s);
    }

    public void replyMessage(DeviceInfo deviceInfo, TmReplyMessage tmReplyMessage) {
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.update(deviceInfo);

        // The reply travels as a "report" of category "voice": the phone fields come from the
        // target DeviceInfo, the tv info from DataManager, and the reply text goes in directMsg.
        BaseReportReq req = new BaseReportReq();
        req.type = "report";
        req.category = "voice";
        req.phone = phoneInfo;
        req.tv = DataManager.getTvInfo();
        req.directMsg = tmReplyMessage.toString();
        ICLog.i("VoiceWssChannel", "replyMessage:" + req.toString());

        // The serialized request is the HTTP body. Both callbacks are empty, so neither success
        // nor failure reaches the caller.
        CommonMsgRequest request = new CommonMsgRequest(req.toString());
        HttpHelper.request(request, new BaseResponse(new IResponseCallback<Result>() {
            @Override
            public void onSuccess(Result result, boolean b) {

            }

            @Override
            public void onFailure(RespErrorData respErrorData) {

            }
        }));
    }

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        // Holds one listener; each call replaces it, and when it is null incoming messages are
        // only logged.
        mOnMessageListener = onMessageListener;
    }
}
