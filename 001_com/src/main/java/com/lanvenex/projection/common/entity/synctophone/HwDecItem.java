/*
 * Keeps the "decoding" item's value.list as JSON objects holding type and maxCap, at most one per
 * type when filled through add. add replaces an existing entry of the same type and appends it
 * last. getDecoding reads the first match into a new Decoding. remove rebuilds the array without
 * matches and stores it in both mList and value.
 */
package com.lanvenex.projection.common.entity.synctophone;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class HwDecItem extends SyncToPhoneItem {

    private JSONArray mList;

    public HwDecItem() {
        super("decoding");
        // Put into value at once, so serialized output always has a list key, even when empty.
        mList = new JSONArray();
        try {
            value.put("list", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void add(Decoding decoding) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", decoding.type);
            json.put("maxCap", decoding.maxCap);
            // Runs after the JSON is built. On a match, mList becomes the array already stored in
            // value, so the append below lands there too.
            remove(decoding.type);
            mList.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a detached copy, so changing it leaves the list untouched. A missing type gives
     * null, and a missing maxCap reads as 0.
     */
    public Decoding getDecoding(String type) {
        Decoding decoding = null;
        for (int i = 0; i < mList.length(); i++) {
            try {
                JSONObject json = mList.getJSONObject(i);
                String typeItem = json.optString("type");
                if (TextUtils.equals(type, typeItem)) {
                    decoding = new Decoding(typeItem, json.optInt("maxCap"));
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return decoding;
    }

    /**
     * Drops every entry of the given type and returns the last one dropped, or null. When nothing
     * matches, value and mList stay as they were.
     */
    public Decoding remove(String type) {
        Decoding decoding = null;
        JSONArray newList = new JSONArray();
        for (int i = 0; i < mList.length(); i++) {
            try {
                JSONObject json = mList.getJSONObject(i);
                String typeItem = json.optString("type");
                if (TextUtils.equals(type, typeItem)) {
                    decoding = new Decoding(typeItem, json.optInt("maxCap"));
                } else {
                    newList.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (decoding != null) {
            try {
                value.remove("list");
                value.put("list", newList);
                mList = newList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return decoding;
    }

    @Keep
    public static class Decoding {

        public String type;
        public int maxCap;

        public Decoding(String type, int maxCap) {
            this.type = type;
            this.maxCap = maxCap;
        }

    }

}
