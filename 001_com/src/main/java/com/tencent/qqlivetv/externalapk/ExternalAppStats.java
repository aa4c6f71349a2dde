/*
 * Builds and sends analytics events for launching and installing external apps and for the quit
 * dialog. Each method fills a NullableProperties map, takes fresh stat data from StatUtil and
 * stores the event id as element data. It then attaches the properties together with the recent
 * navigation paths from PathRecorder and sends the result through reportUAStream. The methods
 * share no state; they differ only in event id, page and module names, and the properties they
 * put.
 */
package com.tencent.qqlivetv.externalapk;

import android.text.TextUtils;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.ui.home.AbsHomeUIFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;

import java.util.Properties;

import page.PageIdUtils;

public class ExternalAppStats {

    /**
     * Sends the app_started event, with status stored as operation_type. The page name, and for
     * home fragments the current tab id, come from the FrameManager top page at the moment of
     * reporting.
     */
    public static void reportAppStarted(String appName, String actionUrl, int status, String fromScene, String failReason) {
        Properties properties = new NullableProperties();
        properties.put("from_scene", fromScene);

        // No page fields are added when there is no top page.
        Object top = FrameManager.getInstance().getTopPageGeneric();
        if (top != null) {
            // Maps the top page's simple class name through PageIdUtils.
            properties.put("page", PageIdUtils.mapName(top.getClass().getSimpleName()));
            if (top instanceof AbsHomeUIFragment) {
                properties.put("page_type", ((AbsHomeUIFragment) top).getCurrentTabId());
            }
        }
        properties.put("app_name", appName);
        properties.put("actionurl", actionUrl);
        properties.put("operation_type", status);
        // A null or empty failReason is reported as -1, which is what the normal end of
        // launchInstall sends; the toast paths send 0 or 8 instead.
        if (failReason != null && !TextUtils.isEmpty(failReason)) {
            properties.put("fail_reason", failReason);
        } else {
            properties.put("fail_reason", "-1");
        }

        String eventId = "app_started";
        // Each call gets a new stat object from StatUtil, and the event id is the only element
        // field set.
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(null, null, null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                null,
                null);
        StatUtil.reportUAStream(uniformStatData);

    }

    /**
     * Reports an install start under the caller's eventId, tagged with type app.
     */
    public static void reportInstallStarted(String eventId, String appName, String fromScene) {
        Properties properties = new NullableProperties();
        properties.put("type", "app");
        properties.put("app_name", appName);
        properties.put("from_scene", fromScene);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(null, null, null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                null,
                null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Like reportInstallStarted, but adds failReason as given, with no -1 default.
     */
    public static void reportInstallFailed(String eventId, String appName, String fromScene, String failReason) {
        Properties properties = new NullableProperties();
        properties.put("type", "app");
        properties.put("app_name", appName);
        properties.put("from_scene", fromScene);
        properties.put("fail_reason", failReason);

        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(null, null, null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                null,
                null);
        StatUtil.reportUAStream(uniformStatData);
    }

    /**
     * Fixed event for showing the quit dialog, filed under the terminate-app dialog page and the
     * recommend module; isTips is passed through as a string.
     */
    public static void reportQuitDialogShown(String appName, String fromScene, String isTips) {
        Properties properties = new NullableProperties();
        properties.put("type", "app");
        properties.put("app_name", appName);
        properties.put("from_scene", fromScene);
        properties.put("is_tips", isTips);

        String eventId = "video_home_quitdialog_show";
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name, null, null, null, null, eventId);
        // Among the events here, only this one passes show as the fourth argument; all the others
        // pass null there.
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                "show",
                null);
        StatUtil.reportUAStream(uniformStatData);

    }

    /**
     * Same page and module as the shown event, with its own event id and no show argument.
     */
    public static void reportQuitDialogClosed(String appName, String fromScene, String isTips) {
        Properties properties = new NullableProperties();
        properties.put("type", "app");
        properties.put("app_name", appName);
        properties.put("from_scene", fromScene);
        properties.put("is_tips", isTips);

        String eventId = "video_home_quitdialog_prepage_close";
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_TERMINATE_APP_DIALOG.pageName, UniformStatConstants.Module.MODULE_RECOMMEND.name, null, null, null, null, eventId);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(),
                null,
                null);
        StatUtil.reportUAStream(uniformStatData);

    }
}
