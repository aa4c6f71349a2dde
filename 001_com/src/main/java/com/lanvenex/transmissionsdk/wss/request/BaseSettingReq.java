/*
 * Base for "setting" requests. The constructor converts the typed argument into an org.json object
 * once, and toString writes type, category, send_seq, cmd and args as a single JSON string. Each
 * subclass uses getProcessMode to choose how the argument is handled: passed through as a
 * JSONObject, converted from a POJO via Gson, or converted and then wrapped by wrapArguments.
 * Conversion walks the Gson tree recursively, mapping objects, arrays, primitives and JSON null to
 * their org.json counterparts.
 */
package com.lanvenex.transmissionsdk.wss.request;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.icbase.log.ICLog;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public abstract class BaseSettingReq<T> {
    protected static final String KEY_TYPE = "type";
    protected static final String KEY_CATEGORY = "category";
    protected static final String KEY_SEND_SEQ = "send_seq";
    protected static final String KEY_CMD = "cmd";
    protected static final String KEY_ARGS = "args";

    public final String type = "setting";
    public final String category;
    public final int sendSeq;
    public final String cmd;
    public final JSONObject args;

    protected enum ArgProcessMode {
        RAW_JSON,     // args本身就是JSONObject
        DIRECT_OBJECT, // 直接转换POJO对象
        WRAPPED_OBJECT // 需要包装的POJO对象
    }

    /**
     * getProcessMode and wrapArguments run here, before any subclass field initializer, so
     * overrides must rely only on their parameters or constants.
     */
    protected BaseSettingReq(String category, int sendSeq, String cmd, T args) {
        this.category = category;
        this.sendSeq = sendSeq;
        this.cmd = cmd;
        this.args = processArgs(args, getProcessMode());
    }

    protected abstract ArgProcessMode getProcessMode();

    private JSONObject processArgs(T args, ArgProcessMode mode) {
        // A null argument gives null args, which toString then leaves out.
        if (args == null) return null;

        switch (mode) {
            case RAW_JSON:
                // 已经是JSONObject类型直接返回
                return (JSONObject) args;
            case DIRECT_OBJECT:
                // 普通POJO对象转换
                return convertObject(args);
            case WRAPPED_OBJECT:
                // 包装后的POJO对象
                return wrapArguments(convertObject(args));
            default:
                return null;
        }
    }

    /**
     * getAsJsonObject throws IllegalStateException when T serializes to something other than a
     * JSON object, such as a string or an array.
     */
    private JSONObject convertObject(T args) {
        return gsonToOrgJson(JSON.GSON().toJsonTree(args).getAsJsonObject());
    }

    /**
     * A null Gson object gives an empty result. A field whose put fails is logged and skipped, and
     * the other fields are kept.
     */
    private static org.json.JSONObject gsonToOrgJson(com.google.gson.JsonObject gsonObj) {
        org.json.JSONObject result = new org.json.JSONObject();
        if (gsonObj == null) {
            return result;
        }

        for (Map.Entry<String, JsonElement> entry : gsonObj.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();

            try {
                Object convertedValue = convertElement(value);
                result.put(key, convertedValue);
            } catch (org.json.JSONException e) {
                ICLog.e("BaseSettingReq", "Field conversion failed: " + key + " e:" + e);
            }
        }
        return result;
    }

    /**
     * JSON null becomes JSONObject.NULL so its key stays in the object. The final null return
     * would instead make JSONObject.put drop the key.
     */
    private static Object convertElement(JsonElement element) {
        if (element.isJsonNull()) {
            return org.json.JSONObject.NULL;

        } else if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isString()) {
                return primitive.getAsString();

            } else if (primitive.isNumber()) {
                return primitive.getAsNumber();

            } else if (primitive.isBoolean()) {
                return primitive.getAsBoolean();
            }

        } else if (element.isJsonObject()) {
            return gsonToOrgJson(element.getAsJsonObject());
        } else if (element.isJsonArray()) {
            return convertArray(element.getAsJsonArray());
        }

        return null;  // 默认处理未知类型
    }

    private static JSONArray convertArray(com.google.gson.JsonArray gsonArray) {
        org.json.JSONArray array = new org.json.JSONArray();
        for (JsonElement element : gsonArray) {
            array.put(convertElement(element));
        }
        return array;
    }

    protected JSONObject wrapArguments(JSONObject args) {
        return args;
    }

    /**
     * cmd and args are left out when null. If a put fails, the error is logged and the string
     * holds only the keys added before the failure.
     */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, type);
            json.put(KEY_CATEGORY, category);
            json.put(KEY_SEND_SEQ, sendSeq);

            if (cmd != null) {
                json.put(KEY_CMD, cmd);
            }
            if (args != null) {
                json.put(KEY_ARGS, args);
            }
        } catch (JSONException e) {
            ICLog.e("BaseSettingReq", "JSON assembly failed:" + e);
        }
        return json.toString();
    }
}
