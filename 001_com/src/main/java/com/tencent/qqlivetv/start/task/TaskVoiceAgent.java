/*
 * Start-up task that asks PerformerLoader for a performer and, once the callback delivers it, only
 * writes an info log line without calling into the performer.
 */
package com.tencent.qqlivetv.start.task;

import com.lanvenex.utils.log.TVCommonLog;
import app.plugin.PerformerLoader;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.start.StartTask;

/**
 * 初始化Voice Agent的插件
 */
public class TaskVoiceAgent extends StartTask {
    private static final String TAG = "TaskVoiceAgent";

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public void execute() {
        PerformerLoader.loadPerformer(new PerformerLoader.SingleLoadCallback() {
            @Override
            public void onLoad(IPerformer performer) {
                TVCommonLog.i(TAG, "voicePerformer  run");
            }
        });
    }
}
