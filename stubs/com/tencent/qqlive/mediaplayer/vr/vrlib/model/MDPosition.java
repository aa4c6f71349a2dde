// Stand-in for the player SDK's VR library model position: the origin position used by the anti-distortion pass.
package com.tencent.qqlive.mediaplayer.vr.vrlib.model;

public class MDPosition {
    public static final MDPosition sOriginalPositionBD = new MDPosition();
}
