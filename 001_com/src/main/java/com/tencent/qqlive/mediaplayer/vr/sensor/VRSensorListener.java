/*
 * Follows the device's rotation-vector sensor and hands each reading to the renderer as a 4x4
 * rotation matrix. start() registers for rotation-vector events on the MDMainHandler shared
 * handler, and stop() unregisters. Each event is turned into mSensorMatrix using the current
 * display rotation, then copied under mMatrixLock into mTmpMatrix. The event also passes a
 * runnable to IRefreshCallback, which pushes that copy to VRRenderBase. The azimuths of the first
 * seven events are averaged once into VRRenderBase.mInitY.
 */
package com.tencent.qqlive.mediaplayer.vr.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.render.VRRenderBase;
import com.tencent.qqlive.mediaplayer.vr.tools.Vector3d;
import com.tencent.qqlive.mediaplayer.vr.vrlib.common.MDMainHandler;
import com.tencent.qqlive.mediaplayer.vr.vrlib.common.VRUtil;

/**
 * 监听旋转矢量传感器，将数据转换为矩阵，传到渲染层
 */

public class VRSensorListener implements SensorEventListener {
    private static final String FILE_NAME = "VRSensorListener.java";
	private static final String TAG = "MediaPlayerMgr";
	/**
	 * setFrameRate accepts rates from 1 to 100. Any other rate falls back to 40, which is an
	 * interval of 25 ms.
	 */
	private static final int MAX_FRAME_RATE = 100;
	private static final int DEFAULT_FRAME_RATE = 40;
    /* 屏幕旋转方向 */
    private int mDeviceRotation = 0;

    private static final float NS2S = 1.0f / 1000000000.0f;// 纳秒转换为秒，10（-9次方）

    private SensorManager mSensorManager;
    private Sensor mGyroscope;
    private Sensor mAccelerator;

    private static final boolean USE_FILTER = true;// 是否加低通滤波

    private int mFrameInterval;// 刷新数据时间间隔
    private final Vector3d gyroBias = new Vector3d();
    private final Vector3d latestGyro = new Vector3d();
    private final Vector3d latestAcc = new Vector3d();
    private long mLastTriggerTime = 0;

    private GypBiasEstimator mBiasEstimator;

    private IRefreshCallback mRefreshCallback;
    private float mLastAzimuth = 0.0f;
    private float mLastPitch = 0.0f;
    private float mLastRoll = 0.0f;
    private boolean mFirstTime = true;

    private boolean isStarted = false;
    private long lastTimestamp = -1;

    private Vector3d mLatestAcc = new Vector3d();
    private final Vector3d mGyroBias = new Vector3d();
    private final Vector3d mLatestGyro = new Vector3d();

    /**
     * mSensorMatrix is written only in onSensorChanged. mTmpMatrix is the copy shared with
     * updateSensorRunnableS, and both sides touch it only while holding mMatrixLock.
     */
    private float[] mResultMatrix = new float[16];
    private float[] mTmpMatrix = new float[16];
    private float[] mRotateMatrix = new float[16];
    private float[] mEkfToHeadTracker = new float[16];
    private float[] mSensorMatrix = new float[16];

    private final Object mMatrixLock = new Object();

    public VRSensorListener(Context context, IRefreshCallback refreshCallback) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mGyroscope = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mAccelerator = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        this.mRefreshCallback = refreshCallback;
        mFrameInterval = 1000 / 40;// 默认刷新率为40
        mLastTriggerTime = 0;
        mBiasEstimator = new GypBiasEstimator();
    }

    public void setFrameRate(int frameRate) {
    	// Example: 60 gives an interval of 1000/60 = 16 ms. Both 0 and 120 give 25 ms.
    	if(frameRate > 0 && frameRate <= MAX_FRAME_RATE) {
    		mFrameInterval = 1000 / frameRate;
    	} else {
    		mFrameInterval = 1000 / DEFAULT_FRAME_RATE;
    	}
    }

    public boolean start() {
        boolean isRegisterOK = false;

        // A repeated start() returns true without registering again.
        if(isStarted) {
            return isStarted;
        }

        Sensor sensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
        	// Passing the shared handler means sensor callbacks are delivered on that handler's
        	// thread.
        	isRegisterOK =  mSensorManager.registerListener(this, sensor,
                    SensorManager.SENSOR_DELAY_GAME, MDMainHandler.sharedHandler());
            // isStarted becomes true only if registration succeeded, so stop() unregisters only a
            // listener that was actually registered.
            isStarted = isRegisterOK;

        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "sensor do not support TYPE_ROTATION_VECTOR");
        }

        return isRegisterOK;
    }

    public void stop() {
        if(isStarted) {
            isStarted = false;
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        QLogUtil.printTag(FILE_NAME, 0, 50, TAG,
                "onAccuracyChanged, " + accuracy);
    }

    private static final float sampleCount = 7;
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Readings the system marks as unreliable are dropped, so neither matrix nor callback is
        // updated.
        if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR:
                WindowManager windowManager = ((WindowManager) TencentVideo.getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE));
                Display display = windowManager.getDefaultDisplay();
                // The rotation is read on every event, so the matrix follows the screen's current
                // rotation.
                mDeviceRotation = display.getRotation();

                try {
                    VRUtil.sensorRotationVector2Matrix(event.values, mDeviceRotation, mSensorMatrix);
                } catch (IllegalArgumentException e) {
                    // On IllegalArgumentException the conversion is retried with only the first
                    // three values, and only when the event has more than three.
                    if (event.values.length > 3) {
                        final float[] vals = new float[]{
                                event.values[0], event.values[1], event.values[2]
                        };
                        VRUtil.sensorRotationVector2Matrix(vals, mDeviceRotation, mSensorMatrix);
                        QLogUtil.printTag(FILE_NAME, 0, 20, TAG,
                                "retry vector2mat after changing the event values' length" + event);
                    }
                }

                // Only the first seven events add their azimuth (converted to degrees) to
                // mInitAzi. Events after that skip this block.
                if(mSampleAzitime < sampleCount) {
                    float[] degreeEuler = new float[3];//欧拉角存储的地方
                    SensorManager.getOrientation(mSensorMatrix, degreeEuler);
                    degreeEuler[0] = (float) Math.toDegrees(degreeEuler[0]);
                    degreeEuler[1] = (float) Math.toDegrees(degreeEuler[1]);
                    degreeEuler[2] = (float) Math.toDegrees(degreeEuler[2]);

                    mInitAzi += degreeEuler[0];
                    mSampleAzitime++;

                    QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                            "mSampleAzitime, Azi:" + mInitAzi);
                }

                // The matrix is copied under the lock so the runnable never reads a half-written
                // mTmpMatrix.
                synchronized (mMatrixLock) {
                    System.arraycopy(mSensorMatrix, 0, mTmpMatrix, 0, 16);
                }
                if (mRefreshCallback != null) {
                    // The callback decides where and when the runnable runs. Without a callback
                    // the matrix is copied but never reaches the renderer.
                    mRefreshCallback.updateSensorRun(updateSensorRunnableS);
                }
                break;

            default:
                break;
        }
    }

    /**
     * mInitAzi is the running sum of the sampled azimuths. mSampleAzitime counts samples from 0 to
     * 7, then moves to 8 once the average has been published.
     */
    private float mInitAzi = 0;
    private float mSampleAzitime = 0;

    private Runnable updateSensorRunnableS = new Runnable() {
        @Override
        public void run() {
            synchronized (mMatrixLock) {
                VRRenderBase.updateSensorMat(mTmpMatrix);

                // The equality test holds only once, because the counter then moves to 8. Example:
                // seven azimuths summing to 70° set mInitY to 10°.
                if(mSampleAzitime == sampleCount) {
                    mSampleAzitime += 1;
                    VRRenderBase.mInitY = mInitAzi / sampleCount;
                }
            }
        }
    };
}
