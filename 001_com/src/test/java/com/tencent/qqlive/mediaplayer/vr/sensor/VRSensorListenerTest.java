package com.tencent.qqlive.mediaplayer.vr.sensor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.vr.render.VRRenderBase;
import com.tencent.qqlive.mediaplayer.vr.vrlib.common.VRUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** VR head tracking: the rotation-vector sensor's readings handed to the renderer as its view matrix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.lanvenex.video.HostTestApplication.class)
public class VRSensorListenerTest {

    private final List<Runnable> handedToRenderThread = new ArrayList<>();
    private Context previousContext;
    private float[] previousSensorMat;
    private float previousInitY;
    private ShadowSensorManager sensors;
    private VRSensorListener listener;

    @Before
    public void setUp() throws Exception {
        previousContext = TencentVideo.getApplicationContext();
        previousSensorMat = sensorMat().clone();
        previousInitY = VRRenderBase.mInitY;
        Application app = RuntimeEnvironment.getApplication();
        TencentVideo.init(app, "");
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        listener = new VRSensorListener(app, new IRefreshCallback() {
            @Override public void updateAngle(float x, float y, float z) { }
            @Override public void updateSensor(float[] rotationMatrix) { }
            @Override public void updateSensorRun(Runnable runnable) {
                handedToRenderThread.add(runnable);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        listener.stop();
        TencentVideo.init(previousContext, "");
        System.arraycopy(previousSensorMat, 0, sensorMat(), 0, 16);
        VRRenderBase.mInitY = previousInitY;
    }

    private static float[] sensorMat() throws Exception {
        Field field = VRRenderBase.class.getDeclaredField("mSensorMat");
        field.setAccessible(true);
        return (float[]) field.get(null);
    }

    @Test
    public void aReadingReachesTheRendererAsTheViewMatrixForTheDisplayRotation() throws Exception {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        assertTrue(listener.start());
        assertTrue(sensors.hasListener(listener, rotation));

        // A quarter turn about the vertical axis.
        float[] values = {0f, 0f, 0.70710677f, 0.70710677f};
        listener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(1L).build());
        assertEquals(1, handedToRenderThread.size());
        handedToRenderThread.get(0).run();

        float[] expected = new float[16];
        VRUtil.sensorRotationVector2Matrix(values, Surface.ROTATION_0, expected);
        assertArrayEquals(expected, sensorMat(), 1e-5f);
    }

    @Test
    public void theFirstSevenReadingsSetTheInitialYawToTheirMeanAzimuth() throws Exception {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        assertTrue(listener.start());

        // The same quarter turn seven times, so the mean azimuth is that reading's own.
        float[] values = {0f, 0f, 0.70710677f, 0.70710677f};
        for (int i = 0; i < 7; i++) {
            listener.onSensorChanged(SensorEventBuilder.newBuilder()
                    .setSensor(rotation).setValues(values).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                    .setTimestamp(i + 1L).build());
        }
        handedToRenderThread.get(6).run();

        float[] matrix = new float[16];
        VRUtil.sensorRotationVector2Matrix(values, Surface.ROTATION_0, matrix);
        float[] euler = new float[3];
        SensorManager.getOrientation(matrix, euler);
        assertEquals(Math.toDegrees(euler[0]), VRRenderBase.mInitY, 1e-3);
    }

    @Test
    public void anUnreliableReadingIsDroppedAndStopUnregisters() throws Exception {
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        assertTrue(listener.start());

        float[] before = sensorMat().clone();
        listener.onSensorChanged(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(new float[] {0f, 0f, 0.70710677f, 0.70710677f})
                .setAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE).setTimestamp(1L).build());
        assertTrue(handedToRenderThread.isEmpty());
        assertArrayEquals(before, sensorMat(), 0f);

        listener.stop();
        assertFalse(sensors.hasListener(listener));
    }

    @Test
    public void withoutARotationVectorSensorTrackingDoesNotStart() {
        assertFalse(listener.start());
        assertTrue(sensors.getListeners().isEmpty());
    }
}
