// Stand-in for the voice agent app's recogniser engine: there is no voice engine, so this recogniser
// recognises nothing and never reports a state change, speech, feedback or error to a listener.
package com.lanvenex.aiagent.core;

public class IdleVoiceRecognizer implements RecognitionControl {

    @Override
    public void release() {
    }

    @Override
    public void setContext(String context) {
    }

    @Override
    public void showFeedback(VoiceFeedback feedback) {
        // No voice window of an engine to show it in.
    }

    @Override
    public void setDeviceCallback(RecognizerListener listener) {
    }

    @Override
    public void startRecognition() {
        // No engine: nothing is recorded or recognised.
    }

    @Override
    public void stopRecognition() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public void cancelRecognition() {
    }

    @Override
    public void sendText(String text) {
    }

    @Override
    public void sendCommand(String command) {
    }

    @Override
    public void sendAudio(byte[] audio) {
    }

    @Override
    public void writeAudio(byte[] audio) {
    }

    @Override
    public void addListener(RecognizerListener listener) {
    }

    @Override
    public void removeListener(RecognizerListener listener) {
    }
}
