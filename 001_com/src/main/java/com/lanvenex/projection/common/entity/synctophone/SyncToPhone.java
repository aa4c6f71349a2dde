/*
 * Groups SyncToPhoneItem entries under one item tag set by subclasses and turns them into a "sync"
 * reply. The body is {"item": tag, "list": [each item's JSON]} and is rebuilt on every call, so
 * later item changes appear in the next message.
 */
package com.lanvenex.projection.common.entity.synctophone;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;

import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SyncToPhone {

    public String item;
    /**
     * Copy-on-write lets toJsonObject iterate while other callers add or remove items.
     */
    public CopyOnWriteArrayList<SyncToPhoneItem> list = new CopyOnWriteArrayList<>();

    public void addItem(SyncToPhoneItem toPhoneItem) {
        // Items are equal by tag alone, so adding one with an existing tag replaces the old entry
        // and moves it to the end.
        list.remove(toPhoneItem);
        list.add(toPhoneItem);
    }

    public void removeItem(SyncToPhoneItem toPhoneItem) {
        list.remove(toPhoneItem);
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("item", item);
            JSONArray array = new JSONArray();
            for (SyncToPhoneItem out : list) {
                array.put(out.toJsonObject());
            }
            json.put("list", array);
        } catch (JSONException e) {
            ICLog.e("SyncToPhone", e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return this.toTmReplyMessage().toString();
    }

    public TmReplyMessage toTmReplyMessage() {
        TmReplyMessage replyMessage = new TmReplyMessage();
        replyMessage.head.cmd = "sync";
        replyMessage.body = toJsonObject();
        return replyMessage;
    }
}
