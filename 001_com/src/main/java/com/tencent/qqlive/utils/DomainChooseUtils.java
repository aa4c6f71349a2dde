/*
 * Decides which domain configuration the app should use and builds the player host configuration.
 * checkDomainChooseConfig drives the first part. It clears the shared static state, then
 * getDomainChooseInfo fetches a remote JSON body over HTTP and blocks the caller for up to the two
 * 10-second timeouts. parseDomainChooseInfo and parseVersionStr then fill the static fields with
 * the flag and version that match this device's channel. If the resulting flag differs from the
 * persisted one, it is saved through TvBaseHelper and a restart dialog is posted to the main
 * thread. parseHostConfigInfo reads a player config asset chosen by server environment and merges
 * the common config's overrides into it; it also records whether those overrides changed since the
 * last time they were stored.
 */
package com.tencent.qqlive.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;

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
     * Result codes of getDomainChooseInfo; checkDomainChooseConfig turns each one into a choose
     * flag.
     */
    private static final int RET_CODE_GETINFO = 0;
    private static final int RET_CODE_NOTFOUND = 1;
    private static final int RET_CODE_OTHERERR = 2;

    /**
     * Built once at class load from the local PT, so each PT fetches its own resource; the body is
     * read as UTF-8 text and parsed as JSON.
     */
    private static final String mUrl = "http://cdn.example/kt/qtv/video/material/changelicense_"
            + TvBaseHelper.getPt() + ".jpeg";
    /**
     * mChannelid is overwritten for every data entry inspected, so after a loop with no match it
     * holds the last entry's chid.
     */
    private static String mPT = "";
    private static int mChannelid = 0;
    private static String mVersionName = "";
    private static int mBuildNum = 0;
    private static int mVersionCode = 0;
    /**
     * 0 means "no change requested"; it is set from a matching data entry, or forced to 2 when the
     * resource returns 404.
     */
    private static int mChooseFlag = 0;
    private static String mConfigInfo = "";
    /**
     * Becomes true only when a data entry matched this channel and its version string parsed; it
     * selects the version gate in checkDomainChooseConfig.
     */
    private static boolean mIsGetConfigInfo = false;

    /**
     * Resets the per-check results so a previous run cannot leak into this one; mPT and mChannelid
     * are not reset here.
     */
    private static void clearConfigInfo() {
        mConfigInfo = "";
        mVersionName = "";
        mBuildNum = 0;
        mVersionCode = 0;
        mChooseFlag = 0;
        mIsGetConfigInfo = false;
    }

    /**
     * Persisted flag, compared against the freshly fetched mChooseFlag.
     */
    public static int getDomainChooseFlag() {
        return TvBaseHelper.getDomainChooseFlag();
    }

    private static void setDomainChooseFlag(int chooseFlag) {
        TvBaseHelper.saveDomainChooseFlag(chooseFlag);
    }

    /**
     * Posting to the main looper makes the dialog start on the UI thread whatever thread ran the
     * check.
     */
    private static void notifyDomainChange() {
        Handler mHandler = new Handler(QQLiveApplication.getAppContext().getMainLooper());
        Runnable rebootDialogRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.lanvenex.video.activity.dialog");
                // Starting an activity from the application context rather than an Activity
                // requires FLAG_ACTIVITY_NEW_TASK; setPackage keeps resolution inside this app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "配置更新，请重启应用");
                intent.putExtra("button_count",1);
                intent.setPackage(QQLiveApplication.getAppContext().getPackageName());
                try {
                    FrameManager.getInstance().startActivity(QQLiveApplication.getAppContext(), intent);
                } catch (ActivityNotFoundException e) {
                    // The dialog is skipped with only a log entry; the new flag has already been
                    // saved by then.
                    TVCommonLog.e(TAG, "ActivityNotFoundException: com.lanvenex.video.activity.dialog");
                }
            }
        };
        mHandler.post(rebootDialogRunnable);
    }

    /**
     * 检查版本号是否符合要求
     */
    private static boolean checkVersionNum() {
        String appVersion = TvBaseHelper.getAppVersion();
        int appVersionCode = TvBaseHelper.getAppVersionCode();
        TVCommonLog.i(TAG,"### checkVersionNum appVersionCode:" + appVersionCode +
            ", appVersion:" + appVersion + ", mVersionCode: " + mVersionCode);

        // Example: installed code 1200 with config code 1300 gives true and the flag is applied;
        // installed code 1400 gives false and nothing changes.
        if(appVersionCode <= mVersionCode)
            return true;

        return false;
    }

    /**
     * Expects "<name>_<code>", e.g. "5.2.0.1234_1300", which sets mVersionName "5.2.0", mBuildNum
     * 1234 and mVersionCode 1300. With three dotted parts the build is the third part. Other part
     * counts leave the name and build unchanged but still set the code. A non-numeric part throws
     * NumberFormatException, which ends the caller's loop through its catch.
     */
    private static boolean parseVersionStr(String versionStr) {
        if(versionStr.isEmpty()) {
            return false;
        }

        // The regex "\\_" matches a literal underscore, so exactly one underscore is allowed.
        String[] verStrArray = versionStr.split("\\_");
        if(2 != verStrArray.length) {
            TVCommonLog.e(TAG, "### Invalid version");
            return false;
        }
        String[] verStrArray0 = verStrArray[0].split("\\.");
        if(3 == verStrArray0.length) {
            mVersionName = verStrArray0[0] + "." + verStrArray0[1] + "." + verStrArray0[2];
            mBuildNum = Integer.parseInt(verStrArray0[2]);
        }
        else if(4 == verStrArray0.length) {
            mVersionName = verStrArray0[0] + "." + verStrArray0[1] + "." + verStrArray0[2];
            mBuildNum = Integer.parseInt(verStrArray0[3]);
        }

        mVersionCode = Integer.parseInt(verStrArray[1]);
        TVCommonLog.i(TAG,"### parseVersionStr mVersionName:" + mVersionName +
                ", mBuildNum:" + mBuildNum + ", mVersionCode: " + mVersionCode);
        return true;
    }

    /**
     * Works on the mConfigInfo field stored by getDomainChooseInfo; from checkDomainChooseConfig
     * this is the same text as the argument.
     */
    private static void parseDomainChooseInfo(String configInfo) {
        int channelID_int;

        channelID_int = TvBaseHelper.getChannelID();

        try {
            TVCommonLog.i(TAG, "### getDomainFlagFromJpeg: " + mConfigInfo);
            // Expected shape: {"PT":..., "data":[{"chid":int, "changeflag":int,
            // "versioncode":"..."}]}. A missing key throws JSONException, which is caught and
            // leaves mChooseFlag at 0.
            JSONObject nJsonObj = new JSONObject(mConfigInfo);
            String pt = nJsonObj.getString("PT");
            mPT = pt;
            String ptLocal = TvBaseHelper.getPt();
            TVCommonLog.i(TAG,"### PT: " + mPT + ", channelID: " + channelID_int);
            // A PT mismatch returns with mChooseFlag still 0, so checkDomainChooseConfig changes
            // nothing.
            if (!TextUtils.equals(pt, ptLocal)) {
                TVCommonLog.i(TAG, "PT invalid! pt1: " + pt + ", ptLocal: " + ptLocal);
                return;
            }

            JSONArray jsonArray = nJsonObj.getJSONArray("data");
            int length = jsonArray.length();
            //不同渠道筛选出属于当前渠道和版本的flag
            for (int i = 0; i < length; i++) {
                JSONObject nJsonDataObj = jsonArray.getJSONObject(i);

                mChannelid = nJsonDataObj.getInt("chid");
                int changeflag = nJsonDataObj.getInt("changeflag");
                String versionStr = nJsonDataObj.getString("versioncode");
                TVCommonLog.i(TAG, "chid: " + Integer.toString(mChannelid) +
                            ", version: " + versionStr + ", changeflag: " + Integer.toString(changeflag));

                // The first entry for this channel with a parsable version wins. Short-circuiting
                // means version strings of other channels never touch the version fields.
                if (mChannelid == channelID_int && parseVersionStr(versionStr)) {
                    mChooseFlag = changeflag;
                    mIsGetConfigInfo = true;
                    break;
                }
                TVCommonLog.i(TAG,"### cannot find valid changeflag");
            }
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "JSONException: " + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.i(TAG, "Exception: " + e.getMessage());
        }
    }

    /**
     * Runs synchronously. It returns RET_CODE_OTHERERR for any exception and for non-200/404
     * statuses, and stores the body only on HTTP 200.
     */
    private static int getDomainChooseInfo(String urlStr) {
        int retCode = RET_CODE_OTHERERR;
        StringBuffer sb = new StringBuffer();
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("accept", "*/*");
            int res = conn.getResponseCode();

            conn.connect();
            if (res == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line;
                // readLine strips line breaks, so the lines are joined without separators; that is
                // harmless for JSON.
                while ((line = rd.readLine()) != null) {
                    sb.append(line);
                }
                mConfigInfo = sb.toString();
                retCode = RET_CODE_GETINFO;
                is.close();
            } else if (res == HttpURLConnection.HTTP_NOT_FOUND) {
                TVCommonLog.i(TAG, "### http 404!");
                retCode = RET_CODE_NOTFOUND;
            } else {
                TVCommonLog.i(TAG, "### http res: " + res);
                retCode = RET_CODE_OTHERERR;
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return retCode;
    }

    public static boolean checkDomainChooseConfig() {
        boolean isNeedChangeDomain = false;

        TVCommonLog.i(TAG, "### checkDomainChooseConfig");
        clearConfigInfo();
        // The network call happens on the calling thread.
        int retCode = getDomainChooseInfo(mUrl);
        switch (retCode) {
            case RET_CODE_GETINFO:
                parseDomainChooseInfo(mConfigInfo);
                break;
            case RET_CODE_NOTFOUND:
                // A 404 requests flag 2 without a version check, because mIsGetConfigInfo stays
                // false on this path.
                mChooseFlag = 2;
                break;
            case RET_CODE_OTHERERR:
                mChooseFlag = 0;
                break;
            default:
                mChooseFlag = 0;
                break;
        }
        int currentFlag = getDomainChooseFlag();
        TVCommonLog.i(TAG, "### checkDomainChooseConfig retCode:" + retCode +
            ", mChooseFlag:" + mChooseFlag+ ", currentFlag:" + currentFlag);

        // 根据服务器上的chooseflag更新本地设置
        if ((mChooseFlag != 0) &&
                (currentFlag != mChooseFlag)) {
            // mChooseFlag is non-zero while mIsGetConfigInfo is false only on the 404 path, so the
            // else branch handles exactly that case.
            if (mIsGetConfigInfo) {
                isNeedChangeDomain = checkVersionNum(); // 判断本地版本符合筛选要求
            }
            else {
                //服务器上没有对应当前版本的信息时，直接修改标志
                isNeedChangeDomain = true;
            }
            TVCommonLog.i(TAG, "### checkDomainChooseConfig mIsNeedChangeDomain:" + isNeedChangeDomain);
            if(isNeedChangeDomain) {
                // The flag is saved before the dialog is posted, so the restart the dialog asks
                // for reads the new value.
                setDomainChooseFlag(mChooseFlag);
                notifyDomainChange();
            }
        }
        return isNeedChangeDomain;
    }


    private static final String PLAYER_HOST_CONFIG_SP_NAME = "player_host_config";
    /**
     * Set by addConfigHost and read by isPlayerHostConfigChanged, which never resets it.
     */
    private static boolean mIsPlayerHostConfigChanged = false;
    /**
     * Test and prerelease environments use "1_" and "2_" prefixed assets. If that asset cannot be
     * opened, the default "player_sdk_config.ini" is used; the chosen text then goes through
     * addConfigHost.
     */
    public static String parseHostConfigInfo(Context context) {
        String sverName = "player_sdk_config.ini";
        if (GlobalCompileConfig.mSverEnv == GlobalCompileConfig.SERVER_ENV.SERVER_ENV_TEST.ordinal()) {
            sverName = "1_player_sdk_config.ini";
        } else if (GlobalCompileConfig.mSverEnv == GlobalCompileConfig.SERVER_ENV.SERVER_ENV_PRERELEASE.ordinal()) {
            sverName = "2_player_sdk_config.ini";
        }

        boolean fileExist = false;
        if (!TextUtils.equals("player_sdk_config.ini", sverName)) {
            //判断本地测试或者预发布配置文件是否存在，不存切换使用正式的配置
            AssetManager assetManager = context.getAssets();
            InputStream in = null;
            try {
                in = assetManager.open(sverName);
                if (in != null) {
                    fileExist = true;
                }
            } catch (IOException e) {
            } finally {
                if(in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (!fileExist) {
                sverName = "player_sdk_config.ini";
            }
        }

        TVCommonLog.i(TAG, "use sdk host config:" + sverName);
        String playerHostCfg = FileUtils.getAssetsFile(context, sverName);
        return addConfigHost(playerHostCfg);
    }

    //整合新拉取到的配置
    private static String addConfigHost(String playerHostCfg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(playerHostCfg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonObject == null) {
            TVCommonLog.e(TAG, "addConfigHost, jsonObject is null.");
            playerHostCfg = "";
            return playerHostCfg;
        }

        String sdkCfg = CommonCfgManager.getCommonCfg("player_sdk_config");
        TVCommonLog.i(TAG, "addConfigHost, sdkCfg: " + sdkCfg);

        if (!TextUtils.isEmpty(sdkCfg)) {
            String lastSdkCfg = TvBaseHelper.getStringForKeyFromCustomSP(PLAYER_HOST_CONFIG_SP_NAME,
                    "config", ""); //上次更新的sdk配置
            TVCommonLog.i(TAG, "addConfigHost, lastSdkCfg: " + lastSdkCfg);
            // The new value is persisted right away, so the change is reported only for the first
            // comparison after the server value differs from the stored one.
            mIsPlayerHostConfigChanged = !(TextUtils.equals(lastSdkCfg, sdkCfg));
            if (mIsPlayerHostConfigChanged) {
                TVCommonLog.i(TAG, "the last cfg not equals this cfg,record this flag");
                TvBaseHelper.setStringForKeyToCustomSP(PLAYER_HOST_CONFIG_SP_NAME,
                        "config", sdkCfg);
            }

            // Any exception here abandons the remaining sections, but sections already merged stay
            // in jsonObject and are still serialized below.
            try {
                JSONObject sdkCfgJsonObj = new JSONObject(sdkCfg);

                //player_host_config
                if (sdkCfg.contains("player_host_config")) {
                    JSONObject sdkCfgJsonObj_tmp = sdkCfgJsonObj.optJSONObject("player_host_config");
                    Iterator it = sdkCfgJsonObj_tmp.keys();
                    JSONObject hostCfgJsonObj_tmp = jsonObject.optJSONObject("player_host_config");
                    if (hostCfgJsonObj_tmp != null) {
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = sdkCfgJsonObj_tmp.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                hostCfgJsonObj_tmp.put(key, value);
                            }
                            TVCommonLog.i(TAG, "player_host_config, key: " + key + ", value: " + value);
                        }
                    }
                }

                //httpproxy_config
                if (sdkCfg.contains("httpproxy_config")) {
                    JSONObject sdkCfgJsonObj_tmp = sdkCfgJsonObj.optJSONObject("httpproxy_config");
                    Iterator it = sdkCfgJsonObj_tmp.keys();
                    JSONObject hostCfgJsonObj_tmp = jsonObject.optJSONObject("httpproxy_config");
                    if (hostCfgJsonObj_tmp != null) {
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = sdkCfgJsonObj_tmp.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                hostCfgJsonObj_tmp.put(key, value);
                            }
                            TVCommonLog.i(TAG, "httpproxy_config, key: " + key + ", value: " + value);
                        }
                    }
                }

                //ckey_config
                if (sdkCfg.contains("ckey_config")) {
                    JSONObject sdkCfgJsonObj_tmp = sdkCfgJsonObj.optJSONObject("ckey_config");
                    Iterator it = sdkCfgJsonObj_tmp.keys();
                    JSONObject hostCfgJsonObj_tmp = jsonObject.optJSONObject("ckey_config");
                    if (hostCfgJsonObj_tmp != null) {
                        while (it.hasNext()) {
                            String key = it.next().toString();
                            String value = sdkCfgJsonObj_tmp.getString(key);
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                hostCfgJsonObj_tmp.put(key, value);
                            }
                            TVCommonLog.i(TAG, "ckey_config, key: " + key + ", value: " + value);
                        }
                    }
                }

            } catch (Exception ex) {
                TVCommonLog.e(TAG, "addConfigHost, setting config host ex: " + ex.toString());
            }
            // Re-serializes the merged object, so the result's formatting can differ from the
            // asset text.
            playerHostCfg = jsonObject.toString();
        }

        return playerHostCfg;
    }

    /**
     *是否播放器上报域名有变化
     */
    public static boolean isPlayerHostConfigChanged() {
        if (!mIsPlayerHostConfigChanged) {
            String sdkCfg = CommonCfgManager.getCommonCfg("player_sdk_config");
            String lastSdkCfg = TvBaseHelper.getStringForKeyFromCustomSP(PLAYER_HOST_CONFIG_SP_NAME,
                    "config", ""); //上次更新的sdk配置
            if (TextUtils.equals(sdkCfg, lastSdkCfg)) {
                TVCommonLog.i(TAG, "check host config,the last cfg equals this cfg");
                return false;
            } else {
                TvBaseHelper.setStringForKeyToCustomSP(PLAYER_HOST_CONFIG_SP_NAME,
                        "config", sdkCfg);
            }
        }
        return true;
    }
}
