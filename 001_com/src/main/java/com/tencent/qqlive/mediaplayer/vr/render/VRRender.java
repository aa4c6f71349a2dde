/*
 * Drives each GL frame for VR playback. It routes either decoded YUV planes or a SurfaceTexture
 * into one of two sub-renderers chosen by the current mode, and draws that renderer once per eye
 * column. Each frame wraps the eye passes between the distortion pipe's takeover and commit, so
 * when anti-distortion is on the eyes are drawn off-screen and then redrawn through the barrel
 * mesh. The sub-renderers and the pipe exist only after onSurfaceCreated, and data or draw calls
 * made before then are ignored. Rotation goes to the sub-renderer matching the mode, or else to
 * the base class, while reset reaches both sub-renderers and the base state.
 */
package com.tencent.qqlive.mediaplayer.vr.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360Director;
import com.tencent.qqlive.mediaplayer.vr.vrlib.MD360DirectorFactory;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * VRRender，VR素材渲染类
 * <p/>
 */
public class VRRender extends VRRenderBase {
    private static final String FILE_NAME = "VRRender.java";

    // mode
    public static final int MODE_UNKNOWN = -1;
    public static final int MODE_YUV_RENDER = 0;
    public static final int MODE_TEXTURE_RENDER = 1;
    private static final String TAG = "MediaPlayerMgr";
    /**
     * Starts as MODE_UNKNOWN, in which no frame data is accepted and onDrawFrame only runs the
     * base matrix setup; setRenderMode must pick YUV or texture input.
     */
    private int mCurrentMode = MODE_UNKNOWN;

    private MD360Director mDirectorHot;
    protected MD360Director mDirector;
    private VRYUVRender mYUVRender;
    private VRTextureRender mTexRender;
    private VRTextureRender.TexturePrepared mPreparedListener;
    private VRBarrelDistortionLinePipe mMainLinePipe;
    /**
     * Eye count from the config, re-read every frame; onDrawFrame divides the surface width by it.
     */
    private int mVRsize;
    private boolean mEnanbleEye = false;


    public VRRender(VRTextureRender.TexturePrepared listener,IVRConfigChooser chooser) {
        super(chooser);
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VRRender construct, listener " + listener);
        // Only the base state is reset here, because the sub-renderers are not created until
        // onSurfaceCreated.
        reset();
        mPreparedListener = listener;
        mDirector = new MD360DirectorFactory.DefaultImpl().createDirector(0);
        mVRsize = chooser.getVRConfig().getVrVisonType();
    }

    /**
     * 设置渲染VR素材类型
     *
     * @param mode
     */
    public void setRenderMode(int mode) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setRenderMode, " + mode);
        mCurrentMode = mode;
    }

    /**
     * 设置SurfaceTexture
     *
     * @param st
     */
    public void setSurfaceTexture(SurfaceTexture st) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setSurfaceTexture, " + st);
        // Has no effect before onSurfaceCreated, and the SurfaceTexture is not kept here, so it
        // must be passed again after the surface is created.
        if (mTexRender != null) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setSurfaceTexture, set it");
            mTexRender.setSurfaceTexture(st);
        }
    }

    /**
     * 将 byte[] 数组的数据给到 opengl render, 渲染
     *
     * @param y
     * @param u
     * @param v
     * @param w
     * @param h
     */
    public void copyData2Render(byte[] y, byte[] u, byte[] v, int w, int h, int yStride, int uvStride) {
        // Frames are dropped silently unless the YUV renderer exists and the mode is
        // MODE_YUV_RENDER; the two overloads below follow the same rule.
        if (mYUVRender != null && mCurrentMode == MODE_YUV_RENDER) {
            mYUVRender.copyData2Render(y, u, v, w, h, yStride, uvStride);
        }
    }

    /**
     * 将 bytebuffer 的数据给到 opengl render, 渲染
     *
     * @param data
     * @param w
     * @param h
     */
    public void copyData2Render(ByteBuffer data, int w, int h, int yLen, int uLen, int vLen) {
        if (mYUVRender != null && mCurrentMode == MODE_YUV_RENDER) {
            mYUVRender.copyData2Render(data, w, h, yLen, uLen, vLen);
        }
    }

    public void copyData2Render(ByteBuffer y, ByteBuffer u, ByteBuffer v, int w, int h, int strideY, int strideU, int strideV) {
        if (mYUVRender != null && mCurrentMode == MODE_YUV_RENDER) {
            mYUVRender.copyData2Render(y, u, v, w, h, strideY, strideU, strideV);
        }
    }

    /**
     * 渲染SurfaceTexture
     */
    public void drawFrame() {
        if (mTexRender != null && mCurrentMode == MODE_TEXTURE_RENDER) {
            mTexRender.drawFrame();
        }
    }

    @Override
    public void doRotate(float deltaX, float deltaY, float deltaZ) {
        // The threshold rate is reapplied before every rotation: 1.0 for YUV input and 0.5 for
        // texture input. The texture path also passes -deltaX, so the sign convention differs per
        // mode.
        switch (mCurrentMode) {
            case MODE_YUV_RENDER:
                if (mYUVRender != null) {
                    //修改阈值为1.0f，也就是扭到0到180.
                    mYUVRender.updateThreshHold(1.0f);
                    mYUVRender.doRotate(deltaX, deltaY, deltaZ);
                }
                break;
            case MODE_TEXTURE_RENDER:
                if (mTexRender != null) {
                	//修改阈值为0.5f
                    mTexRender.updateThreshHold(0.5f);
                    mTexRender.doRotate(-deltaX, deltaY, deltaZ);
                }
                break;
            default:
                // With no mode set, the angles are kept in the base class instead.
                super.doRotate(deltaX, deltaY, deltaZ);
                break;
        }
    }

    @Override
    public void reset() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "reset");
        // The base reset also sets the static sensor matrix back to identity, which every renderer
        // shares.
        super.reset();
        if (mYUVRender != null) {
            mYUVRender.reset();
        }
        if (mTexRender != null) {
            mTexRender.reset();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSurfaceCreated");
        super.onSurfaceCreated(gl, config);
        // Runs on the GL thread with the new context current; each surface creation builds a new
        // set of renderers and pipe, replacing the previous instances.
        mYUVRender = new VRYUVRender(mVRconfigChooser);
        mTexRender = new VRTextureRender(mPreparedListener,mVRconfigChooser);
        mMainLinePipe = new VRBarrelDistortionLinePipe(mVRconfigChooser);

        GLES20.glClearColor(0, 0, 0, 0);

        // Culling stays on for every later pass, including the distortion mesh, so that mesh's
        // triangle winding matters.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onSurfaceChanged, size " + width + "x" + height);
        super.onSurfaceChanged(gl, width, height);
        // The distortion pipe is not told the new size here; it receives the surface size through
        // takeover on every frame.
        if (mTexRender != null) {
            mTexRender.onSurfaceChanged(gl, width, height);
        }
        if (mYUVRender != null) {
            mYUVRender.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // Vision type and eye control are re-read every frame, so config changes take effect
        // without recreating the renderer.
        mVRsize = mVRconfigChooser.getVRConfig().getVrVisonType();
        mEnanbleEye = mVRconfigChooser.getVRConfig().isEnableEyeCrtl();
        // For example, a 1920 by 1080 surface with vision type 2 gives two 960 by 1080 eye
        // viewports, at x = 0 and x = 960.
        int w = mScreenWidth / mVRsize;
        int h = mScreenHeight;
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        if (mMainLinePipe != null) {
            // setup builds the mesh only on the first frame. takeover must come before the eye
            // passes so that, with anti-distortion on, those passes land in the pipe's cache.
            mMainLinePipe.setup();
            mMainLinePipe.takeover(mScreenWidth, mScreenHeight, mVRsize);
            switch (mCurrentMode) {
                case MODE_YUV_RENDER:
                    if (mYUVRender != null) {
                        mYUVRender.rotatePluginDirector(mDirectorHot, mEnanbleEye);
                        for (int i = 0; i < mVRsize; i++) {
                            GLES20.glViewport(w * i, 0, w, h);
                            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                            // The scissor confines each eye's drawing to its own column.
                            GLES20.glScissor(w * i, 0, w, h);
                            //VR渲染处理
                            mYUVRender.onDrawFrame(gl10);
                            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                        }
                    }
                    break;
                case MODE_TEXTURE_RENDER:
                    if (mTexRender != null) {
                        mTexRender.rotatePluginDirector(mDirectorHot, mEnanbleEye);
                        for (int i = 0; i < mVRsize; i++) {
                            GLES20.glViewport(w * i, 0, w, h);
                            GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                            GLES20.glScissor(w * i, 0, w, h);
                            //VR渲染处理
                            mTexRender.render(mDirector, w, h, i);
                            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                        }
                    }
                    break;
                default:
                    // Without a mode, only the base matrix stack is set up and nothing is drawn
                    // for the eyes, though takeover and commit still run around it.
                    super.onDrawFrame(gl10);
                    break;
            }
            // Uses the same eye count as takeover, so the distortion pass splits the screen the
            // same way as the eye passes.
            mMainLinePipe.commit(mVRsize);
        }

    }
}
