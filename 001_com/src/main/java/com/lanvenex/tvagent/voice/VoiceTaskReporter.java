package com.lanvenex.tvagent.voice;

import com.lanvenex.tvagent.stat.StatUtil;

import java.util.Properties;

/**
 * Reports how the task of a voice session ended: its voice id, the result code and message.
 */
public class VoiceTaskReporter {

    public static void report(String voiceId, int result, String msg) {
        Properties props = new Properties();
        props.put("voice_id", voiceId != null ? voiceId : "");
        props.put("result", String.valueOf(result));
        props.put("msg", msg != null ? msg : "");
        StatUtil.reportCustomEvent("anypage_smartvoice_task", props);
    }
}
