package com.evvira.rogers.vplugin.component.process;

import java.util.HashMap;
import java.util.Map;

/**
 * The framework's own plugin processes, named "&lt;package&gt;:p0" to ":p5" (each has its
 * ProcessPitProviderP&lt;n&gt;), mapped to their process numbers.
 */
public class PluginProcessHelper {
    public static final Map<String, Integer> PROCESS_INT_MAP = new HashMap<>();

    static {
        for (int i = 0; i <= 5; i++) {
            PROCESS_INT_MAP.put("p" + i, i);
        }
    }

    /**
     * The part after the last ':', e.g. "p4" for "com.pkg:p4"; empty for the main process.
     */
    public static String processTail(String processName) {
        int index = processName.lastIndexOf(':');
        return index < 0 ? "" : processName.substring(index + 1);
    }

    public static boolean isCustomPluginProcess(String processName) {
        return processName != null && PROCESS_INT_MAP.containsKey(processTail(processName.toLowerCase()));
    }
}
