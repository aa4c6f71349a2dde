/*
 * Opens a device network settings screen and wires the common disconnect dialog into the base
 * helper. On one box type it delegates to a partner launcher action. Otherwise it reads a JSON
 * setting string and uses its flag, action and params to build an Intent. It starts that Intent on
 * the QQLiveTV activity and can finish the activity afterwards. Any failure to build or launch the
 * Intent ends in the same toast.
 */
package com.tencent.qqlivetv.model.dialoghelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.lanvenex.video.partner.PartnerActionLauncher;
import com.tencent.qqlive.utils.FileUtils;
import com.tencent.qqlivetv.utils.DefaultPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonNetworkHelper extends NetworkHelper {

    private static final String TAG = "CommonNetworkHelper";

    public CommonNetworkHelper() {
        // Registers the dialog helper that the inherited showNetworkDialog and
        // dismissNetworkDialog forward to.
        setNetworkDialogHelper(new CommonNetworkDialogHelper());
    }

    @Override
    public void settingNetwork() {
        Intent intent = null;
        if (TvBaseHelper.isKTBOX()) {
            PartnerActionLauncher.startAction("com.lanvenex.launcher.partner.action.wifi");
        } else {
            String localSettings;
            String mAction =  "";
            String mParams = "";
            // -1 selects the wired-or-Wi-Fi fallback. It stays -1 when the settings string is
            // empty or is not valid JSON, because the JSONObject constructor throws before any
            // field is read.
            int misSupportWifiSettings = -1;
            if (TvBaseHelper.isKTBOX()) {
                localSettings = getWifiSettingInfo();
            } else {
                localSettings = TvBaseHelper.getIsSupportWifiSettings();
            }
            TVCommonLog.i(TAG, "localSettings = " + localSettings);
            try {
                if (!TextUtils.isEmpty(localSettings)) {
                    JSONObject jsonObject = new JSONObject(localSettings);
                    // optInt returns 0 when "flag" is missing, so a string with an action but no
                    // flag takes the component branch.
                    misSupportWifiSettings = jsonObject.optInt("flag");
                    mAction = jsonObject.optString("action");
                    mParams = jsonObject.optString("params");
                } else {
                    misSupportWifiSettings = -1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TVCommonLog.i(TAG, "settingNetwork misSupportWifiSettings=" + misSupportWifiSettings + " mAction=" + mAction + " mParams="+ mParams);
//            misSupportWifiSettings : 0 表示mAction里面存了该activity的含包名的classname（用竖线分隔）；
//                                    ：1 mAction里面存了该setting的action，用于直接跳出
//                                   :   -1，根据mac来判断是有线或者wifi，然后跳转到系统网络页或wifi列表页
//            mParams : 用竖线区分的key：value列表，作为extra传入
            if (misSupportWifiSettings == -1) {
                intent = new Intent();
                String eth0Mac = NetworkUtils.getEthMacAddress();
                TVCommonLog.i(TAG, "settingNetwork, eth0Mac=" + eth0Mac);
                // A known Ethernet MAC counts as a wired connection and opens the general network
                // settings; an empty value or "UnKnown" opens the Wi-Fi list.
                if (!TextUtils.isEmpty(eth0Mac) && !"UnKnown".equals(eth0Mac)) {//有线联网
                    intent.setAction("android.settings.NETWORK_SETTINGS");
                } else {
                    intent.setAction(android.provider.Settings.ACTION_WIFI_SETTINGS);
                }
            } else if (misSupportWifiSettings == 0 && !TextUtils.isEmpty(mAction)) {
                String[] split = mAction.split("\\|");
                // Example: "com.example.app|com.example.app.WifiActivity" splits into a package
                // and a class. Any other number of parts shows the toast and returns without
                // launching.
                if (split.length != 2) {
                    TvBaseHelper.showToast("无法拉起设置页面，请到您的设备的系统设置中连接网络");
                    return;
                }
                intent = new Intent();
                ComponentName componentName =
                        new ComponentName(split[0], split[1]);
                intent.setComponent(componentName);
            } else if (misSupportWifiSettings == 1 && !TextUtils.isEmpty(mAction)) {
                intent = new Intent();
                intent.setAction(mAction);
                if (!TextUtils.isEmpty(mParams)) {
                    String[] split = mParams.split("\\|");
                    // Example: params "ssid:home|mode:1" add the extras ssid="home" and mode="1".
                    // An entry such as "a:b:c", or one with no colon, does not split into exactly
                    // two parts and is skipped.
                    for (int i = 0; i < split.length; i++) {
                        String[] split1 = split[i].split(":");
                        if (split1.length == 2) {
                            intent.putExtra(split1[0], split1[1]);
                        }
                    }
                }
            }
            try {
                // intent is still null for a flag other than -1, 0 or 1, or for flag 0 or 1 with
                // an empty action; both cases lead to the toast.
                if (intent != null) {
                    QQLiveTV.getInstance().startActivity(intent);
                    if (TvBaseHelper.isBackToLauncherAfterNetSetting()) {
                        QQLiveTV.getInstance().finish();
                    }
                } else {
                    TvBaseHelper.showToast("无法拉起设置页面，请到您的设备的系统设置中连接网络");
                }
            } catch (ActivityNotFoundException e) {
                TvBaseHelper.showToast("无法拉起设置页面，请到您的设备的系统设置中连接网络");
                TVCommonLog.e(TAG, e.toString());
            } catch (Exception e) {
                TvBaseHelper.showToast("无法拉起设置页面，请到您的设备的系统设置中连接网络");
                TVCommonLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * Returns the Wi-Fi setting JSON stored in default preferences. On first use it seeds the
     * value from a bundled asset file, saving it asynchronously and returning the loaded string
     * directly.
     */
    private static String getWifiSettingInfo() {
        Context appContext = QQLiveApplication.getAppContext();
        String wifiSetting = DefaultPreferenceUtils.getValue(appContext, "pref_key_default_wifi_setting", "");
        if (TextUtils.isEmpty(wifiSetting)) {
            wifiSetting = FileUtils.getAssetsFile(appContext, "preset_system_wifi_setting.json");
            DefaultPreferenceUtils.setValueAsync(appContext, "pref_key_default_wifi_setting", wifiSetting);
        }
        return wifiSetting;
    }
}
