package com.tencent.qqlivetv.plugincenter.perform;

/**
 * Performer of the voice plugin.
 */
public interface IVoicePerformer extends IPerformer {
    /**
     * Sets up the caller through which the voice process reaches the host.
     */
    void initVoiceProcessRemoteCaller();
}
