// Stand-in for the monet video post-processing SDK's MonetRenderModel: draws a texture on a surface.
package com.tencent.monet.engine;

import android.view.Surface;

import com.tencent.monet.core.TPMonetTexture;

/** Draws processed textures on a surface. */
public interface MonetRenderModel {
    void setSurface(Surface surface);

    void render(TPMonetTexture texture);

    long getRenderTime();

    void release();
}
