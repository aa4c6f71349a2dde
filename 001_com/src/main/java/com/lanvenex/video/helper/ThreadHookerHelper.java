/*
 * Holds a bitmask choosing which thread groups are hooked and derives two cached "not hooked"
 * flags from it. initHookType replaces the mask and recomputes both flags under the class lock.
 */
package com.lanvenex.video.helper;

import com.lanvenex.utils.log.TVCommonLog;

public class ThreadHookerHelper {

    /**
     * hook类型设置，二进制从右至左，分别是<br>
     * bit0: auth sdk线程 主线程<br>
     * bit1: report中使用的线程 上报线程<br>
     * bit2: 除bit0和bit1以外的线程 其他线程<br>
     */
    private static volatile int sHookType;

    /**
     * 是否不hook report线程<br>
     * true 表示不hook<br>
     * false 表示hook，即监控
     */
    private static volatile boolean sIsNotHookReport = (sHookType & (1 << 1)) == 0;

    /**
     * 是否不hook 除report以及auth sdk线程外的其他线程<br>
     * true 表示不hook<br>
     * false 表示hook，即监控
     */
    private static volatile boolean sIsNotHookOther = (sHookType & (1 << 2)) == 0;

    static {
        // sHookType is still 0 when the flag initializers run, so both flags read true (not
        // hooked) until initHookType is called.
        TVCommonLog.i("ThreadHookerHelper", "static" + ", hookType=" + sHookType + " isNotHookReport=" + sIsNotHookReport + " isNotHookOther=" + sIsNotHookOther);
    }

    public static int getHookType() {
        return sHookType;
    }

    public static synchronized void initHookType(int type) {
        sHookType = type;
        // Type 6 (binary 110) makes both flags false, so report and other threads are hooked. Type
        // 1 sets only bit0, which neither flag reads, so both stay true.
        sIsNotHookReport = (sHookType & (1 << 1)) == 0;
        sIsNotHookOther = (sHookType & (1 << 2)) == 0;

        TVCommonLog.i("ThreadHookerHelper", "init" + ", hookType=" + sHookType + " isNotHookReport=" + sIsNotHookReport + " isNotHookOther=" + sIsNotHookOther);
    }

    public static boolean isConfigNotHookOther() {
        return sIsNotHookOther;
    }

    public static boolean isConfigNotHookReport() {
        return sIsNotHookReport;
    }
}
