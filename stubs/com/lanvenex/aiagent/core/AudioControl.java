// Stand-in for the voice agent app's AudioControl: a recogniser whose audio input can be paused and
// resumed.
package com.lanvenex.aiagent.core;

public interface AudioControl {

    void pauseAudio();

    void resumeAudio();
}
