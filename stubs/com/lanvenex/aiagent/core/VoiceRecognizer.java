// Stand-in for the voice agent app's VoiceRecognizer: the base of every recogniser (released when done,
// given a context and feedback, and a listener for its results).
package com.lanvenex.aiagent.core;

public interface VoiceRecognizer {

    void release();

    void setContext(String context);

    void showFeedback(VoiceFeedback feedback);

    void setDeviceCallback(RecognizerListener listener);
}
