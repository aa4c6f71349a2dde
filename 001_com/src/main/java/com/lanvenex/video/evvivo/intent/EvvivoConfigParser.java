/*
 * Turns a JSON launch string into an EvvivoIntentPara and answers two yes/no checks, one on such
 * strings and one on the device. getEvvivoIntentPara reads the top-level keys, pulls page_key and
 * ptag out of the evvivoQuery string through getValueFromQuery, and unpacks the nested options
 * JSON. isEvvivoUrl only tests the two required keys. isSupportEvvivo reads a device flag and, the
 * first time that flag is unsupported, records this in MMKV and then calls
 * AppEnvironment.killProcessOnExit.
 */
package com.lanvenex.video.evvivo.intent;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.devicefunction.DeviceFunctions;
import app.util.TimeUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class EvvivoConfigParser {
    private static final String TAG = "EvvivoConfigParser";
    /**
     * MMKV key marking that the unsupported case has already been handled once; isSupportEvvivo
     * reads it with a false default.
     */
    private static final String MMKV_RECORD_IS_SUPPORT_EVVIVO = "is_dev_not_support_record";

    /**
     * String locals start as null, so any key not reached before a JSONException is stored as
     * null, replacing the empty-string defaults EvvivoIntentPara declares; the int locals start at
     * the same 0, 0 and 1 that EvvivoIntentPara uses.
     */
    public static EvvivoIntentPara getEvvivoIntentPara(String str) {
        int updateType = 0;
        int forceUpdate = 0;
        int useDefaultPageId = 1;
        String moduleName = null;
        String entranceName = null;
        String query = null;
        String pageKey = null;
        String ptag = null;
        boolean transparent = false;
        String options = null;
        String type = null;
        String reqExtraData = null;
        String pageId = null;
        String pageParams = null;
        boolean showEvvivoLoading = false;
        boolean evvivoNativePage = false;
        // Values parsed before a JSONException are kept; the rest stay at their defaults.
        try {
            JSONObject jSONObject = new JSONObject(str);
            // getString throws if the key is absent, so a missing evvivoModule, evvivoEntryPage or
            // evvivoQuery leaves every later field at its default.
            moduleName = jSONObject.getString("evvivoModule");
            entranceName = jSONObject.getString("evvivoEntryPage");
            query = jSONObject.getString("evvivoQuery");
            // page_key and ptag are taken from inside evvivoQuery, not from the top-level JSON.
            pageKey = getValueFromQuery(query, "page_key");
            ptag = getValueFromQuery(query, "ptag");
            transparent = jSONObject.optBoolean("evvivoTransparent");
            // optString yields an empty string for a missing key, so JSON without options skips
            // the whole nested block and leaves type, extraData, pgid and pgParams null.
            options = jSONObject.optString("options");
            if (!TextUtils.isEmpty(options)) {
                // options is itself a JSON string; if it is malformed, the exception reaches the
                // catch after the fields above were read, e.g. options '{bad' with evvivoQuery
                // 'ptag=tv' still keeps module, entry page and ptag tv.
                JSONObject optionsObject = new JSONObject(options);
                type = optionsObject.optString("evvivoType");
                String updateTypeValue = optionsObject.optString("updateType");
                if (!TextUtils.isEmpty(updateTypeValue)) {
                    updateType = TimeUtils2.parseInt(updateTypeValue, 0);
                }
                String forceUpdateValue = optionsObject.optString("force_update");
                if (!TextUtils.isEmpty(forceUpdateValue)) {
                    forceUpdate = TimeUtils2.parseInt(forceUpdateValue, 0);
                }
                String useDefaultPageIdValue = optionsObject.optString("useDefaultPageId");
                if (!TextUtils.isEmpty(useDefaultPageIdValue)) {
                    // A missing or unparsable useDefaultPageId stays 1, which EvvivoIntentPara
                    // treats as true.
                    useDefaultPageId = TimeUtils2.parseInt(useDefaultPageIdValue, 1);
                }
                reqExtraData = optionsObject.optString("extraData");
                pageId = optionsObject.optString("pgid");
                pageParams = optionsObject.optString("pgParams");
                showEvvivoLoading = optionsObject.optBoolean("evvivoShowLoading");
                evvivoNativePage = optionsObject.optBoolean("evvivoNativePage", false);
            }
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "getEvvivoIntentPara JSONException : " + e.getMessage());
        }
        EvvivoIntentPara evvivoIntentPara = new EvvivoIntentPara();
        evvivoIntentPara.setModuleName(moduleName);
        evvivoIntentPara.setPageKey(pageKey);
        evvivoIntentPara.setEntranceName(entranceName);
        evvivoIntentPara.setQuery(query);
        evvivoIntentPara.setTransparent(transparent);
        evvivoIntentPara.setType(type);
        evvivoIntentPara.setUpdateType(updateType);
        evvivoIntentPara.setReqExtraData(reqExtraData);
        evvivoIntentPara.setForceUpdate(forceUpdate);
        evvivoIntentPara.setPageId(pageId);
        evvivoIntentPara.setPageParams(pageParams);
        evvivoIntentPara.setPtag(ptag);
        evvivoIntentPara.setUseDefaultPageId(useDefaultPageId);
        evvivoIntentPara.setShowEvvivoLoading(showEvvivoLoading);
        evvivoIntentPara.setOptions(options);
        evvivoIntentPara.setEvvivoNativePage(evvivoNativePage);
        return evvivoIntentPara;
    }

    /**
     * Returns the value of the first '&'-separated pair whose name equals key exactly, or an empty
     * string for an empty query, no match, or a pair that does not split into exactly two parts on
     * '='. The contains test is only a substring pre-filter. Example: 'page_key=home&ptag=tv' with
     * key ptag gives tv, while 'ptag=a=b' or 'ptag=' gives an empty string because the split
     * yields three parts or one.
     */
    public static String getValueFromQuery(String query, String key) {
        if (!TextUtils.isEmpty(query) && query.contains(key)) {
            String[] split = query.split("&");
            if (split == null) {
                return "";
            }
            for (String str3 : split) {
                if (!TextUtils.isEmpty(str3)) {
                    String[] pair = str3.split("=");
                    if (pair != null && pair.length == 2 && TextUtils.equals(pair[0], key)) {
                        return pair[1];
                    }
                }
            }
            return "";
        }
        return "";
    }

    /**
     * True only when both evvivoModule and evvivoEntryPage are present and non-empty.
     */
    public static boolean isEvvivoUrl(String url) {
        TVCommonLog.i(TAG, "isEvvivoUrl url : " + url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            // The argument is parsed as a JSON object, not as a URL; getString throws when either
            // key is missing, and the catch turns that into false.
            JSONObject jSONObject = new JSONObject(url);
            String evvivoModule = jSONObject.getString("evvivoModule");
            String evvivoEntryPage = jSONObject.getString("evvivoEntryPage");
            if (TextUtils.isEmpty(evvivoModule) || TextUtils.isEmpty(evvivoEntryPage)) {
                return false;
            }
            return true;
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "isEvvivoUrl JSONException : " + e.getMessage());
            return false;
        }
    }

    /**
     * Any nonzero DeviceFunctions.IS_DEV_SUPPORT_EVVIVO returns true with no side effect. A value
     * of 0 always returns false, but only the first such call, while the MMKV record is still
     * false, writes the record and calls AppEnvironment.killProcessOnExit; later calls just return
     * false.
     */
    public static boolean isSupportEvvivo() {
        int i = DeviceFunctions.IS_DEV_SUPPORT_EVVIVO;
        TVCommonLog.i(TAG, "isSupportEvvivo : " + i);
        if (i == 0) {
            if (!MmkvUtils.getBool(MMKV_RECORD_IS_SUPPORT_EVVIVO, false)) {
                MmkvUtils.setBoolean(MMKV_RECORD_IS_SUPPORT_EVVIVO, true);
                AppEnvironment.killProcessOnExit();
            }
            return false;
        }
        return true;
    }
}
