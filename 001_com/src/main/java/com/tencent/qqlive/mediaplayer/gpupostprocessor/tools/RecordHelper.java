package com.tencent.qqlive.mediaplayer.gpupostprocessor.tools;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.OnRecordListener;

import java.nio.ByteBuffer;

/**
 * Hands the frames read back by the recorder filter to the record listener, between start and
 * stop; frames outside a recording, or without a listener, are dropped.
 */
public class RecordHelper {
    private volatile OnRecordListener mListener;
    private volatile boolean mRecording = false;

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    public void start() {
        mRecording = true;
    }

    public void stop() {
        mRecording = false;
    }

    public void onRecord(ByteBuffer pixels, int width, int height, int pixelStride, int rowStride, long timestamp) {
        OnRecordListener listener = mListener;
        if (!mRecording || listener == null || pixels == null) {
            return;
        }
        listener.onRecord(pixels, width, height, pixelStride, rowStride, timestamp);
    }
}
