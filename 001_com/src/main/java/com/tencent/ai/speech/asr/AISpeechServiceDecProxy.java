package com.tencent.ai.speech.asr;

import android.content.Context;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import java.util.HashMap;

/**
 * The decoder of a recognition session: hands the dec.* commands to the http decoder, which
 * sends its results to the owner. The request mode (chunk or echo) is kept for the session.
 */
public class AISpeechServiceDecProxy implements AISpeechService {
    private final int mRequestMode;
    private final AISpeechServiceDecHttp mDecoder;

    public AISpeechServiceDecProxy(int requestMode, Context context) {
        mRequestMode = requestMode;
        mDecoder = new AISpeechServiceDecHttp(context);
    }

    public int getRequestMode() {
        return mRequestMode;
    }

    public void setOwner(AISpeechService owner) {
        mDecoder.setOwner(owner);
    }

    @Override
    public void send(String command, HashMap params, byte[] data) {
        mDecoder.send(command, params, data);
    }

    @Override
    public void registerListener(EventListener listener) {
        mDecoder.registerListener(listener);
    }

    @Override
    public void unregisterListener() {
        mDecoder.unregisterListener();
    }
}
