/*
 * Keeps a short history of playback sessions as PlayInfo objects and turns it into a JSON array
 * string. A caller inserts a session with addPlayInfo, later finds it by play id with
 * getPlayInfoById, and feeds player events to the fill methods. Those methods copy open, auth,
 * error and stop fields, count info events in a PlaybackConfig created on first use, and collect
 * ad events under a cap. getPlayInfoString then writes each session in list order, which
 * addPlayInfo keeps newest first, with the counters nested under "infos" and a compact ad string
 * under "pre_ad". The other static helpers parse ad JSON, read a cookie value and map codes to
 * flag or name strings.
 */
package app.feedback.event;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.feedback.log.FdLog;

/**
 * @Description: 播放信息工具类
 */
public class PlayInfoUtils {

    private static final String TAG = "PlayInfoUtils";

    // ===================== 事件处理 ================================
    public static void addPlayInfo(List<PlayInfo> playInfoList, PlayInfo playInfo) {
        // The new session goes in at index 0 and the loop trims from the tail, so the oldest
        // entries are the ones dropped. For example, adding a sixth session to five makes the size
        // 6, and index 5, the previous oldest, is removed. The list must be mutable. A null
        // playInfo is stored like any other entry.
        playInfoList.add(0, playInfo);
        while (playInfoList.size() > 5) {
            playInfoList.remove(playInfoList.size() - 1);
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "addPlayInfo size:" + playInfoList.size() + ", playInfo:" + playInfo);
        }
    }

    /**
     * Linear scan that returns the first non-null entry with a matching id. Null entries are
     * skipped, and null comes back when nothing matches. With duplicate ids the entry nearest
     * index 0 wins, which is the newest if entries came in through addPlayInfo.
     */
    public static PlayInfo getPlayInfoById(List<PlayInfo> playInfoList, int playId) {
        PlayInfo playInfo;
        for (int i = 0; i < playInfoList.size(); i++) {
            playInfo = playInfoList.get(i);
            if (playInfo != null && playInfo.getId() == playId) {
                return playInfo;
            }
        }
        return null;
    }

    /**
     * The accepted codes are exactly those with a branch in fillPlayerInfoData, so this works as a
     * filter before that call. Any other code would only reach its default warning there, so both
     * lists must change together.
     */
    public static boolean isRelatedInfoType(int type) {
        boolean result = false;
        switch (type) {
            case 21:
            case 29:
            case 31:
            case 40:
            case 50:
            case 78:
            case 87:
            case 89:
            case 90:
            case 91:
            case 92:
                result = true;
                break;

            default:
                result = false;
                break;
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "isRelatedInfoType what:" + type + ", isRelated:" + result);
        }
        return result;
    }

    /**
     * 广告的START事件
     */
    public static boolean isStartTadEvent(TadEvent tadEvent) {
        if (tadEvent == null) {
            return false;
        }
        // Both checks must hold: type 1 and action "start" in any case. A null action gives false,
        // because equalsIgnoreCase on the literal returns false for null.
        return tadEvent.getType() == 1 && "start".equalsIgnoreCase(tadEvent.getAction());
    }

    // ===================== 填充播放事件 ================================
    public static void fillPlayerOpenData(PlayInfo playInfo, PlayerOpenEvent event) {
        // Overwrites every open-event field on each call, with no null or sentinel checks. Neither
        // argument may be null.
        playInfo.setId(event.getPlayId());
        playInfo.setTime(event.getTime());
        playInfo.setType(event.getType());
        playInfo.setCid(event.getCid());
        playInfo.setVid(event.getVid());
        playInfo.setDef(event.getDef());
        playInfo.setStart(event.getStart());
        playInfo.setEnd(event.getEnd());
        playInfo.setVuid(event.getVuid());
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillPlayerOpenData");
        }
    }

    public static void fillPlayerAuthData(PlayInfo playInfo, PlayerAuthEvent event) {
        playInfo.setAuthDef(event.getAuthDef());
        playInfo.setDefId(event.getDefId());
        playInfo.setVCode(event.getVCode());
        playInfo.setACode(event.getACode());
        playInfo.setDrm(event.getDrm());
        // The event's preview time is stored as preTime, which getPlayInfoString writes under
        // "pre_time".
        playInfo.setPreTime(event.getPreviewTime());
        playInfo.setPaySt(event.getPaySt());
        playInfo.setVideoSt(event.getVideoSt());
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillPlayerAuthData");
        }
    }

    public static void fillPlayerErrorData(PlayInfo playInfo, PlayerErrorEvent event) {
        // A later error event replaces the earlier model, what and detail rather than adding to
        // them. The event's detail ends up as "err_info" in the JSON.
        playInfo.setErrModel(event.getErrModel());
        playInfo.setErrWhat(event.getErrWhat());
        playInfo.setErrInfo(event.getErrDetail());
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillPlayerErrorData");
        }
    }

    public static void fillPlayerInfoData(PlayInfo playInfo, PlayerInfoEvent event) {
        // The config is attached on the first info event so that later events keep counting into
        // the same object.
        PlaybackConfig config = playInfo.getConfig();
        if (config == null) {
            config = new PlaybackConfig();
            playInfo.setConfig(config);
        }
        // Only codes 31, 40 and 50 read the event's extra. The other handled codes just add one to
        // a counter. Code 50 writes to playInfo itself, but the config has already been created
        // above regardless.
        int type = event.getWhat();
        switch (type) {
            case 21:
                fillInfoBuffering(config);
                break;

            case 29:
                fillInfoRetryPlayer(config);
                break;

            case 31:
                fillInfoPlayerType(config, event.getExtra());
                break;

            case 40:
                fillInnerSwitchDef(config, event.getExtra());
                break;

            case 87:
                fillInfoThreadBlock(config);
                break;

            case 89:
                fillInfoLowFrame(config);
                break;

            case 78:
                fillInfoDropFrame(config);
                break;

            case 90:
                fillInfoVideoLargeRender(config);
                break;

            case 91:
                fillInfoVideoLargeRenderError(config);
                break;

            case 92:
                fillInfoAudioRenderError(config);
                break;

            case 50:
                fillFlowId(playInfo, event.getExtra());
                break;

            default:
                FdLog.warn(TAG, "fillPlayerInfoData invalid type:" + type);
                break;
        }
    }

    public static void fillPlayerStopData(PlayInfo playInfo, PlayStopInfo stopInfo) {
        long playTime = playInfo.getPlayTime();
        // -1 means no stop has been recorded. Any other stored value, including 0, makes this
        // return early, so only the first stop reported for a session is kept.
        if (playTime != -1) {
            if (FdLog.isDebugEnabled()) {
                FdLog.debug(TAG, "fillPlayerStopData skip, last:" + playTime + ", current:" + stopInfo.getPlayTime());
            }
            // 只保留第一条数据
            return;
        }
        playInfo.setPlayTime(stopInfo.getPlayTime());
        // The stop's vid only fills a gap left by the open event. An existing vid is never
        // replaced.
        if (TextUtils.isEmpty(playInfo.getVid()) && !TextUtils.isEmpty(stopInfo.getVid())) {
            playInfo.setVid(stopInfo.getVid());
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillPlayerStopData:" + playInfo);
        }
    }

    public static void fillPlayerTadEventData(PlayInfo playInfo, TadEvent tadEvent) {
        List<TadEvent> tadEvents = playInfo.getTadEvents();
        if (tadEvents == null) {
            tadEvents = new ArrayList<>();
            playInfo.setTadEvents(tadEvents);
        }
        // The size counts every stored entry, null ones included. So the ninth and later events
        // for a session are dropped.
        if (tadEvents.size() >= 8) {
            // 超过8完整数据，直接返回
            FdLog.warn(TAG, "fillPlayerTadEventData exceed max num, skip return");
            return;
        }

        // Each stored event is checked against the new one. A total mismatch rejects it, but only
        // when the stored total is above 0. A repeated current index also rejects it. Example with
        // {total 3, current 1} stored: {3, 1} is rejected as a repeat, {2, 2} is rejected for its
        // total, and {3, 2} is appended. parseTadInfo sets a missing current to 0, so two such
        // events collide at index 0.
        for (int i = 0; i < tadEvents.size(); i++) {
            TadEvent oldEvent = tadEvents.get(i);
            if (oldEvent != null) {
                int oldTotal = oldEvent.getTotal();
                if (oldTotal > 0 && oldTotal != tadEvent.getTotal()) {
                    FdLog.warn(TAG, "tad total num invalid return，event:" + oldEvent + ", tadEvent:" + tadEvent);
                    return;
                }
                int oldCurrent = oldEvent.getCurrent();
                if (oldCurrent >= 0 && oldCurrent == tadEvent.getCurrent()) {
                    FdLog.warn(TAG, "tad current idx invalid return，event:" + oldEvent + ", tadEvent:" + tadEvent);
                    return;
                }
            }
        }
        tadEvents.add(tadEvent);
    }

    /**
     * Pre-increment means the value stored and logged is the new count; for example, 2 becomes 3.
     * The counter methods below follow the same read, add one, write pattern.
     */
    private static void fillInfoBuffering(PlaybackConfig config) {
        int buffering = config.getBuffering();
        config.setBuffering(++buffering);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoBuffering:" + buffering);
        }
    }

    /**
     * Same increment pattern as buffering, applied to the retry count.
     */
    private static void fillInfoRetryPlayer(PlaybackConfig config) {
        int retry = config.getRetryPlayer();
        config.setRetryPlayer(++retry);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoRetryPlayer:" + retry);
        }
    }

    /**
     * The extra is read through toString, so any object type is accepted. Its text must be
     * non-empty and digits only; otherwise the stored player type is left as it was.
     */
    private static void fillInfoPlayerType(PlaybackConfig config, Object extra) {
        if (extra == null) {
            FdLog.warn(TAG, "fillInfoPlayerType extra null");
            return;
        }
        String extraValue = extra.toString();
        if (TextUtils.isEmpty(extraValue) || !TextUtils.isDigitsOnly(extraValue)) {
            FdLog.warn(TAG, "fillInfoPlayerType invalid player type:" + extraValue);
            return;
        }
        // "default" is written for any number other than 1 to 3. It is also written when the parse
        // fails: a digit string too long for int, such as "99999999999", throws
        // NumberFormatException, which is caught, and "default" is still stored.
        String playerType = "default";
        try {
            int type = Integer.parseInt(extraValue);
            switch (type) {
                case 1:
                    playerType = "system";
                    break;

                case 2:
                    playerType = "self";
                    break;

                case 3:
                    playerType = "soft";
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            FdLog.error(TAG, "fillInfoPlayerType ex:" + e.toString());
        }
        config.setPlayerType(playerType);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoPlayerType:" + playerType);
        }
    }

    /**
     * Only a HashMap extra with a non-empty "def" entry is used. Each switch is appended with "|"
     * so the history keeps its order; for example, a stored "A" and a new "B" become "A|B".
     */
    private static void fillInnerSwitchDef(PlaybackConfig config, Object extra) {
        if (extra instanceof HashMap) {
            HashMap<String, Object> extraHash = null;
            try {
                extraHash = (HashMap<String, Object>) extra;
            } catch (Exception e) {
                TVCommonLog.e(TAG, "fillInnerSwitchDef cast extra to HashMap error: " + e.toString());
            }

            if (extraHash.isEmpty()) {
                FdLog.error(TAG, "fillInnerSwitchDef extraHash is empty");
                return;
            }
            String def = (String) extraHash.get("def");
            if (TextUtils.isEmpty(def)) {
                FdLog.warn(TAG, "fillInnerSwitchDef def empty");
                return;
            }

            String oldDef = config.getInnerSwitch();
            if (!TextUtils.isEmpty(oldDef)) {
                def = oldDef + "|" + def;
            }
            config.setInnerSwitch(def);
            if (FdLog.isDebugEnabled()) {
                FdLog.debug(TAG, "fillInnerSwitchDef from " + oldDef + " to " + def);
            }
        } else {
            FdLog.warn(TAG, "fillInnerSwitchDef invalid switch def data:" + extra);
        }
    }

    /**
     * 填充flow_id
     */
    private static void fillFlowId(PlayInfo playInfo, Object extra) {
        // Any String is accepted, an empty one included, and it replaces any earlier flow id.
        if (extra instanceof String) {
            String flowId = (String) extra;
            playInfo.setFlowId(flowId);
            if (FdLog.isDebugEnabled()) {
                FdLog.debug(TAG, "fillFlowId:" + flowId);
            }
        } else {
            FdLog.warn(TAG, "invalid flow id:" + extra);
        }
    }

    /**
     * Same increment pattern, applied to the thread block count.
     */
    private static void fillInfoThreadBlock(PlaybackConfig config) {
        int threadBlock = config.getThreadBlock();
        config.setThreadBlock(++threadBlock);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoThreadBlock:" + threadBlock);
        }
    }

    /**
     * Same increment pattern, applied to the low frame count.
     */
    private static void fillInfoLowFrame(PlaybackConfig config) {
        int lowFrame = config.getLowFrame();
        config.setLowFrame(++lowFrame);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoLowFrame:" + lowFrame);
        }
    }

    /**
     * Same increment pattern, applied to the drop frame count.
     */
    private static void fillInfoDropFrame(PlaybackConfig config) {
        int dropFrame = config.getDropFrame();
        config.setDropFrame(++dropFrame);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoDropFrame:" + dropFrame);
        }
    }

    /**
     * Same increment pattern, applied to the vlRender counter.
     */
    private static void fillInfoVideoLargeRender(PlaybackConfig config) {
        int vRender = config.getVlRender();
        config.setVlRender(++vRender);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoVideoLargeRender:" + vRender);
        }
    }

    /**
     * Same increment pattern, applied to the vlRenderErr counter.
     */
    private static void fillInfoVideoLargeRenderError(PlaybackConfig config) {
        int vRenderError = config.getVlRenderErr();
        config.setVlRenderErr(++vRenderError);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoVideoLargeRenderError:" + vRenderError);
        }
    }

    /**
     * Same increment pattern, applied to the aRenderErr counter.
     */
    private static void fillInfoAudioRenderError(PlaybackConfig config) {
        int aRenderError = config.getARenderErr();
        config.setARenderErr(++aRenderError);
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "fillInfoAudioRenderError:" + aRenderError);
        }
    }

    // ===================== 解析播放事件 ================================
    public static TadEvent parseTadInfo(int playId, String infoString) {
        // Null or empty input gives null. For malformed JSON, the JSONObject constructor throws
        // after the play id is set, so the method returns a non-null event with only its play id
        // filled and every other field at the TadEvent defaults.
        if (TextUtils.isEmpty(infoString)) {
            return null;
        }
        TadEvent tadEvent = null;
        try {
            tadEvent = new TadEvent();
            tadEvent.setPlayId(playId);
            JSONObject json = new JSONObject(infoString);
            // Keys missing from valid JSON become 0 or "". So total and current read 0 here, not
            // the -1 defaults in TadEvent.
            tadEvent.setType(json.optInt("type", 0));
            tadEvent.setAction(json.optString("action", ""));
            tadEvent.setTotal(json.optInt("total", 0));
            tadEvent.setCurrent(json.optInt("current", 0));
            tadEvent.setOid(json.optString("oid", ""));
            tadEvent.setVid(json.optString("vid", ""));
            tadEvent.setDuration(json.optInt("duration", 0));
        } catch (JSONException e) {
            FdLog.error(TAG, "parseTadInfo ex:" + e.toString());
        }
        return tadEvent;
    }

    // ===================== Json String ================================
    public static String getPlayInfoString(List<PlayInfo> playInfoList) {
        // A thrown JSONException ends the whole loop, leaving only the sessions already added in
        // the array. Null entries are skipped.
        JSONArray jsonArr = new JSONArray();
        try {
            for (int i = 0; i < playInfoList.size(); i++) {
                PlayInfo playInfo = playInfoList.get(i);
                if (playInfo != null) {
                    JSONObject json = new JSONObject();
                    // Android's JSONObject.put with a null value removes the key, so null strings
                    // such as vid or flow id are left out of the object rather than written as
                    // null.
                    json.put("time", playInfo.getTime());
                    json.put("type", playInfo.getType());
                    json.put("cid", playInfo.getCid());
                    json.put("vid", playInfo.getVid());
                    json.put("def", playInfo.getDef());
                    json.put("start", playInfo.getStart());
                    json.put("end", playInfo.getEnd());
                    json.put("vuid", playInfo.getVuid());
                    json.put("flow_id", playInfo.getFlowId());

                    json.put("err_model", playInfo.getErrModel());
                    json.put("err_what", playInfo.getErrWhat());
                    json.put("err_info", playInfo.getErrInfo());

                    json.put("auth_def", playInfo.getAuthDef());
                    json.put("def_id", playInfo.getDefId());
                    json.put("vcode", playInfo.getVCode());
                    json.put("acode", playInfo.getACode());
                    json.put("drm", playInfo.getDrm());
                    json.put("pre_time", playInfo.getPreTime());
                    json.put("pay_st", playInfo.getPaySt());
                    json.put("video_st", playInfo.getVideoSt());

                    json.put("play_time", playInfo.getPlayTime());

                    // An empty object is written when the session has no config, meaning no info
                    // event was ever filled.
                    json.put("infos", getInfoListJson(playInfo.getConfig()));

                    // Stored as a plain string, not a nested array. It is empty when there are no
                    // ad events.
                    json.put("pre_ad", getTadEventsString(playInfo.getTadEvents()));

                    jsonArr.put(json);
                }
            }
        } catch (JSONException e) {
            FdLog.error(TAG, "getPlayInfoString ex:" + e.toString());
        }
        String playInfoString = jsonArr.toString();
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "getPlayInfoString :" + playInfoString);
        }
        return playInfoString;
    }

    /**
     * A null config yields {} rather than null, so "infos" is always an object.
     */
    private static JSONObject getInfoListJson(PlaybackConfig config) {
        JSONObject json = new JSONObject();
        if (config == null) {
            return json;
        }
        try {
            json.put("buffering", config.getBuffering());
            json.put("retry_player", config.getRetryPlayer());
            json.put("player_type", config.getPlayerType());
            json.put("inner_switch", config.getInnerSwitch());

            json.put("drop_frame", config.getDropFrame());
            json.put("thread_block", config.getThreadBlock());
            json.put("low_frame", config.getLowFrame());
            json.put("vl_render", config.getVlRender());
            json.put("vl_render_err", config.getVlRenderErr());
            json.put("a_render_err", config.getARenderErr());
        } catch (JSONException e) {
            FdLog.error(TAG, "getInfoListJson ex:" + e.toString());
        }
        return json;
    }

    /**
     * 截取字符串，超过50个字符，超过部分丢弃
     */
    public static String truncateString(String source) {
        // Null and empty both give "". A 60-character string keeps its first 50 characters.
        if (TextUtils.isEmpty(source)) {
            return "";
        }
        if (source.length() > 50) {
            source = source.substring(0, 50);
        }
        return source;
    }

    /**
     * 拼接TadEvents数据
     * 格式：total_总个数#首条描述数据|后续每条描述数据
     */
    public static String getTadEventsString(List<TadEvent> tadEvents) {
        // Example: [{total 3, current 1, oid "a", vid "v", duration 15}, {total 3, current 2, oid
        // "b", vid "w", duration 30}] gives "total_3#1_a_v_15|2_b_w_30". The header total comes
        // from the first event only. A null first event returns "" even when later entries exist.
        // Later null entries are skipped and add no "|".
        String result = "";
        if (tadEvents == null || tadEvents.size() <= 0) {
            return result;
        }
        TadEvent tadEvent0 = tadEvents.get(0);
        if (tadEvent0 == null) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("total");
        builder.append("_");
        builder.append(tadEvent0.getTotal());
        builder.append("#");
        final String event0 = getTadEventSummary(tadEvent0);
        builder.append(event0);
        for (int i = 1; i < tadEvents.size(); i++) {
            TadEvent tadEventN = tadEvents.get(i);
            if (tadEventN != null) {
                builder.append("|");
                final String eventN = getTadEventSummary(tadEventN);
                builder.append(eventN);
            }
        }
        result = builder.toString();
        return result;
    }

    /**
     * current_zoid_vid_duration
     */
    private static String getTadEventSummary(TadEvent tadEvent) {
        // StringBuilder writes null oid or vid as "null".
        if (tadEvent == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append(tadEvent.getCurrent());
        builder.append("_");
        builder.append(tadEvent.getOid());
        builder.append("_");
        builder.append(tadEvent.getVid());
        builder.append("_");
        builder.append(tadEvent.getDuration());
        return builder.toString();
    }

    // ===================== 工具类方法 ================================
    public static String getVuidFromCookie(String cookie) {
        String vuid = "";
        if (TextUtils.isEmpty(cookie)) {
            return vuid;
        }
        // A pair is only used when splitting on "=" yields exactly two parts, so a value that
        // itself contains "=" is ignored. Names are trimmed, so " vuserid" after "; " still
        // matches.
        String[] cookieArray = cookie.split(";");
        if (cookieArray == null || cookieArray.length <= 0) {
            return vuid;
        }
        for (int i = 0; i < cookieArray.length; i++) {
            String nameValue = cookieArray[i];
            if (TextUtils.isEmpty(nameValue)) {
                continue;
            }
            // A trailing "=" gives one part, because split drops trailing empty strings. So
            // "vuserid=" is skipped rather than returning "".
            String[] namePair = nameValue.split("=");
            if (namePair == null || namePair.length != 2) {
                continue;
            }
            String name = namePair[0].trim();
            if ("vuserid".equalsIgnoreCase(name)) {
                // The first matching pair wins. The value is not trimmed, so "vuserid= abc"
                // returns " abc".
                vuid = namePair[1];
                break;
            }
        }
        if (FdLog.isDebugEnabled()) {
            FdLog.debug(TAG, "getVuid:" + vuid);
        }
        return vuid;
    }

    public static String getAuthFlag(boolean isAuth, int defId, int vCode, int aCode) {
        // The initial "1" is always overwritten. With isAuth true: vCode 1 gives "1" only when
        // aCode is 1, and any other vCode gives "1". With isAuth false, the result is "1" only
        // when defId is 2.
        String authFlag = "1";
        if (isAuth) {
            if (vCode == 1) {
                authFlag = aCode == 1 ? "1" : "0";
            } else {
                authFlag = "1";
            }
        } else {
            authFlag = defId == 2 ? "1" : "0";
        }
        return authFlag;
    }

    public static String getPlayerFlag(boolean authPass, int vCode, int aCode) {
        // With authPass true, only aCode decides: 1 gives "1", anything else "0". Otherwise vCode
        // 0 gives "-1", 1 or 2 gives "1", and every other value, negatives included, gives "0".
        String playerFlag = "-1";
        if (authPass) {
            playerFlag = aCode == 1 ? "1" : "0";
        } else {
            switch (vCode) {
                case 0:
                    playerFlag = "-1";
                    break;

                case 1:
                case 2:
                    playerFlag = "1";
                    break;

                default:
                    playerFlag = "0";
                    break;
            }
        }
        return playerFlag;
    }

    public static String getPlayTypeName(int type) {
        // Codes 1 to 8 get a name, and every other value keeps "other".
        String name = "other";
        switch (type) {
            case 1:
                name = "live";
                break;

            case 2:
                name = "vod";
                break;

            case 3:
                name = "offline";
                break;

            case 4:
                name = "file";
                break;

            case 5:
                name = "url";
                break;

            case 6:
                name = "dlna_live";
                break;

            case 7:
                name = "dlna_vod";
                break;

            case 8:
                name = "loop";
                break;

            default:
                break;
        }
        return name;
    }

}
