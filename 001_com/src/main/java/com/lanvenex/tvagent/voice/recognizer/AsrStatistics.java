package com.lanvenex.tvagent.voice.recognizer;

import com.lanvenex.tvagent.stat.StatUtil;

import java.util.Properties;

/**
 * Reports a finished recognition: how many voice packages were sent and the time the speech end
 * was detected at.
 */
public class AsrStatistics {

    public static void report(int packageCount, long apTime) {
        Properties props = new Properties();
        props.put("package_count", String.valueOf(packageCount));
        props.put("ap_time", String.valueOf(apTime));
        StatUtil.reportCustomEvent("anypage_smartvoice_asr", props);
    }
}
