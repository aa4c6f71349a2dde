/*
 * Derives a short signature string from a guid, package name and app id, mixed with a version and
 * an optional code from remote config. It MD5-hashes the joined text and keeps the last ten hex
 * digits. Also pulls the app id out of a Gson object and converts org.json objects to Gson ones.
 */
package com.lanvenex.icbase.auth;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthHelper {
    public static String VERSION = "20";

    /**
     * Example: guid "g", package "p", appId "a" and config {"code":7} join to "g+p+a+20+7". A
     * missing, empty, unparsable or code-less config leaves "g+p+a+20+", and the last 10 of the 32
     * hex digits of its MD5 are returned.
     */
    public static String getSI(String guid, String packageName, String appId) {
        String checkCode = "";
        String ggml = CommonConfigManager.getStringConfig("projection_check_code", "");
        ICLog.i("AuthHelper", "checkCode:" + ggml);
        if (!TextUtils.isEmpty(ggml)) {
            try {
                JSONObject jsonObject = new JSONObject(ggml);
                checkCode += jsonObject.getInt("code");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String str = guid + "+" + packageName + "+" + appId + "+" + VERSION + "+" + checkCode;
        ICLog.i("AuthHelper", "str:" + str);
        String md5 = md5(str);
        String si = md5.substring(md5.length() - 10);
        return si;
    }

    /**
     * Returns the empty string for a null object, a missing identity_info, or a missing or
     * JSON-null appid.
     */
    public static String getAppId(JsonObject jsonObject) {
        String appId = "";
        if (jsonObject == null) {
            return appId;
        }
        JsonObject identityInfo = jsonObject.getAsJsonObject("identity_info");
        if (identityInfo != null) {
            JsonElement appIdElement = identityInfo.get("appid");
            if (appIdElement != null && !appIdElement.isJsonNull()) {
                appId = appIdElement.getAsString();
            }
        }

        return appId;
    }

    /**
     * Returns the empty string if the MD5 algorithm is unavailable.
     */
    private static String md5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (messageDigest == null) {
            return "";
        }
        try {
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = messageDigest.digest();
        BigInteger bigInt = new BigInteger(1, byteArray);
        // toString(16) drops leading zeros, so a digest whose first byte is 0x0a gives 31 digits
        // and gets one 0 prepended.
        StringBuilder md5 = new StringBuilder(bigInt.toString(16));
        // left-pad with zeros to 32 hex digits
        while (md5.length() < 32) {
            md5.insert(0, "0");
        }
        return md5.toString();
    }

    /**
     * Converts by round-tripping through the JSON text, and returns null for null input.
     */
    public static JsonObject toJsonObject(JSONObject jsonObject) {
        JsonObject object = null;
        if (jsonObject != null) {
            JsonParser jsonParser = new JsonParser();
            JsonElement jsonElement = jsonParser.parse(jsonObject.toString());
            object = jsonElement.getAsJsonObject();
        }
        return object;
    }
}
