package com.tencent.qmethod.pandoraex.monitor;

import android.media.MediaRecorder;

/**
 * Audio recording through the privacy monitor; passed through to the MediaRecorder.
 */
public class AudioMonitor {

    public static void setAudioSource(MediaRecorder recorder, int audioSource) {
        recorder.setAudioSource(audioSource);
    }

    public static void start(MediaRecorder recorder) {
        recorder.start();
    }
}
