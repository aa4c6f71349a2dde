package com.tencent.adcore.tad.service.dsr;

import com.tencent.adcore.utility.AudioRecorder.RecordConfig;

public class RecordCallback {

    public Object onRecordFailed(String string, String string1) {
        return null;
    }

    public void onRecordSuccess(RecordConfig recordConfig, byte[] value1) {
    }

    public void onAuthorized(boolean enabled) {
    }

    public Object onDsrFailed(String string, String string1) {
        return null;
    }
}
