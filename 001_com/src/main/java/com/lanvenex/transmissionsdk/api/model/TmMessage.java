/*
 * A JSON message made of a head and a JSON body; the head holds cmd, id, from, auth and session id
 * in a TmMessageHead. It is built from a command plus a body, from a raw string holding "head" and
 * "body" objects, or from a parcel. Typed getters and chainable put methods work on the body and
 * fall back to defaults when a key is absent. When the body is null, most getters return their
 * default or null and each put leaves the message unchanged. toString rebuilds the head-and-body
 * JSON shape, and the parcel form carries id, cmd, from, auth and body but not the session id.
 */
package com.lanvenex.transmissionsdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.lanvenex.icbase.log.ICLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class TmMessage implements Parcelable {
    private final static String TAG = "TmMessage";

    /**
     * mHead is final, so every constructor path assigns a fresh TmMessageHead. That head brings a
     * new random id unless the id is overwritten.
     */
    private final TmMessageHead mHead;
    private JSONObject mBody;

    public TmMessage() {
        mHead = new TmMessageHead();
        mBody = new JSONObject();
    }

    /**
     * 传递proto字符串
     * 
     * @param cmd  消息协议cmd
     * @param proto 消息协议内容
     */
    public TmMessage(String cmd, String proto) {
        mHead = new TmMessageHead();
        setCmd(cmd);
        // A null proto, or one that fails to parse, leaves mBody null. Body getters then return
        // defaults and put calls do nothing; the parse error is only logged.
        if (proto != null){
            try {
                mBody = new JSONObject(proto);
            } catch (JSONException e) {
                ICLog.e(TAG, "create body JSONException:" + e);
            }
        }
    }

    /**
     * 传递json字符串形式的消息
     * @param raw json字符串形式的消息
     * @throws JSONException
     */
    public TmMessage(String raw) throws JSONException {
        // mBody starts as an empty object, so a raw message without a "body" object still has a
        // body. If the string is not valid JSON, the next line throws out of the constructor.
        mBody = new JSONObject();
        JSONObject objRaw = new JSONObject(raw);
        JSONObject head = objRaw.optJSONObject("head");
        JSONObject body = objRaw.optJSONObject("body");
        // Without a "head" object the message keeps only a fresh head with a new id, and any
        // "body" object in the raw string is ignored as well.
        if (head != null) {
            mHead = new TmMessageHead();

            if (body != null) {
                mBody = body;
            }

            String temp;
            temp = head.optString("cmd");
            if (temp != null) {
                mHead.cmd = temp;
            }
            // optString returns "" for a missing key, so a missing id replaces the generated UUID
            // with "", and a missing session_id also becomes "".
            mHead.id = head.optString("id");
            temp = head.optString("from");
            if (temp != null) {
                mHead.from = temp;
            }
            // auth stays null when the key is absent or its value is not a JSON object.
            mHead.auth = head.optJSONObject("auth");
            mHead.sessionId = head.optString("session_id");
        } else {
            mHead = new TmMessageHead();
        }
    }

    public TmMessage(String cmd, JSONObject proto) {
        mHead = new TmMessageHead();
        setCmd(cmd);
        // proto is stored by reference and may be null, so later changes to that object show up in
        // this message.
        mBody = proto;
    }

    /*************************************** Getter *****************************************/
    public JSONObject getAuth() {
        return mHead.auth;
    }

    public String getId() {
        return mHead.id;
    }

    public String getCmd() {
        return mHead.cmd;
    }

    public String getFrom() {
        return mHead.from;
    }

    public String getSessionId() {
        return mHead.sessionId;
    }

    public JSONObject getBody() {
        return mBody;
    }

    public Object get(String key) {
        if (mBody == null)
            return this;
        return mBody.has(key) ? mBody.opt(key) : null;
    }

    public String getString(String key) {
        if (mBody == null)
            return "";
        return mBody.has(key) ? mBody.optString(key) : null;
    }

    public int getInt(String key, int defVal) {
        if (mBody == null)
            return defVal;
        // optInt coerces the value: a present "12" gives 12, while a present "abc" gives 0, not
        // defVal.
        return mBody.has(key) ? mBody.optInt(key) : defVal;
    }

    public String getString(String key, String defVal) {
        if (mBody == null)
            return defVal;
        return mBody.has(key) ? mBody.optString(key) : defVal;
    }

    public double getDouble(String key, double defVal) {
        if (mBody == null)
            return defVal;
        // A present key whose value cannot be read as a number gives NaN, not defVal.
        return mBody.has(key) ? mBody.optDouble(key) : defVal;
    }

    public long getLong(String key, long defVal) {
        // Unlike the other getters there is no has() check. getLong throws for a missing or
        // non-numeric value, and the catch keeps defVal after printing the trace.
        long result = defVal;
        if (mBody == null)
            return result;
        try {
            result = mBody.getLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean getBoolean(String key, boolean defVal) {
        if (mBody == null)
            return defVal;
        // A present "true" string is coerced to true, while any other non-boolean value gives
        // false rather than defVal.
        return mBody.has(key) ? mBody.optBoolean(key) : defVal;
    }

    public JSONObject getJSONObject(String key) {
        if (mBody == null)
            return null;
        return mBody.has(key) ? mBody.optJSONObject(key) : null;
    }

    public JSONArray getJSONArray(String key) {
        if (mBody == null)
            return null;
        return mBody.has(key) ? mBody.optJSONArray(key) : null;
    }

    /*************************************** Setter *****************************************/
    public void setBody(JSONObject body) {
        mBody = body;
    }

    /**
     * JSONObject.put with a null value removes the key instead of storing null.
     */
    public TmMessage put(String key, Object value) {
        if (mBody == null)
            return this;
        try {
            mBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmMessage put(String key, int value) {
        if (mBody == null)
            return this;
        try {
            mBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmMessage put(String key, long value) {
        if (mBody == null)
            return this;
        try {
            mBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A NaN or infinite value makes put throw JSONException; the catch prints it and the body
     * stays unchanged.
     */
    public TmMessage put(String key, double value) {
        if (mBody == null)
            return this;
        try {
            mBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public TmMessage put(String key, boolean value) {
        if (mBody == null)
            return this;
        try {
            mBody.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public void setCmd(String cmd) {
        mHead.cmd = cmd;
    }

    @Override
    public String toString() {
        // Returns "{}" if any put throws. A null body removes the "body" key, so the output then
        // holds only "head".
        String output = "{}";

        JSONObject jData = new JSONObject();
        try {
            jData.put("body", mBody);

            JSONObject jHead = new JSONObject();
            if (mHead != null) {
                jHead.put("cmd", mHead.cmd);
                jHead.put("id", mHead.id);
                jHead.put("from", mHead.from);
                jHead.put("auth", mHead.auth);
                jHead.put("session_id", mHead.sessionId);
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
        // The parcel order is id, cmd, from, auth, body, and TmMessage(Parcel) reads in the same
        // order. sessionId is not parcelled. A null auth or body is written as a null string.
        dest.writeString(mHead.id);
        dest.writeString(mHead.cmd);
        dest.writeString(mHead.from);
        dest.writeString(mHead.auth == null ? null : mHead.auth.toString());
        dest.writeString(mBody == null ? null : mBody.toString());
    }

    public static final Creator<TmMessage> CREATOR = new Creator<TmMessage>() {
        public TmMessage createFromParcel(Parcel source) {
            return new TmMessage(source);
        }

        public TmMessage[] newArray(int size) {
            return new TmMessage[size];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them. sessionId is not in the parcel, so
     * it stays null here.
     */
    public TmMessage(Parcel source) {
        mHead = new TmMessageHead();
        mHead.id = source.readString();
        mHead.cmd = source.readString();
        mHead.from = source.readString();

        // auth is written before the body
        try {
            String auth = source.readString();
            // A parse failure or a null string leaves auth or body null. Writing that message to a
            // parcel again writes a null string for it.
            if (auth != null)
                mHead.auth = new JSONObject(auth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String body = source.readString();
            if (body != null)
                mBody = new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
