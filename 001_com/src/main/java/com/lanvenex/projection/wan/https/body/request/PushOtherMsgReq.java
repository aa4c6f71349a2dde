/*
 * Assembles a TV-to-phone push message; Builder fills the source and destination descriptors and
 * the payload, and toJson serializes the result with Gson.
 */
package com.lanvenex.projection.wan.https.body.request;

import androidx.annotation.Keep;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.PushMessage;
import com.lanvenex.icbase.data.PushObject;
import com.lanvenex.icbase.data.PushUser;
import com.lanvenex.icbase.data.TvInfo;
import com.lanvenex.icbase.data.UserDetailInfo;

@Keep
public class PushOtherMsgReq {

    public String type;
    public PushObject source;
    public PushObject dest;
    public String msg;

    private PushOtherMsgReq() {
    }

    public static class Builder {
        private final PushOtherMsgReq request;

        public Builder() {
            request = new PushOtherMsgReq();
        }

        public Builder type(String type) {
            request.type = type;
            return this;
        }

        /**
         * Maps the TV's guid to id and copies name, uuid and qua; tv must be non-null.
         */
        public Builder sourceTv(TvInfo tv) {
            request.source = new PushObject();
            request.source.type = "tv";
            request.source.id = tv.guid;
            request.source.name = tv.name;
            request.source.uuid = tv.uuid;
            request.source.qua = tv.qua;
            return this;
        }

        /**
         * Only qua and, when the phone has a user, that user's vuserid and type are copied; with
         * no user, dest.user stays null.
         */
        public Builder destPhone(PhoneInfo phone) {
            request.dest = new PushObject();
            request.dest.type = "phone";
            request.dest.qua = phone.qua;
            if (phone.user != null) {
                request.dest.user = new PushUser();
                UserDetailInfo user = phone.user;
                request.dest.user.id = user.vuserid;
                request.dest.user.type = user.type;
            }
            return this;
        }

        /**
         * Serializes the payload to a string first, so in the final JSON msg is a quoted JSON
         * string nested inside the outer object.
         */
        public Builder message(PushMessage pushMessage) {
            request.msg = JSON.GSON().toJson(pushMessage);
            return this;
        }

        /**
         * Returns the instance the Builder keeps editing, so later Builder calls still alter it.
         */
        public PushOtherMsgReq build() {
            return request;
        }
    }

    public String toJson() {
        return JSON.GSON().toJson(this);
    }
}
