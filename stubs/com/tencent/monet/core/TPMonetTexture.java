// Stand-in for the monet video post-processing SDK's TPMonetTexture: a texture the engine works on.
package com.tencent.monet.core;

/** A texture the engine works on: its GL ids, name, size, format and type. */
public class TPMonetTexture {
    public int mTextureId;
    public int mFrameBufferId;
    public String mName;
    public int mWidth;
    public int mHeight;
    public int mFormat;
    public int mTextureType;
}
