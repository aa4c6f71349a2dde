/*
 * Startup runnable that logs its run and, only when TvBaseHelper says capability support is
 * needed, initializes CapabilityProxy with the application context, the app's QUA string and the
 * debug flag, then registers a listener.
 */
package com.tencent.qqlivetv.start.task;

import android.util.Log;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.capability.manager.CapabilityListener;
import com.tencent.qqlivetv.capability.model.CapabilityManager;

/**
 * 支持能力初始化
 */
public class TaskCapability implements Runnable {
    @Override
    public void run() {
        Log.e("TaskCapability", "run");
        if (TvBaseHelper.getIsNeedCapability()) {
            CapabilityProxy.init(QQLiveApplication.getAppContext(), TvBaseHelper.getTvAppQUA(false), TVCommonLog.isDebug());
            // The listener body is empty, so it adds nothing beyond what CapabilityListener itself
            // defines.
            CapabilityManager.setListener(new CapabilityListener() {
            });
        }
    }
}
