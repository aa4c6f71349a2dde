package com.lanvenex.aiagent.base.time;

/**
 * Time helpers.
 */
public class TimeUtils {

    public static long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * True once the interval has passed since the last time (or the clock went back).
     */
    public static boolean isTimeUp(long lastTime, long nowTime, long intervalTime) {
        return nowTime < lastTime || nowTime - lastTime >= intervalTime;
    }
}
