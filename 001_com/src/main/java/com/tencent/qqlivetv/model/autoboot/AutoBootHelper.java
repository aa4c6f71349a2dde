package com.tencent.qqlivetv.model.autoboot;

import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.QQLiveTV;

/**
 * 开机自启动：设置项是否打开，本次启动是否由开机自启动拉起
 */
public class AutoBootHelper {

    /**
     * The setting is stored under "auto_boot_key"; 0 (also set by the server switch) means off.
     */
    public static boolean isAutoBootEnabled() {
        return DeviceHelper.getIntegerForKey("auto_boot_key", 0) != 0;
    }

    /**
     * AutoBootReceiver starts the home screen with boot_type "auto".
     */
    public static boolean isAutoBootStart() {
        QQLiveTV home = QQLiveTV.getInstance();
        Intent intent = home == null ? null : home.getIntent();
        return intent != null && TextUtils.equals(intent.getStringExtra("boot_type"), "auto");
    }
}
