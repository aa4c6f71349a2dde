package com.tencent.adcore.utility;

public class ProgressTimerTask {


    public ProgressTimerTask(AudioRecorder audioRecorder, ProgressListener progressListener1) {
    }
    // from com/tencent/adcore/utility/AudioRecorder.java: ProgressTimerTask progressTimerTask = new ProgressTimerTask(this, finishListener);
}
