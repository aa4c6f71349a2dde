/*
 * Builds the body that asks for the phones linked to a TV; Factory supplies the type, and build
 * sets scene to empty, stores tv and returns Gson JSON.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.TvInfo;

@Keep
public class PhoneListReq {

    PhoneListReq(String type) {
        this.type = type;
    }

    public final String type;
    /**
     * Null until build runs.
     */
    public String scene;
    public TvInfo tv;

    public String build(TvInfo tvInfo) {
        this.scene = "";
        this.tv = tvInfo;
        return JSON.GSON().toJson(this);
    }

    public static class Factory {

        public static PhoneListReq phoneList() {
            return new PhoneListReq("phone_list");
        }

        public static PhoneListReq vuPhoneList() {
            return new PhoneListReq("vu_phone_list");
        }
    }
}
