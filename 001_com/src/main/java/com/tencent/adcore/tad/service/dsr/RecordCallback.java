package com.tencent.adcore.tad.service.dsr;

import com.tencent.adcore.utility.AudioRecorder.RecordConfig;

public class RecordCallback {


    public Object onRecordFailed(String string, String string1) {
        return null;
    }  // TYPE?  // mCallback.onRecordFailed(

    public void onRecordSuccess(RecordConfig recordConfig, byte[] value1) {
    }  // mCallback.onRecordSuccess(config, audiosBytes);

    public void onAuthorized(boolean enabled) {
    }  // mCallback.onAuthorized(mAuthorStatus == AuthorStatus.AUTHORED);

    public Object onDsrFailed(String string, String string1) {
        return null;
    }  // TYPE?  // mCallback.onDsrFailed(
}
