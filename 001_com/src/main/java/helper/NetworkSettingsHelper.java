/*
 * Opens a network settings screen for the user. On launcher builds the request goes to the
 * launcher proxy with no fallback. Otherwise a configured type picks the route: 0 starts the
 * system settings intent and 1 jumps through GaldaZoUtils with the configured target. Any other
 * type, or a route that returns false, ends in a toast saying settings are unavailable.
 */
package helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlivetv.framemgr.FrameManager;

import app.config5.CommonCfgUtils;
import app.launcher.LauncherBridge;
import app.galdazo.GaldaZoUtils;

public class NetworkSettingsHelper {

    private static void checkNetworkSettings(Context context) {
        boolean result;
        // A type outside 0 and 1 takes the default branch and always leads to the toast.
        int type = CommonCfgUtils.getNetworkSettingType();
        switch (type) {
            case 0: //跳转系统入口
                result = openNetworkSettings(context);
                break;
            case 1: //跳转其它应用
                result = GaldaZoUtils.jumpToSystemNetworkSetting(context, CommonCfgUtils.getNetworkSettingConfig());
                break;
            default:
                result = false;
        }

        if (!result) {
            showNoNetworkToast();
        }
    }

    private static boolean openNetworkSettings(Context context) {
        final Intent intent = new Intent();
        String eth0 = NetworkUtils.getEthMacAddress();
        TVCommonLog.i("CommonNetworkHelper", "settingNetwork, eth0Mac=" + eth0);
        // A known Ethernet MAC selects the general network page; an empty value or "UnKnown"
        // selects the Wi-Fi page instead.
        if (!TextUtils.isEmpty(eth0) && !"UnKnown".equals(eth0)) {
            // 有线或者无线网络类型
            intent.setAction("android.settings.NETWORK_SETTINGS");
        } else {
            // eth0Mac为空或未知时，直接进入WIFI设置页面
            intent.setAction("android.settings.WIFI_SETTINGS");
        }

        boolean canResolveActivity = false;
        // Resolving first means a device with no matching settings activity gets the toast instead
        // of an intent nothing handles.
        final boolean isResolved = AppUtils.resolveActivity(context, intent);
        if (isResolved) {
            canResolveActivity = true;
            FrameManager.getInstance().startActivity(context, intent);
        }

        return canResolveActivity;
    }

    public static void handleSettingsAction(Context context) {
        if (TvBaseHelper.isLauncher()) {
            LauncherBridge.getProxy().startNetworkSetting();
        } else {
            checkNetworkSettings(context);
        }
    }

    private static void showNoNetworkToast() {
        // The message text is read through the application context, so no caller context is needed
        // here.
        final Context context = ApplicationConfig.getAppContext();
        final String text = context.getString(R.string.network_setting_unavailable);
        TvBaseHelper.showToast(text);
    }
}
