// Stand-in for the voice agent app's RecognizerListener: a recogniser tells its listeners the
// session's state changes, speech text, feedback and errors.
package com.lanvenex.aiagent.core;

public interface RecognizerListener {

    void onStateChanged(String sessionId, int oldState, int newState);

    void onSpeech(String sessionId, String speech);

    void onFeedback(String sessionId, String feedback, String[] responseId);

    void onError(String sessionId, int errCode, String errMsg);
}
