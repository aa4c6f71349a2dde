package com.lanvenex.tvagent.stat;

import android.content.Context;

import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;

import java.util.Properties;

import util.LogUtil;

/**
 * 语音代理服务的数据上报：服务创建时开始、销毁时结束，并上报语音助手的存活广播。
 */
public class StatReporter {

    private static final String TAG = "StatReporter";

    /**
     * The voice proxy service's context while it runs; null before start and after stop.
     */
    private static Context sContext;

    public static void start(Context context) {
        LogUtil.i(TAG, "start");
        sContext = context.getApplicationContext();
    }

    public static void stop(Context context) {
        LogUtil.i(TAG, "stop");
        sContext = null;
    }

    /**
     * One event per alive broadcast of the voice agent; it says whether the voice proxy service
     * was running when the broadcast came.
     */
    public static void reportAlive(Context context) {
        Properties properties = new NullableProperties();
        properties.put("service_running", sContext != null ? "1" : "0");
        StatHelper.trackCustomEventProxy(context, "voice_agent_alive", properties);
    }
}
