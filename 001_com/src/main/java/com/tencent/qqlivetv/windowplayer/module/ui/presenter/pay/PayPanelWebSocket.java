/*
 * Keeps a websocket channel open for the pay panel and turns its pushed messages into callback
 * calls. connectChannel builds connect parameters from the given id, device data and the login
 * cookie, closing any live connection first; the client is created once and reused. Each pushed
 * text is parsed as PushContent whose message info holds a nested ScanInfo JSON. Only infos with
 * ret 0 reach dispatchMessage, which routes by scan event and message type. The callback may be
 * unset, in which case messages are only logged.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.ChannelListenerNotifier;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.projection.SocketProxyHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg.PushContent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg.ScanInfo;

import java.util.HashMap;

public class PayPanelWebSocket implements WssChannelClient.OnChannelListener {
    private static final String LOG_TAG = "PayPanelWebSocket";
    private PayPanelPushChannel.Callback callback;
    private WssChannelClient channelClient;

    /**
     * The given id becomes the TV guid, while the display name comes from the device GUID; the
     * cookie is read from the user info at call time and sent in extra.
     */
    private ConnectParam buildConnectParam(String id) {
        TvInfo tvinfo = new TvInfo();
        tvinfo.guid = id;
        tvinfo.name = ProjectionUtils.getDisplayName(DeviceHelper.getGUID());
        tvinfo.qua = DeviceHelper.getTvAppQua(false);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("cookie", UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
        return new ConnectParam.Builder().wssHost(getWssHost()).userInfo(new UserInfo()).tvInfo(tvinfo)
                .enableGlobalQueue(false).category("pay_panel_config").extra(extra)
                .proxy(SocketProxyHelper.buildSocksProxy()).build();
    }

    /**
     * Rejects a missing info or any non-zero ret, logging the code, message and event.
     */
    private boolean isScanInfoValid(ScanInfo info) {
        if (info == null) {
            TVCommonLog.w(LOG_TAG, "checkScanInfo: empty scanInfo");
            return false;
        }
        if (info.ret != 0) {
            TVCommonLog.w(LOG_TAG,
                    "checkScanInfo: code = " + info.ret + " errMsg = " + info.errorMessage + " event = " + info.event);
            return false;
        }
        return true;
    }

    private WssChannelClient ensureChannelClient() {
        if (channelClient == null) {
            channelClient = new WssChannelClient();
        }
        return channelClient;
    }

    private String getWssHost() {
        return ProjectionUtils.getLongPollHost();
    }

    /**
     * Reuses one client; a live connection is closed before connecting again with the new id.
     */
    public void connectChannel(String id) {
        WssChannelClient channelClient = ensureChannelClient();
        if (channelClient.isConnected()) {
            disconnectChannel();
        }
        channelClient.connect(buildConnectParam(id), this);
    }

    /**
     * Closes the pay_panel_config category only when connected; otherwise does nothing.
     */
    public void disconnectChannel() {
        WssChannelClient channelClient = this.channelClient;
        if (channelClient != null && channelClient.isConnected()) {
            channelClient.disConnect("pay_panel_config");
        }
    }

    public void setCallback(PayPanelPushChannel.Callback callback) {
        this.callback = callback;
    }

    /**
     * Event 1 forwards any type as a panel update; event 2 maps vip_only, pay_only and scanreport
     * to their callbacks and logs other types; any other event is dropped.
     */
    private void dispatchMessage(String msgType, int scanEvent) {
        PayPanelPushChannel.Callback callback = this.callback;
        if (callback == null) {
            TVCommonLog.i(LOG_TAG, "empty callback");
            return;
        }
        if (1 == scanEvent) {
            callback.onPanelUpdate(msgType);
            return;
        }
        if (2 == scanEvent) {
            switch (msgType) {
                case "vip_only":
                    this.callback.onVipOnly();
                    return;
                case "pay_only":
                    this.callback.onPayOnly();
                    return;
                case "scanreport":
                    this.callback.onPanelUpdate("scanreport");
                    return;
                default:
                    TVCommonLog.w(LOG_TAG, "handleMessage: unexpected msg type: " + msgType + ", event = " + scanEvent);
                    return;
            }
        }
    }

    @Override
    public void onConnected(TransmissionException ex) {
        ChannelListenerNotifier.notifyError(this, ex);
        PayPanelPushChannel.Callback callback = this.callback;
        if (callback != null) {
            callback.onPanelVisibilityChanged(ex == null);
        }
    }

    @Override
    public String onMessage(Source src, String s) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(LOG_TAG, "onMessage: " + s);
        }
        String msgType = "";
        try {
            PushContent pushContent = (PushContent) JsonParser.parseData(s, PushContent.class);
            ScanInfo info = (ScanInfo) JsonParser.parseData(pushContent.message.info, ScanInfo.class);
            msgType = pushContent.type;
            if (!isScanInfoValid(info)) {
                return msgType;
            }
            dispatchMessage(pushContent.type, info.event);
        } catch (Throwable ex) {
            TVCommonLog.e(LOG_TAG, "onMessage: " + ex);
        }
        return msgType;
    }

    @Override
    public void onDisconnected() {
        ChannelListenerNotifier.notifyConnected(this);
    }

    @Override
    public void onGroupMessage(Group group, String s) {
        ChannelListenerNotifier.notifyGroupUpdate(this, group, s);
    }
}
