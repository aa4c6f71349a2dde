package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.core.IVoiceWindowAidl;
import com.lanvenex.aiagent.core.VoiceWindow;

/**
 * Puts a client's voice window binder (IVoiceWindowAidl) in the place of the recogniser's local
 * VoiceWindow, so the engine factory takes the remote window like a local one.
 */
public class WindowWrapper implements VoiceWindow
{
    private final IVoiceWindowAidl window;

    public WindowWrapper(IVoiceWindowAidl window)
    {
        this.window = window;
    }
}
