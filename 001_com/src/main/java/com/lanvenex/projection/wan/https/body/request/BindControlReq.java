/*
 * Builds the JSON body for bind and unbind requests; Factory picks the fixed type string, and a
 * build call fills the TV and phone details and serializes with Gson.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.TvInfo;

@Keep
public class BindControlReq {

    BindControlReq(String type) {
        this.type = type;
    }

    BindControlReq(String type, TvInfo tv, PhoneInfo phone) {
        this(type);
        this.tv = tv;
        this.phone = phone;
    }

    public final String type;
    public String scene = "";
    public TvInfo tv;
    public PhoneInfo phone;

    /**
     * Resets scene to an empty string and replaces tv before serializing; phone keeps whatever an
     * earlier call or constructor set, so a reused instance still sends the earlier phone.
     */
    public String build(TvInfo tvInfo) {
        this.scene = "";
        this.tv = tvInfo;
        return JSON.GSON().toJson(this);
    }

    public String build(TvInfo tvInfo, PhoneInfo phoneInfo) {
        this.scene = "";
        this.tv = tvInfo;
        this.phone = phoneInfo;
        return JSON.GSON().toJson(this);
    }

    @Override
    public String toString() {
        return JSON.GSON().toJson(this);
    }

    /**
     * The only way to create instances outside this package, since both constructors are
     * package-private; each method returns a fresh object with its type fixed.
     */
    public static class Factory {

        public static BindControlReq bind() {
            return new BindControlReq("bind");
        }

        public static BindControlReq unbindAllPhone() {
            return new BindControlReq("unbind_all_phone");
        }

        public static BindControlReq unbind() {
            return new BindControlReq("unbind");
        }

        public static BindControlReq vuBind() {
            return new BindControlReq("vu_bind");
        }

        public static BindControlReq vuUnbindAllPhone() {
            return new BindControlReq("vu_unbind_all_phone");
        }

        public static BindControlReq vuUnbind() {
            return new BindControlReq("vu_unbind");
        }
    }
}
