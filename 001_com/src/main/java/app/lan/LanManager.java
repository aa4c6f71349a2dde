/*
 * Keeps one shared coordinator for the server side of LAN projection. start() stores the server
 * info and the projection callback, and registers this object for server change events. It also
 * registers the projection business with the proxy and registers a ServerEventHandler with the
 * multi-link transmission. Proxy callbacks then update the DeviceTracker and pass connects, start
 * results and stops on to the callback. Send methods reply either to one device through the proxy
 * or to all tracked devices through the tracker, and stop() undoes the handler and business
 * registrations.
 */
package app.lan;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.ProjectionServerInfo;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.multilink.MultiLinkTransmission;

import org.json.JSONException;
import org.json.JSONObject;

import app.projection.ProjectionEventListener;
import projection2.ProjectionHelper2;

public class LanManager implements IServerChangeListener {

    private volatile static LanManager instance;

    private LanManager() {
        initProxy();
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully constructed
     * instance, and the constructor fetches the transmission proxy, so serverProxy is set before
     * any caller gets the instance.
     */
    public static LanManager getInstance() {
        if (instance == null) {
            synchronized (LanManager.class) {
                if (instance == null) {
                    instance = new LanManager();
                }
            }
        }
        return instance;
    }

    private TransmissionServerProxy serverProxy = null;
    private LanServerListener startListener = null;

    private ProjectionEventListener callback = null;
    private ServerEventHandler eventHandler = null;
    private final DeviceTracker deviceTracker = DeviceTracker.getInstance();

    private ProjectionServerInfo serverInfo = null;
    private boolean serverStarted = false;

    private void setCallback(ProjectionEventListener callback) {
        this.callback = callback;
    }

    /**
     * Broadcasts go through DeviceTracker rather than the proxy, and its send result is returned
     * unchanged.
     */
    private ReportConst.SendResult sendToAll(TmReplyMessage msg) {
        return deviceTracker.replyMessage(msg);
    }

    private void initProxy() {
        serverProxy = TransmissionServerProxy.getInstance();
    }

    private void startServer() {
        ICLog.i("LanManager", "startServer");
        MultiLinkTransmission.getInstance().registerEvent(eventHandler);
    }

    /**
     * Copies only guid, remote address and remote port; no other phone fields are carried over.
     */
    DeviceInfo toDeviceInfo(PhoneInfo phoneInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.guid = phoneInfo.guid;
        deviceInfo.ipAddr = phoneInfo.remoteAddress;
        deviceInfo.port = phoneInfo.remotePort;
        return deviceInfo;
    }

    public ServerEventHandler getEventHandler() {
        return eventHandler;
    }

    public ProjectionServerInfo getServerInfo() {
        return this.serverInfo;
    }

    public boolean isStarted() {
        return serverStarted;
    }

    /**
     * Only an exit action with a known phone goes to that phone alone; any other action, or exit
     * with a null phone, is broadcast. For example playAction pause reaches every device even when
     * phoneInfo is given, and a null playAction also broadcasts because TextUtils.equals treats it
     * as unequal.
     */
    public ReportConst.SendResult sendPlayControl(PhoneInfo phoneInfo, ProjectionPlayControl control) {
        ProjectionVideoInfo info = new ProjectionVideoInfo(control);
        TmReplyMessage msg = info.getReplyMessage(control);
        if(!TextUtils.equals(control.playAction, "exit") || phoneInfo == null){
            return sendToAll(msg);
        }

        DeviceInfo deviceInfo = toDeviceInfo(phoneInfo);
        return replyToDevice(deviceInfo, msg);
    }

    public void notifyServerStart(int errCode, ProjectionServerInfo serverInfo) {
        ICLog.i("LanManager","onServerStart");
        callback.onServerStart(errCode, serverInfo);
    }

    /**
     * Builds the reply from the JSON in data: a head object is decoded with Gson into the reply
     * head, and body becomes the body object, or null when absent. If data is not valid JSON the
     * error is only logged and the newly constructed message is sent anyway.
     */
    public ReportConst.SendResult replyFromTv(PhoneInfo phoneInfo, String data) {
        //使用data上报
        TmReplyMessage msg = new TmReplyMessage();
        try {
            JSONObject jsonData = new JSONObject(data);
            JSONObject head = jsonData.optJSONObject("head");
            if (head != null) {
                msg.head = JSON.GSON().fromJson(head.toString(), TmReplyMessage.Head.class);
            }
            msg.body = jsonData.optJSONObject("body");
        } catch (JSONException e) {
            ICLog.e("LanManager", "onTvChange JSONException:" + e.getMessage());
        }
        // A phone with no address, or with port 0 or below, cannot be addressed, so the reply goes
        // to every device; port 0, for example, falls back to broadcast.
        if (phoneInfo == null || TextUtils.isEmpty(phoneInfo.remoteAddress) || phoneInfo.remotePort <= 0) {
            ICLog.i("LanManager", "onTvChange can't find phone,reply all device");
            return sendToAll(msg);
        }
        DeviceInfo deviceInfo = toDeviceInfo(phoneInfo);
        ICLog.i("LanManager", "onTvChange " + deviceInfo.guid + " " + deviceInfo.ipAddr + ":" + deviceInfo.port);
        return replyToDevice(deviceInfo, msg);
    }

    /**
     * Broadcasts a volume command with the current and maximum values; the send result is
     * discarded.
     */
    public void sendVolume(int currentVolume, int maxVolume) {
        TmReplyMessage volumeMsg = new TmReplyMessage();
        volumeMsg.head.cmd = "volume";
        volumeMsg.put("cur", currentVolume);
        volumeMsg.put("max", maxVolume);
        sendToAll(volumeMsg);
    }

    public ReportConst.SendResult replyToDevice(DeviceInfo deviceInfo, TmReplyMessage msg) {
        return serverProxy.replyMessage(deviceInfo, msg);
    }

    /**
     * serverStarted is set before any registration, so that onServerStartBefore, which checks it,
     * registers the business again if the proxy restarts its server. The handler must be built
     * before startServer registers it.
     */
    public void start(ProjectionServerInfo serverInfo, ProjectionEventListener callback) {
        serverStarted = true;
        this.serverInfo = serverInfo;
        this.callback = callback;
        startListener = new LanServerListener();
        eventHandler = new ServerEventHandler(this.callback, serverInfo.projectionBusiness);

        setCallback(this.callback);
        serverProxy.addServerChangeListener(this);
        serverProxy.registerBusiness(serverInfo.projectionBusiness);
        startServer();
    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {
        ICLog.i("LanManager", "servermanager onConnected:" + deviceInfo.toString());
        if (deviceTracker != null) {
            deviceTracker.onConnected(deviceInfo);
        }
        if (callback != null) {
            callback.onDeviceConnected(ProjectionHelper2.toClientInfo(deviceInfo));
        }
    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            ICLog.i("LanManager", "onDisconnected deviceInfo is null");
            return;
        }
        ICLog.i("LanManager", "servermanager onDisconnected:" + deviceInfo);
        if (deviceTracker != null) {
            deviceTracker.onDisconnected(deviceInfo);
        }
    }

    /**
     * Registers the stored business again when the proxy starts a server, but only between start()
     * and stop(): before start() serverInfo is null, and after stop() isStarted() is false.
     */
    @Override
    public void onServerStartBefore(ServerManager serverManager, ServerInfo serverInfo) {
        if (this.serverInfo != null && serverProxy != null && isStarted()) {
            serverProxy.registerBusiness(this.serverInfo.projectionBusiness);
        }
    }

    @Override
    public void onDiscoveryServicesStarted() {

    }

    @Override
    public void onStarted(TransmissionException e) {
        ICLog.i("LanManager", "servermanager onStarted");
        // A successful start registers the event handler with the multi-link transmission, as
        // startServer does, while a failed start does not register it here. Either way the start
        // listener reports the outcome through notifyServerStart.
        if (e == null) {
            MultiLinkTransmission.getInstance().registerEvent(eventHandler);
        }
        if (startListener != null) {
            startListener.done(e);
        }
    }

    @Override
    public void onStopped(int errCode) {
        ICLog.i("LanManager", "servermanager onStopped:" + errCode);
        // Only a zero code counts as a stop that reaches the callback.
        if (callback != null && errCode == 0) {
            callback.onServerStop();
        }
    }

    /**
     * Clearing the flag first stops onServerStartBefore from registering the business again. The
     * callback gets onServerStop here directly, apart from the proxy's onStopped.
     */
    public void stop() {
        serverStarted = false;
        if (serverProxy != null) {
            MultiLinkTransmission.getInstance().unregisterEvent(eventHandler);
            if (serverInfo != null) {
                serverProxy.unregisterBusiness(serverInfo.projectionBusiness);
            }
        }
        if (callback != null) {
            callback.onServerStop();
        }
    }
}
