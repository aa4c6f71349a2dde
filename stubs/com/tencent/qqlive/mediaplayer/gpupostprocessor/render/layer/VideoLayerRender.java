// Stand-in for the post-processor's video layer: only its texture-prepared callback, which the render manager implements.
package com.tencent.qqlive.mediaplayer.gpupostprocessor.render.layer;

public class VideoLayerRender {

    /** Told the id of the texture the decoder may write into, or a negative id when there is none. */
    public interface TexturePrepared {
        void onPrepared(int textureId);
    }
}
