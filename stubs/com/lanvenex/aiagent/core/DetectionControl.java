// Stand-in for the voice agent app's DetectionControl: a recogniser whose voice activity detection
// (VAD) can be switched on and off.
package com.lanvenex.aiagent.core;

public interface DetectionControl {

    void enableVad();

    void disableVad();
}
