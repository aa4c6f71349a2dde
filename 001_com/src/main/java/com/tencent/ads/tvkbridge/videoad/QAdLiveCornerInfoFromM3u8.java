/*
 * Parses one HLS playlist tag line that starts with "#EXT-QQHLS-AD:" into six string fields. After
 * the prefix, the text following the first '@' is Base64-decoded as UTF-8 JSON and read into the
 * fields. Every failure (empty input, wrong prefix, bad Base64, bad JSON, missing key) yields null
 * instead of throwing. generatorForAdRequest turns a parsed instance back into a smaller JSON
 * string for an ad request.
 */
package com.tencent.ads.tvkbridge.videoad;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.adcore.utility.AdLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class QAdLiveCornerInfoFromM3u8 {
    private static final String TAG = "[QAd]" + QAdLiveCornerInfoFromM3u8.class.getSimpleName();

    private static final String m3uCurrentSymbol = "#EXT-QQHLS-AD:";


    public String seqId;
    public String eventId;
    public String eventMsg;
    public String version;
    public String encrypt;
    public String showApp;
    public String fullDesc;

    /**
     * Returns null rather than a partial object whenever any stage fails; callers must null-check.
     */
    public static QAdLiveCornerInfoFromM3u8 parseLiveIvbInfo(String m3u8TagString) {

        if (TextUtils.isEmpty(m3u8TagString)) {
            AdLogger.i(TAG, "[frame] ad process , player_m3u8_tag , tag is null");
            return null;
        }

        if (!m3u8TagString.startsWith(m3uCurrentSymbol)) {
            AdLogger.i(TAG, "[frame] ad process , player_m3u8_tag , tag not startwith prefix");
            return null;
        }

        AdLogger.i(TAG, "[ivb] ad process , player_m3u8_tag , tag : " + m3u8TagString);

        int len = m3uCurrentSymbol.length();
        String base64Content = m3u8TagString.substring(len);
        if (TextUtils.isEmpty(base64Content)) {
            return null;
        }

        // With no '@', indexOf gives -1 and substring(0) keeps the whole payload; with
        // "xyz@PAYLOAD", only "PAYLOAD" is decoded.
        int offset = base64Content.indexOf("@");
        String bas64Json = base64Content.substring(offset + 1);

        AdLogger.i(TAG, "[ivb] ad process , player_m3u8_tag , bas64 json : " + bas64Json);

        if (TextUtils.isEmpty(bas64Json)) {
            return null;
        }
        String strJson = null;
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, which the generic
            // catch below turns into null.
            byte[] jsonBytes = Base64.decode(bas64Json, Base64.DEFAULT);

            strJson = new String(jsonBytes, "UTF-8");

            AdLogger.i(TAG, "[ivb] ad process , player_m3u8_tag , json : " + strJson);

        } catch (Exception e) {
            // json解码异常，跳过
            AdLogger.e(TAG, "[ivb] ad , json decoder exception : " + e.getMessage());
            return null;
        }

        if (TextUtils.isEmpty(strJson)) {
            // 同上
            return null;
        }

        try {
            JSONObject ivbEventInfo = new JSONObject(strJson);

            QAdLiveCornerInfoFromM3u8 info = new QAdLiveCornerInfoFromM3u8();

            // getString throws when a key is absent, so all six keys are required; one missing key
            // makes the whole parse return null.
            info.seqId = ivbEventInfo.getString("seqId");

            info.eventId = ivbEventInfo.getString("eventId");

            info.eventMsg = ivbEventInfo.getString("eventMsg");

            info.version = ivbEventInfo.getString("version");

            info.encrypt = ivbEventInfo.getString("encrypt");

            info.showApp = ivbEventInfo.getString("showApp");

            // Keeps the whole decoded JSON text, including any keys not copied into fields.
            info.fullDesc = strJson;

            return info;

        } catch (JSONException e) {
            AdLogger.e(TAG, "[ivb] ad , json to event info exception : " + e.getMessage());
            return null;
        }

    }

    /**
     * Sends only seqId, eventId, eventMsg and encrypt, with encrypt written under the key
     * "adspot". In org.json, a null field value removes that key, so unparsed fields drop out
     * rather than appearing as null.
     */
    public String generatorForAdRequest() {
        JSONObject pingPong = new JSONObject();
        try {
            pingPong.put("seqId", this.seqId);
            pingPong.put("eventId", this.eventId);
            pingPong.put("eventMsg", this.eventMsg);
            pingPong.put("adspot", this.encrypt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pingPong.toString();
    }

}
