package com.tencent.qqlive.utils;

import android.os.SystemClock;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * 旧的启动打点：启动过程中的几个时间点，首页初始化完成时打出一次
 * （启动耗时的上报由 app.util.AppStartTimer 完成）
 */
public class AppstartRenderTime {

    private static final String TAG = "AppstartRenderTime";

    private static volatile AppstartRenderTime instance = null;

    private long timeThree;
    private long timeFour;
    private long timeFive;

    public static AppstartRenderTime getInstance() {
        if (instance == null) {
            synchronized (AppstartRenderTime.class) {
                if (instance == null) {
                    instance = new AppstartRenderTime();
                }
            }
        }
        return instance;
    }

    //首页初始化完成
    public void putTimeThree() {
        timeThree = SystemClock.elapsedRealtime();
    }

    public void putTimeFour() {
        timeFour = SystemClock.elapsedRealtime();
    }

    public void putTimeFive() {
        timeFive = SystemClock.elapsedRealtime();
    }

    //end打点：打出记下的时间点后清空
    public void endTimeReport() {
        TVCommonLog.i(TAG, "endTimeReport three=" + timeThree + " four=" + timeFour + " five=" + timeFive);
        timeThree = 0;
        timeFour = 0;
        timeFive = 0;
    }
}
