/*
 * Runs the single "cast" WebSocket channel and turns its incoming messages into playback commands
 * for registered listeners. connect builds connection parameters from device and user data and
 * starts the client, with this object receiving the channel callbacks. Each message text is passed
 * through MessageChecker, parsed by Gson into a Msg, and then mapped by dispatchMessage to a
 * ProjectionPlayControl and an integer action type that every listener receives. Connect and
 * disconnect results go to the same listener list, and a successful start sends the bind messages.
 */
package app.projection2;

import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.projection.common.data.ProjectionDataManager;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.TvkExtraData;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.wan.websocket.entity.Msg;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.callback.IServerChangeListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.utils.NetConstant;
import com.lanvenex.transmissionsdk.wss.WssAppStateNotifier;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.WssChannelClientConstructor;
import com.lanvenex.transmissionsdk.wss.ChannelListenerNotifier;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.tencent.qmethod.pandoraex.monitor.SensorMonitor;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.msgcheck.MessageChecker;

public class ProjectionWssChannel implements WssChannelClient.OnChannelListener,
        IServerChangeListener {
    /**
     * Null until connect runs; each connect creates a new one, and disconnect disables it.
     */
    private WssAppStateNotifier notifier;

    /**
     * Copy-on-write, so the loops that notify listeners can run while another thread adds a
     * listener.
     */
    private final CopyOnWriteArrayList<ChannelStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The shared client for the "cast" category, used for connect, disconnect and bind messages.
     */
    private final WssChannelClient client = WssChannelClientConstructor.getInstance()
            .getWssChannelClient("cast");

    /**
     * A positive shift sets the forward interval and yields 10; zero or a negative shift sets the
     * rewind interval to its absolute value and yields 11, so -15 becomes a rewind of 15.
     */
    private int applyShift(int shift) {
        if (shift > 0) {
            ProjectionDataManager.setForwardInterval(shift);
            return 10;
        } else {
            ProjectionDataManager.setRewindInterval(Math.abs(shift));
            return 11;
        }
    }

    /**
     * Wraps the relative change in a new Volume on the control and yields 13, unlike set_volume,
     * which copies an absolute Volume and yields 9.
     */
    private int applyVolume(ProjectionPlayControl control, int volume) {
        Volume volume1 = new Volume();
        volume1.value = volume;
        control.vol = volume1;
        return 13;
    }

    /**
     * An empty payload yields -1, so dispatchMessage logs the message and drops it. Otherwise
     * session and channel data are copied into videoinfo when it exists, and flag picks the
     * action: start or retry_start gives open_play and 4, seekTo gives 7 with playAction
     * unchanged, resume gives play and 6, and anything else, including a JSON error, gives play
     * and 4.
     */
    private int parsePlayCommand(ProjectionPlayControl control, String directMsg) {
        if (TextUtils.isEmpty(directMsg)) {
            return -1;
        }

        try {
            JSONObject jobj = new JSONObject(directMsg);
            // optString returns "" for a missing key, so the switch below always gets a non-null
            // string.
            String flag = jobj.optString("flag");

            if (control.videoinfo != null) {
                control.videoinfo.sessionId = jobj.optString("session_id");
                control.videoinfo.chid = jobj.optString("video_info_chid");
                // Converted through its JSON text into TvkExtraData only when the object is
                // present.
                JSONObject jobExtra = jobj.optJSONObject("tvk_extra_data");
                if (jobExtra != null) {
                    control.videoinfo.tvkExtraData =
                            JSON.GSON().fromJson(jobExtra.toString(), TvkExtraData.class);
                }
            }

            int fixFlag = -1;
            switch (flag) {
                case "start":
                    fixFlag = 0;
                    break;
                case "retry_start":
                    fixFlag = 1;
                    break;
                case "seekTo":
                    fixFlag = 2;
                    break;
                case "resume":
                    fixFlag = 3;
                    break;
                default:
                    break;
            }
            // unknown flags fall through to a plain "play"
            if (fixFlag == 0 || fixFlag == 1) {
                ICLog.d("ProjectionWssChannel", "fix to cast play");
                control.playAction = "open_play";
                return 4;
            } else if (fixFlag == 2) {
                ICLog.d("ProjectionWssChannel", "fix to seekTo");
                return 7;
            } else if (fixFlag == 3) {
                control.playAction = "play";
                return 6;
            }
        } catch (JSONException e) {
            ICLog.e("ProjectionWssChannel", "JSONException:" + e);
        }
        control.playAction = "play";
        return 4;

    }

    private void dispatchMessage(Msg msg) {
        int actionType = -1;
        // A fresh control is built for each message, so listeners never share one.
        ProjectionPlayControl control = ProjectionPlayControl.Factory.createWan();
        control.phone = msg.phone;
        if (control.phone != null) {
            // For any message type except vu_push, a present user's isTrust is reset to -1.
            if (!TextUtils.equals(msg.type, "vu_push") && control.phone.user != null) {
                control.phone.user.isTrust = -1;
            }

            if (msg.auth != null) {
                control.phone.auth = msg.auth.toString();
            }
        }

        if (msg.video != null) {
            ICLog.i("ProjectionWssChannel", "cid " + msg.video.cid + " vid:" + msg.video.vid);

            control.updateVideoInfo(msg.video);
        }

        if (msg.clarity != null) {
            ICLog.i("ProjectionWssChannel",
                    "cid " + control.videoinfo.cid + " vid:" + control.videoinfo.vid + " clarity:"
                        + msg.clarity.value);
            control.videoinfo.setClarityInfo(msg.clarity);
        }

        // orderID carries the message's seq.
        control.orderID = msg.seq;
        // Maps op to an action type: cast_play 4, exit_video 8, pause_video 5, forward 10, rewind
        // 11, seek 7 with offset, set_volume 9, set_clarity 12 and msg 14. play_video, shift_video
        // and adjust_volume go through their helpers, and any other op stays at -1.
        switch (msg.op) {
            case "cast_play":
                control.playAction = "play";
                actionType = 4;
                break;
            case "play_video":
                actionType = parsePlayCommand(control, msg.directMsg);
                break;
            case "exit_video":
                control.playAction = "stop";
                actionType = 8;
                break;
            case "pause_video":
                control.playAction = "pause";
                actionType = 5;
                break;
            // Unlike shift_video, forward and rewind do not change the stored intervals.
            case "forward":
                actionType = 10;
                break;
            case "rewind":
                actionType = 11;
                break;
            case "seek":
                control.videoinfo.offset = msg.offset;
                actionType = 7;
                break;
            case "shift_video":
                actionType = applyShift(msg.offset);
                break;
            case "set_volume":
                control.vol = msg.volume;
                actionType = 9;
                break;
            case "adjust_volume":
                actionType = applyVolume(control, msg.deltaVolume);
                break;
            case "set_clarity":
                control.playAction = "switch_def";
                actionType = 12;
                break;
            case "msg":
                control.directMsg = msg.directMsg;
                actionType = 14;
                break;
            default:
                break;
        }

        if (actionType == -1) {
            ICLog.e("ProjectionWssChannel", "unknown actionType, msg:" + msg.toString());
            return;
        }

        // Every registered listener receives the same control object and action type.
        for (ChannelStateListener l : listeners) {
            l.onMessage(control, actionType);
        }
    }

    private ProjectionWssChannel() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * creates exactly one instance.
     */
    private static class InstanceHolder {
        public static final ProjectionWssChannel INSTANCE = new ProjectionWssChannel();
    }

    public static ProjectionWssChannel getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(ChannelStateListener listener) {
        // Checking first keeps a listener from being added twice and so notified twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void connect() {
        // The "cast_wss" setting defaults to 1; only a value of 0 stops the connection.
        int showConnect =
                CommonConfigManager.getConnectConfig("cast_wss", 1);
        if (showConnect == 0) {
            ICLog.w("ProjectionWssChannel", "don't connect by config");
            return;
        }

        TvInfo tvInfo = DataManager.getTvInfo();
        tvInfo.name = DataManager.getDeviceName(true);
        ConnectParam connectParam = new ConnectParam.Builder().category("cast")
                .connectTimeOut(NetConstant.DEFAULT_WSS_CONNECT_TIMEOUT).tvInfo(tvInfo)
                .userInfo(DataManager.getUserInfo()).wssHost(DataManager.getWssHost())
                .uuid(TransmissionCommonConfig.getInstance().getUUID())
                .proxy(TransmissionCommonConfig.getInstance().getSocketProxy()).build();

        // The notifier is built from the same client and parameters and enabled before the
        // connection starts.
        notifier = new WssAppStateNotifier(
                client,
                connectParam
        );
        notifier.enable();
        // Passing this makes this object receive the channel callbacks below.
        client.connect(connectParam, this);
    }

    public void disconnect() {
        client.disConnect("cast");
        if (notifier != null) {
            notifier.disable();
        }
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Only works while connected: it sends the category bind message first, then the UUID bind
     * message.
     */
    public void sendBindMessage() {
        ICLog.i("ProjectionWssChannel", "sendCastBindMsgWhenPrivateServiceStarted be called");
        if (!client.isConnected()) {
            ICLog.e("ProjectionWssChannel",
                    "sendCastBindMsgWhenPrivateServiceStarted fail, wss channel client is not connected");
            return;
        }

        client.sendBindMsgWithCategory("cast");
        client.sendUUIDBindMsgWithCategory("cast");
    }

    @Override
    public void onStarted(TransmissionException exception) {
        // Bind messages are sent only when the start succeeded without an exception.
        if (exception == null) {
            this.sendBindMessage();
        }
    }

    @Override
    public void onStopped(int stopReason) {
    }

    @Override
    public void onConnected(TransmissionException exception) {
        for (ChannelStateListener listener : listeners) {
            listener.onConnected(exception);
        }
    }

    @Override
    public void onDisconnected() {
        for (ChannelStateListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * Returns the parsed op, or "" when parsing gives no Msg, in which case nothing is dispatched.
     */
    @Override
    public String onMessage(Source source, String msgValue) {
        ICLog.i("ProjectionWssChannel", "onMessage:" + msgValue);
        String request = MessageChecker.check(msgValue);
        ICLog.i("ProjectionWssChannel", "onMessage: checked:" + request);
        Msg msg = JSON.GSON().fromJson(request, Msg.class);
        if (msg == null) {
            ICLog.e("ProjectionWssChannel", "onMessage,Can't get msg");
            return "";
        }

        dispatchMessage(msg);

        return msg.op;
    }

    @Override
    public void onGroupMessage(Group group, String msgValue) {
        // Group messages are not parsed here; they are passed on to ChannelListenerNotifier along
        // with this channel.
        ChannelListenerNotifier.notifyGroupUpdate(this, group, msgValue);
    }

    @Override
    public void onServerStartBefore(ServerManager serverManager, ServerInfo serverInfo) {
        //NOP
    }

    @Override
    public void onDiscoveryServicesStarted() {
        //NOP
    }

    @Override
    public void onConnected(DeviceInfo deviceInfo) {
        //NOP
    }

    @Override
    public void onDisconnected(DeviceInfo deviceInfo) {
        //NOP
    }
}
