package com.tencent.qqlivetv.performer;

import android.content.Context;
import android.content.Intent;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.plugincenter.perform.IVoicePerformer;

/**
 * The voice business performer. The app carries no voice plugin, so the built-in one is used: the
 * voice process needs no remote caller of its own, and a voice command is not run while the app is
 * in the background.
 */
public class PerformerHelper {
    private static final IVoicePerformer sPerformer = new IVoicePerformer() {
        @Override
        public void initVoiceProcessRemoteCaller() {
            TVCommonLog.i("PerformerHelper", "initVoiceProcessRemoteCaller: no voice plugin");
        }

        @Override
        public boolean preventVoiceAgentExecuteOnBackground(Context context, Intent intent) {
            return !FrameManager.getInstance().isAppForeground();
        }
    };

    public static IVoicePerformer getPerformer() {
        return sPerformer;
    }
}
