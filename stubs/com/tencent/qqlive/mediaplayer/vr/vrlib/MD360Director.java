// Stand-in for the player SDK's VR library camera (MD360Director): nothing is drawn, so the sensor matrix and viewport go unused and shooting draws nothing.
package com.tencent.qqlive.mediaplayer.vr.vrlib;

import com.tencent.qqlive.mediaplayer.vr.vrlib.model.MDPosition;

public class MD360Director {

    public void updateSensorMatrix(float[] sensorMatrix) {
    }

    public void updateViewport(int width, int height) {
    }

    public void shot(MD360Program program, MDPosition position) {
    }

    public void shot(MD360Program program) {
        shot(program, MDPosition.sOriginalPositionBD);
    }
}
