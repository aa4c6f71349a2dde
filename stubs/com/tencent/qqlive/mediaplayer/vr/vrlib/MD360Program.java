// Stand-in for the player SDK's VR library shader program: no shaders are built, so no program is used and its attribute handles are -1 (absent).
package com.tencent.qqlive.mediaplayer.vr.vrlib;

import android.content.Context;

public class MD360Program {

    public MD360Program(int contentType) {
    }

    public void build(Context context) {
    }

    public void use() {
    }

    public int getPositionHandle() {
        return -1;
    }

    public int getTextureCoordinateHandle() {
        return -1;
    }
}
