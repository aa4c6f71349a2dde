/*
 * Starts the QAPM performance-monitoring SDK only when debug logging is on and a helper flag is
 * "1". Setup sets the application, log level, identifiers and app version as numbered properties.
 * It then begins a scene with a mode mask and registers empty listeners.
 */
package com.lanvenex.video.qapm;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qapmsdk.QAPM;
import com.tencent.qapmsdk.base.listener.IDropFrameListener;
import com.tencent.qapmsdk.base.listener.IInspectorListener;
import com.tencent.qapmsdk.base.listener.ILooperListener;
import com.tencent.qapmsdk.base.listener.IResourceListener;

public class MagnifierHelper {

    private static final String APP_ID = "<QAPM_APP_ID>";
    private static final String USER_ID = "<QAPM_USER_ID>";
    //初始化日志的标识
    private static final String TAG = "QAPM_MagnifierHelper";

    public static void init() {
        //只在调试环境用
        if (!TVCommonLog.isDebug() || !TextUtils.equals("1", TvBaseHelper.getUseMagnifierSDK())) {
            return;
        }
        initMagnifierSDK();
    }

    public static void initMagnifierSDK() {
        // The anonymous Runnable is invoked directly with run(), so the whole setup executes
        // synchronously on the calling thread.
        new Runnable() {
            @Override
            public void run() {
                TVCommonLog.i(TAG, "init Magnifier Sdk " + "PackageUtil.getVersion() is " + AppUtils.getAppVersion() + ", uuid: " + null);
                QAPM.setProperty(109, ApplicationConfig.getApplication());   // 设置Application
                QAPM.setProperty(105, QAPM.LevelDebug); // 日志级别
                QAPM.setProperty(101, APP_ID); // 应用标识
                QAPM.setProperty(103, AppUtils.getAppVersion()); //app版本号
                QAPM.setProperty(104, "null");  // uuid
                QAPM.setProperty(102, USER_ID); // 用户标识
                // XOR toggles the DBIO and HTTP bits of ModeAll, and the resulting mask is the
                // mode the SCENE_ALL scene begins with.
                int methodFlag = QAPM.ModeAll ^ QAPM.ModeDBIO ^ QAPM.ModeHTTP;
                QAPM.beginScene("SCENE_ALL", methodFlag);
                QAPM.setProperty(110, new IInspectorListener() {
                }); // 异常检测结果监听器
                QAPM.setProperty(116, new ILooperListener() {
                });

                QAPM.setProperty(114, new IResourceListener() { // 性能监控结果监听器
                });
                QAPM.setProperty(113, new IDropFrameListener() { // 掉帧检测结果监听器
                });
            }
        }.run();
    }
}
