/*
 * Runs one login session for a unique key, listening for scan-login results on up to four paths: a
 * dedicated websocket, the shared channel manager's "scanreport" events, a LAN session, and an
 * HTTP poll loop. The receivers report into this object's onResult, onBind and onFail, which turn
 * event codes 1 and 2 into event bus posts and track whether the socket is bound. open must run
 * first: it sets isOpen, picks a websocket id, opens the LAN session, loads login config and
 * connects; close undoes each step and resets state so a later open starts fresh. The poll loop
 * keeps itself alive by rescheduling on the main-thread handler after every response.
 */
package app.app.login;

import app.login.LoginBindCallback;
import app.login.PushMsgPollRequest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.transmissionsdk.lan.ILanMessageReceivedListener;
import com.lanvenex.transmissionsdk.lan.LANMessageBroker;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.LoginConfigManager;
import com.tencent.qqlivetv.utils.LoginGuideDataHelper;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.WebSocketIdProvider;

import app.core.WssChannelManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.follow.event.PassThroughFive;
import app.follow.event.PassThroughSeventeen;
import app.follow.event.UrlHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketManager implements LoginBindCallback, WebSocketInfo {

    /**
     * Receives messages from the shared channel manager for the "scanreport" business type and
     * forwards them, like the other receivers, into the owning manager's onResult.
     */
    private static class ScanReportChannelEvent implements IConfigWssChannelEvent {
        private final LoginBindCallback callback;

        private ScanReportChannelEvent(LoginBindCallback service) {
            this.callback = service;
        }

        @Override
        public void onMessage(String webSocketId, String message) {
            LoginBindCallback service;
            if (message == null) {
                return;
            }
            TVCommonLog.i("TVWebSocketManager", "onMessage" + message);
            try {
                JSONObject json = new JSONObject(message);
                // The info field holds a JSON string, not an object, so it is parsed a second
                // time; a missing info yields "" and the second parse throws JSONException, which
                // is caught and logged below.
                String payload = json.optString("info");

                JSONObject data = new JSONObject(payload);
                // A missing ret counts as 0, success; only an explicit nonzero ret drops the
                // message.
                int code = data.optInt("ret", 0);
                if (code != 0) {
                    TVCommonLog.e("TVWebSocketManager", "return code is not 0, type = " + webSocketId + ", msg = " + json);
                    return;
                }

                int event = data.optInt("event");
                if ((service = this.callback) != null) {
                    // The channel's webSocketId is passed as the service argument and the raw info
                    // string as the response; onResult reads the event again from that string.
                    service.onResult(webSocketId, event, payload);
                }
            } catch (JSONException e) {
                TVCommonLog.e("TVWebSocketManager", "unable to parse message: " + message, e);
            }
        }

        @Override
        public List<String> businessTypes() {
            return Arrays.asList("scanreport");
        }

        @Override
        public void onConnected(TransmissionException exception) {
            TVCommonLog.i("TVWebSocketManager", "scanreport channel connected, exception=" + exception);
        }

        @Override
        public void onDisconnected() {
            TVCommonLog.i("TVWebSocketManager", "scanreport channel disconnected");
        }

        /**
         * The channel hands every message to both onMessage forms; scan reports are handled in the
         * typed form above, so this one only ignores it.
         */
        @Override
        public void onMessage(String message) {
        }
    }

    /**
     * Handles messages from the LAN session opened in openLanSession, decoding them with the
     * websocket's envelope parser so both paths produce the same callbacks.
     */
    private static class LanMessageListener implements ILanMessageReceivedListener {
        private final LoginBindCallback callback;

        private LanMessageListener(LoginBindCallback service) {
            this.callback = service;
        }

        @Override // com.lanvenex.transmissionsdk.lan.ILanMessageReceivedListener
        public void onMessageReceived(String appId, String message) {
            TVCommonLog.i("TVWebSocketManager", "LanMessage Received: " + appId + ", " + message);
            LoginWebSocket.parseMessage(message, this.callback);
        }
    }

    /**
     * Inner, not static, so it can update recvSeq and reschedule the poll on its owning manager;
     * every outcome, success, empty or failure, schedules the next poll.
     */
    class LoginPollResponse extends ITVResponse<JSONObject> {
        private LoginBindCallback listener;

        public LoginPollResponse(LoginBindCallback service) {
            this.listener = service;
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onSuccess(JSONObject response, boolean fromCache) {
            // An empty JSON object carries nothing to forward, so the sequence is left unchanged
            // and the loop just waits for the next interval.
            if (TextUtils.isEmpty(response.toString()) || response.length() == 0) {
                WebSocketManager.this.schedulePoll();
                return;
            }
            // The server's recv_seq is stored so the next request continues after it; see
            // setRecvSeq for the added one.
            WebSocketManager.this.setRecvSeq(response.optLong("recv_seq"));
            LoginBindCallback handler = this.listener;
            if (handler != null) {
                // The whole response is passed as the payload, so onResult reads the event code
                // from its top-level event field.
                handler.onResult(response.optString("type"), response.optInt("event"), response.toString());
            }
            WebSocketManager.this.schedulePoll();
        }

        @Override // com.tencent.qqlivetv.modules.ott.network.ITVResponse
        public void onFailure(TVRespErrorData errorData) {
            WebSocketManager.this.schedulePoll();
        }
    }

    private final ScanReportChannelEvent channelEvent;
    private LoginWebSocket loginWebSocket = null;
    /**
     * Guards open and close against repeated calls and makes startLoginPoll stop once the session
     * is closed.
     */
    private final AtomicBoolean isOpen = new AtomicBoolean(false);
    public final String uniqueKey;
    private String wsId = "";
    /**
     * -1 means no message received yet; reset when a fresh wsId is taken and on close.
     */
    private long recvSeq = -1;
    public boolean loadedConfig = false;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set in open from the native check; when true the HTTP poll keeps running alongside the
     * websocket even after binding.
     */
    private final AtomicBoolean supportLongPoll = new AtomicBoolean(false);
    /**
     * Delay between polls in milliseconds; volatile so a value set on another thread is seen by
     * schedulePoll.
     */
    private volatile long pollInterval = 3000;
    /**
     * True after the websocket reports a successful connection; without long-poll support it stops
     * the HTTP poll.
     */
    private final AtomicBoolean isBound = new AtomicBoolean(false);
    private String openFrom = "";
    /**
     * One fixed Runnable instance so removeCallbacks cancels exactly the pending poll.
     */
    private final Runnable pollRunnable = () -> startLoginPoll();
    private String sessionId = "";
    private final ILanMessageReceivedListener lanMessageListener;

    /**
     * Package-private; WebSocketManagerHelper creates one instance per unique key.
     */
    WebSocketManager(String uniqueKey) {
        this.uniqueKey = uniqueKey;
        this.channelEvent = new ScanReportChannelEvent(this);
        this.lanMessageListener = new LanMessageListener(this);
    }

    /**
     * sessionId becomes null, not "", after closing; openLanSession treats both as no session.
     */
    private void closeLanSession() {
        LANMessageBroker.getInstance().closeSession("session_refresh", this.lanMessageListener);
        this.sessionId = null;
    }

    /**
     * Any previous session is closed first so this manager holds at most one LAN session with its
     * listener.
     */
    private void openLanSession() {
        if (!TextUtils.isEmpty(this.sessionId)) {
            closeLanSession();
        }
        this.sessionId = LANMessageBroker.getInstance().openSession("session_refresh", this.lanMessageListener);
    }

    // Polls the login state over HTTP; the response reschedules the next poll
    private void startLoginPoll() {
        // Skips the request after close, and also once bound when long poll is unsupported; with
        // long poll supported it keeps polling even while bound.
        if (!this.isOpen.get() || (!this.supportLongPoll.get() && this.isBound.get())) {
            TVCommonLog.i("TVWebSocketManager", "startLoginPoll ignore! mIsOpen=" + this.isOpen.get());
            return;
        }
        PushMsgPollRequest request = new PushMsgPollRequest(this.recvSeq, this.wsId, this);
        // The request carries the current recvSeq and wsId; LoginPollResponse handles the reply
        // and queues the next poll.
        InterfaceTools.netWorkService().getOnSubThread(request, new LoginPollResponse(this));
    }


    /**
     * Cancels any pending poll before posting a new one, so repeated calls leave exactly one poll
     * queued, pollInterval milliseconds ahead (3000 by default).
     */
    public void schedulePoll() {
        this.handler.removeCallbacks(this.pollRunnable);
        this.handler.postDelayed(this.pollRunnable, this.pollInterval);
    }

    /**
     * Ignores the service and event arguments and reads the event again from the response JSON: 1
     * posts PassThroughSeventeen; 2 cancels the queued poll, passes the JSON and openFrom to the
     * login guide helper and posts PassThroughFive; other codes only log.
     */
    @Override
    public void onResult(String service, int event, String response) {
        try {
            JSONObject json = new JSONObject(response);
            int eventCode = json.optInt("event");
            TVCommonLog.i("TVWebSocketManager", "processGuideMsg message eventCode:" + eventCode);
            if (eventCode == 1) {
                InterfaceTools.getEventBus().post(new PassThroughSeventeen());
            } else if (eventCode == 2) {
                this.handler.removeCallbacks(this.pollRunnable);
                LoginGuideDataHelper.handleLoginInfo(json, this.openFrom, false);
                InterfaceTools.getEventBus().post(new PassThroughFive());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBind() {
        // Marking the socket bound ends the HTTP poll when long poll is unsupported; UrlHolder
        // carries this manager's key so listeners can refresh.
        TVCommonLog.i("TVWebSocketManager", "onBind " + this.wsId);
        this.isBound.set(true);
        InterfaceTools.getEventBus().post(new UrlHolder(this.uniqueKey));
    }

    @Override
    public void onFail() {
        // A failure with no wsId means the session was closed, since close clears wsId, or never
        // got an id; nothing is updated then.
        if (TextUtils.isEmpty(this.wsId)) {
            TVCommonLog.i("TVWebSocketManager", "onFail websocketId is empty!");
            return;
        }
        this.isBound.set(false);
        InterfaceTools.getEventBus().post(new UrlHolder(this.uniqueKey));
        // Without long-poll support the HTTP poll is the fallback after the socket fails; with
        // support it already started in open.
        if (!this.supportLongPoll.get()) {
            startLoginPoll();
        }
    }

    @Override
    public String getHost() {
        // Host, port and session id together describe the LAN endpoint that callers read through
        // WebSocketInfo.
        return LANMessageBroker.getInstance().getServerLocalHost();
    }

    @Override
    public int getPort() {
        return LANMessageBroker.getInstance().getServerLocalPort();
    }

    @Override
    public String getSessionId() {
        return this.sessionId;
    }

    public void setRecvSeq(long recvSeq) {
        // A positive server sequence is stored plus one, e.g. recv_seq 41 is kept as 42 for the
        // next request; 0 and negatives are stored as they are.
        if (recvSeq > 0) {
            recvSeq++;
        }
        this.recvSeq = recvSeq;
    }

    public void setPollInterval(long timeMillis) {
        // Non-positive values are ignored, keeping the previous interval.
        if (timeMillis > 0) {
            this.pollInterval = timeMillis;
        }
    }

    public boolean isLoadConfig() {
        return this.loadedConfig;
    }

    public String getWsId() {
        return this.wsId;
    }

    public void close() {
        TVCommonLog.i("TVWebSocketManager", "close " + this.isOpen.get());
        // Does nothing unless open, so a second close is harmless.
        if (!this.isOpen.get()) {
            return;
        }
        closeLanSession();
        LoginConfigManager.getInstance().removeListener("TVWebSocketManager");
        WssChannelManager.getInstance().unregisterChannelEvent(this.channelEvent);
        LoginWebSocket webSocket = this.loginWebSocket;
        if (webSocket != null) {
            webSocket.disconnect();
            this.loginWebSocket = null;
        }
        this.isOpen.set(false);
        this.isBound.set(false);
        this.wsId = "";
        this.recvSeq = -1;
        this.loadedConfig = false;
        // Cancels only the queued poll; the isOpen check in startLoginPoll stops a poll whose
        // response arrives later.
        this.handler.removeCallbacks(this.pollRunnable);
        this.openFrom = "";
    }

    public void open(String openFrom) {
        // When offline a toast is shown and no state changes, so a later call can still open.
        if (!TvBaseHelper.isNetworkAvailable()) {
            String errTips = ApplicationConfig.getAppContext().getString(R.string.networkUnavailable);
            com.tencent.qqlivetv.widget.toast.ToastHelper.getInstance().showToast(errTips, 0);
            return;
        }
        TVCommonLog.i("TVWebSocketManager", "open " + this.isOpen.get());
        if (this.isOpen.get()) {
            return;
        }
        this.isOpen.set(true);
        this.openFrom = openFrom;
        WssChannelManager.getInstance().registerChannelEvent(this.channelEvent);
        // A new id is taken only when none is held; since close clears wsId, each open after a
        // close gets a fresh id with the sequence reset.
        if (TextUtils.isEmpty(this.wsId)) {
            this.wsId = WebSocketIdProvider.getInstance().nextId();
            this.recvSeq = -1;
        }
        openLanSession();
        // The listener is registered under the same tag that close removes; when config loads,
        // loadedConfig flips and UrlHolder is posted so consumers can check isLoadConfig.
        LoginConfigManager.getInstance().addListener("TVWebSocketManager", new LoginConfigManager.LoginConfigListener() {
            @Override
            public void onLoginConfigLoaded() {
                WebSocketManager.this.loadedConfig = true;
                InterfaceTools.getEventBus().post(new UrlHolder(WebSocketManager.this.uniqueKey));
            }
        });
        LoginConfigManager.getInstance().load();
        // If the provider returned an empty id, no websocket is connected and no poll starts,
        // although the LAN session and config loading already began.
        if (!TextUtils.isEmpty(this.wsId)) {
            if (this.loginWebSocket == null) {
                this.loginWebSocket = new LoginWebSocket();
            }
            this.loginWebSocket.setCallback(this);
            this.loginWebSocket.connect(this.wsId);
            // With long-poll support polling starts at once; without it polling starts only from
            // onFail.
            this.supportLongPoll.set(AndroidNDKSyncHelper.isSupportLoginLongPoll());
            if (this.supportLongPoll.get()) {
                startLoginPoll();
                return;
            }
            return;
        }
        TVCommonLog.i("TVWebSocketManager", "open wsId is empty!");
    }
}
