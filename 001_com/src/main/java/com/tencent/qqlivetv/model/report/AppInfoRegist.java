/*
 * Collects the device's memory size and CPU core count, sends them once per process as a custom
 * stat event, and registers the app with a server through an HTTP GET on a pool thread. The
 * request is retried up to three times, 200 ms apart, until the JSON reply's result.ret is 0. The
 * reply's data.device_capability is stored through CapabilityProxy. When
 * data.forbid_info.is_forbid is 1, its message is shown by starting a one-button dialog activity
 * on the UI thread. The only state kept between calls is the static flag that stops the stat event
 * from repeating.
 */
package com.tencent.qqlivetv.model.report;

import com.lanvenex.video.flashstorage.FlashStorageUtils;
import com.lanvenex.video.util.TvProcessUtils;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.utils.guid.GUIDHelper;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.helper.HttpHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.account.AccountProxy;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.utils.TVUtils;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息注册
 *
 */
public class AppInfoRegist {
    private static final String TAG = "AppInfoRegist";
    /**
     * Total attempts, counting the first one, so a request that keeps failing is sent three times
     * and then dropped.
     */
    private static final int REPORT_REQUEST_COUNT_MAX = 3;
    /**
     * Static, so it holds for the life of the process; a second registAppInfo call skips the stat
     * event but still registers again.
     */
    private static boolean mIsDeviceCapabilityReported = false;
    /**
     * Value of forbid_info.is_forbid that makes the server's forbid_msg appear in a dialog.
     */
    private static final int FORBID_YES = 1;

    /**
     * Reads the hardware figures on the caller's thread, then hands the stat report and the
     * registration request to ThreadPoolUtils and returns at once.
     */
    public static void registAppInfo() {
        // Integer division drops the remainder, so a total of 2047 gives 1.
        final int memorySize = TvBaseHelper.getTotalMemory() / 1024;
        final int cpuNum = TvBaseHelper.getCPUNumCores();

        ThreadPoolUtils.execute(new Runnable() {

            @Override
            public void run() {
                // 上报手机配置情况
                reportDeviceCapability(memorySize, cpuNum);

                TVCommonLog.i(TAG, "reportAppInfo, start");
                ConnectivityManager cm = (ConnectivityManager) QQLiveApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                // With no active or no available network the registration is skipped entirely and
                // not retried later.
                if (networkInfo == null || !networkInfo.isAvailable()) {
                    TVCommonLog.i(TAG, "reportAppInfo, end");
                    return;
                }
                StringBuilder requestUrl;
                JSONObject jsonObj;
                JSONObject result;
                JSONObject data;
                JSONObject forbidInfo;
                boolean requestSucc = false;
                int ret;
                int deviceCapability;
                int isForbid;
                int requestCount = 0;
                String msg;
                // The body always runs once; the loop ends as soon as ret is 0 or after the third
                // attempt.
                do {
                    requestCount++;
                    // The URL and cookie are rebuilt on every attempt, so each retry reads the
                    // current GUID, Q-UA, PR and cookie.
                    requestUrl = new StringBuilder();
                    requestUrl.append(HttpHelper.getAPPRequestType()).append(GlobalCompileConfig.getVideoDomain()).append("/i-tvbin/user_info/register_apk_info?");
                    requestUrl.append("format=json");
                    requestUrl.append("&guid=").append(GUIDHelper.getGUID(QQLiveApplication.getAppContext()));
                    requestUrl.append("&Q-UA=").append(GUIDHelper.getTvAppQUA(QQLiveApplication.getAppContext(), true));
                    requestUrl.append("&PR=").append(GUIDHelper.getPr(QQLiveApplication.getAppContext()));
                    requestUrl.append("&memory_size=").append(memorySize);
                    requestUrl.append("&cpu_num=").append(cpuNum);
                    String cookie = AccountProxy.getCommonCookie();
                    String result_str = CommonUtils.connentUrl(requestUrl.toString(), cookie);
                    TVCommonLog.i(TAG, "reportAppInfo, result=" + result_str);
                    // An empty or null reply leaves requestSucc false, so it counts as a failed
                    // attempt.
                    if (!TextUtils.isEmpty(result_str)) {
                        try {
                            jsonObj = new JSONObject(result_str);
                            if (jsonObj != null) {
                                // getJSONObject throws JSONException when "result" is absent; the
                                // catch below turns that into a failed attempt.
                                result = jsonObj.getJSONObject("result");
                                ret = result.optInt("ret");
                                int code = result.optInt("code");
                                msg = result.optString("msg");
                                // Success depends on ret alone; code and msg are only logged.
                                // optInt gives 0 when ret is absent, which also counts as success.
                                requestSucc = (ret == 0);
                                TVCommonLog.i(TAG, "reportAppInfo, ret: " + ret + " code: " + code + " msg: " + msg);

                                // Handled whatever ret is; a JSONException from here on still
                                // leaves requestSucc as already set, so it does not cause a retry
                                // on its own.
                                if (jsonObj.has("data")) {
                                    data = jsonObj.getJSONObject("data");
                                    deviceCapability = data.optInt("device_capability");
                                    TVCommonLog.i(TAG, "reportAppInfo, device_capability: " + deviceCapability);
                                    // A missing device_capability stores 0.
                                    CapabilityProxy.setValue(QQLiveApplication.getAppContext(), "device_capability", deviceCapability);

                                    // Throws when forbid_info is absent, after device_capability
                                    // has already been saved.
                                    forbidInfo = data.getJSONObject("forbid_info");
                                    TVCommonLog.i(TAG, "reportAppInfo, forbidInfo: " + forbidInfo.toString());

                                    isForbid = forbidInfo.optInt("is_forbid");
                                    if (FORBID_YES == isForbid) {
                                        final String forbidMsg = forbidInfo.optString("forbid_msg");
                                        final QQLiveTV instance = QQLiveTV.getInstance();
                                        // Without a live QQLiveTV instance the forbid message is
                                        // dropped.
                                        if (instance != null) {
                                            // The activity is started on the UI thread, while this
                                            // code runs on a pool thread.
                                            instance.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final String DIALOG_ACTION = "com.lanvenex.video.activity.dialog";
                                                    Intent dialogIntent = new Intent(DIALOG_ACTION);
                                                    // Limits intent resolution to the app's own package.
                                                    dialogIntent.setPackage(instance.getPackageName());
                                                    dialogIntent.putExtra("message", forbidMsg);
                                                    dialogIntent.putExtra("button_count", 1);
                                                    try {
                                                        FrameManager.getInstance().startActivity(instance, dialogIntent);
                                                    } catch (ActivityNotFoundException e) {
                                                        TVCommonLog.e(TAG, "ActivityNotFoundException: " + DIALOG_ACTION);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            TVCommonLog.e(TAG, "Exception: " + e.getMessage());
                        }
                    }

                    // The 200 ms pause also runs after the last failed attempt, just before the
                    // loop exits.
                    if (!requestSucc) {
                        TVCommonLog.e(TAG, "reportAppInfo, report failed requestCount=" + requestCount);
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            TVCommonLog.e(TAG, "InterruptedException: " + e.getMessage());
                        }
                    }
                } while (!requestSucc && requestCount < REPORT_REQUEST_COUNT_MAX);

                TVCommonLog.i(TAG, "reportAppInfo, end");
            }
        });
    }

    /**
     * Builds a Properties map of memory, cores, max CPU frequency, device level, picture level and
     * external storage sizes and sends it as the "device_capability" event, only on the first
     * call.
     */
    private static void reportDeviceCapability(int memorySize, int cpuNum) {
        if (!mIsDeviceCapabilityReported) {
            mIsDeviceCapabilityReported = true;
            Properties properties = new Properties();
            properties.put("total_memory", "" + memorySize);
            properties.put("cpu_num", "" + cpuNum);
            properties.put("cpu_max_freq", TvProcessUtils.getMaxCpuFreq());
            properties.put("device_level", "" +AndroidNDKSyncHelper.getDevLevel());
            // Stays 0 if getPicLevel throws; catching Throwable also covers errors as well as
            // exceptions.
            int picLevel = 0;
            try {
                picLevel = CapabilityProxy.getPicLevel(QQLiveApplication.getAppContext());
            } catch (Throwable e) {
                TVCommonLog.e(TAG, "CapabilityProxy.getLevel" + "   Throwable = " + e.getMessage());
            }
            properties.put("pic_level", "" + picLevel);
            properties.put("sdcard_total_size", FlashStorageUtils.getExternalTotalSize());
            properties.put("sdcard_available_size", FlashStorageUtils.getExternalAvailSize());
            StatUtil.reportCustomEvent("device_capability", properties);
        }
    }
}
