/*
 * Assertion and warning helpers that all end in reportAssertFailure or reportAssertWarning. When
 * VMTXPlayerInitConfig.isEnabled() is true, they show a Toast and log under a tag prefixed with
 * "VMTXAssert.". A failure then also throws IllegalStateException, while a warning returns
 * normally. When it is false, both log under the raw tag and return.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils;

import android.os.Looper;
import android.widget.Toast;

import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.IVMTXPlayerContext;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;

/**
 * 播放器Assert/Log封装类
 */
public class PlayerAssertLog {
    /**
     * The check passes only when the calling thread's Looper is the main Looper. A thread without
     * a Looper gets null here, so it fails the check.
     */
    public static void assertMainThread(String hint) {
        assertConditionOnly(hint, Looper.getMainLooper() == Looper.myLooper());
    }

    public static void assertCondition(String tag, String errMsg, boolean condition) {
        assertConditionInContext(tag, errMsg, condition, null);
    }

    public static void assertConditionInContext(String tag, String errMsg, boolean condition, IVMTXPlayerContext context) {
        if (!condition) {
            reportAssertFailure(tag, errMsg, null, context);
        }
    }

    /**
     * The parameter named tag is passed on as the error message, with a null tag. In enabled mode
     * the Toast then reads "[F]VMTXAssert.null".
     */
    public static void assertConditionOnly(String tag, boolean condition) {
        assertCondition(null, tag, condition);
    }

    public static void failAssert(String tag) {
        reportAssertFailure(null, tag, null, null);
    }

    public static void failAssertWithMessage(String tag, String message) {
        reportAssertFailure(tag, message, null, null);
    }

    public static void failAssertWithCause(String tag, String message, Throwable e) {
        reportAssertFailure(tag, message, e, null);
    }

    /**
     * In enabled mode, the Toast and the log happen before the throw. The thrown
     * IllegalStateException keeps the given message and cause, and the context only affects the
     * logged text.
     */
    public static void reportAssertFailure(String tag, String message, Throwable cause, IVMTXPlayerContext context) {
        if (VMTXPlayerInitConfig.isEnabled()) {
            Toast.makeText(VMTXPlayerInitConfig.getContext(), "[F]VMTXAssert." + tag, Toast.LENGTH_LONG).show();
            PlayerLog.errorWithCauseInContext("VMTXAssert." + tag, message, cause, context);

            throw new IllegalStateException(message, cause);
        } else {
            PlayerLog.errorWithCauseInContext(tag, message, cause, context);
        }
    }

    public static void warnAssert(String tag) {
        warnAssertWithCause(tag, null, null);
    }

    public static void warnAssertWithCause(String tag, String message, Throwable cause) {
        reportAssertWarning(tag, message, cause, null);
    }

    /**
     * Never throws. The Toast is skipped on a thread with no Looper, but the error is still
     * logged.
     */
    public static void reportAssertWarning(String tag, String message, Throwable cause, IVMTXPlayerContext context) {
        if (VMTXPlayerInitConfig.isEnabled()) {
            if (Looper.myLooper() != null) {
                Toast.makeText(VMTXPlayerInitConfig.getContext(), "[W]VMTXAssert." + tag, Toast.LENGTH_LONG).show();
            }
            PlayerLog.errorWithCauseInContext("VMTXAssert." + tag, message, cause, context);
        } else {
            PlayerLog.errorWithCauseInContext(tag, message, cause, context);
        }
    }
}
