/*
 * Turns a stored room code into the TV's display name and announces name changes inside this app.
 * getSettingDeviceName reads the code through DeviceHelper, with "lr" as the default. It picks a
 * fixed name for each known code, or for "cr" a custom name kept in MMKV. showNameChangedToast
 * posts to the main thread, where it shows a toast, broadcasts the freshly resolved name to this
 * app's own package and then calls the onDeviceNameChanged hook.
 */
package app.devicename;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.caster.context.ContextOptimizer;

/**
 * 获取系统设置中的设备名字的工具类
 */
public class DeviceNameHelper {
    private static final String TAG = "SettingDeviceNameFinder";
    /**
     * Bound to the main looper, so showNameChangedToast can be called from any thread and its
     * toast still runs on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final int defaultId = 0;

    /**
     * 获取设备名称
     */
    public static String getSettingDeviceName() {
        String shortName = DeviceHelper.getStringForKey("device_name_key", "lr");
        // Starting value, which is kept when the code is "cr" but no custom name is stored.
        String deviceName = "客厅极光TV";
        if ("lr".equals(shortName)) {
            deviceName = "客厅极光TV";
        } else if ("br".equals(shortName)) {
            deviceName = "卧室极光TV";
        } else if ("sr".equals(shortName)) {
            deviceName = "书房极光TV";
        } else if ("mr".equals(shortName)) {
            deviceName = "我的极光TV";
        } else if ("cr".equals(shortName)) {
            // 自定义名称为空时保留默认名称
            String customName = MmkvUtils.getString("custom_device_name_key", "");
            if (!TextUtils.isEmpty(customName)) {
                deviceName = customName;
            }
        } else {
            deviceName = ""; // 未知类型返回空
        }
        TVCommonLog.i(TAG, "getSettingDeviceName simpleName=" + shortName + ",fullName=" + deviceName);
        return deviceName;
    }

    public static void onDeviceNameChanged() {
    }

    // 显示设备名修改Toast
    public static void showNameChangedToast() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TvBaseHelper.showToast("名称已修改，请在手机上刷新设备列表");
                // The broadcast resolves the name again at this point, so it carries whatever
                // value is stored when the posted task runs.
                sendNameChangedBroadcast();
                onDeviceNameChanged();
            }
        });
    }


    /**
     * 向本应用广播当前TV名称
     */
    public static void sendNameChangedBroadcast() {
        if (ApplicationConfig.getAppContext() == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namechanged");
        intent.putExtra("com.tencent.qqlivetv.model.setting.SettingDeviceNameFinder.namekey", getSettingDeviceName());
        // Setting the package means only receivers inside this app get the name.
        intent.setPackage(ApplicationConfig.getAppContext().getPackageName());
        ContextOptimizer.sendBroadcast(ApplicationConfig.getAppContext(), intent);
    }
}
