package com.tencent.qqlive.multimedia.tvkeditor.composition.exporter;

/** Told of a transcode's progress by TVKMediaTranscoderMgr: begun, completed, canceled or failed. */
public interface TVKMediaTranscoderCallback {

    void onTranscoderBegin();

    void onTranscoderComplete();

    void onTranscoderCanceled();

    /** The failure's module (step), error type and detail code. */
    void onTranscoderFailed(int errorModule, int errorType, int errorCode);
}
