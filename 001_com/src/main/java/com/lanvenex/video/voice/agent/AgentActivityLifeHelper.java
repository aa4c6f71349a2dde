/*
 * Registers one remote callback with the remote agent so that activity life-cycle notifications,
 * delivered as Bundles, are passed on to FrameManager. start() sends the shared callback under the
 * "setAgentActivityLifeCallback" call, and stop() sends the same call with null in its place. Both
 * do nothing unless VoiceAgentConfig reports the feature enabled.
 */
package com.lanvenex.video.voice.agent;

import android.os.Bundle;

import com.lanvenex.tvagent.remote.IRemoteCallback;
import com.lanvenex.tvagent.remote.RemoteAgent2;
import com.lanvenex.aiagent.base.utils.AppContext;
import util.LogUtil;
import com.lanvenex.video.voice.config.VoiceAgentConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;

/**
 * 注册远程回调，把Activity生命周期通知转给FrameManager
 */
public class AgentActivityLifeHelper {

    private static final String TAG = "AgentActivityLifeHelper";

    private static AgentActivityLifeCallback callback;

    public static void start() {
        if (VoiceAgentConfig.isEnabled()) {
            LogUtil.i(TAG, "start");
            // The callback is created once and reused, so repeated start() calls pass the same
            // Binder stub object.
            if (callback == null) {
                callback = new AgentActivityLifeCallback();
            }
            RemoteAgent2.getInstance(AppContext.get()).call("setAgentActivityLifeCallback", null, callback);
        }
    }

    public static void stop() {
        if (VoiceAgentConfig.isEnabled()) {
            LogUtil.i(TAG, "stop");
            // Null replaces the callback under the same call name; the cached instance is kept for
            // the next start().
            RemoteAgent2.getInstance(AppContext.get()).call("setAgentActivityLifeCallback", null, null);
        }
    }

    private static class AgentActivityLifeCallback extends IRemoteCallback.Stub {

        @Override
        public Bundle onCallback(String action, Bundle data) {
            switch (action) {
                case "notifyActivityLife":
                    int state = data.getInt("state");
                    String uKey = data.getString("uKey");
                    int taskId = data.getInt("taskId");
                    LogUtil.i(TAG, "notifyActivityLife state=" + state + " uKey=" + uKey + " taskId=" + taskId);
                    FrameManager.getInstance().notifyActivityLife(state, uKey, taskId);
                    break;
            }
            return null;
        }
    }

}
