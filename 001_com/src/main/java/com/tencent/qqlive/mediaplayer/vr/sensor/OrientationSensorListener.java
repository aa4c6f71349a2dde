/*
 * Turns accelerometer readings into one of four screen orientations and reports each change to an
 * OnOrientationChanged callback. The constructor takes the default accelerometer, start()
 * registers this object for readings and stop() unregisters it. Each reading in onSensorChanged
 * becomes an angle from 0 to 359 degrees, which is matched against 40-degree windows around 90,
 * 180, 270 and 0. The callback fires only when a reading lands in a window and the orientation
 * differs from the one before.
 */
package com.tencent.qqlive.mediaplayer.vr.sensor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

/**
 * 重力感应，监听屏幕方向变化
 */

public class OrientationSensorListener implements SensorEventListener {

    private static final String TAG = OrientationSensorListener.class.getSimpleName();
    private static final int X_DATA_INDEX = 0;
    private static final int Y_DATA_INDEX = 1;
    private static final int Z_DATA_INDEX = 2;
    /**
     * Starting value of both orientation fields before any window match. It is also the angle
     * given to a reading taken while the device lies near flat, and that angle matches no window.
     */
    private static final int ORIENTATION_UNKNOWN = -1;

    public interface OnOrientationChanged{
        /**
         * lastOrientation is ORIENTATION_UNKNOWN on the first detection. deviceDegree is the
         * window's nominal angle (0, 90, 180 or 270), not the measured angle.
         */
        void onOrientationChanged(final int lastOrientation, final int newOrientation, final int deviceDegree);
    }

    private SensorManager mSensorManager;
    private Sensor mAccMeter;
    private OnOrientationChanged mListener;
    /**
     * Set to the previous mCurrentOrientation each time a reading falls in a window, so a second
     * reading in the same window makes it equal to mCurrentOrientation and suppresses the
     * callback.
     */
    private int mLastOrientation;
    private int mCurrentOrientation;
    private int mLastDegree;

    public OrientationSensorListener(Context context, OnOrientationChanged onOrientationChangedListener){
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccMeter = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mListener = onOrientationChangedListener;
        mLastOrientation = ORIENTATION_UNKNOWN;
        mCurrentOrientation = ORIENTATION_UNKNOWN;
    }

    public boolean start() {
        // Readings arrive at the fastest rate until stop() is called. The boolean is
        // registerListener's result.
        return mSensorManager.registerListener(this, mAccMeter, SensorManager.SENSOR_DELAY_FASTEST);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.d(TAG, "onAccuracyChanged, " + accuracy);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] values = event.values;
        // Negating the accelerometer values gives the direction of gravity rather than the
        // reaction force the sensor reports.
        float x = -values[X_DATA_INDEX];
        float y = -values[Y_DATA_INDEX];
        float z = -values[Z_DATA_INDEX];
        float magitude = x * x + y * y;
        boolean hasChanged = false;

        int currentDegree = ORIENTATION_UNKNOWN;
        int deltaDegree = 0;
        // An angle is computed only when 4(x²+y²) ≥ z², that is when the in-screen part of gravity
        // is at least half of z. With the device flat (x ≈ y ≈ 0) the test fails and currentDegree
        // stays -1.
        if (magitude * 4 >= z * z) {
            // 根据重力加速度在x、y方向上的分量计算设备旋转角度
            float oneEightyOverPi = 57.29578f;
            // Example: values[0]=9.8 and values[1]=0 give x=-9.8 and y=0. atan2(0,-9.8) is 180°,
            // so rotateDegree is 90-180 = -90, which normalizes to 270 (landscape).
            float rotateDegree = 90 - Math.round(oneEightyOverPi * (float) Math.atan2(-y ,x));

            // normalize to 0 - 359 range
            while (rotateDegree >= 360) {
                rotateDegree -= 360;
            }
            while (rotateDegree < 0) {
                rotateDegree += 360;
            }

            currentDegree = (int) rotateDegree;

        }

        final int orientationTolerance = 20;// 容差20度
        // The windows are open intervals. Angles between them, such as 40 or 130, change nothing
        // and leave hasChanged false. An angle of exactly 0 also matches no window, because the
        // last branch needs a value above 0.
        if (currentDegree > 90 - orientationTolerance
                && currentDegree < 120) { // 90度左右
            mLastOrientation = mCurrentOrientation;
            mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE; // 注意：SCREEN_ORIENTATION_REVERSE_LANDSCAPE的值为8
            deltaDegree = 90;

            hasChanged = true;
        } else if (currentDegree > 180 - orientationTolerance
                && currentDegree < 180 + orientationTolerance) { // 180度左右
            mLastOrientation = mCurrentOrientation;
            mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT; // 注意：SCREEN_ORIENTATION_REVERSE_PORTRAIT的值为9
            deltaDegree = 180;

            hasChanged = true;
        } else if (currentDegree > 270 - orientationTolerance
                && currentDegree < 270 + orientationTolerance) { // 270度左右
            mLastOrientation = mCurrentOrientation;
            mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            deltaDegree = 270;

            hasChanged = true;
        } else if ((currentDegree > 360 - orientationTolerance
                && currentDegree < 360) || (currentDegree > 0 && currentDegree < orientationTolerance)) { // 360度左右
            mLastOrientation = mCurrentOrientation;
            mCurrentOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            deltaDegree = 0;

            hasChanged = true;
        }

        int diffDegree = deltaDegree - mLastDegree;
        if (diffDegree > 360) {// 超过一圈时减360度
            diffDegree -= 360;
        }
        if (diffDegree < 0) {
            diffDegree += 360;
        }

        // Fires only when a window was hit and the detected orientation is new, so staying in one
        // orientation produces no further calls.
        if (hasChanged && mLastOrientation != mCurrentOrientation && mListener != null) {
            mListener.onOrientationChanged(mLastOrientation, mCurrentOrientation, deltaDegree);
        }
        mLastDegree = deltaDegree;
    }



}
