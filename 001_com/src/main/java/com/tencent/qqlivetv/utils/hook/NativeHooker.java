/*
 * Installs native inline hooks from the ktcphook library into system, media and runtime code,
 * choosing which hooks by the exact Android API level and by remote config switches. Each native
 * hook is reached through a private wrapper that catches any Throwable and only logs it, so a hook
 * that throws does not stop the caller or the hooks after it. doHook is the general entry point
 * and doHookOnAppLaunch a KitKat-only early path. Each returns early once its own volatile flag is
 * set. The public report methods log an error and forward it to a stat report, and
 * isNeedFilterPthreadCreate checks whether the current stack is inside MediaPlayer event handling.
 */
package com.tencent.qqlivetv.utils.hook;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.plugincenter.load.PluginLoader;

import app.config5.CommonCfgUtils;

public class NativeHooker {
    private static final String TAG = "NativeHooker";
    /**
     * Set by doHook before any hook is tried, so later calls return early even if every hook
     * failed or none applied to this API level.
     */
    private static volatile boolean sHooked = false;
    /**
     * Plays the same role for doHookOnAppLaunch. The two flags are independent, so running one
     * entry point does not stop the other.
     */
    private static volatile boolean sHookedOnLaunch = false;

    static {
        // Runs once, when the class is first initialised. A load failure is only logged. A native
        // call whose library never loaded throws UnsatisfiedLinkError, and the wrappers below
        // catch it through their Throwable branch.
        try {
            PluginLoader.loadLibrary("ktcphook", "libktcphook.so");
        } catch (UnsatisfiedLinkError e) {
            TVCommonLog.e(TAG, "Unable to load so", e);
        }
    }

    /**
     * These are the bindings into ktcphook. Apart from hookMmap they take no arguments. The code
     * below calls them inside try blocks, because a direct call can throw an Error rather than an
     * Exception.
     */
    private static native boolean isAliyun();

    private static native void hookPthreadCreateUnderKitkat();

    private static native void hookDumpProfileInfo();

    private static native void hookAbortIfNoCheckJni();

    private static native void hookArtExclusiveLockWithTimeout();

    private static native void hookLiblogLogassert();

    private static native void hookLibctuilsLogassert();

    private static native void hookOpenSSLHandshake();

    private static native void hookPthreadCreateApi29();

    private static native void hookMediaPlayerInvoke();

    private static native void unHookClipPath();

    private static native void hookGcLogHeapCorruption();

    private static native void dvmLinearAllocDump();

    private static native void hookMediaCodecOnMessageReceive();

    private static native void hookFrameRenderTracker();

    private static native void hookMediaPlayerNotify();

    private static native void hookMediaPlayerPrepareAsync();

    private static native void hookACodecSubmitOutputMetaDataBuffer();

    private static native void hookDalvikGc();

    private static native String getVersion();

    private static native void hookSurfaceControlGuard();

    private static native void hookAssertNoPendingException();

    private static native void hookdvmCompareMethodNamesAndProtos();

    private static native void hookSkiaClipPath();

    private static native void hookMediaCodecOnMessage();

    private static native void hookArtUnsafeLogFatalForThreadSuspendAllTimeout();

    /**
     * hookMmapImpl supplies both arguments from config and ignores the boolean result.
     */
    private static native boolean hookMmap(boolean enable, boolean hookAll);

    /**
     * Returns the native library's version string, or the empty string from the initial assignment
     * when the native call throws.
     */
    public static String getHookerVersion() {
        String ret = "";
        try {
            ret = getVersion();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getHookerVersion exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "getHookerVersion throwable", e);
        }
        return ret;
    }

    /**
     * Returns the native isAliyun answer, or false when the call throws, so callers always get a
     * plain boolean.
     */
    public static boolean isAliyunDalvik() {
        try {
            return isAliyun();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isAliyunDalvik exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "isAliyunDalvik throwable", e);
        }
        return false;
    }

    /**
     * Logs the error and sends it as a stat report tagged nativeHooker with sub-type 2. The other
     * three report methods differ only in that code (register 1, dlopen 3, hidden dlsym 4) and in
     * the message text.
     */
    public static void reportInlineHookError(String errorInfo) {
        TVCommonLog.e(TAG, "reportInlineHookError " + errorInfo);
        final int TYPE_HOOK = 2;
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                4, "nativeHooker", 0, TYPE_HOOK, errorInfo);
    }

    public static void reportRegisterHookError(String errorInfo) {
        TVCommonLog.e(TAG, "reportRegisterHookError " + errorInfo);
        final int TYPE_REGISTER = 1;
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                4, "nativeHooker", 0, TYPE_REGISTER, errorInfo);
    }

    public static void reportDlopenError(String errorInfo) {
        TVCommonLog.e(TAG, "reportDlopenError error " + errorInfo);
        final int TYPE_DLOPEN = 3;
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                4, "nativeHooker", 0, TYPE_DLOPEN, errorInfo);
    }

    /**
     * Joins the library and symbol names with an underscore, so soName "libfoo.so" and symName
     * "bar" are reported as "libfoo.so_bar".
     */
    public static void reportDlsymHiddenError(String soName, String symName) {
        TVCommonLog.e(TAG, "reportDlsymHiddenError error so: " + soName + ", sym: " + symName);
        final int TYPE_DLSYM_HIDDEN = 4;
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(),
                4, "nativeHooker", 0, TYPE_DLSYM_HIDDEN, soName + "_" + symName);
    }

    /**
     * Reads enable (default true) and hookAll (default false) from the hook_mmap config group.
     * With no config, the native side gets (true, false). The config is read outside the try
     * block, so only the native call is guarded.
     */
    private static void hookMmapImpl() {
        boolean enable = ConfigManager.getInstance().getConfigWithFlag("hook_mmap", "enable", true);
        boolean hookAll = ConfigManager.getInstance().getConfigWithFlag("hook_mmap", "hookAll", false);
        try {
            hookMmap(enable, hookAll);
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookMmapImpl exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookMmapImpl throwable", e);
        }
    }

    private static void hookPthreadCreateUnderKitkatImpl() {
        try {
            hookPthreadCreateUnderKitkat();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookPthreadCreateUnderKitkatImpl exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookPthreadCreateUnderKitkatImpl throwable", e);
        }
    }

    /**
     * Used by doHookOnAppLaunch and by doHook's KitKat case.
     */
    private static void hookMediaPlayerInvokeImpl() {
        try {
            hookMediaPlayerInvoke();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookMediaPlayerInvoke exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookMediaPlayerInvoke throwable", e);
        }
    }

    /**
     * Called from both entry points, and only when hook_mp_notify is "1".
     */
    private static void hookMediaPlayerNotifyImpl() {
        try {
            hookMediaPlayerNotify();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookMediaPlayerNotify exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookMediaPlayerNotify throwable", e);
        }
    }

    /**
     * Called unconditionally by both KitKat paths, after the invoke and notify hooks.
     */
    private static void hookMediaPlayerPrepareAsyncImpl() {
        try {
            hookMediaPlayerPrepareAsync();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookMediaPlayerPrepareAsync exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookMediaPlayerPrepareAsync throwable", e);
        }
    }

    private static void hookArtExclusiveLockWithTimeoutImpl() {
        try {
            // Logs before the native call, so the log shows the attempt even when the call then
            // throws. The surface control, GC heap log and MediaCodec onMessage wrappers do the
            // same.
            TVCommonLog.i(TAG, "hookArtExclusiveLockWithTimeout");
            hookArtExclusiveLockWithTimeout();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookArtExclusiveLockWithTimeout exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookArtExclusiveLockWithTimeout throwable: ", e);
        }
    }

    /**
     * Called only in doHook's KitKat case.
     */
    private static void hookDalvikGcImpl() {
        try {
            hookDalvikGc();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookDalvikGc exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookDalvikGc throwable: ", e);
        }
    }

    /**
     * Called on the three JELLY_BEAN levels and on KitKat, without a config switch.
     */
    private static void hookACodecSubmitOutputMetaDataBufferImpl() {
        try {
            hookACodecSubmitOutputMetaDataBuffer();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookACodecSubmitOutputMetaDataBuffer exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookACodecSubmitOutputMetaDataBuffer throwable: ", e);
        }
    }

    /**
     * Called from JELLY_BEAN through LOLLIPOP_MR1, each time only when hook_mediacodec_message is
     * "1", which defaults to "0".
     */
    private static void hookMediaCodecOnMessageReceiveImpl() {
        try {
            hookMediaCodecOnMessageReceive();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookMediaCodecOnMessageReceive exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookMediaCodecOnMessageReceive throwable: ", e);
        }
    }

    /**
     * This liblog assert hook runs on KitKat, Lollipop, M, N and O. It is the one hook shared by
     * the most API levels.
     */
    private static void hookLiblogLogassertImpl() {
        try {
            hookLiblogLogassert();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookLiblogLogassert exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookLiblogLogassert throwable: ", e);
        }
    }

    /**
     * Called on KitKat, Lollipop and M, always right before the liblog assert hook.
     */
    private static void hookLibctuilsLogassertImpl() {
        try {
            hookLibctuilsLogassert();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookLibctuilsLogassert exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookLibctuilsLogassert throwable: ", e);
        }
    }

    /**
     * Called only on N and N_MR1.
     */
    private static void hookDumpProfileInfoImpl() {
        try {
            hookDumpProfileInfo();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookDumpProfileInfo exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookDumpProfileInfo throwable: ", e);
        }
    }

    /**
     * Called only on N and N_MR1, right after the dump profile hook.
     */
    private static void hookAbortIfNoCheckJniImp() {
        try {
            hookAbortIfNoCheckJni();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookAbortIfNoCheckJni exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookAbortIfNoCheckJni throwable: ", e);
        }
    }

    /**
     * Called only in doHook's KitKat case.
     */
    private static void hookOpenSSLHandshakeImpl() {
        try {
            hookOpenSSLHandshake();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookOpenSSLHandshake exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookOpenSSLHandshake throwable: ", e);
        }
    }

    /**
     * Called last in the N case, after the optional art lock hook.
     */
    private static void hookAssertNoPendingExceptionImp() {
        try {
            hookAssertNoPendingException();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookAssertNoPendingException exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookAssertNoPendingException throwable: ", e);
        }
    }

    /**
     * Called only in doHook's KitKat case.
     */
    private static void hookSkiaClipPathImp() {
        try {
            hookSkiaClipPath();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookSkiaClipPathImp exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookSkiaClipPathImp throwable: ", e);
        }
    }

    private static void hookArtUnsafeLogFatalForThreadSuspendAllTimeoutImp() {
        try {
            hookArtUnsafeLogFatalForThreadSuspendAllTimeout();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookArtUnsafeLogFatalForThreadSuspendAllTimeoutImp exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookArtUnsafeLogFatalForThreadSuspendAllTimeoutImp throwable: ", e);
        }
    }

    /**
     * Called last in doHook's KitKat case.
     */
    private static void hookdvmCompareMethodNamesAndProtosImp() {
        try {
            hookdvmCompareMethodNamesAndProtos();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookdvmCompareMethodNamesAndProtos exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookdvmCompareMethodNamesAndProtos throwable: ", e);
        }
    }

    /**
     * Called on O, O_MR1, P and Q when hook_surface_control is "1". doHook logs once before
     * calling it, and it logs again inside.
     */
    private static void hookSurfaceControlGuardImp() {
        try {
            TVCommonLog.i(TAG, "hookSurfaceControlGuard");
            hookSurfaceControlGuard();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookSurfaceControlGuard exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookSurfaceControlGuard throwable: ", e);
        }
    }

    /**
     * Called only on P, when hook_gc_log_heap is "1".
     */
    private static void hookGcLogHeapCorruptionImp() {
        try {
            TVCommonLog.i(TAG, "hookGcLogHeapCorruption");
            hookGcLogHeapCorruption();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookGcLogHeapCorruption exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookGcLogHeapCorruption throwable: ", e);
        }
    }

    /**
     * Called only on R, when CommonCfgUtils.isMediacodecOnMessageHook() is true.
     */
    private static void hookMediaCodecOnMessageImp() {
        try {
            TVCommonLog.i(TAG, "hookSMediaCodecOnMessage");
            hookMediaCodecOnMessage();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookSMediaCodecOnMessage exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookSMediaCodecOnMessage throwable", e);
        }
    }

    /**
     * Called only in doHook's P case, when CommonCfgUtils.isPthreadCreateApi29Hook() is true.
     */
    private static void hookPthreadCreateApi29Impl() {
        try {
            hookPthreadCreateApi29();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookPthreadCreateApi29Impl exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookPthreadCreateApi29Impl throwable", e);
        }
    }

    public static void doHookOnAppLaunch() {
        // Runs only on API 19 (KITKAT). Every other level returns here before any config is read.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Any value other than "1" in support_native_inline_hook disables this path. The call
        // passes "1" as the default.
        String isSupport = ConfigManager.getInstance().getConfig("support_native_inline_hook", "1");
        if (!TextUtils.equals("1", isSupport) || sHookedOnLaunch) {
            TVCommonLog.i(TAG, "doHookOnAppLaunch, not support native hook");
            return;
        }
        // Set before the hooks are tried, so a repeat call returns early even if every hook threw.
        sHookedOnLaunch = true;
        String notifyStr = ConfigManager.getInstance().getConfig("hook_mp_notify", "1");
        TVCommonLog.i(TAG, sHookedOnLaunch + " , notify: " + notifyStr);
        hookMediaPlayerInvokeImpl();
        // Notify is the only optional hook on this path. Invoke and prepareAsync always run.
        if (TextUtils.equals(notifyStr, "1")) {
            hookMediaPlayerNotifyImpl();
        }
        hookMediaPlayerPrepareAsyncImpl();
    }

    /**
     * Public wrapper over the native dvmLinearAllocDump. Any throwable is only logged.
     */
    public static void dvmLinearAllocateDump() {
        try {
            dvmLinearAllocDump();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "dvmLinearAllocDump exception", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "dvmLinearAllocDump throwable", e);
        }
    }

    /**
     * 当前调用栈位于 MediaPlayer 事件处理线程的 handleMessage 中时，过滤该次 pthread_create
     */
    public static boolean isNeedFilterPthreadCreate() {
        // Scans frames from the top of the current thread's stack and stops at the first match.
        // The tests are substring tests, so any class name containing
        // "android.media.MediaPlayer$EventHandler" together with a method name containing
        // "handleMessage" counts.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // An empty stack skips the loop and the answer is false.
        if (elements != null && elements.length > 0) {
            for (StackTraceElement stack : elements) {
                // Frames with an empty class name are skipped before the substring tests. The
                // method name gets no emptiness check.
                if (!TextUtils.isEmpty(stack.getClassName())
                        && stack.getClassName().contains("android.media.MediaPlayer$EventHandler")
                        && stack.getMethodName().contains("handleMessage")) {
                    // Logs at error level on each match, so every filtered call leaves one log
                    // line.
                    TVCommonLog.e(TAG, "isNeedFilterPthreadCreate getThreadStackTrace: " + stack.getClassName());
                    return true;
                }
            }
        }
        return false;
    }

    public static void doHook() {
        // This is the same master switch that doHookOnAppLaunch reads. Anything but "1" turns off
        // every hook here, and the call passes "1" as the default.
        String isSupport = ConfigManager.getInstance().getConfig("support_native_inline_hook", "1");
        if (!TextUtils.equals("1", isSupport) || sHooked) {
            TVCommonLog.w(TAG, "doHook, isSupport=" + isSupport + " or hooked");
            return;
        }

        // Per-hook switches, each compared with "1" below. support_hook_pthread and
        // hook_mediacodec_message default to "0" (off), and the other three default to "1" (on).
        String pthreadStatus = ConfigManager.getInstance().getConfig("support_hook_pthread", "0");
        String gcStatus = ConfigManager.getInstance().getConfig("support_hook_art_lock", "1");
        String notifyStatus = ConfigManager.getInstance().getConfig("hook_mp_notify", "1");
        String surfaceStatus = ConfigManager.getInstance().getConfig("hook_surface_control", "1");
        String mediaStatus = ConfigManager.getInstance().getConfig("hook_mediacodec_message", "0");

        TVCommonLog.i(TAG, sHooked + ", isSupport: " + isSupport + ", pthread: " + pthreadStatus
                + ",gc:" + gcStatus + ", notify: " + notifyStatus + ", sur:" + surfaceStatus + ", media:" + mediaStatus);
        // Set before the switch, so a second call returns early even when this API level matched
        // no case or its hooks failed.
        sHooked = true;
        // Hooks are chosen by exact API level, not by range. A level with no case, such as any
        // level above R or below JELLY_BEAN, installs nothing but still sets sHooked.
        switch (Build.VERSION.SDK_INT) {
            // JELLY_BEAN and JELLY_BEAN_MR1 are the only levels where the pthread hook runs
            // without checking a config switch.
            case Build.VERSION_CODES.JELLY_BEAN:
            case Build.VERSION_CODES.JELLY_BEAN_MR1:
                hookPthreadCreateUnderKitkatImpl();
                if (TextUtils.equals(mediaStatus, "1")) {
                    hookMediaCodecOnMessageReceiveImpl();
                }
                hookACodecSubmitOutputMetaDataBufferImpl();
                break;
            case Build.VERSION_CODES.JELLY_BEAN_MR2:
                if (TextUtils.equals(mediaStatus, "1")) {
                    hookMediaCodecOnMessageReceiveImpl();
                }
                hookACodecSubmitOutputMetaDataBufferImpl();
                break;
            // With default config on KitKat, this case runs the invoke, notify and prepareAsync
            // hooks, then ACodec, both logassert hooks, hookDalvikGc, OpenSSL handshake, Skia clip
            // path and dvmCompareMethodNamesAndProtos. The pthread and MediaCodec message hooks
            // stay off because their switches default to "0".
            case Build.VERSION_CODES.KITKAT:
                if (TextUtils.equals(pthreadStatus, "1")) {
                    hookPthreadCreateUnderKitkatImpl();
                }
                hookMediaPlayerInvokeImpl();
                if (TextUtils.equals(notifyStatus, "1")) {
                    hookMediaPlayerNotifyImpl();
                }
                hookMediaPlayerPrepareAsyncImpl();
                if (TextUtils.equals(mediaStatus, "1")) {
                    hookMediaCodecOnMessageReceiveImpl();
                }
                hookACodecSubmitOutputMetaDataBufferImpl();
                hookLibctuilsLogassertImpl();
                hookLiblogLogassertImpl();
                hookDalvikGcImpl();
                hookOpenSSLHandshakeImpl();
                hookSkiaClipPathImp();
                hookdvmCompareMethodNamesAndProtosImp();
                break;
            // Lollipop adds the art lock hook behind support_hook_art_lock, and still allows the
            // MediaCodec message hook.
            case Build.VERSION_CODES.LOLLIPOP:
            case Build.VERSION_CODES.LOLLIPOP_MR1:
                hookLibctuilsLogassertImpl();
                hookLiblogLogassertImpl();
                if (TextUtils.equals(gcStatus, "1")) {
                    hookArtExclusiveLockWithTimeoutImpl();
                }
                if (TextUtils.equals(mediaStatus, "1")) {
                    hookMediaCodecOnMessageReceiveImpl();
                }
                break;
            // M drops the MediaCodec message hook and adds the frame render tracker. The art lock
            // hook is kept behind the same switch.
            case Build.VERSION_CODES.M:
                hookLibctuilsLogassertImpl();
                hookLiblogLogassertImpl();
                hookFrameRenderTrackerImpl();
                if (TextUtils.equals(gcStatus, "1")) {
                    hookArtExclusiveLockWithTimeoutImpl();
                }
                break;
            // N and N_MR1 use only the liblog assert, not the libctuils one. They add the dump
            // profile, hookAbortIfNoCheckJni and assert-no-pending-exception hooks.
            case Build.VERSION_CODES.N:
            case Build.VERSION_CODES.N_MR1:
                hookLiblogLogassertImpl();
                hookDumpProfileInfoImpl();
                hookAbortIfNoCheckJniImp();
                if (TextUtils.equals(gcStatus, "1")) {
                    hookArtExclusiveLockWithTimeoutImpl();
                }
                hookAssertNoPendingExceptionImp();
                break;
            // The O levels get only the optional surface control guard and the liblog assert.
            case Build.VERSION_CODES.O:
            case Build.VERSION_CODES.O_MR1:
                if (TextUtils.equals(surfaceStatus, "1")) {
                    TVCommonLog.i(TAG, "hookSurfaceControlGuardImp");
                    hookSurfaceControlGuardImp();
                }
                hookLiblogLogassertImpl();
                break;
            case Build.VERSION_CODES.P:
                // P is the only level that calls hookMmapImpl, which reads its own hook_mmap
                // config group.
                hookMmapImpl();
                if (TextUtils.equals(surfaceStatus, "1")) {
                    TVCommonLog.i(TAG, "hookSurfaceControlGuardImp");
                    hookSurfaceControlGuardImp();
                }

                // This switch is read inline rather than with the others above, and defaults to
                // "1".
                if (TextUtils.equals(ConfigManager.getInstance().getConfig("hook_gc_log_heap", "1"), "1")) {
                    hookGcLogHeapCorruptionImp();
                }
                // This switch comes from CommonCfgUtils rather than ConfigManager, so it has no
                // default given here.
                if (CommonCfgUtils.isPthreadCreateApi29Hook()) {
                    hookPthreadCreateApi29Impl();
                }
                break;
            case Build.VERSION_CODES.Q:
                if (TextUtils.equals(surfaceStatus, "1")) {
                    TVCommonLog.i(TAG, "hookSurfaceControlGuardImp");
                    hookSurfaceControlGuardImp();
                }
                break;
            case Build.VERSION_CODES.R:
                // R has a single hook, also gated by CommonCfgUtils.
                if (CommonCfgUtils.isMediacodecOnMessageHook()) {
                    TVCommonLog.i(TAG, "hookMediaCodecOnMessageImp");
                    hookMediaCodecOnMessageImp();
                }
                break;
            default:
                break;
        }
        // sHooked is already true here, whatever the switch installed.
        TVCommonLog.i(TAG, sHooked + ", isSupport: " + isSupport);
    }

    /**
     * Called only in doHook's M case, without a config switch.
     */
    private static void hookFrameRenderTrackerImpl() {
        try {
            hookFrameRenderTracker();
        } catch (Exception e) {
            TVCommonLog.e(TAG, "hookFrameRenderTracker exception: ", e);
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hookFrameRenderTracker throwable: ", e);
        }
    }
}
