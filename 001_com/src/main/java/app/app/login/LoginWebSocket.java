/*
 * Maintains one websocket channel client that registers this TV under a caller-supplied id and
 * turns incoming push messages into login callbacks. connect builds the connection parameters
 * (display name, app version string, the current user's cookie, long-poll host, SOCKS proxy) and
 * reuses a lazily created client, dropping any live connection first. Incoming text goes through
 * parseMessage, which decodes a push envelope, then its nested scan info, and forwards accepted
 * results to the callback given to setCallback. parseMessage is static so other receivers in the
 * package can share the same decoding.
 */
package app.app.login;

import app.login.LoginBindCallback;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserInfo;
import com.lanvenex.transmissionsdk.wss.ChannelListenerNotifier;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.lanvenex.video.projection.SocketProxyHelper;
import com.lanvenex.video.util.JsonParser;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg.PushContent;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.pushmsg.ScanInfo;

import java.util.HashMap;

public class LoginWebSocket implements WssChannelClient.OnChannelListener {
    private LoginBindCallback callback;
    private WssChannelClient client;

    /**
     * The given id replaces the device GUID as the channel identity, while the display name is
     * still derived from the device GUID; the user info sent is an empty object.
     */
    private ConnectParam buildConnectParam(String wsId) {
        TvInfo tvInfo = new TvInfo();
        tvInfo.guid = wsId;
        tvInfo.name = ProjectionUtils.getDisplayName(DeviceHelper.getGUID());
        tvInfo.qua = DeviceHelper.getTvAppQua(false);

        HashMap<String, Object> extra = new HashMap<>();
        // If getUserInfo() returned null this line would throw a NullPointerException out of
        // connect.
        extra.put("cookie", UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie());
        return new ConnectParam.Builder()
                .wssHost(getWssHost())
                .userInfo(new UserInfo())
                .tvInfo(tvInfo)
                .enableGlobalQueue(false)
                .category("tv_web")
                .extra(extra)
                .wssCgiPath("/tv/web-channel/web-set/connect")
                .proxy(SocketProxyHelper.buildSocksProxy())
                .build();
    }

    /**
     * Accepts only a non-null scan info whose ret is 0; any other ret is logged with its message
     * and event and rejected, e.g. ret = 3 returns false.
     */
    private static boolean checkScanInfo(ScanInfo scanInfo) {
        if (scanInfo == null) {
            TVCommonLog.w("TvWebLoginWebSocket", "checkScanInfo: empty scanInfo");
            return false;
        } else if (scanInfo.ret != 0) {
            TVCommonLog.w("TvWebLoginWebSocket", "checkScanInfo: code = " + scanInfo.ret + " errMsg = " + scanInfo.errorMessage + " event = " + scanInfo.event);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Created on first use and then kept, so a connect after disconnect reuses the same client
     * instance.
     */
    private WssChannelClient getClient() {
        if (this.client == null) {
            this.client = new WssChannelClient();
        }
        return this.client;
    }

    private String getWssHost() {
        return ProjectionUtils.getLongPollHost();
    }

    /**
     * Returns the envelope's type whenever both the envelope and its info field parse, even if the
     * scan info is then rejected; returns "" when either parse yields another type or any
     * throwable occurs, including a null message field. The callback fires only for accepted scan
     * info and receives the type, the scan event and the raw info string.
     */
    static String parseMessage(String data, LoginBindCallback callback) {
        String result = "";
        try {
            Object content = JsonParser.parseData(data, PushContent.class);
            if (content instanceof PushContent) {
                PushContent message = (PushContent) content;
                Object info = JsonParser.parseData(message.message.info, ScanInfo.class);
                if (info instanceof ScanInfo) {
                    ScanInfo scanInfo = (ScanInfo) info;
                    result = message.type;
                    if (!checkScanInfo(scanInfo)) {
                        return result;
                    } else if (callback != null) {
                        callback.onResult(message.type, scanInfo.event, message.message.info);
                    } else {
                        TVCommonLog.i("TvWebLoginWebSocket", "empty callback");
                    }
                }
            }
        } catch (Throwable e) {
            TVCommonLog.e("TvWebLoginWebSocket", "onMessage: " + e);
        }
        return result;
    }

    /**
     * A live connection is closed first so the same client is never connected twice; the channel
     * then reports back through this object's listener methods.
     */
    public void connect(String wsId) {
        WssChannelClient channelClient = getClient();
        if (channelClient.isConnected()) {
            disconnect();
        }
        channelClient.connect(buildConnectParam(wsId), this);
    }

    /**
     * Does nothing when connect was never called or the client is already down; the "tv_web"
     * argument matches the category used in buildConnectParam.
     */
    public void disconnect() {
        WssChannelClient channelClient = this.client;
        if (channelClient != null && channelClient.isConnected()) {
            this.client.disConnect("tv_web");
        }
    }

    public void setCallback(LoginBindCallback callback) {
        this.callback = callback;
    }

    @Override // com.lanvenex.transmissionsdk.wss.WssChannelClient.OnChannelListener
    public void onConnected(TransmissionException e) {
        ChannelListenerNotifier.notifyError(this, e);
        if (this.callback != null) {
            // A non-null exception means the connection attempt failed, so the callback gets
            // onFail; otherwise it gets onBind.
            if (e != null) {
                this.callback.onFail();
            } else {
                this.callback.onBind();
            }
        }
    }

    @Override // com.lanvenex.transmissionsdk.wss.WssChannelClient.OnChannelListener
    public String onMessage(Source from, String data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TvWebLoginWebSocket", "onMessage: " + data);
        }
        // The returned string, the message type or "", goes back to the channel client.
        return parseMessage(data, this.callback);
    }

    @Override // com.lanvenex.transmissionsdk.wss.WssChannelClient.OnChannelListener
    public void onDisconnected() {
        ChannelListenerNotifier.notifyConnected(this);
    }

    @Override // com.lanvenex.transmissionsdk.wss.WssChannelClient.OnChannelListener
    public void onGroupMessage(Group group, String s) {
        ChannelListenerNotifier.notifyGroupUpdate(this, group, s);
    }
}
