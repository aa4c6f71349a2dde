// Stand-in for the player SDK's VR library utilities: turns a rotation-vector reading into a view matrix for the display rotation.
package com.tencent.qqlive.mediaplayer.vr.vrlib.common;

import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

public class VRUtil {
    private static final float[] sTmp = new float[16];

    /** Throws IllegalArgumentException where the platform refuses the reading's length. */
    public static synchronized void sensorRotationVector2Matrix(float[] values, int rotation, float[] output) {
        SensorManager.getRotationMatrixFromVector(sTmp, values);
        switch (rotation) {
            case Surface.ROTATION_90:
                SensorManager.remapCoordinateSystem(sTmp, SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, output);
                break;
            case Surface.ROTATION_180:
                SensorManager.remapCoordinateSystem(sTmp, SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Y, output);
                break;
            case Surface.ROTATION_270:
                SensorManager.remapCoordinateSystem(sTmp, SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, output);
                break;
            default:
                System.arraycopy(sTmp, 0, output, 0, 16);
                break;
        }
        Matrix.rotateM(output, 0, 90.0f, 1.0f, 0.0f, 0.0f);
    }
}
