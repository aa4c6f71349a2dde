/*
 * Provides the shared device-authentication flow. The auth method checks the "open" config and
 * connectivity, then posts mAuthRunnable to a main-looper handler after 2 s. When there is no
 * network, it registers a connectivity receiver that posts the runnable on a later network change.
 * The runnable calls the subclass checkSN, marks isAuthed and drops the receiver. Subclasses set
 * mResultCode and may post mAuthFailRunnable, whose authFail reports the error and shows a dialog
 * that ends the app, unless config, a stored SN or a backdoor code suppresses it. reportSN sends
 * each result to the stat channels and records a CGI quality entry.
 */
package com.tencent.qqlivetv.model.auth.impl;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlivetv.model.stat.StatUtil;

import app.stat.StatCgiUtil;

import androidx.collection.SimpleArrayMap;

import java.util.Properties;

public abstract class BaseAuthManager extends AuthManager {
    private static final String TAG = "AuthManager";

    protected Context mContext;
    protected String mDomin;
    /**
     * Bound to the main looper, so every posted runnable (auth, retry, failure) runs on the main
     * thread.
     */
    protected Handler mHandler;
    /**
     * Written by subclasses when a check ends; read by authFail, reportSN callers and the failure
     * message.
     */
    protected String mResultCode;
    private NetworkStateReceiver mNetworkStateReceiver = null;
    /**
     * Incremented by subclasses on each checkSN; AuthSNMManager uses it to limit retries when the
     * GUID is empty.
     */
    protected int mCheckSnCount = 0;
    /**
     * Becomes true once mAuthRunnable has run, whether or not the check passed; after that, the
     * receiver no longer posts.
     */
    protected boolean isAuthed = false;
    /**
     * Lets the receiver ignore the first connectivity broadcast it receives.
     */
    protected boolean mIsFirstNetworkChange = true;

    public BaseAuthManager(Context context, String domain) {
        super(context, domain);
        mContext = context;
        mDomin = domain;
        mHandler = new Handler(context.getMainLooper());
    }

    public void auth() {
        TVCommonLog.i(TAG, "auth start");
        // An "open" value of -1 skips authentication entirely; the default of 2 is the same
        // default that authFail uses.
        int open = ConfigManager.getInstance().getConfigWithFlag("tv_authentication", "open", 2);
        if (open == -1) {
            TVCommonLog.i(TAG, "config do not auth");
            return;
        }
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            TVCommonLog.i(TAG, "!hasInternet ");
            // Registered only once, so repeated auth calls while offline do not stack receivers.
            if (mNetworkStateReceiver == null) {
                mNetworkStateReceiver = new NetworkStateReceiver();
                IntentFilter mFilter = new IntentFilter();
                mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                ContextOptimizer.registerReceiver(mContext, mNetworkStateReceiver, mFilter);
            }
            return;
        }
        mHandler.postDelayed(mAuthRunnable, 2000L);
    }

    private class NetworkStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            TVCommonLog.i(TAG, "onReceive, action: " + action);
            if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                // The first broadcast only clears the flag; later broadcasts schedule the check.
                if ((mIsFirstNetworkChange)) {
                    mIsFirstNetworkChange = false;
                    return;
                }
                if (!isAuthed) {
                    mHandler.postDelayed(mAuthRunnable, 2000L);
                }
            }
        }
    }

    /**
     * 检查授权码是否有效
     */
    protected abstract void checkSN();

    public void authFail() {
        // Reported before the gates below, so each failure is counted even when no dialog appears.
        StatHelper.reportEagleEye(mContext, 4, "Authenticate", 1012, 3, "authError,code:" + mResultCode);
        int open = ConfigManager.getInstance().getConfigWithFlag("tv_authentication", "open", 2);
        String snNumber = DeviceHelper.getStringForKey("future_tv_sn", "");
        TVCommonLog.e(TAG, "authtail open = " + open + "  sn = " + snNumber);
        // With open set to 0 or -1, failures are only reported.
        if (open == 0 || open == -1) {
            return;
        }
        // With open set to 2, any stored value under future_tv_sn suppresses the dialog.
        // AuthSNMManager writes "0" there after a success or a request failure.
        if (open == 2 && !TextUtils.isEmpty(snNumber)) {
            return;
        }
        if (isPermitByBackdoor()) {
            return;
        }

        // Opens this app's dialog activity with one button, and it ends the app when dismissed;
        // setPackage keeps the intent inside this package.
        Intent intent = new Intent("com.lanvenex.video.activity.dialog");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", getAuthFailTitle());
        intent.putExtra("message", getAuthFailMessage());
        intent.putExtra("message_suffix", getAuthFailMessageSuffix());
        intent.putExtra("button_count", 1);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra("is_terminate_app_after_dialog_dismiss", true);
        try {
            ContextOptimizer.startActivity(mContext, intent);
        } catch (ActivityNotFoundException e) {
            TVCommonLog.e(TAG, "ActivityNotFoundException: com.lanvenex.video.activity.dialog");
        }
        // Sent after the try, so listeners learn of the failure even when the dialog activity is
        // missing.
        Intent authBroadcast = new Intent("auth_fail_action");
        ContextOptimizer.sendBroadcast(mContext, authBroadcast);
    }

    protected abstract String login();

    protected abstract String getAuthFailTitle();

    protected abstract String getAuthFailMessageSuffix();

    protected abstract String getAuthFailMessage();

    protected abstract String getSn();

    /**
     * Prefers the Ethernet MAC and falls back to the Wi-Fi MAC when the Ethernet MAC is empty or
     * "UnKnown".
     */
    protected String getMac() {
        String ethMacAddress = NetworkUtils.getEthMacAddress();
        return TextUtils.isEmpty(ethMacAddress) || TextUtils.equals("UnKnown", ethMacAddress) ?
                NetworkUtils.getWifiMacAddress(mContext)
                : ethMacAddress;
    }

    protected Runnable mAuthRunnable = new Runnable() {
        @Override
        public void run() {
            // isAuthed is set after checkSN returns, before any asynchronous reply arrives.
            BaseAuthManager.this.checkSN();
            isAuthed = true;
            unRegisterReceiver();
        }
    };

    protected Runnable mAuthFailRunnable = new Runnable() {
        @Override
        public void run() {
            authFail();
        }
    };

    protected void reportSN(String resultcode, String type, long resutTime) {
        NullableProperties properties = new NullableProperties();

        String wifiMac = NetworkUtils.getWifiMacAddress(mContext);
        // Null values are replaced by "" so that each property is always present.
        properties.put("wifi_mac", wifiMac == null ? "" : wifiMac);
        properties.put("result_code", resultcode == null ? "" : resultcode);
        properties.put("license_tag", type == null ? "" : type);
        properties.put("result_time", resutTime);

        StatUtil.reportCustomEvent("video_auth_status", properties);

        // 统一UA的上报
        UniformStatData data = StatHelper.getInitedStatData();
        data.setElementData(null, null, null, "event_video_auth_status", null, null);
        StatUtil.setUniformStatData(data, properties, null, null, null);
        StatUtil.reportUAStream(data);
        StatHelper.dtReportTechEvent("ott_tech_app_lifecycle", "video_auth_status", properties);

        // 上报认证结果质量
        String domainProtocol = HttpHelper.getAPPRequestType();
        String domainName = GlobalCompileConfig.getVideoDomain();
        // The URL is the request protocol + "authtest." + the video domain + the fixed result
        // path.
        String url = domainProtocol + "authtest." + domainName + "/i-tvbin/auth/license_sdk_auth_result";
        int intCode = -1;
        // A non-numeric or null code throws NumberFormatException and leaves -1.
        try {
            intCode = Integer.parseInt(resultcode);
        } catch (NumberFormatException exception) {
            TVCommonLog.e(TAG, "result exception: " + exception);
        }
        // Each type's success code maps to 200: "snm" with 0, or "icntv" with 1. Any other
        // combination stays as is and is reported as a failure.
        if (TextUtils.equals(type, "snm") &&
                intCode == 0) {
            intCode = 200;
        } else if (TextUtils.equals(type, "icntv") &&
                intCode == 1) {
            intCode = 200;
        }

        SimpleArrayMap<String, Integer> statArgs = StatCgiUtil.buildFailureArgs(intCode, 10);
        // The success flag is just intCode == 200, so -1 and unmapped codes count as failures.
        StatCgiUtil.reportCgiQuality(statArgs, intCode == 200, url, "h", "");
    }

    protected void unRegisterReceiver() {
        // Unregisters only after the receiver has seen a broadcast. If the runnable ran first, the
        // receiver stays registered; its next broadcast only clears the flag, and later ones stop
        // at the isAuthed check.
        if (!mIsFirstNetworkChange && mNetworkStateReceiver != null) {
            ContextOptimizer.unregisterReceiver(mContext, mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    /**
     * 判断是否启用后门输入码
     */
    private boolean isPermitByBackdoor() {
        // An empty stored input returns false without reading the config. A missing config value
        // never matches, because equals with null is false.
        String backdoorCode = MmkvUtils.getString("auth_backdoor_input", "");
        if (!TextUtils.isEmpty(backdoorCode)) {
            TVCommonLog.i(TAG, "read backdoor code:" + backdoorCode);
            String real = ConfigManager.getInstance().getConfig("auth_backdoor_code");
            if (backdoorCode.equals(real)) {
                return true;
            } else {
                TVCommonLog.w(TAG, "not match to " + real);
            }
        }
        return false;
    }
}
