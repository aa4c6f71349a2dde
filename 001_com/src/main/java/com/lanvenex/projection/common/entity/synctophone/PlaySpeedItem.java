/*
 * Builds the "speed" sync item, whose value carries a support flag, the current speed, a selected
 * entry and an optional list of strings. Each setter writes one key of the inherited value. JSON
 * errors are logged under this class's tag instead of thrown.
 */
package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class PlaySpeedItem extends SyncToPhoneItem {

    private static final String TAG = "PlaySpeedItem";

    public static final String KEY_SUPPORT = "support";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_SELECT = "select";
    public static final String KEY_LIST = "list";

    public PlaySpeedItem() {
        super("speed");
    }

    public void setSupport(boolean support) {
        value.remove(KEY_SUPPORT);
        try {
            value.put(KEY_SUPPORT, support);
        } catch (JSONException e) {
            ICLog.e(TAG, "setSupport error: " + e);
        }
    }

    public void setSpeed(float speed) {
        // Speed is always stored as a string; for example, 1.5f becomes "1.5".
        setSpeed(String.valueOf(speed));
    }

    public void setSpeed(String speed) {
        value.remove(KEY_SPEED);
        try {
            value.put(KEY_SPEED, speed);
        } catch (JSONException e) {
            ICLog.e(TAG, "setSpeed error: " + e);
        }
    }

    public void setSelect(String select) {
        try {
            value.put(KEY_SELECT, select);
        } catch (JSONException e) {
            ICLog.e(TAG, "setSelect error: " + e);
        }
    }

    public void setList(List<String> list) {
        // Removing first means an empty list leaves no list key at all rather than an empty array.
        // A null list throws NullPointerException at isEmpty.
        value.remove(KEY_LIST);
        if (list.isEmpty()) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (String s : list) {
                array.put(s);
            }
            value.put(KEY_LIST, array);
        } catch (JSONException e) {
            ICLog.e(TAG, "setList error: " + e);
        }
    }

}
