/*
 * Carries an unlock notification's JSON over the global event bus to
 * IncentiveAdPresenter.onUnlocked, which reads the point id and tips from its unlock_info object.
 * broadcast posts an event with a null root for an empty string and posts nothing for unparsable
 * JSON. All getters then return null whenever a level of the JSON is missing.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告的解锁事件
 */
public class UnlockAdEvent {
    private final JSONObject json;

    private UnlockAdEvent(JSONObject json) {
        this.json = json;
    }

    public static void broadcast(String json) {
        TVCommonLog.i("UnlockAdEvent", "broadcast: params -> " + json);
        JSONObject root = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                root = new JSONObject(json);
            } catch (JSONException e) {
                TVCommonLog.i("UnlockAdEvent", "broadcast: invalid json");
                return;
            }
        }
        InterfaceTools.getEventBus().post(new UnlockAdEvent(root));
    }

    @Nullable
    private static String getPointId(@Nullable JSONObject pointItem) {
        return pointItem == null ? null : pointItem.optString("point_id");
    }

    private static boolean isLockedStatus(@Nullable JSONObject pointItem)  {
        // lockStatus defaults to 0, so an entry without it, or an entry that is not an object,
        // never matches.
        return pointItem != null && pointItem.optInt("lockStatus", 0) != 0;
    }

    public JSONArray getAdPointInfo() {
        JSONObject root = getUnlockInfo();
        return root == null ? null : root.optJSONArray("ad_point_info");
    }

    public JSONObject getUnlockInfo() {
        return json == null ? null : json.optJSONObject("unlock_info");
    }

    @Nullable
    public String getUnlockTips() {
        JSONObject root = getUnlockInfo();
        return root == null ? null : root.optString("unlockTips");
    }

    @Nullable
    public String getUnlockedPointId() {
        JSONArray pointList = getAdPointInfo();
        if (pointList == null || pointList.length() == 0) {
            return null;
        }
        // Returns the point_id of the first entry with a non-zero lockStatus. For example,
        // [{point_id:"a",lockStatus:0},{point_id:"b",lockStatus:1}] gives "b", and the result is
        // null when no entry matches.
        for (int i = 0; i < pointList.length(); ++i) {
            JSONObject item = pointList.optJSONObject(i);
            if (isLockedStatus(item)) {
                return getPointId(item);
            }
        }
        return null;
    }
}
