package com.lanvenex.video.voice.helper;

import android.content.IntentFilter;
import android.os.Build;

import com.lanvenex.tvagent.service.VoiceKeyReceiver;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.caster.context.ContextOptimizer;

/**
 * 主界面在前台期间动态注册遥控器语音键的广播：Android 8.0 起隐式广播不再送到清单里登记的
 * VoiceKeyReceiver，更早的系统仍由清单送达，不重复注册
 */
public class VoiceReceiverHelper {

    private static final String TAG = "VoiceReceiverHelper";

    private static VoiceKeyReceiver sVoiceKeyReceiver;

    public static synchronized void register() {
        if (sVoiceKeyReceiver != null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        TVCommonLog.i(TAG, "register");
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.xmic.intent.action.SDK_KEYCODE");
        filter.addAction("com.syvovio.dmt.itv.voicedetect.tvtousb");
        filter.addAction("com.syvovio.dmt.itv.voicedetect.exit");
        filter.addAction("com.android.tcl.voicekey");
        sVoiceKeyReceiver = new VoiceKeyReceiver();
        ContextOptimizer.registerReceiver(QQLiveApplication.getAppContext(), sVoiceKeyReceiver, filter);
    }

    public static synchronized void unregister() {
        if (sVoiceKeyReceiver == null) {
            return;
        }
        TVCommonLog.i(TAG, "unregister");
        ContextOptimizer.unregisterReceiver(QQLiveApplication.getAppContext(), sVoiceKeyReceiver);
        sVoiceKeyReceiver = null;
    }
}
