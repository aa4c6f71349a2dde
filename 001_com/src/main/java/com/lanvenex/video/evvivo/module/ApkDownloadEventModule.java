/*
 * Reports APK download progress to Hippy JavaScript as an "ApkDownloadStateEvent". Its map holds
 * the package name, an integer status and a progress value. The module is registered under the
 * name in its annotation and delivers through the EventDispatcher of the engine context stored at
 * construction.
 */
package com.lanvenex.video.evvivo.module;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.event.APKDownloadEvent;
import com.tencent.mtt.hippy.HippyEngineContext;
import com.tencent.mtt.hippy.annotation.HippyNativeModule;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.modules.javascriptmodules.EventDispatcher;
import com.tencent.mtt.hippy.modules.nativemodules.HippyNativeModuleBase;

@HippyNativeModule(name = "ApkDownloadEventModule")
public class ApkDownloadEventModule extends HippyNativeModuleBase {

    HippyEngineContext mEvvivoEngineContext;

    public ApkDownloadEventModule(HippyEngineContext context) {
        super(context);
        mEvvivoEngineContext = context;
    }

    /**
     * 响应到hippy的事件
     */

    public void sendDownloadStateEvent(APKDownloadEvent apkDownloadEvent) {
        // The event object must be non-null, because all three getters run before the context
        // check; the map is built even when the event is then dropped.
        HippyMap evvivoMap = new HippyMap();
        evvivoMap.pushString("packageName", apkDownloadEvent.getPackageName());
        evvivoMap.pushInt("apkStatus", apkDownloadEvent.getApkDownloadState());
        // Progress goes out as a double, so JavaScript reads it as a plain number rather than an
        // integer.
        evvivoMap.pushDouble("progress", apkDownloadEvent.getProgress());
        // A null engine context drops the event and logs an error instead.
        if (mEvvivoEngineContext != null) {
            mEvvivoEngineContext.getModuleManager().getJavaScriptModule(EventDispatcher.class).
                    receiveNativeEvent("ApkDownloadStateEvent", evvivoMap);
            TVCommonLog.i("ApkDownloadEventModule", "sendDownloadStateEvent pageName : " + apkDownloadEvent.getPackageName() + ", apkDownloadState : " + apkDownloadEvent.getApkDownloadState() + ", progress=" + apkDownloadEvent.getProgress());
        } else {
            TVCommonLog.e("ApkDownloadEventModule", "sendKeyEvent mEvvivoEngineContext == null");
        }
    }

}
