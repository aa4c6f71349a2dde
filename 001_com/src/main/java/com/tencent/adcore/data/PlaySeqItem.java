package com.tencent.adcore.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One key press of a sequence: the key, its action (state) and the time since the key before.
 * As a rule item (parsed from a strategy) duration and maxDuration bound that time; -1 leaves
 * it unbounded.
 */
public class PlaySeqItem {

    public int keyCode;

    public int state;

    public int duration = -1;

    public int maxDuration = -1;

    public PlaySeqItem(int keyCode, int state, int duration) {
        this.keyCode = keyCode;
        this.state = state;
        this.duration = duration;
    }

    /**
     * Reads a json array of {"keycode", "state", "duration", "maxduration"} objects; a malformed
     * parameter gives an empty list.
     */
    public static ArrayList<PlaySeqItem> parse(String param) {
        ArrayList<PlaySeqItem> items = new ArrayList<PlaySeqItem>();
        try {
            JSONArray array = new JSONArray(param);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                PlaySeqItem item = new PlaySeqItem(obj.optInt("keycode"), obj.optInt("state"), obj.optInt("duration", -1));
                item.maxDuration = obj.optInt("maxduration", -1);
                items.add(item);
            }
        } catch (Exception e) {
            items.clear();
        }
        return items;
    }

    @Override
    public String toString() {
        return "[" + keyCode + "," + state + "," + duration + "," + maxDuration + "]";
    }
}
