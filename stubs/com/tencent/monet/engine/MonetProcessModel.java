// Stand-in for the monet video post-processing SDK's MonetProcessModel: a network of processing steps.
package com.tencent.monet.engine;

import com.tencent.monet.core.TPMonetData;
import com.tencent.monet.core.TPMonetTexture;
import com.tencent.monet.protocol.TPMonetProtocol;

/** A network of processing steps, described by protocol messages, run on textures. */
public interface MonetProcessModel {
    void addNet(String name, TPMonetProtocol.NetDef protocol);

    void setParams(String name, TPMonetProtocol.Argument param);

    boolean run(String name);

    long getRunTime();

    void setEventCallback(EventCallback callback);

    TPMonetTexture createTexture(String name, int textureType, int format, int width, int height);

    TPMonetData createMonetData(String name, TPMonetProtocol.DataDef dataProto, int width, int height, int type);

    void release();
}
