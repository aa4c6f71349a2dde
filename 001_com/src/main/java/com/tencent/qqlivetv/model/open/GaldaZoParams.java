/*
 * Turns the string map that an outside app passes when it launches the TV app into an
 * ActionValueMap for in-app navigation. It reads each known key, gives numeric fields a default,
 * and maps "1"/other flags to 1/0 or true/false. Ad-source fields are then added by AdSourceUtil.
 */
package com.tencent.qqlivetv.model.open;

import ad.AdSourceUtil;

import android.text.TextUtils;

import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.HashMap;

/**
 * Description : 各方拉起TV 跳转参数规范
 */
public class GaldaZoParams {
    static String ON_FLAG = "1";
    static String OFF_FLAG = "0";


    public static ActionValueMap toActionValueMap(HashMap<String, String> params) {
        // A null or empty map yields null rather than an empty ActionValueMap, so callers must
        // null-check.
        if (params == null || params.isEmpty()) {
            return null;
        }
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("cover_id", params.get("cover_id"));
        // A missing or non-numeric episode_idx falls back to -1; a missing cover_pulltype falls
        // back to 0.
        actionValueMap.put("index", TvVideoUtils.parseInt(
                params.get("episode_idx"),
                -1));
        actionValueMap.put("pullType", TvVideoUtils.parseInt(params.get("cover_pulltype"), 0));

        actionValueMap.put("specify_vid", TvVideoUtils.getFirstNonEmptyStringOrDefault(
                params,
                "",
                "video_id",
                "specify_vid"));
        // Only the exact string "1" enables child mode; absent, "0", "true" or any other value
        // stores 0.
        actionValueMap.put("is_child_mode", TextUtils.equals(params.get("is_child_mode"), ON_FLAG) ? 1 : 0); //1开启，0否

        actionValueMap.put("time", params.get("time"));

        actionValueMap.put("ptag", params.get("ptag"));


        AdSourceUtil.injectAdSourceInfo(actionValueMap, params);

        // Stored as a boolean, unlike is_child_mode, which is stored as an int.
        actionValueMap.put("pull_from_outside", ON_FLAG.equals(params.get("pull_from_outside")));
        // Copied only when the key exists, so readers can tell an absent key from a present one.
        if (params.containsKey("is_from_open_jump")) {
            actionValueMap.put("is_from_open_jump", params.get("is_from_open_jump"));
        }

        return actionValueMap;
    }
}
