// Stand-in for the monet video post-processing SDK's MonetScreenRender: draws a texture to the screen (the stand-in draws nothing).
package com.tencent.monet.gles;

import android.content.Context;

/** Draws a texture to the screen; the stand-in draws nothing. */
public class MonetScreenRender {

    public MonetScreenRender(Context context) {
    }

    public void drawTexture(int textureId, int textureType, int width, int height) {
    }

    public void release() {
    }
}
