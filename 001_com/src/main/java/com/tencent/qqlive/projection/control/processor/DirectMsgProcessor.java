/*
 * Takes the directMsg string carried by a play control, parses it as a TmMessage and routes it by
 * its cmd field. A fixed set of commands goes straight to dispatcher, volume, cast-play and
 * episode handlers. Any other cmd is offered to IDirectMsgEvent listeners kept in a static map
 * keyed by cmd, and if none claims it the raw string goes to ProjectionDispatcher.onMessage.
 * registerDirectMsgEvent and unregisterDirectMsgEvent add and remove listeners under the map's
 * lock, and startCloudDeviceSearch registers the built-in listener that answers the CMD_ARRAY
 * commands with this TV's network and server details.
 */
package com.tencent.qqlive.projection.control.processor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.util.CryptoUtil;
import com.lanvenex.projection.lan.model.ProjectionLogUploadMessage;
import com.lanvenex.projection.lan.model.ProjectionPlayMessage;
import com.lanvenex.projection.lan.model.ProjectionUserInfo;
import com.lanvenex.projection.lan.model.ProjectionVideoInfo;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;
import com.lanvenex.transmissionsdk.network.NetworkConfigManager;
import com.tencent.qqlive.projection.control.IProjectionManager;
import com.tencent.qqlive.projection.control.ProjectionDispatcher;
import com.tencent.qqlive.projection.phone.ProjectionPhoneList;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理ProjectionPlayControl里的directMsg
 * directMsg的数据结构是TMMessage的数据结构
 * 该类将directMsg的几个类型都做了处理，并且抽象出IDirectMsgEvent接口，使其他的模块可以扩展该业务类型
 */
public class DirectMsgProcessor {
    private final static String TAG = "DirectMsgProcessor";

    // 透传类型的消息，需要在这里管理
    public static final String[] CMD_ARRAY = new String[]{
            "get_lan_info",         // 设备搜索
    };

    // 用去标记directMsg信息用全局接收手机发来的直接消息
    private final static Map<String, ConcurrentLinkedQueue<IDirectMsgEvent>> mDirectMsgMap = new ConcurrentHashMap<>();

    /**
     * Returns false on an empty directMsg, on a parse error, or when a handler declines the
     * message. Known commands are checked before any registered IDirectMsgEvent, so a listener can
     * never take over "log_upload", "key_cmd", "mute", "sync", "cast_play", "next_play" or
     * "setting".
     */
    public static boolean processDirectMsg(ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ICLog.i(TAG, "OPE_DIRECT_MSG: " + playControl.directMsg);
        if (TextUtils.isEmpty(playControl.directMsg)) {
            return false;
        }
        try {
            // The TmMessage constructor parses the JSON text. A failure here, or a Gson failure
            // inside handlePlayEvent, is caught below and the method returns false.
            TmMessage tmMessage = new TmMessage(playControl.directMsg);
            String cmd = tmMessage.getCmd();
            switch (cmd) {
                case "log_upload":
                    return handleLogUploadEvent(tmMessage);
                case "key_cmd":
                    return handleKeyCmdEvent(tmMessage);
                case "mute":
                    return handleMuteEvent();
                case "sync":
                    return handleSyncEvent(tmMessage);
                case "cast_play":
                case "next_play":
                    return handlePlayEvent(tmMessage, playControl, linkManager);
                case "setting":
                    return handleSettingEvent(tmMessage);
                default:
                    return handleOtherMsg(tmMessage, playControl, linkManager);
            }
        } catch (JSONException | JsonParseException e) {
            ICLog.e(TAG, "OPE_DIRECT_MSG JSONException " + e);
        }
        return false;
    }

    private static boolean handleLogUploadEvent(TmMessage tmMessage) {
        ProjectionLogUploadMessage logUploadMessage = new ProjectionLogUploadMessage();
        // Both guids are copied as given, and the handler reports the message as handled whatever
        // they contain.
        logUploadMessage.phoneGuid = tmMessage.getString("phone_guid");
        logUploadMessage.tvGuid = tmMessage.getString("tv_guid");
        ProjectionDispatcher.onLogUpload(logUploadMessage);
        return true;
    }

    private static boolean handleKeyCmdEvent(TmMessage tmMessage) {
        // -1 is the fallback given to getInt for a message without a key field, and it is passed
        // on to onKeyEvent like any other code.
        int key = tmMessage.getInt("key", -1);
        ProjectionDispatcher.onKeyEvent(key);
        return true;
    }

    private static boolean handleMuteEvent() {
        // The message body is not read, so every mute command reaches the same VolumeProcessor
        // call.
        VolumeProcessor.onMute();
        return true;
    }

    private static boolean handleSyncEvent(TmMessage tmMessage) {
        String item = tmMessage.getString("item");
        ProjectionDispatcher.onSync(item);
        return true;
    }

    /**
     * Converts the body into a ProjectionPlayMessage, decrypts it, copies its video info into
     * playControl, then starts a play or queues an episode depending on cmd. Only a missing or
     * empty body gives false; an unreadable play message is logged and still counts as handled.
     */
    private static boolean handlePlayEvent(TmMessage tmMessage, ProjectionPlayControl playControl, IProjectionManager linkManager) {
        String playMsg = null;
        JSONObject params = tmMessage.getBody();
        if (params == null) {
            return false;
        }
        // The org.json body is turned back into text so Gson can map it onto the
        // ProjectionPlayMessage model.
        playMsg = params.toString();
        if (TextUtils.isEmpty(playMsg)) {
            return false;
        }
        ProjectionPlayMessage playMessage = JSON.GSON().fromJson(playMsg, ProjectionPlayMessage.class);
        if (playMessage != null) {
            // With no TV guid there is no key to build, so the play message is used as received.
            if (!TextUtils.isEmpty(DataManager.getTvInfo().guid)) {
                playMessage.decrypt(CryptoUtil.getCryptoKey(DataManager.getTvInfo().guid, tmMessage.getId()));
            }
            ProjectionVideoInfo videoInfo = playMessage.videoInfo;
            if (videoInfo != null) {
                // This runs before the cmd branches, so startNewPlay and onEpisodeUpdate both
                // receive playControl already carrying the new video info.
                playControl.updateVideoInfo(videoInfo.toVideoInfo());
            }
            if (TextUtils.equals(tmMessage.getCmd(), "cast_play")) {
                PhoneInfo phoneInfo = new PhoneInfo();
                ProjectionUserInfo userInfo = playMessage.userInfo;
                if (userInfo != null) {
                    phoneInfo = userInfo.toPhoneInfo();
                }
                JsonObject extra = new JsonObject();
                if (playControl.phone != null) {
                    // The auth string is parsed into the extra object. If it does not parse to an
                    // object, startNewPlay gets an empty object.
                    try {
                        JsonObject parsed = JSON.GSON().fromJson(playControl.phone.auth, JsonObject.class);
                        if (parsed != null) {
                            extra = parsed;
                        }
                    } catch (JsonParseException | ClassCastException e) {
                        ICLog.e(TAG, "cast_play auth parse error " + e);
                    }
                }
                // The new play is started before the phone is bound through ProjectionPhoneList.
                CastPlayProcessor.startNewPlay(playControl, phoneInfo, linkManager, extra);
                ProjectionPhoneList.doBind(phoneInfo, null);
            } else if (TextUtils.equals(tmMessage.getCmd(), "next_play")) {
                // next_play does not start playback; it appends this same playControl object to
                // EpisodeProcessor's queue, which getNextEpisode hands out later.
                EpisodeProcessor.onEpisodeUpdate(playControl);
            }
        } else {
            ICLog.e(TAG, "can't find playMessage");
        }
        return true;
    }

    /**
     * Requires a non-empty item. Parameters come from "params", else "value", else an empty
     * object, so onSetting never gets null params. For example, a message with item and a value
     * object but no params passes the value object.
     */
    private static boolean handleSettingEvent(TmMessage tmMessage) {
        String item = tmMessage.getString("item");
        if (TextUtils.isEmpty(item)) {
            return false;
        }
        JSONObject params = tmMessage.getJSONObject("params");
        if (params == null) {
            params = tmMessage.getJSONObject("value");
        }
        if (params == null) {
            params = new JSONObject();
        }
        ProjectionDispatcher.onSetting(item, params);
        return true;
    }

    /**
     * Listeners for the cmd are tried in registration order, and the first one that returns true
     * ends the search. When there is none, or all return false, the raw directMsg text goes to
     * ProjectionDispatcher.onMessage and its answer becomes the result. A CMD_ARRAY command
     * therefore also reaches onMessage until startCloudDeviceSearch has run.
     */
    private static boolean handleOtherMsg(TmMessage tmMessage, ProjectionPlayControl playControl, IProjectionManager linkManager) {
        ConcurrentLinkedQueue<IDirectMsgEvent> events = mDirectMsgMap.get(tmMessage.getCmd());
        if (events != null && !events.isEmpty()) {
            for (IDirectMsgEvent v : events) {
                if (v.onReceive(tmMessage, playControl.phone, linkManager)) {
                    return true;
                }
            }
        }
        return ProjectionDispatcher.onMessage(playControl.directMsg);
    }

    /**
     * 注册业务的DirectMsg监听器
     *
     * @param event 实现了IDirectMsgEvent的监听器
     */
    public static void registerDirectMsgEvent(IDirectMsgEvent event) {
        if (null == event) {
            return;
        }
        // Duplicates are judged per cmd by the queue's contains, which uses equals. For example, a
        // listener whose cmdList is [a, b] registered twice keeps one entry under a and one under
        // b, and the second call only logs twice.
        synchronized (mDirectMsgMap) {
            List<String> cmdList = event.cmdList();
            for (String cmd : cmdList) {
                ConcurrentLinkedQueue<IDirectMsgEvent> items = mDirectMsgMap.get(cmd);
                if (items == null) {
                    items = new ConcurrentLinkedQueue<>();
                    items.add(event);
                    mDirectMsgMap.put(cmd, items);
                    ICLog.i(TAG, "registerDirectMsgEvent, cmd=" + cmd);
                } else if (!items.contains(event)) {
                    items.add(event);
                    ICLog.i(TAG, "registerDirectMsgEvent, cmd=" + cmd);
                } else {
                    ICLog.i(TAG, "event has been registered");
                }
            }
        }
    }

    public static void unregisterDirectMsgEvent(IDirectMsgEvent event) {
        if (null == event) {
            return;
        }
        // Uses the listener's current cmdList, so that list must name the same commands as at
        // registration or the old entries stay. A queue left empty has its cmd key removed from
        // the map.
        synchronized (mDirectMsgMap) {
            List<String> cmdList = event.cmdList();
            for (String cmd : cmdList) {
                ConcurrentLinkedQueue<IDirectMsgEvent> items = mDirectMsgMap.get(cmd);
                if (items == null) {
                    continue;
                }
                items.remove(event);
                if (items.isEmpty()) {
                    mDirectMsgMap.remove(cmd);
                }
            }
        }
    }

    /**
     * 云投设备搜索的逻辑
     */
    public static void startCloudDeviceSearch() {
        // Each call creates a new CloudDeviceSearch, which does not override equals, so a second
        // call adds a second instance. Because the first instance always returns true, only it
        // replies.
        registerDirectMsgEvent(new CloudDeviceSearch());
    }

    private static class CloudDeviceSearch implements IDirectMsgEvent {
        @Override
        public List<String> cmdList() {
            return Arrays.asList(CMD_ARRAY);
        }

        @Override
        public boolean onReceive(TmMessage message, PhoneInfo phone, IProjectionManager connectLink) {
            // The reply is built from the incoming message and always carries the local IP. Port,
            // guid, uuid, name and the server business info are added only when the transmission
            // server returns its ServerInfo; without it the reply holds only the IP.
            TmReplyMessage replyMessage = new TmReplyMessage(message);
            replyMessage.put(
                    "ip",
                    NetworkConfigManager.getInstance().getLocalIpAddress(true));
            ServerInfo serverInfo = TransmissionServerProxy.getInstance().getServerInfo();
            if (serverInfo != null) {
                replyMessage.put("port", TransmissionServerProxy.getInstance().getServerPort());
                replyMessage.put("guid", serverInfo.guid);
                replyMessage.put("uuid", TransmissionCommonConfig.getInstance().getUUID());
                replyMessage.put("name", serverInfo.serverName);
                ServerManager.getInstance(ICAppContext.getMainContext()).addServerBusinessesInfo(replyMessage);
            } else {
                ICLog.w(TAG, "onReceive,can't get serverInfo");
            }
            // The reply goes to reportTvChange together with the asking phone. Returning true
            // keeps the request from later listeners and from ProjectionDispatcher.onMessage.
            connectLink.reportTvChange(phone, replyMessage.toString());
            return true;
        }
    }

}
