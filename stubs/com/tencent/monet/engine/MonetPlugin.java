// Stand-in for the monet video post-processing SDK's MonetPlugin: a ready-made processing step.
package com.tencent.monet.engine;

import com.tencent.monet.core.TPMonetTexture;

/** A ready-made processing step working on an input texture. */
public interface MonetPlugin {
    TPMonetTexture createTexture(String name, int textureType, int width, int height);

    void copyTexture(TPMonetTexture texture);

    void setInputTexture(TPMonetTexture texture);

    void setCropInfo(MonetCropParams.CropInfo cropInfo);

    void setEventCallback(EventCallback callback);

    void release();
}
