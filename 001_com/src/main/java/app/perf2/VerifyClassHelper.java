/*
 * Applies two config-driven runtime tweaks through KtcpStable, class verification and JIT
 * restriction, and routes KtcpStable log output to TVCommonLog. maybeDisableVerify first calls
 * isVerifyClassDisabled, which reads disable_verify_cls and stores its time value in
 * sVerifyTimeStrategy, so the strategy used is the one just parsed. maybeRestrictJit reads
 * jit_restrict and may schedule a delayed KtcpStable.k call on the main thread.
 */
package app.perf2;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.ktcp.dalvik.KtcpStable;
import com.tencent.qqlivetv.utils.TVUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger;

/**
 * 类verify相关
 *
 */
public class VerifyClassHelper {

    private static final String TAG = "VerifyClassHelper";

    /**
     * 类Verify策略，0无效，1按传入参数，2与传入参数相反
     */
    private static int sVerifyTimeStrategy = 0;

    public static void maybeDisableVerify(boolean forbidden) {
        // The yunos key is consulted only on SDK 19 or lower when TVUtils.isYunOsDevice() is true;
        // in every other case the normal key is used.
        boolean isVerifyDisable = isVerifyClassDisabled(Build.VERSION.SDK_INT <= 19 && TVUtils.isYunOsDevice());
        if (!isVerifyDisable) {
            return;
        }

        boolean shouldDisable;
        // With config {"time":2,"normal":true} on a normal device and forbidden false,
        // shouldDisable is true, so disableVerify runs.
        switch (sVerifyTimeStrategy) {
            case 1:
                shouldDisable = forbidden;
                break;
            case 2:
                shouldDisable = !forbidden;
                break;
            default:
                shouldDisable = false;
                break;
        }
        if (shouldDisable) {
            disableVerify();
        }
    }

    /**
     * 更新verify策略
     *
     * @param isYun 是否yun
     */
    public static boolean isVerifyClassDisabled(boolean isYun) {
        String conf = ConfigManager.getInstance().getConfig("disable_verify_cls", "");
        if (TextUtils.isEmpty(conf)) {
            return false;
        }
        TVCommonLog.i(TAG, "isDisableVerifyClass: " + conf);
        try {
            JSONObject jsonObject = new JSONObject(conf);
            // The strategy is updated even when the returned flag is false; with an empty config
            // or a JSON error it keeps its previous value.
            sVerifyTimeStrategy = jsonObject.optInt("time", 0);
            return jsonObject.optBoolean(isYun ? "yunos" : "normal", false);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isDisableVerifyClass ", e);
            return false;
        }
    }

    /**
     * 取消verify策略
     */
    private static void disableVerify() {
        TVCommonLog.i(TAG, "disableVerifyClass " + sVerifyTimeStrategy);
        KtcpStable.b(ApplicationConfig.getAppContext());
    }

    /**
     * 按配置限制jit，配置格式：
     *
     * <code>
     * {
     * "enable": true,
     * "timeout": 10,
     * "low_priority_enable": false,
     * "low_priority_time": 30
     * }
     * <code/>
     * enable: false不限制
     */
    public static void maybeRestrictJit() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        }
        String conf = ConfigManager.getInstance().getConfig("jit_restrict", "");
        if (TextUtils.isEmpty(conf)) {
            return;
        }
        TVCommonLog.i(TAG, "maybeRestrictJit: " + conf);
        // Defaults apply when a key is missing. If the JSON cannot be parsed, enable and
        // low_priority_enable stay false and nothing is changed.
        boolean enable = false;
        int limitTimeoutInSeconds = 10;
        boolean disableLowPriority = false;
        int disableTimeInSeconds = 30;
        try {
            JSONObject jsonObject = new JSONObject(conf);
            enable = jsonObject.optBoolean("enable");
            limitTimeoutInSeconds = jsonObject.optInt("timeout", 10);
            disableLowPriority = jsonObject.optBoolean("low_priority_enable");
            disableTimeInSeconds = jsonObject.optInt("low_priority_time", 30);
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "maybeRestrictJit ", e);
        }

        if (enable) {
            TVCommonLog.i(TAG, "maybeRestrictJit with timeout: " + limitTimeoutInSeconds);
            KtcpStable.a(limitTimeoutInSeconds);
        }
        if (disableLowPriority) {
            TVCommonLog.i(TAG, "pauseJitPri with time: " + disableTimeInSeconds);
            KtcpStable.j();
            // A low_priority_time of 0 or less calls KtcpStable.j() with no later KtcpStable.k();
            // a value of 30 schedules it 30000 ms later.
            if (disableTimeInSeconds > 0) {
                ThreadPoolUtils.postDelayRunnableOnMainThread(VerifyClassHelper::resumeJitPriority,
                        TimeUnit.SECONDS.toMillis(disableTimeInSeconds));
            }
        }
    }

    private static void resumeJitPriority() {
        TVCommonLog.i(TAG, "resumeJitPri");
        KtcpStable.k();
    }

    public static void installLogCallback() {
        Logger.LogPrinter logPrinter = new Logger.LogPrinter() {
            @Override
            public void info(String tag, String content, Object... params) {
                // Formatting happens only when content is non-null and params are given, so text
                // with a literal % and no params is logged as is rather than passed to
                // String.format.
                TVCommonLog.i(tag, content != null && params.length != 0 ? String.format(content, params) : content);
            }

            @Override
            public void warning(String tag, String content, Object... params) {
                String message = content;
                if (content != null && params.length != 0) {
                    message = String.format(content, params);
                }
                TVCommonLog.w(tag, message);
            }

            @Override
            public void error(String tag, String content, Object... params) {
                TVCommonLog.e(tag, content != null && params.length != 0 ? String.format(content, params) : content);
            }
        };
        // The printer is handed to KtcpStable.m, and each of its levels maps to the TVCommonLog
        // call of the same level.
        KtcpStable.m(logPrinter);
    }

}
