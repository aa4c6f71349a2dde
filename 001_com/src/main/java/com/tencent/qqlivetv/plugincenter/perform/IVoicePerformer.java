package com.tencent.qqlivetv.plugincenter.perform;

/**
 * Performer of the voice plugin.
 */
public interface IVoicePerformer extends IPerformer {
    /**
     * Sets up the caller through which the voice process reaches the host.
     */
    void initVoiceProcessRemoteCaller();

    /**
     * Whether a voice agent command must not run now because the app is in the background; the
     * caller then only gives feedback.
     */
    boolean preventVoiceAgentExecuteOnBackground(android.content.Context context, android.content.Intent intent);
}
