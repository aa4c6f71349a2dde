// Stand-in for the thumbplayer SDK's TPHdrRuntimeCondition: one HDR display condition.
package com.tencent.thumbplayer.api.capability;

/** One HDR display condition: the HDR type, how it is mapped, and the renderer that maps it. */
public class TPHdrRuntimeCondition {
    private final int hdrType;
    private final int hdrMappingType;
    private final int rendererType;

    public TPHdrRuntimeCondition(int hdrType, int hdrMappingType, int rendererType) {
        this.hdrType = hdrType;
        this.hdrMappingType = hdrMappingType;
        this.rendererType = rendererType;
    }

    public int getHdrType() {
        return hdrType;
    }

    public int getHdrMappingType() {
        return hdrMappingType;
    }
}
