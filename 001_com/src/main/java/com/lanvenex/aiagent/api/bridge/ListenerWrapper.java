package com.lanvenex.aiagent.api.bridge;

import com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl;
import com.lanvenex.aiagent.core.RecognizerListener;

import util.LogUtil.Logger2;

/**
 * Passes the recogniser's RecognizerListener events on to a client's listener binder
 * (IVoiceRecognizerListenerAidl). A failed call (the client's process gone) is logged and dropped;
 * the bridge's death watch on the same binder releases the recogniser.
 */
public class ListenerWrapper implements RecognizerListener
{
    private final IVoiceRecognizerListenerAidl listener;

    public ListenerWrapper(IVoiceRecognizerListenerAidl listener)
    {
        this.listener = listener;
    }

    @Override
    public void onStateChanged(String sessionId, int oldState, int newState)
    {
        if (listener == null)
        {
            return;
        }
        try
        {
            listener.onStateChanged(sessionId, oldState, newState);
        }
        catch (Exception e)
        {
            Logger2.error("ListenerWrapper", "onStateChanged err: " + e);
        }
    }

    @Override
    public void onSpeech(String sessionId, String speech)
    {
        if (listener == null)
        {
            return;
        }
        try
        {
            listener.onSpeech(sessionId, speech);
        }
        catch (Exception e)
        {
            Logger2.error("ListenerWrapper", "onSpeech err: " + e);
        }
    }

    @Override
    public void onFeedback(String sessionId, String feedback, String[] responseId)
    {
        if (listener == null)
        {
            return;
        }
        try
        {
            listener.onFeedback(sessionId, feedback, responseId);
        }
        catch (Exception e)
        {
            Logger2.error("ListenerWrapper", "onFeedback err: " + e);
        }
    }

    @Override
    public void onError(String sessionId, int errCode, String errMsg)
    {
        if (listener == null)
        {
            return;
        }
        try
        {
            listener.onError(sessionId, errCode, errMsg);
        }
        catch (Exception e)
        {
            Logger2.error("ListenerWrapper", "onError err: " + e);
        }
    }
}
