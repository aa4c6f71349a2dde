package com.tencent.adcore.tad.service.dsr;

import com.tencent.adcore.utility.AudioRecorder;

/**
 * Listener DsrManager hands to AudioRecorder when the caller asks for volume updates; the
 * recorder calls it every RecordConfig.maxDuration ms while recording. RecordCallback has no
 * volume method in this version, so there is no one to pass the ticks on to.
 */
public class VolumeCallback implements AudioRecorder.ProgressListener {

    public VolumeCallback(DsrManager dsrManager) {
    }

    @Override
    public void onProgress(int duration) {
    }
}
