package com.tencent.qqlivetv.android.calibrate.model;

/**
 * Video signal that picture calibration is started for, as CalibrateMode derives it from the
 * current definition: HDR for "hdr10", DOLBY for "dolby", SDR for every other definition.
 */
public enum CalSignalType {
    SDR,
    HDR,
    DOLBY
}
