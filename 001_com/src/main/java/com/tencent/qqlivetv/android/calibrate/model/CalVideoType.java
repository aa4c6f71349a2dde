package com.tencent.qqlivetv.android.calibrate.model;

/**
 * Kind of video that picture calibration is started for: CalibrateMode takes MOVIE for a
 * collection of type 1 and NORMAL for anything else.
 */
public enum CalVideoType {
    NORMAL,
    MOVIE
}
