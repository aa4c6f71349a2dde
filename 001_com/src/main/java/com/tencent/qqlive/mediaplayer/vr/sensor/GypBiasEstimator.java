package com.tencent.qqlive.mediaplayer.vr.sensor;

/**
 * Gyroscope bias estimator kept by the VR sensor listener. The listener reads only the rotation-vector
 * sensor, so no gyroscope samples are fed to it.
 */
public class GypBiasEstimator {
}
