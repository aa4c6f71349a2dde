package com.tencent.qqlive.mediaplayer.vr.render;

import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;

import java.nio.ByteBuffer;

/**
 * VR renderer for YUV frames pushed as buffers. Sphere rendering is not available in this build: the
 * frames are taken and dropped, and nothing is drawn.
 */
public class VRYUVRender extends VRRenderBase {

    public VRYUVRender(IVRConfigChooser chooser) {
        super(chooser);
    }

    public void copyData2Render(byte[] y, byte[] u, byte[] v, int width, int height, int yStride, int uvStride) {
    }

    public void copyData2Render(ByteBuffer data, int width, int height, int yLen, int uLen, int vLen) {
    }

    public void copyData2Render(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height,
            int strideY, int strideU, int strideV) {
    }
}
