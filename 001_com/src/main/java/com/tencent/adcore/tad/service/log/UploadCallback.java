package com.tencent.adcore.tad.service.log;

public class UploadCallback {

    public void onFileUploaded(int value, String string1) {
    }

    public void onUploadComplete() {
    }

    public void onFileUploadStart(int value, String string1) {
    }

    public void onUploadFailed() {
    }

    public void onDyeingFailure(String string) {
    }

    public void onDyeingSuccess() {
    }
}
