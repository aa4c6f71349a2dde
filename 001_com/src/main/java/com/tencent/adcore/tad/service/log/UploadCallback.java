package com.tencent.adcore.tad.service.log;

public class UploadCallback {


    public void onFileUploaded(int value, String string1) {
    }  // callback.onFileUploaded(currentIndex, currentFileTime);

    public void onUploadComplete() {
    }  // callback.onUploadComplete();

    public void onFileUploadStart(int value, String string1) {
    }  // callback.onFileUploadStart(currentIndex, currentFileTime);

    public void onUploadFailed() {
    }  // callback.onUploadFailed();

    public void onDyeingFailure(String string) {
    }  // callback.onDyeingFailure(conn.getResult());

    public void onDyeingSuccess() {
    }  // callback.onDyeingSuccess();
}
