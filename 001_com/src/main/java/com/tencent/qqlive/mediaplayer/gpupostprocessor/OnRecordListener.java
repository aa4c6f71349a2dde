package com.tencent.qqlive.mediaplayer.gpupostprocessor;

import java.nio.ByteBuffer;

/**
 * Listener for the frames the post-processor records, kept in the editor config for the recorder filter.
 */
public interface OnRecordListener {
    /**
     * One recorded frame: RGBA pixels, rows of rowStride bytes (the picture is width pixels of
     * pixelStride bytes, the rest of a row is padding), with the frame's timestamp. The buffer is
     * only valid during the call.
     */
    void onRecord(ByteBuffer pixels, int width, int height, int pixelStride, int rowStride, long timestamp);
}
