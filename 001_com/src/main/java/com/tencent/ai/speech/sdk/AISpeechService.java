package com.tencent.ai.speech.sdk;

import java.util.HashMap;

/**
 * A speech service (wake word, recognition, synthesis, microphone, voice processing): commands
 * go in through send, events come out through the registered listener.
 */
public interface AISpeechService {
    void send(String command, HashMap params, byte[] data);

    void registerListener(EventListener listener);

    void unregisterListener();
}
