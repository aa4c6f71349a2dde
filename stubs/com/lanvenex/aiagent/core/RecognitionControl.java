// Stand-in for the voice agent app's RecognitionControl: a recogniser that can be started, stopped and
// cancelled and fed text or audio. Callers of two generations use it (cancel/sendText/sendAudio and
// cancelRecognition/sendCommand/writeAudio), so both sets stand here.
package com.lanvenex.aiagent.core;

public interface RecognitionControl extends VoiceRecognizer {

    void startRecognition();

    void stopRecognition();

    void cancel();

    void cancelRecognition();

    void sendText(String text);

    void sendCommand(String command);

    void sendAudio(byte[] audio);

    void writeAudio(byte[] audio);

    void addListener(RecognizerListener listener);

    void removeListener(RecognizerListener listener);
}
