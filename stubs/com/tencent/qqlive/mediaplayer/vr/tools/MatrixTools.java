// Stand-in for the player SDK's VR matrix helper: keeps the model, camera and projection matrices that the VR renderers set up each frame.
package com.tencent.qqlive.mediaplayer.vr.tools;

import android.opengl.Matrix;

public class MatrixTools {
    private static final float[] sModel = new float[16];
    private static final float[] sCamera = new float[16];
    private static final float[] sView = new float[16];
    private static final float[] sProjection = new float[16];
    private static final float[] sFinal = new float[16];
    private static final float[] sST = new float[16];

    static {
        Matrix.setIdentityM(sST, 0);
    }

    public static synchronized void setInitStack() {
        Matrix.setIdentityM(sModel, 0);
    }

    public static synchronized void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(sModel, 0, angle, x, y, z);
    }

    /** The view is the camera turned by the sensor matrix, then tilted by angleX and turned by angleY. */
    public static synchronized void rotateCamera(float[] sensorMatrix, float angleX, float angleY) {
        Matrix.multiplyMM(sView, 0, sensorMatrix, 0, sCamera, 0);
        Matrix.rotateM(sView, 0, angleX, 1, 0, 0);
        Matrix.rotateM(sView, 0, angleY, 0, 1, 0);
    }

    public static synchronized void setPerspective(float fovY, float aspect, float near, float far) {
        Matrix.perspectiveM(sProjection, 0, fovY, aspect, near, far);
    }

    public static synchronized void setCamera(float eyeX, float eyeY, float eyeZ, float centerX, float centerY,
            float centerZ, float upX, float upY, float upZ) {
        Matrix.setLookAtM(sCamera, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
        System.arraycopy(sCamera, 0, sView, 0, 16);
    }

    /** The model-view-projection matrix: projection x view x model. */
    public static synchronized float[] getFinalMatrix() {
        float[] viewModel = new float[16];
        Matrix.multiplyMM(viewModel, 0, sView, 0, sModel, 0);
        Matrix.multiplyMM(sFinal, 0, sProjection, 0, viewModel, 0);
        return sFinal;
    }

    /** The video texture's transform: no frames are decoded here, so it stays the identity. */
    public static synchronized float[] getSTMatrix() {
        return sST;
    }
}
