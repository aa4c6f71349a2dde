/*
 * Pins the main thread or the render thread to the CPUs reported at maximum frequency, through
 * KtcpStable.bindCpuSet. The "set_cpu_affinity" config controls it. isCpuAffinityEnabled needs an
 * API level above 19, its enable flag and a positive max-frequency core count. The main and render
 * checks each add their own flag, on by default for main and off by default for render. The
 * volatile boosting flag is a simple holder that callers set and read.
 */
package app.perf2;

import android.os.Build;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.TvProcessUtils;
import com.tencent.ktcp.dalvik.KtcpStable;

import java.util.Arrays;
import java.util.Set;

public class CpuSchedHelper {

    private static volatile boolean boosting;

    public static boolean isBoosting() {
        return boosting;
    }

    public static void setBoosting(boolean boost) {
        boosting = boost;
    }

    /**
     * With main true, thread id 0 goes to bindCpuSet; otherwise the render thread's tid does.
     * Returns false without binding when there are no indices or the tid is not positive, and
     * otherwise returns the native call's result.
     */
    public static boolean bindCpuSet(boolean main) {
        Set<String> indices = TvProcessUtils.getMaxCpuFrequencyIndices();
        if (indices == null || indices.isEmpty()) {
            TVCommonLog.i("CpuSchedHelper", "bindCpuSet invalid cpu indices");
            return false;
        }
        int[] cpus = new int[indices.size()];
        int cpIndex = 0;
        for (String s : indices) {
            try {
                // A bad entry is skipped and takes no slot; the array is trimmed after the loop.
                cpus[cpIndex] = Integer.parseInt(s);
                cpIndex++;
            } catch (NumberFormatException e) {
                TVCommonLog.e("CpuSchedHelper", "bindCpuSet invalid index: " + s);
            }
        }
        // Example: indices {"4","x","5"} fill [4,5,0] with cpIndex 2, which is trimmed to [4,5].
        // If every entry is bad, an empty array is still passed on.
        if (cpIndex < cpus.length) {
            cpus = Arrays.copyOf(cpus, cpIndex);
        }
        boolean result;
        if (main) {
            result = KtcpStable.bindCpuSet(0, cpus);
        } else {
            int renderThreadId = TvProcessUtils.getRenderThreadTid();
            if (renderThreadId <= 0) {
                TVCommonLog.e("CpuSchedHelper", "bindCpuSet render thread id invalid");
                return false;
            }
            result = KtcpStable.bindCpuSet(renderThreadId, cpus);
        }
        return result;
    }


    public static boolean isMainCpuAffinityEnabled() {
        if (!isCpuAffinityEnabled()) {
            return false;
        }
        return ConfigManager.getInstance().getConfigWithFlag("set_cpu_affinity", "main", true);
    }

    public static boolean isRenderCpuAffinityEnabled() {
        if (!isCpuAffinityEnabled()) {
            return false;
        }
        return ConfigManager.getInstance().getConfigWithFlag("set_cpu_affinity", "render", false);
    }

    public static boolean isCpuAffinityEnabled() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            return false;
        }
        boolean enable = ConfigManager.getInstance().getConfigWithFlag("set_cpu_affinity", "enable", false);
        if (!enable) {
            return false;
        }

        int coreCount = TvProcessUtils.getMaxCpuFrequencyCount();
        if (coreCount <= 0) {
            return false;
        }

        return true;
    }

}
