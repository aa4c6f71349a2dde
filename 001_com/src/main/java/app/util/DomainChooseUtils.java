/*
 * Decides whether the app should switch its stored domain-choice flag, and builds the player SDK
 * host configuration. checkDomainChooseConfig downloads a remote JSON document and matches its
 * entries against the local PT, channel ID and app version code. If the resulting flag differs
 * from the stored one, it saves the new flag and asks the user to restart. getSdkHostConfig loads
 * a bundled JSON config chosen by protocol and server environment, then merges remote host, proxy
 * and ckey sections into it. It can also rewrite their URLs for dual-stack domains. Intermediate
 * parse results live in static fields shared by all calls, and resetState clears most of them at
 * the start of each check.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.DomainHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.value.ValueCastUtil;
import com.tencent.qqlivetv.framemgr.FrameManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainChooseUtils {

    private static final String TAG = "DomainChooseUtils";
    /**
     * Remote flag document; although the name ends in .jpeg, its body is read as text and parsed
     * as JSON. The scheme and PT are captured once, when the class is initialised.
     */
    private final static String CHANGE_LICENSE_URL =
            HttpHelper.getAPPRequestType() + "vmat.gtimg.com/kt/qtv/video/material/changelicense_" + TvBaseHelper
                  .getPt() + ".jpeg";
    private static String mPt = "";
    private static int mChid = 0;
    private static String mVersionName = "";
    private static int mBuildNum = 0;
    private static int mVersionCode = 0;
    /**
     * Target flag from the latest check; 0 means no change should be made.
     */
    private static int mChooseFlag = 0;
    /**
     * Body of the last HTTP 200 response, with all lines concatenated.
     */
    private static String mDomainFlagContent = "";
    /**
     * Set only when a data entry matched this channel and had a version string with exactly one
     * underscore; it decides whether the version-code limit applies.
     */
    private static boolean mIsVersionMatched = false;
    private static boolean mIsConfigChanged = false;

    /**
     * Parses the local config and returns "" if it is not valid JSON. With no remote config,
     * returns the input text unchanged; otherwise returns the merged local object re-serialised.
     */
    private static String addConfigHost(String str) {
        JSONObject jSONObject;
        String result = str;
        try {
            jSONObject = new JSONObject(str);
        } catch (JSONException e2) {
            e2.printStackTrace();
            jSONObject = null;
        }
        if (jSONObject == null) {
            TVCommonLog.e(TAG, "addConfigHost, jsonObject is null.");
            return "";
        }
        String config = ConfigManager.getInstance().getConfig("player_sdk_config");
        TVCommonLog.i(TAG, "addConfigHost, sdkCfg: " + config);
        // The early return keeps the original text as given, without re-serialising it.
        if (TextUtils.isEmpty(config)) {
            return result;
        }
        String stringForKeyFromCustomSP = TvBaseHelper.getStringForKeyFromCustomSP("player_host_config", "config", "");
        TVCommonLog.i(TAG, "addConfigHost, lastSdkCfg: " + stringForKeyFromCustomSP);
        // Stores the remote config in custom SharedPreferences whenever it differs from the value
        // saved on the previous call.
        mIsConfigChanged = !TextUtils.equals(stringForKeyFromCustomSP, config);
        if (mIsConfigChanged) {
            TVCommonLog.i(TAG, "the last cfg not equals this cfg,record this flag");
            TvBaseHelper.setStringForKeyToCustomSP("player_host_config", "config", config);
        }
        try {
            JSONObject configJson = new JSONObject(config);
            // contains is a plain substring test on the remote text. If the key appears but its
            // value is not an object, the resulting exception is caught below. That skips this
            // section and the later ones, but merges already made are kept.
            if (config.contains("player_host_config")) {
                JSONObject remotePlayerHosts = configJson.optJSONObject("player_host_config");
                Iterator keys = remotePlayerHosts.keys();
                JSONObject localPlayerHosts = jSONObject.optJSONObject("player_host_config");
                // Remote pairs overwrite or add keys only inside an existing local section; pairs
                // with an empty key or value are skipped but still logged.
                if (localPlayerHosts != null) {
                    while (keys.hasNext()) {
                        String key = (String) keys.next();
                        String value = remotePlayerHosts.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            localPlayerHosts.put(key, value);
                        }
                        TVCommonLog.i(TAG, "player_host_config, key: " + key + ", value: " + value);
                    }
                }
            }
            if (config.contains("httpproxy_config")) {
                JSONObject remoteProxyConfig = configJson.optJSONObject("httpproxy_config");
                Iterator proxyKeys = remoteProxyConfig.keys();
                JSONObject localProxyConfig = jSONObject.optJSONObject("httpproxy_config");
                if (localProxyConfig != null) {
                    while (proxyKeys.hasNext()) {
                        String proxyKey = (String) proxyKeys.next();
                        String proxyValue = remoteProxyConfig.getString(proxyKey);
                        if (!TextUtils.isEmpty(proxyKey) && !TextUtils.isEmpty(proxyValue)) {
                            localProxyConfig.put(proxyKey, proxyValue);
                        }
                        TVCommonLog.i(TAG, "httpproxy_config, key: " + proxyKey + ", value: " + proxyValue);
                    }
                }
            }
            if (config.contains("ckey_config")) {
                JSONObject remoteCkeyConfig = configJson.optJSONObject("ckey_config");
                Iterator ckeyKeys = remoteCkeyConfig.keys();
                JSONObject localCkeyConfig = jSONObject.optJSONObject("ckey_config");
                if (localCkeyConfig != null) {
                    while (ckeyKeys.hasNext()) {
                        String ckeyName = (String) ckeyKeys.next();
                        String ckeyValue = remoteCkeyConfig.getString(ckeyName);
                        if (!TextUtils.isEmpty(ckeyName) && !TextUtils.isEmpty(ckeyValue)) {
                            localCkeyConfig.put(ckeyName, ckeyValue);
                        }
                        TVCommonLog.i(TAG, "ckey_config, key: " + ckeyName + ", value: " + ckeyValue);
                    }
                }
            }
        } catch (Exception e2) {
            TVCommonLog.e(TAG, "addConfigHost, setting config host ex: " + e2.toString());
        }
        return jSONObject.toString();
    }

    /**
     * Leaves the config untouched unless dual-stack domains are enabled; invalid JSON, such as the
     * "" that addConfigHost returns, also comes back unchanged.
     */
    private static String replaceDualStackDomain(String config) {
        if (!DomainHelper.isUseDualStackDomain()) {
            return config;
        }
        try {
            JSONObject jSONObject = new JSONObject(config);
            // Values are read from the first copy and written into this second one, so each
            // replacement starts from the original value and the object being iterated is never
            // modified.
            JSONObject jSONObject2 = new JSONObject(config);
            String str2 = "player_host_config";
            replacePlayerUrlDomains(jSONObject, jSONObject2, str2);
            replacePlayerUrlDomains(jSONObject, jSONObject2, "httpproxy_config");
            replacePlayerUrlDomains(jSONObject, jSONObject2, "ckey_config");
            return jSONObject2.toString();
        } catch (JSONException e2) {
            e2.printStackTrace();
            return config;
        }
    }

    /**
     * Returns true only when a new flag was saved and the restart dialog was requested. Example:
     * stored flag 1 and the server answers 404, so mChooseFlag becomes 2; it differs from 1 and no
     * entry matched, so 2 is saved without a version check. It blocks on network I/O and so must
     * be called off the main thread.
     */
    public static boolean checkDomainChooseConfig() {
        TVCommonLog.i(TAG, "### checkDomainChooseConfig");
        resetState();
        int retCode = requestDomainFlagContent(CHANGE_LICENSE_URL);
        if (retCode == 0) {
            getDomainFlagFromJpeg(mDomainFlagContent);
        } else if (retCode == 1) {
            mChooseFlag = 2;
        } else {
            mChooseFlag = 0;
        }
        int currentFlag = getDomainChooseFlag();
        TVCommonLog.i(TAG, "### checkDomainChooseConfig retCode:" + retCode + ", mChooseFlag:" + mChooseFlag + ", currentFlag:" + currentFlag);
        // A flag of 0 covers a failed request, a PT mismatch or no matching entry; an equal flag
        // means nothing to change.
        if (mChooseFlag == 0 || currentFlag == mChooseFlag) {
            return false;
        }
        // After a 404, mIsVersionMatched stays false, so flag 2 applies with no version limit.
        boolean checkVersionNum = mIsVersionMatched ? checkVersionNum() : true;
        TVCommonLog.i(TAG, "### checkDomainChooseConfig mIsNeedChangeDomain:" + checkVersionNum);
        if (checkVersionNum) {
            saveDomainChooseFlag(mChooseFlag);
            showRestartDialog();
            return true;
        }
        return false;
    }

    /**
     * Allows the change only for app versions up to the remote limit. Example: limit 456 with app
     * version code 450 passes, while 500 does not and nothing is saved.
     */
    private static boolean checkVersionNum() {
        String appVersion = AppUtils.getAppVersion();
        int appVersionCode = DeviceHelper.getAppVersionCode();
        TVCommonLog.i(TAG, "### checkVersionNum appVersionCode:" + appVersionCode + ", appVersion:" + appVersion + ", mVersionCode: " + mVersionCode);
        return appVersionCode <= mVersionCode;
    }

    /**
     * Clears the previous result, so a failed request cannot reuse an earlier flag or version.
     */
    private static void resetState() {
        mDomainFlagContent = "";
        mVersionName = "";
        mBuildNum = 0;
        mVersionCode = 0;
        mChooseFlag = 0;
        mIsVersionMatched = false;
    }

    public static int getDomainChooseFlag() {
        return DeviceHelper.getDomainChooseFlag();
    }

    // Returns 0 when the content was read, 1 on HTTP 404, 2 otherwise.
    private static int requestDomainFlagContent(String url) {
        // Returns 0 only on HTTP 200, and only then sets mDomainFlagContent.
        StringBuilder sb2 = new StringBuilder();
        int retCode = 2;
        InputStream inputStream = null;
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = CommonUtils.getCommonHttpsConn(new URL(url));
            httpURLConnection.setDoInput(true);
            // 10-second connect and read timeouts bound how long the calling thread blocks.
            httpURLConnection.setConnectTimeout(10000);
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("accept", "*/*");
            // getResponseCode already opens the connection, so the later connect call has no
            // further effect.
            int responseCode = httpURLConnection.getResponseCode();
            httpURLConnection.connect();
            if (responseCode == 200) {
                inputStream = httpURLConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                // readLine drops line terminators, so multi-line JSON is joined into one line;
                // this is harmless for parsing.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb2.append(readLine);
                }
                mDomainFlagContent = sb2.toString();
                retCode = 0;
            } else if (responseCode == 404) {
                TVCommonLog.i(TAG, "### http 404!");
                retCode = 1;
            } else {
                TVCommonLog.i(TAG, "### http res: " + responseCode);
            }
        } catch (Exception e2) {
            TVCommonLog.e(TAG, "Exception: " + e2.getMessage());
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    TVCommonLog.e(TAG, "close IOException: " + e3.getMessage());
                }
            }
        }
        return retCode;
    }

    /**
     * Returns null when nothing is stored or the stored object is not a String, so the caller
     * falls back to assets.
     */
    private static String getLocalDataString(String fileName) {
        Object localDataFromJava = FileUtils.getLocalDataFromJava(fileName);
        if (localDataFromJava instanceof String) {
            return (String) localDataFromJava;
        }
        return null;
    }

    /**
     * Starts the dialog activity from the main looper, because checkDomainChooseConfig runs on a
     * background thread.
     */
    private static void showRestartDialog() {
        new Handler(ApplicationConfig.getAppContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.lanvenex.video.activity.dialog");
                // Intent.FLAG_ACTIVITY_NEW_TASK, needed because the activity is started from the
                // application context rather than from an activity.
                intent.addFlags(268435456);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "配置更新，请重启应用");
                intent.putExtra("button_count", 1);
                // Limits intent resolution to this app's own package.
                intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
                try {
                    FrameManager.getInstance().startActivity(ApplicationConfig.getAppContext(), intent);
                } catch (ActivityNotFoundException unused) {
                    TVCommonLog.e(DomainChooseUtils.TAG, "ActivityNotFoundException: com.lanvenex.video.activity.dialog");
                }
            }
        });
    }

    /**
     * Sets mChooseFlag and mIsVersionMatched from the document; on any failure both keep the
     * values resetState gave them.
     */
    private static void getDomainFlagFromJpeg(String str) {
        int channelID = DeviceHelper.getChannelID();
        try {
            TVCommonLog.i(TAG, "### getDomainFlagFromJpeg: " + mDomainFlagContent);
            // Parses the field directly; the only caller passes that same field as the argument.
            JSONObject jSONObject = new JSONObject(mDomainFlagContent);
            mPt = jSONObject.getString("PT");
            String pt = TvBaseHelper.getPt();
            TVCommonLog.i(TAG, "### PT: " + mPt + ", channelID: " + channelID);
            // A PT mismatch leaves mChooseFlag at 0, so the check then returns false.
            if (!TextUtils.equals(mPt, pt)) {
                TVCommonLog.i(TAG, "PT invalid! pt1: " + mPt + ", ptLocal: " + pt);
                return;
            }
            JSONArray jSONArray = jSONObject.getJSONArray("data");
            int length = jSONArray.length();
            int i2 = 0;
            // The first entry whose chid equals the channel and whose version parses wins. A
            // missing key throws and ends the loop with the flag still 0. Example: channel 7 with
            // entries {chid 5} and {chid 7, changeflag 1, versioncode "1.2.3_456"} gives flag 1
            // and version code 456.
            while (i2 < length) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                mChid = jSONObject2.getInt("chid");
                int changeFlag = jSONObject2.getInt("changeflag");
                String string = jSONObject2.getString("versioncode");
                TVCommonLog.i(TAG, "chid: " + Integer.toString(mChid) + ", version: " + string + ", changeflag: " + Integer.toString(changeFlag));
                // Because of the short-circuit, parseVersionStr runs only for matching channels,
                // so the version fields describe the entry that was chosen.
                if (mChid == channelID && parseVersionStr(string)) {
                    mChooseFlag = changeFlag;
                    mIsVersionMatched = true;
                    return;
                }
                TVCommonLog.i(TAG, "### cannot find valid changeflag");
                i2++;
            }
        } catch (JSONException e2) {
            TVCommonLog.i(TAG, "JSONException: " + e2.getMessage());
        } catch (Exception e3) {
            TVCommonLog.i(TAG, "Exception: " + e3.getMessage());
        }
    }

    /**
     * Picks the file name, reads stored local data first and then assets, and passes the text
     * through the remote merge and the dual-stack rewrite.
     */
    public static String getSdkHostConfig() {
        boolean isHttps = HttpHelper.getAPPRequestType().equalsIgnoreCase("https://");
        String usedFileName = "player_sdk_config.json";
        String fileName;
        if (isHttps) {
            fileName = "player_sdk_config_https.json";
        } else {
            fileName = "player_sdk_config.json";
        }
        // The test and prerelease environments override the protocol-based choice, with test
        // taking precedence.
        if (GlobalCompileConfig.isTestEnv()) {
            fileName = "1_player_sdk_config.json";
        } else if (GlobalCompileConfig.mSverEnv == DeviceHelper.ServerEnv.SERVER_ENV_PRERELEASE.ordinal()) {
            fileName = "2_player_sdk_config.json";
        }
        TVCommonLog.i(TAG, "use sdk host config:" + fileName);
        String config = getLocalDataString(fileName);
        // Example: https, release build and nothing stored gives the asset
        // "player_sdk_config_https.json". If that asset is also empty, usedFileName stays at the
        // default and the plain asset is read below.
        if (TextUtils.isEmpty(config) && !TextUtils.equals("player_sdk_config.json", fileName)) {
            if (TextUtils.isEmpty(config)) {
                TVCommonLog.i(TAG, "use sdk host config from file:" + fileName);
                config = FileUtils.getAssetsFile(AppEnvironment.getHostApplication(), fileName);
            }
            if (!TextUtils.isEmpty(config)) {
                usedFileName = fileName;
            }
        } else {
            usedFileName = fileName;
        }
        // Reached when a non-default name yielded nothing, or when the default name had no stored
        // data.
        if (TextUtils.isEmpty(config)) {
            TVCommonLog.i(TAG, "use sdk host config from file:" + usedFileName);
            config = FileUtils.getAssetsFile(AppEnvironment.getHostApplication(), usedFileName);
        }
        return replaceDualStackDomain(addConfigHost(config));
    }

    private static boolean parseVersionStr(String versionStr) {
        if (!versionStr.isEmpty()) {
            // The regex "\\_" matches a literal underscore; "1_2_3" splits into three parts and is
            // rejected.
            String[] split = versionStr.split("\\_");
            if (2 != split.length) {
                TVCommonLog.e(TAG, "### Invalid version");
                return false;
            }
            String[] versionParts = split[0].split("\\.");
            if (3 == versionParts.length) {
                StringBuilder sb = new StringBuilder();
                sb.append(versionParts[0]);
                String str2 = ".";
                sb.append(str2);
                sb.append(versionParts[1]);
                sb.append(str2);
                sb.append(versionParts[2]);
                mVersionName = sb.toString();
                mBuildNum = ValueCastUtil.parseInt(versionParts[2]);
            } else if (4 == versionParts.length) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append(versionParts[0]);
                String str3 = ".";
                sb2.append(str3);
                sb2.append(versionParts[1]);
                sb2.append(str3);
                sb2.append(versionParts[2]);
                mVersionName = sb2.toString();
                mBuildNum = ValueCastUtil.parseInt(versionParts[3]);
            }
            mVersionCode = ValueCastUtil.parseInt(split[1]);
            TVCommonLog.i(TAG, "### parseVersionStr mVersionName:" + mVersionName + ", mBuildNum:" + mBuildNum + ", mVersionCode: " + mVersionCode);
            return true;
        }
        return false;
    }

    /**
     * For each non-empty key and value in the source section, it writes the dual-stack form of the
     * value under the same key in the target. It does nothing if either object or section is
     * missing.
     */
    private static void replacePlayerUrlDomains(JSONObject jSONObject, JSONObject jSONObject2, String configKey) throws JSONException {
        if (jSONObject != null && jSONObject2 != null && !TextUtils.isEmpty(configKey)) {
            JSONObject optJSONObject = jSONObject.optJSONObject(configKey);
            JSONObject optJSONObject2 = jSONObject2.optJSONObject(configKey);
            if (optJSONObject != null && optJSONObject2 != null) {
                Iterator keys = optJSONObject.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    String optString = optJSONObject.optString(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(optString)) {
                        String replacePlayerUrlDomain = DomainHelper.replacePlayerUrlDomain(optString);
                        optJSONObject2.put(key, replacePlayerUrlDomain);
                        optString = replacePlayerUrlDomain;
                    }
                    TVCommonLog.i(TAG, "replacePlayerUrl replaceKey:" + configKey + ", key: " + key + ", value: " + optString);
                }
            }
        }
    }

    /**
     * Persists the flag through DeviceHelper; getDomainChooseFlag reads it back for the next
     * comparison.
     */
    private static void saveDomainChooseFlag(int flag) {
        DeviceHelper.saveDomainChooseFlag(flag);
    }
}
