package com.tencent.qqlive.mediaplayer.gpupostprocessor;

/**
 * Listener for the frames the post-processor records, kept in the editor config for the recorder filter.
 */
public interface OnRecordListener {
}
