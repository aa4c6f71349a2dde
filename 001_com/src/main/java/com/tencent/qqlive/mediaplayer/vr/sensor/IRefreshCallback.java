package com.tencent.qqlive.mediaplayer.vr.sensor;

/**
 * Receives what the VR sensor listener reads: view angles, the rotation matrix, and work that must run
 * on the render thread.
 */
public interface IRefreshCallback {
    void updateAngle(float x, float y, float z);

    void updateSensor(float[] rotationMatrix);

    void updateSensorRun(Runnable runnable);
}
