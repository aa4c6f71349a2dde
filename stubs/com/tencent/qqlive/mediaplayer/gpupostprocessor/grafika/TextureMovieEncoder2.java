// Stand-in for the post-processor's movie encoder thread: recording is not available (its encoder can't be made), so there is nothing to stop.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika;

public class TextureMovieEncoder2 {

    public TextureMovieEncoder2(VideoEncoderCore encoder) {
    }

    public void stopRecording() {
    }
}
