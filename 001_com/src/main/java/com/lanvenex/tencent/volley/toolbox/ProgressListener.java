package com.lanvenex.tencent.volley.toolbox;

/**
 * Told how far a response body has been read.
 */
public interface ProgressListener {
    void onProgress(int transferredBytes, long totalSize);
}
