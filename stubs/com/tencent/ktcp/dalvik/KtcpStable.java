// Stand-in for the TV stability library's KtcpStable (native runtime tuning, minified member names kept): tuning calls do nothing, queries answer "unknown".
package com.tencent.ktcp.dalvik;

import android.content.Context;

import com.tencent.ktcp.thread.SingleThreadStackConfig;

import app.log.Logger;

public class KtcpStable {

    private static Logger.LogPrinter sLogPrinter;

    /** Sets the per-thread stack sizes. */
    public static void i(SingleThreadStackConfig[] configs, boolean enable) {
    }

    /** Turns class verification off. */
    public static void b(Context context) {
    }

    /** Limits JIT compilation to the given seconds. */
    public static void a(int timeoutInSeconds) {
    }

    /** Pauses low-priority JIT work. */
    public static void j() {
    }

    /** Resumes low-priority JIT work. */
    public static void k() {
    }

    /** Sets where the library's log lines go. */
    public static void m(Logger.LogPrinter printer) {
        sLogPrinter = printer;
    }

    /** Hooks the render thread so its id can be read. */
    public static void g(Context context) {
    }

    /** The render thread's id, 0 when not known. */
    public static int f() {
        return 0;
    }

    /** Binds a thread (0: the main thread) to the given CPUs; false when not done. */
    public static boolean bindCpuSet(int tid, int[] cpus) {
        return false;
    }

    public static void startAnrTracer(Context context, String anrTraceFilePath, String printTraceFilePath,
            boolean suppressSignal, boolean detectBlock) {
    }

    /** True on YunOS, whose runtime names its VM "lemur". */
    public static boolean isYunOs() {
        String vmName = System.getProperty("java.vm.name");
        return vmName != null && vmName.toLowerCase().contains("lemur");
    }
}
