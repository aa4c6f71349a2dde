/*
 * Records when the app last moved to the background as SystemClock.uptimeMillis, keeping a
 * volatile copy in memory and a copy in PandoraExStorage under "key_background_time". Every read
 * and write of both copies happens under one lock; a value of 0 means unset. getBackgroundDuration
 * derives the elapsed time from the merged value.
 */
package com.tencent.qmethod.pandoraex.core;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qmethod.pandoraex.api.PandoraEx;
import com.tencent.qmethod.pandoraex.api.PandoraExStorage;

/**
 * @Description: pandora 侵入式API后台时间管理
 */
public class BackgroundUtil {
    //退后台时间
    private static volatile long backgroundTime;
    /**
     * Keeps the field and the stored copy updated together.
     */
    private static final Object LOCK_BACKGROUND_TIME = new Object();

    /**
     * 获取退后台时间,通过调用{@link BackgroundUtil#setBackgroundTime()}设置
     *
     * @return 退后台时间SystemClock.uptimeMillis()，如果为0表示未设置退后台
     */
    public static long getBackgroundTime() {
        synchronized (LOCK_BACKGROUND_TIME) {
            Context context = PandoraEx.getApplicationContext();
            if (context != null) {
                //应用启动时表示不知道退后台时间，尝试从文件读
                if (PandoraExStorage.contain(context, "key_background_time")) {
                    long backgroundTimeInFile = PandoraExStorage.getLong(context,
                            "key_background_time");
                    // Keeps the larger of the stored and in-memory values. Uptime restarts at
                    // boot, so a value stored before a reboot can exceed the current uptime.
                    if (backgroundTimeInFile > backgroundTime) {
                        backgroundTime = backgroundTimeInFile;
                    }
                }
            }
            return backgroundTime;
        }
    }

    /**
     * 设置退后台时间,通过{@link BackgroundUtil#getBackgroundTime}获取，应该在切换前后台时通过调用
     */
    public static void setBackgroundTime() {
        synchronized (LOCK_BACKGROUND_TIME) {
            // Overwrites any earlier time with the latest call.
            backgroundTime = SystemClock.uptimeMillis();
            //不管backgroundTime是否已经有值，都以最新值为准
            if (PandoraEx.getApplicationContext() != null) {
                PandoraExStorage.save(PandoraEx.getApplicationContext(),
                        "key_background_time", backgroundTime);
            }

        }
    }

    public static void clearBackgroundTime() {
        synchronized (LOCK_BACKGROUND_TIME) {
            backgroundTime = 0;
            Context context = PandoraEx.getApplicationContext();
            if (context != null) {
                PandoraExStorage.remove(context, "key_background_time");
            }
        }
    }

    /**
     * 获取退到后台时长
     *
     * @return 到后台时长
     */
    public static long getBackgroundDuration() {
        long backgroundTime = getBackgroundTime();
        long now = SystemClock.uptimeMillis();
        // Example: background 10000, now 25000 gives 15000. An unset time (0) gives the whole
        // uptime, and a stored time later than now gives 0.
        return now > backgroundTime ? (now - backgroundTime) : 0;
    }
}
