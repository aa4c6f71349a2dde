/*
 * Turns jump requests into GaldaZoAction objects, and answers yes/no and numeric questions about
 * such requests. A request is either a "proto:path?key=value&..." string or a set of intent
 * extras. The string-based code splits on '?', then on ':', then splits the query on '&' and '=',
 * skipping malformed pairs. The intent-based methods look first at the jump URI from TvVideoUtils,
 * then fall back to the "action" extra, a detail action name, or the "app_path" extra. parse and
 * parseIntent both pass the pull-from source to StatUtil. Both read a platform tag and a stored
 * integer setting through TvBaseHelper, and these can rewrite the action number.
 */
package com.tencent.qqlivetv.model.open;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TvVideoUtils;

/**
 * Holds only static methods and constants, with no state kept between calls, so each method parses
 * its input again from scratch.
 */
public class GaldaZoParser {
    /**
     * Index of the part before the '?' in the split request string; PARAMS indexes the query part
     * after it.
     */
    private static final int URL = 0;
    private static final int PARAMS = 1;
    private static final String TAG = "GaldaZoParser";
    /**
     * Used both as an intent extra name read with getIntExtra and as a query key inside cover_id
     * or jump URI strings in getStayFlag.
     */
    public static final String STAY_FALG = "stay_flag";

    /**
     * Parses a jump string of the form "proto:path?key=value&..." into an GaldaZoAction. It
     * returns null when data is empty, activity is null, or the string does not split into exactly
     * one URL part and one query part.
     */
    public static GaldaZoAction parse(Activity activity, String data) {
        GaldaZoAction jumpAction = null;
        TVCommonLog.d(TAG, data);

        if (TextUtils.isEmpty(data) || activity == null) {
            return jumpAction;
        }

        // split drops trailing empty strings, so "p:x?" gives one part and is rejected; a second
        // '?' gives three parts and is rejected as well.
        String[] datas = data.split("\\?");
        if (datas.length != 2) {
            return jumpAction;
        }

        String url = datas[URL];
        String params = datas[PARAMS];

        String[] items = url.split(":");
        if (items.length != 2) {
            return jumpAction;
        }

        // From here on a non-null action is returned, even when no pair is usable; actionName then
        // keeps its initial value.
        jumpAction = new GaldaZoAction(activity);
        jumpAction.protoName = items[0];
        // Pairs are read left to right, so a repeated action or demandversion key leaves the later
        // value in place.
        items = params.split("&");
        String key;
        String value;
        for (int i = 0; i < items.length; ++i) {
            if (TextUtils.isEmpty(items[i])) {
                continue;
            }

            // Only the first '=' splits the pair, so "k=a=b" yields key "k" and value "a=b". A
            // missing '=' (-1) or a leading '=' (0) skips the pair.
            int pos = items[i].indexOf("=");
            if (pos <= 0 || pos >= items[i].length()) {
                continue;
            }

            key = items[i].substring(0, pos);
            value = items[i].substring(pos + 1, items[i].length());
            // A pair like "k=" has an empty value and is dropped, so it never reaches the
            // attributes.
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // The key is matched ignoring case. A non-numeric value is logged and leaves
            // actionName as it was.
            if (key.equalsIgnoreCase("action")) {
                try {
                    int action_name = Integer.parseInt(value);
                    // When the platform tag equals one particular value, action 11 is stored as 35
                    // with area_id set to "me"; in every other case the number is stored as given.
                    if (TextUtils.equals(TvBaseHelper.getPt(),"TCL") && (action_name == 11)){
                        jumpAction.actionName = 35;
                        jumpAction.putAttribute("area_id","me");
                    }else {
                        jumpAction.actionName = action_name;
                    }
                } catch (NumberFormatException nfe) {
                    TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
                }
            } else if (key.equalsIgnoreCase("demandversion")) {
                jumpAction.version = value;
            } else {
                jumpAction.putAttribute(key, value);
            }
            // Checked apart from the branches above, so pull_from is also stored as an attribute;
            // this match is case-sensitive.
            if (key.equals("pull_from")) {
                StatUtil.setPullFrom(value);
            }
        }
        // Runs after all pairs are read. A non-empty cover_id, the stored setting equal to 1 and
        // action 7 together turn the action into 1. For example, "p:x?action=7&cover_id=c1" yields
        // action 1 when the setting is 1.
        if (!TextUtils.isEmpty(jumpAction.getAttribute("cover_id")) &&
                (TvBaseHelper.getIntegerForKey("is_external_pull_play_jump_detail", 0) == 1)
                && (jumpAction.actionName == 7)) {
            jumpAction.actionName = 1;
        }

        return jumpAction;
    }

    /**
     * 提取协议内的actionid
     */
    public static int getActionId(String data) {

        // Zero is returned for empty or malformed input and when no action pair parses, so callers
        // cannot tell those cases from an explicit action=0.
        int action_name = 0;
        TVCommonLog.d(TAG, data);

        if (TextUtils.isEmpty(data)) {
            return action_name;
        }

        String[] datas = data.split("\\?");
        if (datas.length != 2) {
            return action_name;
        }

        String url = datas[URL];
        String params = datas[PARAMS];

        // Only the shape is checked here: no Activity is needed and the protocol name is not
        // compared with any value.
        String[] items = url.split(":");
        if (items.length != 2) {
            return action_name;
        }

        items = params.split("&");
        String key;
        String value;
        for (int i = 0; i < items.length; ++i) {
            if (TextUtils.isEmpty(items[i])) {
                continue;
            }

            int pos = items[i].indexOf("=");
            if (pos <= 0 || pos >= items[i].length()) {
                continue;
            }

            key = items[i].substring(0, pos);
            value = items[i].substring(pos + 1, items[i].length());
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                continue;
            }

            // Every action pair is parsed, so the last numeric one wins; a later non-numeric one
            // is logged and keeps the earlier number.
            if (key.equalsIgnoreCase("action")) {
                try {
                    action_name = Integer.parseInt(value);
                } catch (NumberFormatException nfe) {
                    TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
                }
            }
        }
        return action_name;
    }

    /**
     * Returns true only when the request's action value is the string "4".
     */
    public static boolean isGoHomePage(Intent intent) {
        boolean result = false;
        if (intent == null) {
            return result;
        }

        // The jump URI takes priority; the "action" and "app_path" extras are read only when it is
        // empty.
        String uriData = TvVideoUtils.getQQLiveTvJumpUriData(intent);
        if (TextUtils.isEmpty(uriData)) {
            String actionData = intent.getStringExtra("action");
            // The extra is compared as text, so "04" or " 4" does not match.
            if (!TextUtils.isEmpty(actionData) && TextUtils.equals(actionData, "4")) {
                result = true;
                return result;
            }
            // app_path is then parsed with the same "proto:path?query" rules as the jump URI.
            uriData = intent.getStringExtra("app_path");
            if (TextUtils.isEmpty(uriData)) {
                return result;
            }
        }

        String[] datas = uriData.split("\\?");
        if (datas.length != 2) {
            return result;
        }

        String url = datas[URL];
        String params = datas[PARAMS];

        String[] items = url.split(":");
        if (items.length != 2) {
            //协议错误
            return result;
        }

        String protocolName = items[0];
        // The protocol name must equal the expected scheme, ignoring case; any other scheme gives
        // false.
        if (TextUtils.isEmpty(protocolName) || !protocolName.equalsIgnoreCase("tenvideo2")) {
            //协议名不符
            return result;
        }

        items = params.split("&");

        // key also serves as the result holder: when an action pair is found it is replaced by the
        // action value and the loop stops, so only the first action pair counts.
        String key = "";
        String value = "";
        for (int i = 0; i < items.length; ++i) {
            if (TextUtils.isEmpty(items[i])) {
                continue;
            }

            int pos = items[i].indexOf("=");
            if (pos <= 0 || pos >= items[i].length()) {
                continue;
            }

            key = items[i].substring(0, pos);
            value = items[i].substring(pos + 1, items[i].length());
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (key.equalsIgnoreCase("action")) {
                    // 找到action时key保存其取值
                    key = value;
                    break;
                }
            }
        }

        // Compares the value left in key after the loop with "4"; for example, "p:x?action=4"
        // gives true and "p:x?action=5" gives false.
        if (!TextUtils.isEmpty(key) && TextUtils.equals(key, "4")) {
            result = true;
        }
        return result;
    }

    public static int getStayFlag(Intent intent) {
        int result = 0;
        String uriData = null;
        // The default is 0, or 1 when the platform tag equals one particular value. It is returned
        // for a null intent and used as the fallback for the int extra.
        if (TextUtils.equals(TvBaseHelper.getPt(), "SNMAPP")) {
            result = 1;
        }
        if (null == intent) {
            return result;
        } else if (intent.hasExtra(STAY_FALG)) {
            return intent.getIntExtra(STAY_FALG, result);
        }
        boolean isFromStarShow = false;
        // A cover_id extra that contains "action" is read as a bare "k=v&k=v" query, with no '?'
        // or protocol part.
        if (intent.hasExtra("cover_id")) {
            uriData = intent.getStringExtra("cover_id");
            if (!TextUtils.isEmpty(uriData) && uriData.contains("action")) {
                isFromStarShow = false;
                String[] items = uriData.split("&");

                String key;
                String value;
                // Pairs apply in order: "stay_flag=2&action=4" ends at 0, while
                // "action=4&stay_flag=2" ends at 2. A non-numeric stay_flag is logged and does not
                // count as a match.
                for (int i = 0; i < items.length; ++i) {
                    if (TextUtils.isEmpty(items[i])) {
                        continue;
                    }

                    int pos = items[i].indexOf("=");
                    if (pos <= 0 || pos >= items[i].length()) {
                        continue;
                    }

                    key = items[i].substring(0, pos);
                    value = items[i].substring(pos + 1, items[i].length());

                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        if (TextUtils.equals(key, STAY_FALG)) {
                            try {
                                result = Integer.parseInt(value);
                                isFromStarShow = true;
                            } catch (NumberFormatException nfe) {
                                TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
                            }
                        } else if (TextUtils.equals(key, "action") && TextUtils.equals(value, "4")) {
                            isFromStarShow = true;
                            result = 0;
                        }
                    }
                }
            }

            // Returns only if one of those keys matched; otherwise result still holds the default
            // and the jump URI is checked next.
            if (isFromStarShow) {
                return result;
            }
        }

        // Unlike isGoHomePage, there is no fallback to the action or app_path extras; an empty
        // jump URI returns the current result.
        uriData = TvVideoUtils.getQQLiveTvJumpUriData(intent);
        if (!TextUtils.isEmpty(uriData)) {
            String[] datas = uriData.split("\\?");
            if (datas.length != 2) {
                return result;
            }

            String url = datas[URL];
            String params = datas[PARAMS];

            String[] items = url.split(":");
            if (items.length != 2) {
                //协议错误
                return result;
            }

            String protocolName = items[0];
            // A different protocol name does not return early; result just stays at the default.
            if (!TextUtils.isEmpty(protocolName) && protocolName.equalsIgnoreCase("tenvideo2")) {
                items = params.split("&");
                String stayFlag = null;
                String key = "";
                String value = "";
                for (int i = 0; i < items.length; ++i) {
                    if (TextUtils.isEmpty(items[i])) {
                        continue;
                    }

                    int pos = items[i].indexOf("=");
                    if (pos <= 0 || pos >= items[i].length()) {
                        continue;
                    }

                    key = items[i].substring(0, pos);
                    value = items[i].substring(pos + 1, items[i].length());
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        // stay_flag is only remembered here, and the last one before any action=4
                        // is kept; pairs after action=4 are never read because the loop breaks.
                        if (TextUtils.equals(key, STAY_FALG)) {
                            stayFlag = value;
                        } else if (TextUtils.equals(key, "action") && TextUtils.equals(value, "4")) {
                            result = 0;
                            break;
                        }
                    }
                }

                // Applied after the loop, so a stay_flag that came before action=4 replaces the 0
                // set there. A non-numeric one is logged and leaves result unchanged.
                if (!TextUtils.isEmpty(stayFlag)) {
                    try {
                        result = Integer.parseInt(stayFlag);
                    } catch (NumberFormatException nfe) {
                        TVCommonLog.e(TAG, "Exception: " + nfe.toString());
                    }
                }
            }
        }
        return result;
    }

    public static boolean isGaldaZoValid(Intent intent) {
        boolean result = false;
        if (intent == null) {
            return result;
        }

        // Uses the same source order as isGoHomePage, with one more step: a positive numeric
        // action extra, or either of two detail action names from TvVideoUtils, is accepted before
        // app_path is tried.
        String uriData = TvVideoUtils.getQQLiveTvJumpUriData(intent);
        if (TextUtils.isEmpty(uriData)) {
            String action = intent.getStringExtra("action");
            if (isValidAction(action)) {
                result = true;
                return result;
            }
            // 在TCL使用的接口是这种方式
            action = TvVideoUtils.getQQLiveTvAction(intent);
            // These are the same two action names that the mapping method at the end turns into
            // action 1, so parseIntent can build an action for them.
            if ("com.tv.tcl.open.detail".equals(action) || "com.tv.ktcp.sync.open.detail".equals(action)) {
                result = true;
                return result;
            }
            uriData = intent.getStringExtra("app_path");
            if (TextUtils.isEmpty(uriData)) {
                return result;
            }
        }

        String[] datas = uriData.split("\\?");
        if (datas.length != 2) {
            return result;
        }

        String url = datas[URL];
        String params = datas[PARAMS];

        String[] items = url.split(":");
        if (items.length != 2) {
            //协议错误
            return result;
        }

        String protocolName = items[0];
        if (TextUtils.isEmpty(protocolName) || !protocolName.equalsIgnoreCase("tenvideo2")) {
            //协议名不符
            return result;
        }

        items = params.split("&");

        String key = "";
        String value = "";
        // As in isGoHomePage, key takes the first action value and the loop stops there.
        for (int i = 0; i < items.length; ++i) {
            if (TextUtils.isEmpty(items[i])) {
                continue;
            }

            int pos = items[i].indexOf("=");
            if (pos <= 0 || pos >= items[i].length()) {
                continue;
            }

            key = items[i].substring(0, pos);
            value = items[i].substring(pos + 1, items[i].length());
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (key.equalsIgnoreCase("action")) {
                    // 找到action时key保存其取值
                    key = value;
                    break;
                }
            }
        }
        // Valid means the value parses to a positive int; for example, action=12 gives true, and
        // action=0 or action=abc gives false.
        if (isValidAction(key)) {
            result = true;
        }
        return result;
    }

    private static boolean isValidAction(String action) {
        boolean isValid = false;
        if (TextUtils.isEmpty(action)) {
            return isValid;
        }

        // A parse failure leaves actionId at 0, so non-numeric text and values outside the int
        // range are rejected by the same check as zero and negatives.
        int actionId = 0;
        try {
            actionId = Integer.parseInt(action);
        } catch (NumberFormatException nfe) {
            TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
        }

        if (actionId > 0) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Builds an GaldaZoAction from intent extras instead of a jump string. The "action" extra is
     * tried first, and the detail action name is used only when that extra is empty. Returns null
     * for an action that is missing, non-numeric or not positive.
     */
    public static GaldaZoAction parseIntent(Activity activity, Intent intent) {


        GaldaZoAction jumpAction = null;

        if (intent == null) {
            return jumpAction;
        }

        TVCommonLog.d(TAG, "GaldaZo::parseIntent intent= " + intent.toString());

        String action = intent.getStringExtra("action");
        // The action is built with a fixed protocol name, the same scheme the URI checks above
        // require, before the action number is validated; each early return below discards it.
        jumpAction = new GaldaZoAction(activity);
        jumpAction.protoName = "tenvideo2";
        // tlcAction stays empty unless the action extra was missing; case 1 uses it to choose
        // which extras to read.
        String tlcAction = "";

        if (TextUtils.isEmpty(action)) {
            // 在TCL使用的接口做跳转识别
            tlcAction = TvVideoUtils.getQQLiveTvAction(intent);
            if (tlcAction.isEmpty()) {
                return null;
            }
            // Any action name other than the two detail names maps to "", which the next check
            // turns into null.
            action = parseTCLActionToCommonAction(tlcAction);
        }

        if (TextUtils.isEmpty(action)) {
            jumpAction = null;
            return jumpAction;
        }

        // A non-numeric action leaves actionType at 0, so it is rejected with the same null as
        // zero or a negative number.
        int actionType = 0;
        try {
            actionType = Integer.parseInt(action);
        } catch (NumberFormatException nfe) {
            TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
        }

        if (actionType <= 0) {
            jumpAction = null;
            return jumpAction;
        }

        String value = "";
        // Each case copies only the non-empty extras it knows into attributes; action numbers
        // without a case fall to default and carry no attributes.
        switch (actionType) {
            case 1:
                value = intent.getStringExtra("cover_id");
                String version = intent.getStringExtra("version");
                String episode_idx = intent.getStringExtra("episode_idx");
                // When the platform tag equals one particular value, a non-empty recTag extra is
                // stored through TvBaseHelper.setStringForKey, so it outlives this call.
                if (TvBaseHelper.getPt().equals("TCL")) {
                    String recTag = intent.getStringExtra("recTag");
                    if (!TextUtils.isEmpty(recTag)) {
                        TVCommonLog.i(TAG, "get TCL recTag " + recTag);
                        TvBaseHelper.setStringForKey("recTag", recTag);
                    }
                }
                // When the request came through a detail action name, videoId and episodeId
                // replace the cover_id and episode_idx extras, even when they are empty.
                if (tlcAction.length() > 0) {
                    value = intent.getStringExtra("videoId");
                    episode_idx = intent.getStringExtra("episodeId");
                }
                if (!TextUtils.isEmpty(value)) {
                    // A cover_id containing "action" is treated as a whole query: its action pair
                    // replaces actionType and every other pair becomes an attribute, while version
                    // and episode_idx are ignored. For example, "action=7&cover_id=c1" gives
                    // action 7 with cover_id c1.
                    if (value.contains("action")) {
                        String[] items = value.split("&");
                        String key;
                        String val;
                        for (int i = 0; i < items.length; ++i) {
                            if (TextUtils.isEmpty(items[i])) {
                                continue;
                            }

                            int pos = items[i].indexOf("=");
                            if (pos <= 0 || pos >= items[i].length()) {
                                continue;
                            }

                            key = items[i].substring(0, pos);
                            val = items[i].substring(pos + 1, items[i].length());
                            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                                continue;
                            }


                            if (key.equalsIgnoreCase("action")) {
                                try {
                                    actionType = Integer.parseInt(val);
                                } catch (NumberFormatException nfe) {
                                    TVCommonLog.e(TAG, "NumberFormatException: " + nfe.toString());
                                }
                            } else {
                                jumpAction.putAttribute(key, val);
                            }
                        }
                    } else {
                        // A plain cover_id is stored as given, together with the version and a
                        // zero-based episode index when present.
                        jumpAction.putAttribute("cover_id", value);
                        if (!TextUtils.isEmpty(version)) {
                            jumpAction.version = version;
                        }
                        if (!TextUtils.isEmpty(episode_idx)) {
                            // For example, "3" stores "2" and "0" stores "-1". "-5" would give -6
                            // and is clamped to "-1", and non-numeric text keeps "-1".
                            int idx = -1;
                            try {
                                idx = Integer.parseInt(episode_idx) - 1;// 传入的集数需要减一
                                if (idx < -1) {
                                    idx = -1;
                                }
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "gotoAlbumCover NumberFormatException episodeIdx is "
                                        + episode_idx);
                            }
                            jumpAction.putAttribute("episode_idx", "" + idx);
                        }
                    }
                }
                break;
            case 3:
                // Channel extras are copied one at a time, each only when non-empty, so missing
                // ones are simply absent from the attributes.
                value = intent.getStringExtra("channel_code");
                TVCommonLog.d(TAG, "GaldaZo::parseIntent jump channel, channel code= " + value);
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("channel_code", value);
                }

                value = intent.getStringExtra("channel_name");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("channel_name", value);
                }

                value = intent.getStringExtra("menu_name");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("menu_name", value);
                }

                value = intent.getStringExtra("channel_id_value");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("channel_id_value", value);
                }
                break;
            case 6:
                value = intent.getStringExtra("topic_id");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("topic_id", value);
                }
                break;
            case 7:
                value = intent.getStringExtra("cover_id");
                String videoId = intent.getStringExtra("video_id");
                String videoName = intent.getStringExtra("video_name");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("cover_id", value);
                }

                if (!TextUtils.isEmpty(videoId)) {
                    jumpAction.putAttribute("video_id", videoId);
                }

                if (!TextUtils.isEmpty(videoName)) {
                    jumpAction.putAttribute("video_name", videoName);
                }
                break;
            case 9:
                value = intent.getStringExtra("search_key");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("search_key", value);
                }
                break;
            case 14:
                value = intent.getStringExtra("starname");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("starname", value);
                }
                break;
            case 15:
                value = intent.getStringExtra("pid");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("pid", value);
                }
                break;
            case 16:
                value = intent.getStringExtra("live_id");
                // videoName reuses the variable declared in case 7; it is assigned again before
                // use, so no value carries over between cases.
                videoName = intent.getStringExtra("video_name");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("live_id", value);
                }

                if (!TextUtils.isEmpty(videoName)) {
                    jumpAction.putAttribute("video_name", videoName);
                }

                break;
            case 18:
                value = intent.getStringExtra("competition_id");
                String matchId = intent.getStringExtra("match_id");
                String cateId = intent.getStringExtra("cateid");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("competition_id", value);
                }

                if (!TextUtils.isEmpty(matchId)) {
                    jumpAction.putAttribute("match_id", matchId);

                }

                if (!TextUtils.isEmpty(cateId)) {
                    jumpAction.putAttribute("cateid", cateId);

                }
                break;
            // The braces keep evvivoConfig local to this case.
            case 13: {
                value = intent.getStringExtra("actionurl");
                String evvivoConfig = intent.getStringExtra("evvivoConfig");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("actionurl", value);
                }
                if (!TextUtils.isEmpty(evvivoConfig)) {
                    jumpAction.putAttribute("evvivoConfig", evvivoConfig);
                }
            }
            break;
            case 57:
                value = intent.getStringExtra("plid");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("plid", value);
                }
                break;
            // Cases 24 to 27 read camel-case keys such as cateId, while case 18 reads lowercase
            // cateid; each attribute key matches its extra name exactly.
            case 27:
                value = intent.getStringExtra("competitionId");
                String teamId = intent.getStringExtra("teamId");
                String playerId = intent.getStringExtra("playerId");
                cateId = intent.getStringExtra("cateId");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("competitionId", value);
                }

                if (!TextUtils.isEmpty(teamId)) {
                    jumpAction.putAttribute("teamId", teamId);
                }

                if (!TextUtils.isEmpty(playerId)) {
                    jumpAction.putAttribute("playerId", playerId);
                }

                if (!TextUtils.isEmpty(cateId)) {
                    jumpAction.putAttribute("cateId", cateId);
                }
                break;
            case 26:
                value = intent.getStringExtra("competitionId");
                teamId = intent.getStringExtra("teamId");
                cateId = intent.getStringExtra("cateId");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("competitionId", value);
                }

                if (!TextUtils.isEmpty(teamId)) {
                    jumpAction.putAttribute("teamId", teamId);
                }

                if (!TextUtils.isEmpty(cateId)) {
                    jumpAction.putAttribute("cateId", cateId);
                }
                break;
            case 24:
                value = intent.getStringExtra("competitionId");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("competitionId", value);
                }
                break;
            case 25:
                value = intent.getStringExtra("competitionId");
                teamId = intent.getStringExtra("teamId");
                if (!TextUtils.isEmpty(value)) {
                    jumpAction.putAttribute("competitionId", value);
                }

                if (!TextUtils.isEmpty(teamId)) {
                    jumpAction.putAttribute("teamId", teamId);
                }
                break;
            default:
                break;
        }

        // Applies the same rewrites as parse: on the particular platform tag 11 becomes 35 with
        // area_id "me", and 7 with a cover_id becomes 1 when the stored setting is 1.
        TVCommonLog.d(TAG, "actionType: " + actionType);
        if (TextUtils.equals(TvBaseHelper.getPt(),"TCL") && (actionType == 11)){
            jumpAction.actionName = 35;
            jumpAction.putAttribute("area_id","me");
        }else {
            jumpAction.actionName = actionType;
        }
        if (!TextUtils.isEmpty(jumpAction.getAttribute("cover_id")) &&
                (TvBaseHelper.getIntegerForKey("is_external_pull_play_jump_detail", 0) == 1)
                && (jumpAction.actionName == 7)) {
            jumpAction.actionName = 1;
        }
        // Unlike parse, pull_from is only passed to StatUtil and is not added as an attribute.
        String pullFrom = intent.getStringExtra("pull_from");
        if (!TextUtils.isEmpty(pullFrom)) {
            StatUtil.setPullFrom(pullFrom);
        }
        return jumpAction;
    }

    /**
     * Maps either detail action name to action "1" and anything else to an empty string, which
     * parseIntent treats as no action.
     */
    private static String parseTCLActionToCommonAction(String tlcAction) {
        String action = "";
        if ("com.tv.tcl.open.detail".equals(tlcAction) || "com.tv.ktcp.sync.open.detail".equals(tlcAction)) {
            action = "1";
        }
        return action;
    }
}
