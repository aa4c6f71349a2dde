/*
 * Base for one named entry in a sync message: a fixed tag plus a mutable JSON value that
 * subclasses fill. It serializes to {"item": tag, "value": value}. Equality and hashing use only
 * the class and tag, which lets SyncToPhone.addItem replace an entry that has the same tag.
 */
package com.lanvenex.projection.common.entity.synctophone;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SyncToPhoneItem {

    public final static String PLAYER_CONFIG = "player_config";

    public final String item;
    public final JSONObject value = new JSONObject();

    public SyncToPhoneItem(String item) {
        this.item = item;
    }

    /**
     * Two items of the same class and tag are equal even when their values differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        SyncToPhoneItem that = (SyncToPhoneItem) obj;
        return TextUtils.equals(item, that.item);
    }

    @Override
    public int hashCode() {
        return item.hashCode();
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("item", item);
            json.put("value", value);
        } catch (JSONException e) {
            ICLog.d("SyncToPhoneItem", e.toString());
        }
        return json;
    }

    @Override
    public String toString() {
        return this.toJsonObject().toString();
    }
}
