package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.VoiceProtocol;

/**
 * Puts a client's voice protocol binder (IVoiceProtocolAidl) in the place of the recogniser's local
 * VoiceProtocol, so the engine factory takes the remote protocol like a local one.
 */
public class ProtocolWrapper implements VoiceProtocol
{
    private final IVoiceProtocolAidl protocol;

    public ProtocolWrapper(IVoiceProtocolAidl protocol)
    {
        this.protocol = protocol;
    }
}
