/*
 * Start-up task that logs at error level and then loads a performer through PerformerLoader. When
 * the callback delivers a performer that implements IVoicePerformer, the task has it set up the
 * remote caller for the voice process.
 */
package com.tencent.qqlivetv.start.taskvirtual;

import com.lanvenex.utils.log.TVCommonLog;
import app.plugin.PerformerLoader;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.plugincenter.perform.IVoicePerformer;
import com.tencent.qqlivetv.start.StartTask;

/**
 * 初始化语音进程的通信caller
 */
public class TaskVoiceProcessCaller extends StartTask {
    private static final String TAG = "TaskVoiceProcessCaller";

    @Override
    public String getTaskName() {
        return TAG;
    }

    @Override
    public void execute() {
        TVCommonLog.e(TAG, "run");
        PerformerLoader.loadPerformer(new PerformerLoader.SingleLoadCallback() {
            @Override
            public void onLoad(IPerformer performer) {
                // Any other performer type is ignored, and so is null, because instanceof is false
                // for null.
                if (performer instanceof IVoicePerformer) {
                    ((IVoicePerformer) performer).initVoiceProcessRemoteCaller();
                }
            }
        });
    }
}
