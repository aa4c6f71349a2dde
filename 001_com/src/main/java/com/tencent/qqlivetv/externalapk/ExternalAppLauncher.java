/*
 * Decides how to act on a request to install or open an external app described by an
 * ActionValueMap. launchInstall checks the app name, the package and a remote config switch, then
 * asks PackageInstallUtils for the package's install state. Depending on that state it opens
 * DownloadAppActivity, hands off to DownloadApkService, or does nothing more. Every path ends in
 * exactly one app_started report through ExternalAppStats, sent either by a toast helper with a
 * fail reason or at the end of launchInstall. openDownloadPage also blurs the calling activity
 * while the download page covers it.
 */
package com.tencent.qqlivetv.externalapk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvenex.video.activity.DownloadAppActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.TVActivity;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;
import com.tencent.qqlivetv.utils.PackageInstallUtils;

import app.util.ScreenCaptureUtil;

public class ExternalAppLauncher {


    /**
     * arguments is modified when the package name comes only under the key packagename, and
     * fromScene is passed through to every report.
     */
    public static void launchInstall(Activity activity, ActionValueMap arguments, String fromScene) {
        String appName = arguments.getString("app_name");
        String packageName = arguments.getString("package_name");

        String actionUrl = arguments.getString("actionurl");
        // Falls back to the key packagename and writes the value back under package_name, so the
        // map later passed to DownloadAppActivity holds it under package_name.
        if(TextUtils.isEmpty(packageName)){
            packageName = arguments.getString("packagename");
            arguments.put("package_name", packageName);
        }

        // If the name or package is missing, the fail toast is shown and reported with fail reason
        // 0, and no state lookup is made.
        if(TextUtils.isEmpty(appName) || TextUtils.isEmpty(packageName)){
            showFailToast(appName, actionUrl, fromScene);
            return;
        }

        // A remote config flag under external_app, defaulting to false, can switch installs off;
        // that path reports fail reason 8.
        if (ConfigManager.getInstance().getConfigWithFlag("external_app", "unsupport_install", false)) {
            showUnsupportedToast(appName, actionUrl, fromScene);
            return;
        }

        // version_code is read as an int and widened to long for the state lookup.
        long version = arguments.getInt("version_code");
        String md5 = arguments.getString("md5");

        // Stays -1 if getInstallState throws, so the final report then carries operation_type -1.
        int appStatus = -1;
        try {
            appStatus = PackageInstallUtils.getInstallState(packageName, version, md5);
            // States 1 and 3 need both a download link and an md5 before the download page opens.
            // Without them, the fail toast reports and the method returns before the final report,
            // so the attempt is reported once.
            if(appStatus == 1 || appStatus == 3){
                String downloadLink = arguments.getString("download_link");
                if(TextUtils.isEmpty(downloadLink) || TextUtils.isEmpty(md5)){
                    showFailToast(appName, actionUrl, fromScene);
                    return;
                }
                openDownloadPage(activity, arguments, appStatus, fromScene);
            }else if(appStatus == 4){
                DownloadApkService.startActivity(activity, appName, packageName, actionUrl);
            }else if(appStatus == 2){
                openDownloadPage(activity, arguments, appStatus, fromScene);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ExternalAppStats.reportAppStarted(appName, actionUrl, appStatus, fromScene, null);
    }

    /**
     * Shows a short toast from application resources and reports operation_type -1 with fail
     * reason 0.
     */
    private static void showFailToast(String appName, String actionUrl, String fromScene) {
        Toast.makeText(
                ApplicationConfig.getAppContext(),
                ApplicationConfig.getResources().getString(R.string.external_app_launch_fail),
                Toast.LENGTH_SHORT).show();
        ExternalAppStats.reportAppStarted(appName, actionUrl, -1, fromScene, "0");
    }

    /**
     * Same as showFailToast, but with the unsupported message and fail reason 8.
     */
    private static void showUnsupportedToast(String appName, String actionUrl, String fromScene) {
        Toast.makeText(
                ApplicationConfig.getAppContext(),
                ApplicationConfig.getResources().getString(R.string.external_app_install_unsupported),
                Toast.LENGTH_SHORT).show();
        ExternalAppStats.reportAppStarted(appName, actionUrl, -1, fromScene, "8");
    }

    /**
     * For a TVActivity, the observer is added before startActivity, so the pause caused by opening
     * the new page is seen.
     */
    private static void openDownloadPage(final Activity activity, ActionValueMap arguments, int status, String fromScene) {
        if (activity instanceof TVActivity) {
            ((TVActivity) activity).getTVLifecycle().addObserver(new TvLifecycleObserver() {
                @Override
                public boolean isIgnoreAddingStates() {
                    return true;
                }

                @Override
                public void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 stateChangeRecord) {
                    // On pause, a blurred capture covers the activity. On the next resume the blur
                    // is removed and the observer unregisters itself, so it acts for one trip to
                    // the download page only.
                    if (stateChangeRecord.getEventType() == TVLifecycle.EventType.ON_RESUME) {
                        ScreenCaptureUtil.removeBlurView(activity);
                        ((TVActivity) activity).getTVLifecycle().removeObserver(this);
                    } else if (stateChangeRecord.getEventType() == TVLifecycle.EventType.ON_PAUSE) {
                        ScreenCaptureUtil.shootBlur(activity, false);
                    }
                }
            });
        }
        // The extras are the whole argument map, the install state and the scene.
        Intent intent = new Intent(activity, DownloadAppActivity.class);
        intent.putExtra("actionArgs", arguments);
        intent.putExtra("app_status", status);
        intent.putExtra("from_scene", fromScene);
        FrameManager.getInstance().startActivity(activity, intent);
    }
}
