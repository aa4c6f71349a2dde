package com.lanvenex.voice.log;

/**
 * Where the voice scene's log lines go, set through {@link VoiceLog#setILog}.
 */
public interface IVoiceLog {

    void i(String tag, String msg);

    void e(String tag, String msg);
}
