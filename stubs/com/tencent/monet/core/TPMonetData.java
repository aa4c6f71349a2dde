// Stand-in for the monet video post-processing SDK's TPMonetData: data passed between processing steps.
package com.tencent.monet.core;

/** Data passed between processing steps: a texture and its pixel format. */
public class TPMonetData {

    /** Pixel formats, named as in the protocol's data formats. */
    public enum TPMonetDataFormat {
        RGBA8888, R8, RG8, RGBA32F
    }

    public TPMonetTexture mTexture;
    public TPMonetDataFormat mFormat;
}
