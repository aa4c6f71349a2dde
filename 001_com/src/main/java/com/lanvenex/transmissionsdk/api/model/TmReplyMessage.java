/*
 * A reply to a TmMessage: a Head with id, cmd, status code, message and session id, plus a JSON
 * body. The request constructor copies cmd, id and session id from the request and sets code 0
 * with msg "succ". Typed getters and chainable puts work on the body without null checks, so they
 * rely on body being set. The parcel form carries id, cmd, code, msg and body, and leaves out the
 * session id.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TmReplyMessage implements Parcelable {
    public static final int REPLY_MESSAGE_CODE_SUCC = 0;

    public Head head;
    public JSONObject body;

    public TmReplyMessage() {
        head = new Head();
        // A reply built this way has a new UUID as id, "" as cmd, code 0 and a null msg.
        head.id = UUID.randomUUID().toString();
        body = new JSONObject();
    }

    public TmReplyMessage(TmMessage request) {
        head = new Head();
        head.cmd = request.getCmd();
        // The reply reuses the request id instead of a new one, so a caller can match it to its
        // request.
        head.id = request.getId();
        head.sessionId = request.getSessionId();
        head.code = REPLY_MESSAGE_CODE_SUCC;
        head.msg = "succ";
        body = new JSONObject();
    }

    /*************************************** Getter *****************************************/
    public Object get(String key) {
        return body.has(key) ? body.opt(key) : null;
    }

    public String getString(String key) {
        return body.has(key) ? body.optString(key) : null;
    }

    /**
     * A present key whose value is not numeric gives 0, not defVal, because optInt coerces; for
     * example, "12" gives 12.
     */
    public int getInt(String key, int defVal) {
        return body.has(key) ? body.optInt(key) : defVal;
    }

    public double getDouble(String key, double defVal) {
        return body.has(key) ? body.optDouble(key) : defVal;
    }

    public long getLong(String key, long defVal) {
        // There is no has() check here. getLong throws for a missing or non-numeric value, and the
        // catch keeps defVal.
        long result = defVal;
        try {
            result = body.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defVal) {
        return body.has(key) ? body.optBoolean(key) : defVal;
    }

    public JSONObject getJSONObject(String key) {
        return body.has(key) ? body.optJSONObject(key) : null;
    }

    public JSONArray getJSONArray(String key) {
        return body.has(key) ? body.optJSONArray(key) : null;
    }
    /*************************************** Setter *****************************************/

    public TmReplyMessage put(String key, Object value) {
        // A null value removes the key, because JSONObject.put treats null as removal.
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmReplyMessage put(String key, int value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmReplyMessage put(String key, long value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A NaN or infinite value throws JSONException, which is caught and printed, and the body
     * stays unchanged.
     */
    public TmReplyMessage put(String key, double value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmReplyMessage put(String key, boolean value) {
        try {
            body.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        String output = "{}";

        JSONObject jData = new JSONObject();
        try {
            // A null body leaves out the "body" key. If any put throws, the method returns "{}".
            jData.put("body", body);

            JSONObject jHead = new JSONObject();
            if (head != null) {
                jHead.put("id", head.id);
                jHead.put("cmd", head.cmd);
                jHead.put("code", head.code);
                jHead.put("msg", head.msg);
                jHead.put("session_id", head.sessionId);
            }
            jData.put("head", jHead);

            output = jData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return output;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match TmReplyMessage(Parcel). sessionId is not written, so a reply read
        // from a parcel has a null sessionId.
        dest.writeString(head.id);
        dest.writeString(head.cmd);
        dest.writeInt(head.code);
        dest.writeString(head.msg);
        dest.writeString(body.toString());
    }

    public static final Creator<TmReplyMessage> CREATOR = new Creator<TmReplyMessage>() {
        public TmReplyMessage createFromParcel(Parcel source) {
            return new TmReplyMessage(source);
        }

        public TmReplyMessage[] newArray(int size) {
            return new TmReplyMessage[size];
        }
    };

    public TmReplyMessage(Parcel source) {
        head = new Head();
        head.id = source.readString();
        head.cmd = source.readString();
        head.code = source.readInt();
        head.msg = source.readString();

        // If the body string fails to parse, body keeps its null default and the error is only
        // printed.
        try {
            String mBody = source.readString();
            body = new JSONObject(mBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id and cmd default to "", and code defaults to 0, which equals REPLY_MESSAGE_CODE_SUCC. Gson
     * names sessionId "session_id" through the shared TmMessageHead constant.
     */
    public static class Head {
        public String id = "";
        public String cmd = "";
        public int code;
        public String msg;
        @SerializedName(TmMessageHead.SESSION_ID_VALUE)
        public String sessionId;
    }
}
