package com.tencent.adcore.utility;

import android.os.SystemClock;

import java.util.TimerTask;

/**
 * Tells the listener how long the recording has run (ms), until it stops.
 */
class ProgressTimerTask extends TimerTask {

    final AudioRecorder recorder;

    final AudioRecorder.ProgressListener listener;

    final long startTime = SystemClock.elapsedRealtime();

    ProgressTimerTask(AudioRecorder recorder, AudioRecorder.ProgressListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!recorder.isRecording()) {
            cancel();
            return;
        }
        if (listener != null) {
            listener.onProgress((int) (SystemClock.elapsedRealtime() - startTime));
        }
    }
}
