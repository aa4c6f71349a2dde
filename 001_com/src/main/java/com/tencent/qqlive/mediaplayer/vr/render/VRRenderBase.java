/*
 * Holds the view state shared by the VR renderers: drag angles, a pinch-controlled field of view,
 * the surface size and a static sensor matrix. It turns that state into the projection and camera
 * set through MatrixTools. Touch input arrives through doRotate and doZoom and sensor input
 * through updateSensorMat, and onDrawFrame rebuilds the rotation from these values each frame.
 * onSurfaceChanged should run before zooming, since it records the size and aspect ratio that
 * doZoom uses.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.tools.MatrixTools;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * VRRenderBase，VR渲染基类，该类是用于渲染的抽象基类，不可直接使用
 * <p/>
 */
public abstract class VRRenderBase implements GLSurfaceView.Renderer {
    private static final String FILE_NAME = "VRRenderBase.java";
    private static final String TAG = "MediaPlayerMgr";
    //视野范围
    protected static final float MAX_ZOOM = 120;
    protected static final float MIN_ZOOM = 40;
    //坐标轴
    protected static final float[] x_axis = {1, 0, 0, 0};
    protected static final float[] y_axis = {0, 1, 0, 0};
    protected static final float[] z_axis = {0, 0, 1, 0};
    //渲染物体角度传感器矩阵
    protected static float[] mSensorMat = new float[16];
    //视频进入的初始y轴角度
    public static float mInitY = 0;
    //屏幕高宽
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Stays -1 until onSurfaceChanged sets it to width / height, so a doZoom before then builds a
     * projection with that value.
     */
    float aspectRatioSingleScreen = -1f;
    //转动角度
    protected float mAngleX = 0;
    protected float mAngleY = 0;
    protected float mDeltaY = 0;
    /**
     * mDeltaY is the Y total accepted so far. mNextDY holds the last candidate total, even when
     * that candidate was rejected.
     */
    protected float mNextDY = 0;
    protected float mAngleZ = 0;
    protected float mZoomRate = 60;
    //VR配置类
    protected IVRConfigChooser mVRconfigChooser = null;
    //阈值的分界
    
    public float upY = +90;
    public float downY = -90;
    

    /**
     * reset can be overridden, so in VRRender the override runs here before the subclass fields
     * are set and finds the sub-renderers still null.
     */
    public VRRenderBase(IVRConfigChooser chooser) {
        reset();
        mVRconfigChooser = chooser;
    }

    /**
     * Copies the first 16 floats, so the sensor array must hold at least 16 values.
     */
    public static void updateSensorMat(float[] sensor) {

        System.arraycopy(sensor, 0, mSensorMat, 0, 16);
    }

    /**
     * 更新扭转角度阈值，用于Y轴，按比率修改初始阈值
     *
     * @param rate
     */
    public void updateThreshHold(float rate) {
    	 
        //直接扭到90度度，不过度
        upY = (+90 - mInitY) * rate;
        // For example, with mInitY = 30 and rate 0.5, upY becomes 30 and downY becomes -60, so the
        // range is uneven whenever the start angle is non-zero.
        downY = (-90- mInitY) * rate;
    }

    /**
     * 所有坐标系的角度更新控制，直接修改角度
     *
     * @param deltaDX
     * @param deltaDY
     */
    public void doRotate(float deltaDX, float deltaDY, float deltaDZ) {
        //x轴忽略过小的变化
        if (Math.abs(deltaDX) > 0.03) {
            mAngleX += (deltaDX);
        }
        //y轴限制在阈值范围内，不然拧过头了很晕
        if (Math.abs(deltaDY) > 0.03) {
            // A move that would take the running Y total outside the open range (downY, upY) is
            // dropped whole, not clamped. For example, with upY at 45 and a total of 40, a delta
            // of 10 is ignored while a delta of 4 is applied.
            mNextDY = deltaDY  + mDeltaY;
            if(mNextDY < upY && mNextDY > downY) {
                mAngleY += deltaDY;
                mDeltaY = mNextDY;
            }
           
        }
        //z轴不限
        mAngleZ += (deltaDZ);
    }

    /**
     * 缩放更新，直接修改缩放角度
     *
     * @param cdist
     * @param dist
     */
    public void doZoom(double cdist, double dist) {
    	//步进按屏幕对角线长度换算，抹去不同手机尺寸的差异
    	float w_2 = mScreenWidth;
    	float h_2 = mScreenHeight;
    	double mStep = 0.0;
    	// The step is (cdist - dist) * 20 / screen diagonal. On a 1920 by 1080 surface (diagonal
    	// about 2203), a difference of 110 gives about 1 degree, and a positive difference narrows
    	// the view.
    	mStep = (cdist-dist)*80.0/Math.sqrt(w_2*w_2+h_2*h_2)/4.0;
        mZoomRate = (float) (mZoomRate - mStep);
        if (mZoomRate > MAX_ZOOM) {
            mZoomRate = MAX_ZOOM;
        } else if (mZoomRate < MIN_ZOOM) {
            mZoomRate = MIN_ZOOM;
        }
        //更新投影矩阵
        MatrixTools.setPerspective(mZoomRate,
                aspectRatioSingleScreen, 0.1f, 1000.0f);
    }

    /**
     * 重置所有控制角度信息，并将sensor矩阵重置为单位矩阵
     */
    public void reset() {
        mAngleX = 0;
        mAngleY = 0;
        mDeltaY = 0;
        mNextDY = 0;
        mAngleZ = 0;
        // The identity sensor matrix stands in until sensor data arrives; since the matrix is
        // static, this resets it for every renderer.
        mZoomRate = 60;
        //为了获取不到传感器信息，那么给一个全局初值
        Matrix.setIdentityM(mSensorMat, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        MatrixTools.setInitStack();
        // The horizontal angle turns the model about the y axis, and the vertical angle is applied
        // through the camera together with the sensor matrix.
        MatrixTools.rotate(mAngleX, y_axis[0], y_axis[1], y_axis[2]);
        MatrixTools.rotateCamera(mSensorMat, -mAngleY, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSurfaceCreated");
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSurfaceChanged, " + width + "x" + height);
        mScreenWidth = width;
        mScreenHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // Aspect ratio of the whole surface, although VRRender's per-eye viewports are narrower.
        aspectRatioSingleScreen = (float) width / height;
        MatrixTools.setInitStack();
        MatrixTools.setPerspective(mZoomRate, aspectRatioSingleScreen, 0.1f, 100f);
        MatrixTools.setCamera(0, 0, 0.1f, 0, 0, 0, 0, 1, 0);
        // reset runs after the projection is built, so that projection keeps the previous zoom
        // while the stored zoom returns to 60. In VRRender the override also resets the
        // sub-renderers.
        reset();
    }

    public void rotatePluginDirector(MD360Director director, boolean enanbleEye) {
        if (director != null && enanbleEye) {
            director.updateSensorMatrix(mSensorMat);
        }
    }
}
