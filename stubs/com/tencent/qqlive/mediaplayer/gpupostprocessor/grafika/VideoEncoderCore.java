// Stand-in for the post-processor's video encoder: recording is not available, so making one fails with an IOException.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika;

import android.view.Surface;

import java.io.File;
import java.io.IOException;

public class VideoEncoderCore {

    public VideoEncoderCore(int width, int height, int bitRate, File outputFile) throws IOException {
        throw new IOException("video encoder is not available");
    }

    public Surface getInputSurface() {
        return null;
    }
}
