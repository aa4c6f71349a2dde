/*
 * Receives command messages from the transmission layer and routes them to a projection listener.
 * onReceive rewrites the JSON body through PlayTimeSanitizer, then dispatchCommand picks a handler
 * by the message's command. Each handler reads its fields from the message, checks them and calls
 * the matching listener method, while commands without a handler go to onDirectMsg. cast_connect
 * also sends the listener's reply back to the sender through LanManager, and DeviceTracker calls
 * handleDeviceDisconnected when a tracked device leaves.
 */
package app.lan;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.auth.AuthHelper;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.util.CryptoUtil;
import com.lanvenex.projection.common.util.VolumeUtil;
import com.lanvenex.projection.lan.model.ProjectionClientInfo;
import com.lanvenex.projection.lan.model.ProjectionPlayControlMessage;
import com.lanvenex.projection.lan.model.ProjectionPlayMessage;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.projection.ProjectionEventListener;

public class ServerEventHandler extends ITransmissionEvent {
    /**
     * Returned by cmdList as this handler's command set. Nine of the twenty have their own case in
     * dispatchCommand, and the other eleven reach listener.onDirectMsg.
     */
    private static final String[] COMMANDS = {"cast_play", "key_cmd", "cast_connect", "sync",
            "setting", "play_control", "play_seek", "play_rewind", "seek_to", "volume+", "volume-",
            "volume", "mute", "log_upload", "device_update", "next_play", "verify_device",
            "verify_device_result", "show_toast", "check_app_state"};
    private static final List<String> COMMAND_LIST = Arrays.asList(COMMANDS);
    private final ProjectionEventListener listener;
    private final Business business;
    private final DeviceTracker clientManager = DeviceTracker.getInstance();

    ServerEventHandler(ProjectionEventListener listener, Business business) {
        this.listener = listener;
        this.business = business;
    }

    /**
     * The listener builds the reply, and it goes only to the device that asked to connect, not
     * through DeviceTracker.replyMessage, which would reach every tracked device.
     */
    private void handleCastConnect(TmMessage msg, DeviceInfo device) {
        TmReplyMessage reply = listener.onCastConnect(msg);
        LanManager.getInstance().replyToDevice(device, reply);
    }

    /**
     * Any command without its own case is handed unchanged to listener.onDirectMsg together with
     * the sending device. This covers listed names such as key_cmd or sync as well as unlisted
     * ones.
     */
    private void dispatchCommand(TmMessage msg, DeviceInfo device, String cmd, String sessionId) {
        switch (cmd) {
            default:
                listener.onDirectMsg(device, msg);
                break;
            case "cast_play":
                handleCastPlay(msg, sessionId);
                break;
            case "seek_to":
                handleSeekTo(msg);
                break;
            case "cast_connect":
                handleCastConnect(msg, device);
                break;
            case "volume":
                handleVolume(msg);
                break;
            case "volume+":
                handleVolumePlus(msg);
                break;
            case "volume-":
                handleVolumeReduction(msg);
                break;
            case "play_rewind":
                handleRewind(msg);
                break;
            case "play_seek":
                handleSeek(msg);
                break;
            case "play_control":
                handlePlayControl(msg, sessionId);
                break;
        }
    }

    private void handlePlayControl(TmMessage msg, String sessionId) {
        JSONObject body = msg.getBody();

        // A message without a body is dropped without a log line.
        if (body == null) return;

        String bodyMsg = body.toString();

        if (!TextUtils.isEmpty(bodyMsg)) {
            try {
                Gson gson = JSON.GSON();
                // Parsed with the shared Gson instance. Any exception, whether from parsing or
                // from the listener call, is logged and swallowed.
                ProjectionPlayControlMessage controlMessage = gson.fromJson(bodyMsg, ProjectionPlayControlMessage.class);
                ProjectionVideoInfo videoInfo = controlMessage.videoInfo;

                if (videoInfo != null) {
                    // The envelope's session id overrides whatever sessionId the body carried. The
                    // same is done in handleCastPlay.
                    videoInfo.sessionId = sessionId;
                }
                listener.onPlayControl(controlMessage.state, videoInfo, controlMessage.userInfo);
            } catch (Exception e) {
                ICLog.e("LanEvent", "Exception :" + e.toString());
            }
        }
    }

    private void handleCastPlay(TmMessage msg, String sessionId) {
        JSONObject body = msg.getBody();

        if (body == null) return;

        String bodyMsg = body.toString();

        if (!TextUtils.isEmpty(bodyMsg)) {
            Gson gson = JSON.GSON();
            ProjectionPlayMessage playMessage;
            // Unlike handlePlayControl, only a JsonParseException is caught here, and the message
            // is dropped after logging.
            try {
                playMessage = gson.fromJson(bodyMsg, ProjectionPlayMessage.class);
            } catch (JsonParseException e) {
                ICLog.e("LanEvent", "Exception :" + e.toString());
                return;
            }
            if (playMessage != null) {

                // Decryption runs only when the TV has a non-empty guid. The key comes from that
                // guid together with this message's id.
                if (!TextUtils.isEmpty(DataManager.getTvInfo().guid)) {
                    playMessage.decrypt(CryptoUtil.getCryptoKey(DataManager.getTvInfo().guid, msg.getId()));
                }

                ProjectionVideoInfo videoInfo = playMessage.videoInfo;

                if (videoInfo != null) {
                    videoInfo.sessionId = sessionId;
                }

                // The message's auth data is converted to a JSON object and passed along with the
                // video and user info.
                listener.onPlay(videoInfo, playMessage.userInfo, AuthHelper.toJsonObject(msg.getAuth()));
            } else ICLog.e("LanEvent", "can't find playMessage");
        }
    }

    private void handleRewind(TmMessage msg) {
        // A missing "pos" falls back to -1, so an absent position and a negative one are both
        // logged and never reach the listener. Zero is still passed on.
        long postionMilsec = msg.getLong("pos", -1);

        if (postionMilsec >= 0)
            listener.onRewind(postionMilsec);
        else ICLog.e("LanEvent", "错误的postionMilsec:" + postionMilsec);
    }

    /**
     * Same position check as handleRewind, forwarded to onSeek.
     */
    private void handleSeek(TmMessage msg) {
        long postionMilsec = msg.getLong("pos", -1);

        if (postionMilsec >= 0)
            listener.onSeek(postionMilsec);
        else ICLog.e("LanEvent", "错误的postionMilsec:" + postionMilsec);
    }

    /**
     * Same position check, forwarded to seekTo.
     */
    private void handleSeekTo(TmMessage msg) {
        long postionMilsec = msg.getLong("pos", -1);

        if (postionMilsec >= 0)
            listener.seekTo(postionMilsec);
        else ICLog.e("LanEvent", "错误的postionMilsec:" + postionMilsec);
    }

    private void handleVolume(TmMessage msg) {
        // An absent "cell" reads as -1 and is rejected like any negative level.
        int penpercent = msg.getInt("cell", -1);

        if (penpercent >= 0) {
            // For a business of type "cast" with a version below 20, the value goes through
            // VolumeUtil.valueToPercent first. For example, version 19 is converted, while version
            // 20, any other type or a null business passes the number unchanged.
            if (business != null && business.getVersion() < 20 && "cast".equals(business.getType())) {
                listener.onVolume(VolumeUtil.valueToPercent(penpercent));
            } else listener.onVolume(penpercent);
        } else
            ICLog.e("LanEvent", "错误的 penpercent:" + penpercent);
    }

    private void handleVolumePlus(TmMessage msg) {
        // An absent "interval" reads as -1 and is logged and dropped. A step of zero is still
        // passed on.
        int interval = msg.getInt("interval", -1);

        if (interval >= 0)
            listener.onVolumePlus(interval);
        else ICLog.e("LanEvent", "错误的 interval:" + interval);
    }

    private void handleVolumeReduction(TmMessage msg) {
        // Same check as handleVolumePlus, forwarded to onVolumeReduction.
        int interval = msg.getInt("interval", -1);

        if (interval >= 0)
            listener.onVolumeReduction(interval);
        else ICLog.e("LanEvent", "错误的 interval:" + interval);
    }

    @Override
    public List<String> cmdList() {
        // Arrays.asList gives a fixed-size list, so callers cannot add or remove commands from it.
        return COMMAND_LIST;
    }

    @Override
    public Business getBusiness() {
        return business;
    }

    /**
     * DeviceTracker.onDisconnected calls this after it has removed the device. The DeviceInfo is
     * converted to the listener's client type first.
     */
    void handleDeviceDisconnected(DeviceInfo deviceInfo) {
        ProjectionClientInfo clientInfo = projection2.ProjectionHelper2.toClientInfo(deviceInfo);
        listener.onDeviceDisconnected(clientInfo);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onReceive(TmMessage msg, DeviceInfo device) {
        ICLog.i("LanEvent", "onReceive:" + device.toString());
        ICLog.i("LanEvent", "msg:" + msg.toString() + " this:" + this);

        String cmd = msg.getCmd();
        String sessionId = msg.getSessionId();
        JSONObject body = msg.getBody();

        if (body != null) {
            // The body is round-tripped through its string form so PlayTimeSanitizer can rewrite
            // the text before any handler parses it.
            String checkedBodyMsg = app.player.stats.PlayTimeSanitizer.stripFractionalTimes(body.toString());

            ICLog.i("LanEvent", "checked body:" + checkedBodyMsg);
            try {
                msg.setBody(new JSONObject(checkedBodyMsg));
            } catch (JSONException e) {
                e.printStackTrace();
                ICLog.e("LanEvent", "change to checked body error:" + e.getMessage());
            }
        }
        dispatchCommand(msg, device, cmd, sessionId);
    }
}
