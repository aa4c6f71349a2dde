/*
 * Keeps the "hdr" item's value.list as a list of type strings without repeats. add removes any
 * equal entry before appending, so re-adding a type moves it to the end. remove rebuilds the array
 * without matches and swaps it into both mList and value.
 */
package com.lanvenex.projection.common.entity.synctophone;

import android.text.TextUtils;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONException;

@Keep
public class HdrItem extends SyncToPhoneItem {

    /**
     * Not placed into value until the first add, so a fresh item serializes with an empty value.
     */
    private JSONArray mList = new JSONArray();

    public HdrItem() {
        super("hdr");
    }

    public void add(String type) {
        // Example: with list [a, b], add("a") makes remove leave [b], and the append then gives
        // [b, a].
        remove(type);
        mList.put(type);
        try {
            // Put again after the append so the "list" key refers to the current mList even when
            // remove found nothing.
            value.put("list", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String remove(String type) {
        JSONArray newList = new JSONArray();
        String find = null;
        for (int i = 0; i < mList.length(); i++) {
            try {
                String s = mList.getString(i);
                if (TextUtils.equals(type, s)) {
                    find = s;
                } else {
                    newList.put(s);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (find != null) {
            try {
                value.remove("list");
                value.put("list", newList);
                mList = newList;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return find;
    }

}
