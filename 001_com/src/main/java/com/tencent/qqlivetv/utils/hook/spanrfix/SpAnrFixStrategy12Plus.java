/*
 * Reuses the 8-to-11 fix but skips the sWork swap, so only the finishers list is replaced.
 */
package com.tencent.qqlivetv.utils.hook.spanrfix;

/**
 * for android 12+
 */
public class SpAnrFixStrategy12Plus extends SpAnrFixStrategy8To11 {

    @Override
    protected void replaceWorks() {
        //do nothing
    }
}
