/*
 * Static suppliers of device property values as strings; PropertySupplier lets DeviceProperty hold
 * them as method references.
 */
package com.lanvenex.video.data.json2jce.snapshot.strategy;

import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;

public class DevicePropertyProvider {

    public interface PropertySupplier {
        String getProperty();
    }

    // 是否支持沉浸式菜单中的画面入口
    public static String getSupportPicEntry() {
        // Turns the helper's boolean into "1" or "0".
        return AndroidNDKSyncHelper.isSupportPicEntryInImmersiveMenu() ? "1" : "0";
    }

    // 获取app版本号
    public static String getAppVersion() {
        return AppUtils.getAppVersion();
    }

    // 获取app类型
    public static String getAppType() {
        return "MULTI";
    }

    // 左右布局
    public static String getLeftRightLayout() {
        return "1";
    }
}
