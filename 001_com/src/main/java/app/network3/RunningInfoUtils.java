/*
 * Gathers runtime diagnostics into a RunningInfo and serialises them to JSON. updateRunningInfo
 * refreshes five parts in turn: user settings, device levels, playback capabilities, projection
 * state and network state. It reads platform helpers, stored preferences and config, and creates
 * any part that is still null. getRunningInfoString then walks the same parts and writes them
 * under setting_info, device_info, play_info, project_info and net_info. Callers also push in
 * network events and the agent start label from outside. The label survives later refreshes
 * because no refresh step writes it.
 */
package app.network3;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.ProjectionReport.AgentStartResultReportCode;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.windowplayer.module.business.speed.PlaySpeedConfig;
import com.lanvenex.video.activity.self.SettingConfig;
import app.feedback.log.FdLog;
import app.dorrovex.DeviceLevelUtils;
import app.player3.PlayerKeys;
import app.player3.PlayerStorage;
import app.feedback2.FeedbackInfoUtils;
import player.params2.HevcParamLogic;
import app.network3.NetInfo.NetEvent;
import app.network3.PlayInfo.FlagPair;
import app.network3.PlayInfo.HevcInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunningInfoUtils {

    /**
     * Reached only after updateNetworkInfo has seen a state change. Example: a list holding [C, B,
     * A] becomes [D, C, B, A] after D is inserted, and the loop then drops A, leaving [D, C, B].
     */
    private static void addNetworkEvent(NetInfo netInfo, NetEvent event) {
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "addNetworkEvent:" + event);
        }
        // The list is created on first use and stored back into netInfo, so later calls mutate
        // that same list.
        List<NetEvent> events = netInfo.getEvents();
        if (events == null) {
            events = new ArrayList<>();
            netInfo.setEvents(events);
        }
        // Newest first, keep only the three most recent events.
        events.add(0, event);
        while (events.size() > 3) {
            events.remove(events.size() - 1);
        }
    }

    /**
     * Returns an empty object when hevcInfo is null, so play_info always gets a hevc entry. A
     * JSONException keeps whatever keys were already written.
     */
    private static JSONObject buildHevcJson(HevcInfo hevcInfo) {
        JSONObject hevcObj = new JSONObject();
        if (hevcInfo != null) {
            try {
                hevcObj.put("cap", hevcInfo.getCap());
                hevcObj.put("dev_flag", hevcInfo.getDevFlag());
                hevcObj.put("live_flag", hevcInfo.getLiveFlag());
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "getPlayHevcJson ex:" + e.toString());
            }
        }
        return hevcObj;
    }

    /**
     * Maps the HEVC capability level to a label. 1 gives "1080P", 2 gives "4k" and 10 gives
     * "only_4k". Every other value, for example 0 or 3, gives "default".
     */
    private static String resolutionLabel(int level) {
        if (level == 1) {
            return "1080P";
        }
        if (level == 2) {
            return "4k";
        }
        if (level != 10) {
            return "default";
        }
        return "only_4k";
    }

    /**
     * A fixed value: updateDeviceInfo writes it as pic_level whatever the device.
     */
    private static String getDefaultResolution() {
        return "720P";
    }

    /**
     * A fixed value, used for both dev_level and dev_static_level.
     */
    private static String getStrictLevel() {
        return "strict";
    }

    /**
     * Returns time from RenbeLixManager's aligned clock rather than the raw device clock.
     */
    public static long getAlignedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Copies the three level strings into result. When device info is null, result stays empty and
     * device_info is reported as {}.
     */
    private static void fillDeviceInfoJson(RunningInfo runningInfo, JSONObject result) {
        DeviceInfo2 deviceLevelInfo = runningInfo.getDeviceInfo();
        if (deviceLevelInfo != null) {
            try {
                result.put("dev_level", deviceLevelInfo.getDevLevel());
                result.put("dev_static_level", deviceLevelInfo.getDevStaticLevel());
                result.put("pic_level", deviceLevelInfo.getPicLevel());
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "fillDeviceInfoJson ex:" + e.toString());
            }
        }
    }

    /**
     * Writes the current state string and the event list as an array, newest event first.
     */
    private static void fillNetInfoJson(RunningInfo runningInfo, JSONObject result) {
        NetInfo netInfo = runningInfo.getNetInfo();
        if (netInfo != null) {
            try {
                result.put("state", netInfo.getState());
                result.put("events", netEventsToJson(netInfo.getEvents()));
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "fillProjectInfoJson ex:" + e.toString());
            }
        }
    }

    /**
     * A FlagPair is not a JSON type, so the Android JSONObject stores the object itself. When the
     * tree is turned into text, it writes the pair's toString as a string such as "1|0". A null
     * pair removes the key instead of writing null; this happens, for example, when the pair's
     * update step was never reached. hevc is converted to a nested object instead.
     */
    private static void fillPlayInfoJson(RunningInfo runningInfo, JSONObject result) {
        PlayInfo playInfo = runningInfo.getPlayInfo();
        if (playInfo != null) {
            try {
                result.put("4k", playInfo.get4k());
                result.put("zhencai", playInfo.getZhencai());
                result.put("dolby", playInfo.getDolby());
                result.put("imax", playInfo.getImax());
                result.put("3d", playInfo.getThreeD());
                result.put("8k", playInfo.getEightK());
                result.put("speed", playInfo.getSpeed());
                result.put("hevc", buildHevcJson(playInfo.getHevc()));
                result.put("dev_cfg", playInfo.getDevCfg());
                result.put("p2p_mem", playInfo.getP2pMem());
                result.put("play_extend_param", playInfo.getPlayExtendParam());
                result.put("play_control_param", playInfo.getPlayControlParam());
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "fillPlayInfoJson ex:" + e.toString());
            }
        }
    }

    private static void fillProjectInfoJson(RunningInfo runningInfo, JSONObject result) {
        ProjectInfo projectionInfo = runningInfo.getProjectInfo();
        if (projectionInfo != null) {
            try {
                result.put("open_flag", projectionInfo.getOpenFlag());
                result.put("agent_start", projectionInfo.getAgentStart());
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "fillProjectInfoJson ex:" + e.toString());
            }
        }
    }

    /**
     * Copies the five setting labels filled by the updateSetting methods. A null PlaybackOptions
     * leaves setting_info as {}.
     */
    private static void fillSettingInfoJson(RunningInfo runningInfo, JSONObject result) {
        PlaybackOptions setting = runningInfo.getSettingInfo();
        if (setting != null) {
            try {
                result.put("fmt", setting.getFmt());
                result.put("player", setting.getPlayer());
                result.put("skip", setting.getSkip());
                result.put("def", setting.getDef());
                result.put("projection", setting.getProjection());
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "fillSettingInfoJson ex:" + e.toString());
            }
        }
    }

    /**
     * Returns "1" only when the network is reported both available and connected, and "0"
     * otherwise. It returns "" if either check throws. updateNetworkInfo ignores the empty result,
     * so a failed check records no event.
     */
    public static String getNetworkState() {
        try {
            return NetworkUtils.isNetworkAvailable(ApplicationConfig.getAppContext()) && NetworkUtils.isNetworkConnected(ApplicationConfig.getAppContext()) ? "1" : "0";
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "getNetworkState ex:" + ex.toString());
            return "";
        }
    }

    /**
     * Reads info as it stands and does not refresh it first. It builds one sub-object per part, in
     * the order setting_info, device_info, play_info, project_info, net_info. Each fill method
     * catches its own JSONException, so a failing field leaves a partly filled sub-object rather
     * than dropping the part. If every part is null, the output still holds all five keys, each
     * mapped to {}.
     */
    public static String getRunningInfoString(RunningInfo info) {
        JSONObject rsp = new JSONObject();
        try {
            JSONObject infoSettingObj = new JSONObject();
            fillSettingInfoJson(info, infoSettingObj);
            rsp.put("setting_info", infoSettingObj);
            JSONObject deviceInfo = new JSONObject();
            fillDeviceInfoJson(info, deviceInfo);
            rsp.put("device_info", deviceInfo);
            JSONObject playInfo = new JSONObject();
            fillPlayInfoJson(info, playInfo);
            rsp.put("play_info", playInfo);
            JSONObject projectInfo = new JSONObject();
            fillProjectInfoJson(info, projectInfo);
            rsp.put("project_info", projectInfo);
            JSONObject netInfo = new JSONObject();
            fillNetInfoJson(info, netInfo);
            rsp.put("net_info", netInfo);
        } catch (JSONException e) {
            FdLog.error("RunningInfoUtils", "getRunningInfoString ex:" + e.toString());
        }
        String result = rsp.toString();
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "getRunningInfoString :" + result);
        }
        return result;
    }

    /**
     * Compares code against enum ordinals, so callers must pass an ordinal of
     * AgentStartResultReportCode. Any other value, such as -1, maps to "unknown".
     */
    private static String describeAgentStartResult(int code) {
        String agentStart;
        if (code == AgentStartResultReportCode.SUCCESS.ordinal()) {
            agentStart = "success";
        } else if (code == AgentStartResultReportCode.INTERACTCOMP_CONFIG_CLOSE.ordinal()) {
            agentStart = "interact_cfg_close";
        } else if (code == AgentStartResultReportCode.CAST_CONFIG_CLOSE.ordinal()) {
            agentStart = "cast_cfg_close";
        } else if (code == AgentStartResultReportCode.BOXMODEAUDIO_CLOSE.ordinal()) {
            agentStart = "box_audio_close";
        } else if (code == AgentStartResultReportCode.USER_CLOSE.ordinal()) {
            agentStart = "user_close";
        } else if (code == AgentStartResultReportCode.EMPTY_GUID.ordinal()) {
            agentStart = "empty_guid";
        } else if (code == AgentStartResultReportCode.PROJECTIONPROXY_EMPTY.ordinal()) {
            agentStart = "proxy_empty";
        } else {
            agentStart = "unknown";
        }
        return agentStart;
    }

    /**
     * Returns an empty array for a null or empty list. Null entries are skipped, so the array can
     * be shorter than the list. Order is kept, which after addNetworkEvent means newest first.
     */
    private static JSONArray netEventsToJson(List<NetEvent> netEvents) {
        JSONArray list = new JSONArray();
        if (netEvents != null && netEvents.size() > 0) {
            try {
                for (int i = 0; i < netEvents.size(); i++) {
                    NetEvent event = netEvents.get(i);
                    if (event != null) {
                        JSONObject item = new JSONObject();
                        item.put("time", event.getTime());
                        item.put("state", event.getState());
                        list.put(item);
                    }
                }
            } catch (JSONException e) {
                FdLog.error("RunningInfoUtils", "getNetEventList ex:" + e.toString());
            }
        }
        return list;
    }

    /**
     * cap comes from the HEVC capability level through resolutionLabel. dev_flag comes from the
     * stored HEVC_KEY value, defaulting to -1 when absent. live_flag comes from the device
     * function flag. Both flags pass through toTriState: a stored 1 stays 1, a 0 stays 0, and a
     * missing or other value such as 2 becomes -1.
     */
    private static void updatePlayInfoHevc(PlayInfo playInfo) {
        HevcInfo hevc = playInfo.getHevc();
        if (hevc == null) {
            hevc = new HevcInfo();
            playInfo.setHevc(hevc);
        }
        hevc.setCap(resolutionLabel(HevcParamLogic.getHevcCapLevel()));
        hevc.setDevFlag(toTriState(PlayerStorage.getInt(PlayerKeys.HEVC_KEY, -1)));
        hevc.setLiveFlag(toTriState(DeviceFunctions.IS_SUPPORT_HEVC_LIVE));
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoHevc:" + hevc);
        }
    }

    /**
     * Both flags are written as 0 on every refresh, whatever the device. The dolby, zhencai and 3d
     * pairs below get the same fixed zeros.
     */
    private static void updatePlayInfoImax(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getImax();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setImax(flagPair);
        }
        flagPair.setFirst(0);
        flagPair.setSecond(0);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoImax:" + flagPair);
        }
    }

    // Maps 1 to 1, 0 to 0 and anything else to -1.
    private static int toTriState(int value) {
        if (value != 1) {
            return value == 0 ? 0 : -1;
        }
        return 1;
    }

    /**
     * Copies the P2P memory limit from DeviceLevelUtils unchanged.
     */
    private static void updatePlayInfoP2pMem(PlayInfo playInfo) {
        int mem = DeviceLevelUtils.getP2pMaxMemory();
        playInfo.setP2pMem(mem);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoP2pMem:" + mem);
        }
    }

    /**
     * Copies the device's play control parameter string as it is. If that value is null, the key
     * is dropped from the JSON.
     */
    private static void updatePlayInfoPlayControlParam(PlayInfo playInfo) {
        String playControlParam = DeviceFunctions.PLAY_CONTROL_PARAM;
        playInfo.setPlayControlParam(playControlParam);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoPlayControlParam:" + playControlParam);
        }
    }

    /**
     * Works like the control parameter above, but for the extend parameter string.
     */
    private static void updatePlayInfoPlayExtendParam(PlayInfo playInfo) {
        String playExtendParam = DeviceFunctions.PLAY_EXTEND_PARAM;
        playInfo.setPlayExtendParam(playExtendParam);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoPlayExtendParam:" + playExtendParam);
        }
    }

    /**
     * first reflects PlaySpeedConfig.isSupported and second reflects isDeviceSupported, each as 1
     * or 0. For example, supported but not supported by the device gives "1|0".
     */
    private static void updatePlayInfoSpeed(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getSpeed();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setSpeed(flagPair);
        }
        int i = 1;
        flagPair.setFirst(PlaySpeedConfig.isSupported() ? 1 : 0);
        if (!PlaySpeedConfig.isDeviceSupported()) {
            i = 0;
        }
        flagPair.setSecond(i);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoSpeed:" + flagPair);
        }
    }

    /**
     * open_flag becomes 1 only when canStartInteractComp and isEnable both return true, and 0
     * otherwise. isEnable is not called when canStartInteractComp is false. If either call throws,
     * open_flag keeps its previous value, which is -1 before any successful update.
     */
    private static void updateProjectInfo(RunningInfo runningInfo) {
        int i = 1;
        ProjectInfo projectionInfo = runningInfo.getProjectInfo();
        if (projectionInfo == null) {
            projectionInfo = new ProjectInfo();
            runningInfo.setProjectInfo(projectionInfo);
        }
        try {
            boolean canStart = ProjectionHelper.canStartInteractComp();
            if (!(canStart && ProjectionHelper.isEnable())) {
                i = 0;
            }
            projectionInfo.setOpenFlag(i);
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updateProjectInfo ex:" + ex.toString());
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateProjectInfo:" + projectionInfo);
        }
    }

    /**
     * Refreshes every part in this order. Each step catches failures in its own lookups, so one
     * failing part does not stop the rest. The final call passes a null event, which makes
     * updateNetworkInfo poll the current state and add an event only if that state changed.
     */
    public static void updateRunningInfo(RunningInfo runningInfo) {
        updateUserSettingInfo(runningInfo);
        updateDeviceInfo(runningInfo);
        updatePlayInfo(runningInfo);
        updateProjectInfo(runningInfo);
        updateNetworkInfo(runningInfo, null);
    }

    /**
     * A null definition is stored as "", so def is written as an empty string instead of being
     * dropped from the JSON.
     */
    private static void updateSettingDefinition(PlaybackOptions setting) {
        String def = PlayDefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext());
        if (def == null) {
            def = "";
        }
        setting.setDef(def);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateSettingDefinition:" + def);
        }
    }

    /**
     * Video format code 0 gives "H264" and 1 gives "H265". Any other code gives an empty string.
     */
    private static void updateSettingFormat(PlaybackOptions setting) {
        String fmtValue;
        int fmtCode = SettingConfig.getVideoFormat();
        if (fmtCode == 0) {
            fmtValue = "H264";
        } else if (fmtCode == 1) {
            fmtValue = "H265";
        } else {
            fmtValue = "";
        }
        setting.setFmt(fmtValue);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateSettingFormat:" + fmtValue);
        }
    }

    /**
     * The stored player type "lp", which is also the default when the key is unset, and any
     * unknown value give "default". "cp" gives "system" and "rp" gives "self".
     */
    private static void updateSettingPlayer(PlaybackOptions setting) {
        String pvalue;
        String ptype = DeviceHelper.getStringForKey("player_name_key", "lp");
        if (ptype.equals("lp")) {
            pvalue = "default";
        } else if (ptype.equals("cp")) {
            pvalue = "system";
        } else if (!ptype.equals("rp")) {
            pvalue = "default";
        } else {
            pvalue = "self";
        }
        setting.setPlayer(pvalue);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateSettingPlayer:" + pvalue);
        }
    }

    /**
     * Reports "open" only when canStartInteractComp, isEnable and the stored projection switch are
     * all true. Because of short-circuiting, the config and the switch are read only after both
     * helpers pass. An unset switch defaults to whether config is_open_default_project equals 1,
     * and that config itself defaults to 1.
     */
    private static void updateSettingProjection(PlaybackOptions setting) {
        String projection;
        if (ProjectionHelper.canStartInteractComp() && ProjectionHelper.isEnable()
                && DeviceHelper.getBoolForKey("projection_switch_key",
                ConfigManager.getInstance().getConfigIntValue("is_open_default_project", 1) == 1)) {
            projection = "open";
        } else {
            projection = "close";
        }
        setting.setProjection(projection);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateSettingProjection:" + projection);
        }
    }

    /**
     * The skip switch defaults to true, so an unset key reports "open".
     */
    private static void updateSettingSkip(PlaybackOptions setting) {
        String skip;
        if (DeviceHelper.getBoolForKey("skip_video_title_key", true)) {
            skip = "open";
        } else {
            skip = "close";
        }
        setting.setSkip(skip);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateSettingSkip:" + skip);
        }
    }

    /**
     * Refreshes one setting chosen by index: 0 is definition, 1 skip, 2 player, 3 format and 4
     * projection. Any other value only logs a warning. Exceptions are caught here for each
     * setting, so updateUserSettingInfo still runs the remaining indices after one fails. The
     * PlaybackOptions part is created first if it is missing.
     */
    private static void updateUserSetting(RunningInfo runningInfo, int setting) {
        PlaybackOptions playbackOptions = runningInfo.getSettingInfo();
        if (playbackOptions == null) {
            playbackOptions = new PlaybackOptions();
            runningInfo.setSettingInfo(playbackOptions);
        }
        try {
            switch (setting) {
                case 0:
                    updateSettingDefinition(playbackOptions);
                    return;
                case 1:
                    updateSettingSkip(playbackOptions);
                    return;
                case 2:
                    updateSettingPlayer(playbackOptions);
                    return;
                case 3:
                    updateSettingFormat(playbackOptions);
                    return;
                case 4:
                    updateSettingProjection(playbackOptions);
                    return;
                default:
                    FdLog.warn("RunningInfoUtils", "updateUserSetting invalid setting:" + setting);
                    return;
            }
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updateUserSetting ex:" + ex.toString());
        }
    }

    /**
     * Runs indices 0 to 4 in order. The outer catch covers failures outside updateUserSetting's
     * own try, such as a null runningInfo.
     */
    private static void updateUserSettingInfo(RunningInfo runningInfo) {
        try {
            updateUserSetting(runningInfo, 0);
            updateUserSetting(runningInfo, 1);
            updateUserSetting(runningInfo, 2);
            updateUserSetting(runningInfo, 3);
            updateUserSetting(runningInfo, 4);
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updateUserSettingInfo ex:" + ex.toString());
        }
    }

    /**
     * Stores a label for the agent start result code. If the project part is missing, it is
     * created and then filled by updateProjectInfo, so open_flag is computed as well. An existing
     * part keeps its open_flag untouched.
     */
    public static void updateCastAgentStartResult(RunningInfo runningInfo, int code) {
        ProjectInfo projectionInfo = runningInfo.getProjectInfo();
        if (projectionInfo == null) {
            projectionInfo = new ProjectInfo();
            runningInfo.setProjectInfo(projectionInfo);
            updateProjectInfo(runningInfo);
        }
        projectionInfo.setAgentStart(describeAgentStartResult(code));
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateCastAgentStartResult:" + projectionInfo);
        }
    }

    /**
     * Writes the fixed strict and 720P values and reads no device state, so every refresh produces
     * the same device_info.
     */
    private static void updateDeviceInfo(RunningInfo runningInfo) {
        DeviceInfo2 deviceLevelInfo = runningInfo.getDeviceInfo();
        if (deviceLevelInfo == null) {
            deviceLevelInfo = new DeviceInfo2();
            runningInfo.setDeviceInfo(deviceLevelInfo);
        }
        try {
            deviceLevelInfo.setDevLevel(getStrictLevel());
            deviceLevelInfo.setDevStaticLevel(getStrictLevel());
            deviceLevelInfo.setPicLevel(getDefaultResolution());
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updateDeviceInfo ex:" + ex.toString());
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateDeviceInfo:" + deviceLevelInfo);
        }
    }

    /**
     * With a null event, it polls getNetworkState and, on a change, builds an event stamped with
     * the aligned time. With a given event, it uses that event's state and keeps its time as
     * passed. States that are empty, null or equal to the last one are ignored. Example: the last
     * state is "1"; a poll returning "1" does nothing, while an event with state "0" sets the
     * state to "0" and becomes events[0].
     */
    public static void updateNetworkInfo(RunningInfo runningInfo, NetEvent event) {
        NetInfo netInfo = runningInfo.getNetInfo();
        if (netInfo == null) {
            netInfo = new NetInfo();
            runningInfo.setNetInfo(netInfo);
        }
        try {
            String lastState = netInfo.getState();
            String newState = event == null ? getNetworkState() : event.getState();
            if (!TextUtils.isEmpty(newState) && !newState.equals(lastState)) {
                netInfo.setState(newState);
                if (event == null) {
                    event = new NetEvent();
                    event.setTime(FeedbackInfoUtils.formatRecordTime(getAlignedTime()));
                    event.setState(newState);
                }
                addNetworkEvent(netInfo, event);
            }
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updateNetworkInfo ex:" + ex.toString());
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updateNetworkInfo:" + netInfo);
        }
    }

    /**
     * All steps share one try, so an exception in one step skips every step after it. Those parts
     * keep their previous values, or stay null if they were never created.
     */
    private static void updatePlayInfo(RunningInfo runningInfo) {
        PlayInfo playInfo = runningInfo.getPlayInfo();
        if (playInfo == null) {
            playInfo = new PlayInfo();
            runningInfo.setPlayInfo(playInfo);
        }
        try {
            updatePlayInfo4k(playInfo);
            updatePlayInfoHdr(playInfo);
            updatePlayInfoDolby(playInfo);
            updatePlayInfoImax(playInfo);
            updatePlayInfo3d(playInfo);
            updatePlayInfo8k(playInfo);
            updatePlayInfoSpeed(playInfo);
            updatePlayInfoHevc(playInfo);
            updatePlayInfoDeviceCfg(playInfo);
            updatePlayInfoP2pMem(playInfo);
            updatePlayInfoPlayExtendParam(playInfo);
            updatePlayInfoPlayControlParam(playInfo);
        } catch (Throwable ex) {
            FdLog.error("RunningInfoUtils", "updatePlayInfo ex:" + ex.toString());
        }
    }

    private static void updatePlayInfo3d(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getThreeD();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setThreeD(flagPair);
        }
        flagPair.setFirst(0);
        flagPair.setSecond(0);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfo3d:" + flagPair);
        }
    }

    /**
     * first is 1 when HEVC is capable. second is 1 when HEVC is enabled, else -1 when it is
     * pending, else 0. The checks run in that order, so enabled wins over pending: capable and
     * pending gives "1|-1".
     */
    private static void updatePlayInfo4k(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.get4k();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.set4k(flagPair);
        }
        flagPair.setFirst(HevcParamLogic.isHevcCapable() ? 1 : 0);
        flagPair.setSecond(HevcParamLogic.isHevcEnabled() ? 1 : HevcParamLogic.isHevcPending() ? -1 : 0);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfo4k:" + flagPair);
        }
    }

    /**
     * first reflects isDolbyVisionDisabled and second reflects isHevc4kDisabled, each as 1 or 0.
     * For example, only the second being true gives "0|1".
     */
    private static void updatePlayInfo8k(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getEightK();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setEightK(flagPair);
        }
        int i = 1;
        flagPair.setFirst(HevcParamLogic.isDolbyVisionDisabled() ? 1 : 0);
        if (!HevcParamLogic.isHevc4kDisabled()) {
            i = 0;
        }
        flagPair.setSecond(i);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfo8k:" + flagPair);
        }
    }

    /**
     * Player config 0 gives "default", 1 gives "only_sys" and 2 gives "only_self". Any other value
     * gives an empty string.
     */
    private static void updatePlayInfoDeviceCfg(PlayInfo playInfo) {
        String devCfg;
        int cfg = AndroidNDKSyncHelper.getPlayerConfig();
        if (cfg == 0) {
            devCfg = "default";
        } else if (cfg == 1) {
            devCfg = "only_sys";
        } else if (cfg != 2) {
            devCfg = "";
        } else {
            devCfg = "only_self";
        }
        playInfo.setDevCfg(devCfg);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoDeviceCfg:" + devCfg);
        }
    }

    private static void updatePlayInfoDolby(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getDolby();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setDolby(flagPair);
        }
        flagPair.setFirst(0);
        flagPair.setSecond(0);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoDolby:" + flagPair);
        }
    }

    /**
     * Fills the zhencai pair, which is written under the zhencai key, with fixed zeros.
     */
    private static void updatePlayInfoHdr(PlayInfo playInfo) {
        FlagPair flagPair = playInfo.getZhencai();
        if (flagPair == null) {
            flagPair = new FlagPair();
            playInfo.setZhencai(flagPair);
        }
        flagPair.setFirst(0);
        flagPair.setSecond(0);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug("RunningInfoUtils", "updatePlayInfoHdr:" + flagPair);
        }
    }
}
