/*
 * Starts a native ANR tracer at most once per process and reports each detected ANR as a tech
 * event, optionally with a toast. updateConfig parses a JSON string, stores its three flags in
 * MMKV, and, when tracing is enabled and not yet started, posts a start to the main thread.
 * startAnrTracer checks the stored "ktcp_anr_tracer_sigquit" flag rather than its arguments, so
 * the MMKV writes in updateConfig must come before the posted start runs. The static sInited flag
 * blocks a second start until resetInited clears it.
 */
package app.perf2;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.R;
import com.tencent.ktcp.dalvik.KtcpStable;
import com.tencent.ktcp.tracer.SignalAnrTracer;
import com.tencent.qqlive.constants.AppFilePaths;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.widget.toast.ToastHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnrTracerHelper {

    /**
     * Set only in startAnrTracer, after every guard has passed; resetInited clears it so a later
     * call can start the tracer again.
     */
    private static boolean sInited = false;

    /**
     * Posts the start instead of running it inline, so the sInited check and set happen on the
     * main thread whichever thread calls this.
     */
    public static void startAnrTracerOnMainThread(boolean suppressSignal, boolean detectBlock) {
        ThreadPoolUtils.postRunnableOnMainThread(() -> startAnrTracerNow(suppressSignal, detectBlock));
    }

    /**
     * Guards run in order: below API 21 it returns silently, a false stored enable flag returns
     * with a log, and an earlier start returns with a log. The two boolean arguments are only
     * passed on to KtcpStable.startAnrTracer.
     */
    private static void startAnrTracer(boolean suppressSignal, boolean detectBlock) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        boolean anrTracerEnable = MmkvUtils.getBool("ktcp_anr_tracer_sigquit", false);
        if (!anrTracerEnable) {
            TVCommonLog.i("AnrTracerHelper", "startAnrTracer kv not support");
            return;
        }

        if (sInited) {
            TVCommonLog.i("AnrTracerHelper", "already inited");
            return;
        }

        TVCommonLog.i("AnrTracerHelper", "startAnrTracer");
        sInited = true;

        // The same "ktcp_anr" directory under the app files dir is passed as both output paths.
        String outputPath = AppFilePaths.getFilesDir(ApplicationConfig.getAppContext(), "ktcp_anr");
        KtcpStable.startAnrTracer(ApplicationConfig.getApplication(), outputPath, outputPath,
                suppressSignal, detectBlock);

        // The listener is set after the tracer starts; only onAnrDetected reports or shows UI, and
        // the other three callbacks just log.
        SignalAnrTracer.setListener(new SignalAnrTracer.AnrListener() {
            @Override
            public void onAnrDetected(String iosig, String status, long signal, boolean abort, String stack) {
                // Records on AppStartInfoProvider that the app was not stopped, with quit trigger
                // 3, before the event is reported.
                AppStartInfoProvider.getInstance().setAppStopped(false);
                AppStartInfoProvider.getInstance().setQuitTrigger(3);
                TVCommonLog.i("AnrTracerHelper", "onAnrDetected：" + status + "," + iosig);
                TVCommonLog.i("AnrTracerHelper", "onAnrDetected error: " + abort);
                NullableProperties properties = new NullableProperties();
                // The report's "stack" key holds iosig and "status_msg" holds status; the stack
                // and signal arguments are not included, and abort is only logged.
                properties.put("stack", iosig);
                properties.put("status_msg", status);

                StatHelper.dtReportTechEvent("ktcp_anr_tracer", properties);

                // The toast shows in debug builds, or when the "anr_tracer" showToast flag is
                // true, which is its default. Its text is the config "tips" value, falling back to
                // the anr_tracer_tips string resource.
                if (TVCommonLog.isDebug() || ConfigManager.getInstance().getConfigWithFlag("anr_tracer", "showToast", true)) {
                    String tips = ConfigManager.getInstance().getConfigWithFlag("anr_tracer", "tips", ApplicationConfig.getAppContext().getString(R.string.anr_tracer_tips));
                    ToastHelper.getInstance().showToast(tips);
                }
            }

            @Override
            public void onDeadLockAnrDetected(String fileName, String stackTrace, String errorReason, Map.Entry<int[], String[]> deadLockTrace) {
                TVCommonLog.i("AnrTracerHelper", "onDeadLockAnrDetected " + fileName);
            }

            @Override
            public void onMainThreadStuckAtNativePollOnce(String filename) {
                TVCommonLog.i("AnrTracerHelper", "onMainThreadStuckAtNativePollOnce " + filename);
            }

            @Override
            public void onMainThreadStuck(String stackTrace, String skyLines, long lastMessageWhen, boolean needUploadExcessMessage) {
                TVCommonLog.i("AnrTracerHelper", "onMainThreadStuckAtNativePollOnce " + stackTrace);
            }
        });
    }

    /**
     * Reads flags stored by updateConfig; each is false until a config has been written.
     */
    public static boolean isDetectBlockEnabled() {
        return MmkvUtils.getBool("ktcp_anr_tracer_detect_block", false);
    }

    public static boolean isSuppressSignalEnabled() {
        return MmkvUtils.getBool("ktcp_anr_tracer_suppress_signal", false);
    }

    private static void startAnrTracerNow(boolean suppressSignal, boolean detectBlock) {
        startAnrTracer(suppressSignal, detectBlock);
    }

    /**
     * After this, the next start call runs KtcpStable.startAnrTracer again and sets a new
     * listener.
     */
    public static void resetInited() {
        sInited = false;
    }

    /**
     * Example: {"enable":true,"suppress_signal":true} stores true, true, false (a missing key
     * reads as false) and, if not yet started, posts a start with suppressSignal true and
     * detectBlock false. Empty or null input returns before any write. Malformed JSON throws in
     * the constructor, so it is logged and the stored flags stay unchanged.
     */
    public static void updateConfig(String configValue) {
        TVCommonLog.i("AnrTracerHelper", "updateConfig: " + configValue);
        if (TextUtils.isEmpty(configValue)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(configValue);
            boolean anrTracerEnable = object.optBoolean("enable", false);
            boolean suppressSignalEnable = object.optBoolean("suppress_signal", false);
            boolean detectBlockEnable = object.optBoolean("detect_block", false);

            MmkvUtils.setBoolean("ktcp_anr_tracer_sigquit", anrTracerEnable);
            MmkvUtils.setBoolean("ktcp_anr_tracer_suppress_signal", suppressSignalEnable);
            MmkvUtils.setBoolean("ktcp_anr_tracer_detect_block", detectBlockEnable);

            // A false enable only affects later starts; nothing here stops a tracer that is
            // already running.
            if (anrTracerEnable && !sInited) {
                startAnrTracerOnMainThread(suppressSignalEnable, detectBlockEnable);
            }
        } catch (JSONException e) {
            TVCommonLog.e("AnrTracerHelper", "updateConfig ", e);
        }
    }

}
