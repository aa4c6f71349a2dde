package com.tencent.ai.speech.tts;

/**
 * Audio of a text being synthesized: each chunk as it comes, then the end.
 */
public interface TTSListener {
    void onSpeechIng(byte[] data);

    void onSpeechFinish();
}
