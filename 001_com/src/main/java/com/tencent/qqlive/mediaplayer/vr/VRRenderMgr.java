/*
 * Renders video through a VRRender onto a caller-supplied surface on a dedicated EGL thread, and
 * turns the view from gyroscope callbacks and from doRotate. Frames arrive either as YUV buffers
 * pushed through drawFrame, or through a SurfaceTexture-backed output Surface that getRenderObject
 * hands to whoever writes the video. The constructor turns the render object into a Surface and
 * starts RenderThread. That thread builds the VRRender, sets up EGL with up to five attempts,
 * waits for prepareRender or the first frame, then draws and swaps until stopRender sets
 * STATE_STOP, and finally tears GL down itself. mBaseState and mIsRenderReady gate every draw
 * entry point, mDataSync releases the thread's initial wait, and mTexSync lets getRenderObject
 * block until onPrepared publishes the output surface. The expected order is: construct, then
 * getRenderObject or prepareRender or drawFrame, and stopRender last.
 */
package com.tencent.qqlive.mediaplayer.vr;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.opengl.AndroidConfigChooserV2;
import com.tencent.qqlive.mediaplayer.opengl.AppSettings;
import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;
import com.tencent.qqlive.mediaplayer.vr.config.IVRConfigChooser;
import com.tencent.qqlive.mediaplayer.vr.config.VRConfig;
import com.tencent.qqlive.mediaplayer.vr.render.VRRender;
import com.tencent.qqlive.mediaplayer.vr.render.VRTextureRender;
import com.tencent.qqlive.mediaplayer.vr.sensor.IRefreshCallback;
import com.tencent.qqlive.mediaplayer.vr.sensor.VRSensorListener;
import com.tencent.qqlive.mediaplayer.vr.vrlib.common.MDGLHandler;

import java.nio.ByteBuffer;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class VRRenderMgr implements IRenderMgr {
    private static final String TAG = "MediaPlayerMgr";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static final int EGL_OPENGL_ES2_BIT = 4;
    /**
     * Lifecycle values for mBaseState: IDLE is set by the constructor, RUNNING once a valid
     * surface lets RenderThread start, and STOP after stopRender or after GL setup fails too
     * often. Draw calls and the render loop proceed only while RUNNING.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOP = 3;
    private static final int GL_INIT_MAX_RETRY = 5;
    private static final int DEFAULT_REFRESH_RATE = 600;
    private static final String FILE_NAME = "VRRenderMgr.java";
    private static int SEQ = 0;
    private float lastX;
    private float lastY;

    public interface IClickedListener {
        public void onClicked(float x, float y);
    }

    private static final int DIRECTION_UNKNOWN = 0;
    private static final int DIRECTION_X_AXIS = 1;
    private static final int DIRECTION_Y_AXIS = 2;
    private int mBaseState = 0;
    private Context mAppContext;
    private boolean mIsInitGL = false;
    /**
     * Counts initGL attempts that threw; RenderThread stops retrying once this reaches
     * GL_INIT_MAX_RETRY.
     */
    private int mInitGLCount = 0;
    private EGL10 mEgl;
    private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;
    private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;
    private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;
    private GL mGL;
    private int mWidth;
    private int mHeight;
    /**
     * Kept as given because initGL first hands this object straight to eglCreateWindowSurface;
     * mRenderSurface is its Surface form, used for validity checks and as the fallback window.
     */
    private Object mRenderObject = null;
    private Surface mRenderSurface = null;
    private VRRender mVRRender;
    private Thread textureThread = null;
    /**
     * Sensor callbacks post runnables here, and the render loop calls dealMessage on it once per
     * iteration on the GL thread.
     */
    private MDGLHandler mGLHandler = new MDGLHandler();
    private Object mDataSync = new Object();
    /**
     * Serves as both the lock and a one-slot flag: onPrepared sets element 0 and notifies, and
     * getRenderObject waits on it and then clears it.
     */
    private boolean[] mTexSync = { false };
    private SurfaceTexture mDecodeTexture = null;
    private Surface mOutputSurface = null;
    /**
     * Set only on the path that builds the output Surface; isSurfaceReady reports it, and nothing
     * in this class sets it back to false.
     */
    private boolean mOutputSurfaceIsReady = false;
    /**
     * Set by onPrepared and cleared by stopRender; every drawFrame overload and refreshFrame
     * returns early while it is false.
     */
    private Boolean mIsRenderReady = false;
    /**
     * Tells RenderThread whether data or prepareRender came before its initial wait, so the wait
     * is skipped when the signal was already given.
     */
    private boolean mIsDataReady = false;
    private VRTextureRender.TexturePrepared mTexturePreparedListener;
    private VRConfig mConfig = null;
    private IVRConfigChooser mConfigChooser = null;
    private VRSensorListener mGypSensor = null;
    private int touchPoint = 0;
    private double oldDistance = 0;

    public VRRenderMgr(Context appContext, Object renderObject, int width, int height, Map<String, String> cfgMap) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------VRRenderMgr Constructor" + width + "x" + height + "-------");
        mBaseState = STATE_IDLE;
        SEQ++;

        mAppContext = appContext;
        mWidth = width;
        mHeight = height;

        mConfig = new VRConfig();
        mConfig.setVRConfigMap(cfgMap);

        mConfigChooser = new IVRConfigChooser() {
            @Override
            public VRConfig getVRConfig() {
                if (mConfig == null) {
                    mConfig = new VRConfig();
                }

                return mConfig;
            }
        };

        mRenderObject = renderObject;
        // SurfaceHolder and SurfaceTexture are accepted only on API 14 and later. Any other object
        // logs and returns here, before listeners or the sensor exist, so the state stays IDLE, no
        // thread starts and mGypSensor stays null.
        if (mRenderObject instanceof Surface) {
            mRenderSurface = (Surface) mRenderObject;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && mRenderObject instanceof SurfaceHolder) {
            mRenderSurface = ((SurfaceHolder) mRenderObject).getSurface();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && mRenderObject instanceof SurfaceTexture) {
            mRenderSurface = new Surface((SurfaceTexture) mRenderObject);
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------VRRenderMgr-------, render surface is null");

            return;
        }

        // Must run before the thread starts, because RenderThread passes mTexturePreparedListener
        // to VRRender, and before mGypSensor.start, because it creates the sensor.
        initListeners();
        // With an invalid surface the state stays IDLE and no thread starts. Draw calls then
        // return early, and getRenderObject returns null without waiting, since its wait loop
        // requires RUNNING.
        if (mRenderSurface != null && mRenderSurface.isValid()) {
            mBaseState = STATE_RUNNING;
            textureThread = new RenderThread("TVK_VRGLThread");
            textureThread.start();
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------VRRenderMgr-------, render surface not valid");
        }

        // The sensor starts whether or not the render thread did; the result is only logged.
        if (mGypSensor.start()) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "prepareRender, start Gyroscope sensor success");
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "prepareRender, start Gyroscope sensor error");
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------VRRenderMgr-------" + width + " " + height);

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------onSurfaceSizeChanged-------" + width + " " + height);
        // Only a real change is applied. The stored size also feeds initGL's onSurfaceChanged and
        // onPrepared's setDefaultBufferSize if those have not run yet. It is forwarded only once
        // mVRRender exists, using the current mGL, which is null before initGL.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            if (mVRRender != null) {
                mVRRender.onSurfaceChanged((GL10) mGL, width, height);
            }
        }
    }

    @Override
    public void drawFrame(byte[] pY, byte[] pU, byte[] pV, int frameWidth,
                          int frameHeight, int width, int height, float times, boolean fullscreen,
                          int displayWidth, int displayHeight) {
        if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "Render not running or ready ," + "state: " + mBaseState
                            + "Ready?:" + mIsRenderReady);
            return;
        }
        // Mode 0 is set before each copy, so pushed buffers switch the render back from mode 1,
        // which onPrepared sets when it builds the output surface.
        mVRRender.setRenderMode(0);
        mVRRender.copyData2Render(pY, pU, pV, width, height, frameWidth, frameHeight);

        // Releases RenderThread's one-time wait for data; after rendering has started, setting the
        // flag again has no further effect.
        synchronized (mDataSync) {
            mIsDataReady = true;
            mDataSync.notifyAll();
        }
    }

    @Override
    public void drawFrame(ByteBuffer pY, ByteBuffer pU, ByteBuffer pV,
                          int format, int frameWidth, int frameHeight, int width, int height,
                          float times, boolean fullscreen, int displayWidth, int displayHeight) {
        if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "Render not running or ready, state: " + mBaseState
                            + "Ready?:" + mIsRenderReady);
            return;
        }

        // Format 19, logged as 420P, copies three separate planes. Exceptions from the copy are
        // logged and swallowed, so the caller never sees them.
        if (format == 19) {
            try {
                mVRRender.setRenderMode(0);
                mVRRender.copyData2Render(pY, pU, pV, format, width, height,
                        frameWidth, frameHeight);
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "VRGLRender--->drawFrame,Format: 420P" + frameWidth + " " + frameHeight);
            } catch (Exception e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "VR drawFrame exception", e.toString());
            }
        } else if (format == 21) {
            try {
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "VRGLRender--->drawFrame,Format: NV12:" + frameWidth + " "
                                + frameHeight);

                // NV12: join the Y plane and the interleaved UV plane into one buffer
                ByteBuffer pT = ByteBuffer.allocateDirect(pY.limit() + pU.limit());
                // put copies each source from its position to its limit and advances that
                // position. For example, Y with limit 921600 and UV with limit 460800 gives a
                // 1382400-byte buffer.
                pT.put(pY);
                pT.put(pU);
                // Hands the joined buffer to the single-buffer overload, which repeats the state
                // guard and signals mDataSync as well.
                drawFrame(pT, format, width, height, frameWidth, frameHeight);
            } catch (OutOfMemoryError e) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "out of memeory when allocate vr bytebuffer");
            }
        } else {
            // Unknown formats draw nothing, yet still fall through to the data-ready signal below.
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "unknown format", format);
        }

        synchronized (mDataSync) {
            mIsDataReady = true;
            mDataSync.notifyAll();
        }
    }

    /**
     * Takes one packed buffer. The NV12 branch above uses it, and callers may also call it
     * directly since it is public.
     */
    public void drawFrame(ByteBuffer vbuff, int format, int width, int height,
                          int frameWidth, int frameHeight) {
        if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "Render not running or ready", "state: " + mBaseState
                            + "Ready?:" + mIsRenderReady);
            return;
        }
        try {
            mVRRender.setRenderMode(0);
            mVRRender.copyData2Render(vbuff, format, width, height,
                    frameWidth, frameHeight);
        } catch (Exception e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "VR drawFrame exception", e.toString());
        }

        synchronized (mDataSync) {
            mIsDataReady = true;
            mDataSync.notifyAll();
        }
    }

    /**
     * Called each render-loop iteration and from the output texture's onFrameAvailable, and shares
     * the same running-and-ready guard as the drawFrame overloads.
     */
    private void refreshFrame() {
        if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "Render not running or ready", "state: " + mBaseState
                            + "Ready?:" + mIsRenderReady);
            return;
        }
        mVRRender.drawFrame();
    }

    @Override
    public void prepareRender() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------prepareRender-------");
        // Marks data ready so RenderThread's initial wait ends or is skipped, letting the loop
        // start without any pushed buffer, as when frames come in through the output surface.
        // notify is enough because RenderThread is the only waiter on mDataSync in this class.
        synchronized (mDataSync) {
            mIsDataReady = true;
            mDataSync.notify();
        }
    }

    @Override
    public void stopRender() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------stopRender-------");
        // Clearing the ready flag first makes the draw entry points return at once. STATE_STOP
        // ends the render loop, which then releases GL on its own thread, so no GL work happens
        // here.
        mIsRenderReady = false;
        mBaseState = STATE_STOP;

        if (mGypSensor != null) {
            mGypSensor.stop();
        }
        // Wakes callers blocked in getRenderObject; their loop exits because the state is no
        // longer RUNNING.
        synchronized (mTexSync) {
            mTexSync.notifyAll();
        }

        // Wakes RenderThread if it is still in its initial wait. With STATE_STOP it skips the draw
        // loop and goes straight to cleanup.
        synchronized (mDataSync) {
            mIsDataReady = false;
            mDataSync.notify();
        }
    }

    @Override
    public void changeFilter(int filterType) {

    }

    /**
     * Runs on the render thread after the loop ends. It releases the output Surface and decode
     * texture before the EGL objects they were drawn with, and clears mIsInitGL.
     */
    private void destroyGL() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "destroyGL");
        mIsInitGL = false;
        if (mOutputSurface != null) {
            mOutputSurface.release();
        }
        if (mDecodeTexture != null) {
            mDecodeTexture.release();
        }
        releaseEglObjects();
        mEgl = null;
        mVRRender.reset();
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------destroyGL-------");
    }

    /**
     * Unbinds the context from this thread first so that it can be destroyed. It resets both
     * fields to the EGL "none" values so that a later call, or the next initGL attempt after a
     * failure, does not destroy them again.
     */
    private void releaseEglObjects() {
        if (mEgl == null) {
            return;
        }
        mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        if (mEglContext != EGL10.EGL_NO_CONTEXT) {
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
        }
        if (mEglSurface != EGL10.EGL_NO_SURFACE) {
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        mEglSurface = EGL10.EGL_NO_SURFACE;
        mEglContext = EGL10.EGL_NO_CONTEXT;
    }

    private void initListeners() {

        // VRRender calls this with the texture id it prepared. The render is marked ready before
        // the id is checked.
        mTexturePreparedListener = new VRTextureRender.TexturePrepared() {
            @Override
            public void onPrepared(int preparedTextureId) {
                mIsRenderReady = true;
                QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                        "onPrepared, textureId = " + preparedTextureId);
                // A negative id leaves the surface and the flag unset, so getRenderObject keeps
                // waiting until stopRender.
                if (preparedTextureId >= 0) {
                    // Surface(SurfaceTexture) exists from API 14, so older devices fall back to
                    // pushed buffers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        // has got output surface, wake up getRenderObject
                        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                                "setSurfaceTextureId, has got output surface");
                        mDecodeTexture = new SurfaceTexture(preparedTextureId);
                        // Each decoded frame that reaches the texture triggers a draw through
                        // refreshFrame.
                        mDecodeTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {

                            @Override
                            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                                refreshFrame();
                            }
                        });
                        // Uses the size stored at this moment; later size changes do not resize
                        // this texture here.
                        mDecodeTexture.setDefaultBufferSize(mWidth, mHeight);
                        mOutputSurface = new Surface(mDecodeTexture);
                        if (mVRRender != null) {
                            mVRRender.setRenderMode(1);
                        }
                        synchronized (mTexSync) {
                            mTexSync[0] = true;
                            mTexSync.notify();
                        }
                        mOutputSurfaceIsReady = true;
                    } else {
                        // Without an output surface, frames must come through drawFrame with
                        // render mode 0. The flag is still set so that getRenderObject returns
                        // null instead of blocking.
                        mOutputSurface = null;
                        mDecodeTexture = null;
                        if (mVRRender != null) {
                            mVRRender.setRenderMode(0);
                        }
                        synchronized (mTexSync) {
                            mTexSync[0] = true;
                            mTexSync.notify();
                        }
                    }
                }
            }
        };

        mGypSensor = new VRSensorListener(mAppContext, new IRefreshCallback() {
            @Override
            public void updateAngle(float x, float y, float z) {
                // Sensor angles are applied only when the config enables the gyroscope. The
                // orientation is read again on every update.
                if (mVRRender != null && mConfig.isEnalbeGypsenor()) {

                    if (TencentVideo.getApplicationContext() != null) {

                        // If the application context is null, the previous mCurrentOrientation is
                        // kept. Its start value of 0 is Configuration.ORIENTATION_UNDEFINED, which
                        // takes the default branch.
                        mCurrentOrientation = TencentVideo.getApplicationContext().getResources().getConfiguration().orientation;
                    }
                    switch (mCurrentOrientation) {
                        case Configuration.ORIENTATION_LANDSCAPE:
                            mVRRender.doRotate(x, y, z);
                            break;
                        case Configuration.ORIENTATION_PORTRAIT:
                            // Portrait swaps the axes: sensor x=10, y=20 becomes doRotate(-20, 10,
                            // z).
                            mVRRender.doRotate(-y, x, z);
                            break;
                        default:
                            mVRRender.doRotate(x, y, z);
                            break;
                    }

                }
            }

            @Override
            public void updateSensor(float[] rotationMatrix) {
                // A static call, so the matrix goes to the VRRender class and is passed even while
                // mVRRender is still null.
                VRRender.updateSensorMat(rotationMatrix);
            }


            @Override
            public void updateSensorRun(Runnable rpm) {
                // Posted rather than run here so that the runnable executes on the render thread
                // when the loop calls dealMessage.
                mGLHandler.post(rpm);
            }

        });
        // Set before the constructor calls start().
        mGypSensor.setFrameRate(DEFAULT_REFRESH_RATE);
    }

    private int nextDirection = DIRECTION_UNKNOWN;
    private boolean isProcessing = false;
    private boolean isMoved = false;

    @Override
    public void doRotate(float xAngle, float yAngle, float scale) {
        // mVRRender is null until RenderThread builds it, so earlier calls are ignored.
        if (mVRRender != null) {
            mVRRender.doRotate(xAngle, yAngle, scale);
        }
    }

    /**
     * Must run on RenderThread, because the EGL context is made current on the calling thread. Any
     * failure throws, and run() releases the partial EGL objects and retries.
     */
    private void initGL() throws Exception {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------initGL start-------");

        int[] version = new int[2];
        mEgl = (EGL10) EGLContext.getEGL();
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------initGL, eglGetdisplay failed-------");
            throw new Exception("eglGetdisplay failed : "
                    + getEGlErrorString(mEgl.eglGetError()));
        }

        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------initGL, eglInitialize failed-------");
            throw new Exception("eglInitialize failed : "
                    + getEGlErrorString(mEgl.eglGetError()));
        }
        int[] numConfig = new int[1];
        // RGB565 window config for OpenGL ES 2.0, any buffer size
        int[] configSpec = new int[] { EGL10.EGL_BUFFER_SIZE, -1,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_BLUE_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_RED_SIZE, 5,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT,
                EGL10.EGL_NONE };

        EGLConfig[] configs = new EGLConfig[1];

        // Config selection tries the FASTEST settings, then BEST, and only then eglChooseConfig
        // with configSpec; a failure there is the only one that throws.
        AndroidConfigChooserV2 androidFastestChooser = new AndroidConfigChooserV2(new AppSettings("FASTEST"));


        if (androidFastestChooser.chooseConfigManually(mEgl, mEglDisplay)) {
            configs[0] = androidFastestChooser.getMyConfig();
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "setEGLConfigChooser, unable to find fastest EGL config, need not set chooser");
            AndroidConfigChooserV2 androidBestChooser = new AndroidConfigChooserV2(new AppSettings("BEST"));

            if (androidBestChooser.chooseConfigManually(mEgl, mEglDisplay)) {
                configs[0] = androidBestChooser.getMyConfig();
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "setEGLConfigChooser, unable to find best EGL config, need not set chooser");
                if (!mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, numConfig)) {
                    throw new Exception("eglChooseConfig failed : "
                            + getEGlErrorString(mEgl.eglGetError()));
                }
            }
        }


        // Create the OpenGL ES 2.0 context first.
        // This is needed to match a 2.0 context with
        // a 2.0 config.
        int[] attr = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };
        mEglContext = mEgl.eglCreateContext(mEglDisplay, configs[0],
                EGL10.EGL_NO_CONTEXT, attr);

        try {
            // Android's EGL accepts a Surface, SurfaceHolder or SurfaceTexture as a native window,
            // so the original object is tried first, and the converted Surface is used if that
            // throws.
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0],
                    mRenderObject, null);
        } catch (Throwable e) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------initGL start, error when createWindowSurface-------" + e.toString());
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0],
                    mRenderSurface, null);
        }

        // This also catches a failed eglCreateContext, since both results are checked together.
        // EGL_BAD_NATIVE_WINDOW gets its own message.
        if (mEglSurface == EGL10.EGL_NO_SURFACE
                || mEglContext == EGL10.EGL_NO_CONTEXT) {
            if (mEgl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "--------initGL, eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW.-------");
                throw new Exception(
                        "eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
            } else {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "--------initGL, eglCreateWindowSurface failed.-------");
                throw new Exception("eglCreateWindowSurface failed : "
                        + getEGlErrorString(mEgl.eglGetError()));
            }
        }

        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface,
                mEglContext)) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------initGL eglMakeCurrent failed -------");
            throw new Exception("eglMakeCurrent failed : "
                    + getEGlErrorString(mEgl.eglGetError()));
        }

        // Confirms that the context really became current on this thread before any GL call goes
        // through it.
        if (!mEglContext.equals(mEgl.eglGetCurrentContext())) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                    "--------initGL mEglContext not equal currentcontext -------");
            throw new Exception("mEglContext not equal currentcontext : "
                    + getEGlErrorString(mEgl.eglGetError()));
        }
        mGL = mEglContext.getGL();
        // VRRender's GL setup runs here with the context current, onSurfaceCreated before
        // onSurfaceChanged. Setting mIsInitGL then ends the retry loop in run().
        mVRRender.onSurfaceCreated((GL10) mGL, configs[0]);
        mVRRender.onSurfaceChanged((GL10) mGL, mWidth, mHeight);

        mIsInitGL = true;
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                "--------initGL done-------");
    }

    /**
     * GLUtils.getEGLErrorString is available from API 14; older devices get the raw code.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getEGlErrorString(int error) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return GLUtils.getEGLErrorString(error);
        }
        return "err: " + error;
    }

    /**
     * Owns the EGL context, so every GL call in this class happens inside run() or in methods it
     * calls.
     */
    private class RenderThread extends Thread {

        public RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "--------RenderThread start-------");
            // Built here, which is why mVRRender stays null until this thread starts.
            mVRRender = new VRRender(mTexturePreparedListener, mConfigChooser);
            // Retries initGL until it succeeds or GL_INIT_MAX_RETRY (5) attempts have thrown. A
            // failed attempt leaves mIsInitGL false, so the loop tries again; after five failures
            // the thread stops instead of rendering.
            while (mInitGLCount < GL_INIT_MAX_RETRY && !mIsInitGL) {
                try {
                    initGL();
                } catch (Exception e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "initGL failed: " + e.toString());
                    releaseEglObjects();
                    mInitGLCount++;
                }
            }
            // After five failures, STATE_STOP skips both the data wait and the draw loop, so
            // cleanup follows at once. Callers of getRenderObject are woken so they stop blocking.
            if (mInitGLCount >= GL_INIT_MAX_RETRY) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                        "--------GL init retry reach max-------");
                mBaseState = STATE_STOP;
                synchronized (mTexSync) {
                    mTexSync.notifyAll();
                }
            }
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "--------RenderThread, initGL finished-------");
            // Passes mDecodeTexture as it stands after initGL, which is null unless onPrepared has
            // already built it.
            mVRRender.setSurfaceTexture(mDecodeTexture);
            synchronized (mDataSync) {
                // Waits only once, and only if no data or prepareRender came first. drawFrame,
                // prepareRender and stopRender all wake it.
                if (mBaseState == STATE_RUNNING && !mIsDataReady) {
                    try {
                        mDataSync.wait();
                    } catch (InterruptedException e) {
                        QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                                "VR sync exception", e.toString());
                    }
                }
            }
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "--------RenderThread ready to render-------"
                            + ": state: " + mBaseState);
            // Each pass refreshes the frame, services queued sensor runnables, draws and swaps.
            // While the surface is invalid, drawing is skipped and the loop keeps checking until
            // the surface is valid again or stopRender is called.
            while (mBaseState == STATE_RUNNING) {
                refreshFrame();
                mGLHandler.dealMessage();
                if (mRenderSurface == null || !mRenderSurface.isValid()) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
                            "--------surface is invalid-------");
                    continue;
                }
                mGL = mEglContext.getGL();
                mVRRender.onDrawFrame((GL10) mGL);
                mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);

            }
            // release
            if (mVRRender != null) {
                mVRRender.reset();
            }
            destroyGL();
            // Only the Surface that the constructor created from a SurfaceTexture is released; a
            // Surface or SurfaceHolder belongs to the caller.
            if (mRenderObject instanceof SurfaceTexture && mRenderSurface != null) {
                mRenderSurface.release();
            }
        }
    }

    interface OnTouchListener {
        void onTouched(MotionEvent motionEvent);
    }

    @Override
    public void changeVrViewType(int type) {

        // The config is created lazily here and in the other setters. mConfigChooser hands
        // VRRender this same object, so changes made here are seen wherever the chooser is used.
        if (mConfig == null) {
            mConfig = new VRConfig();
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "changeVrViewType : " + type);

        mConfig.setVrVisonType(type);
    }


    @Override
    public void setVRConfig(Map<String, String> cfgMap) {


        if (mConfig == null) {
            mConfig = new VRConfig();
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setVRConfig : ");

        mConfig.setVRConfigMap(cfgMap);

    }

    @Override
    public void enableGypsensor(boolean enable) {
        if (mConfig == null) {
            mConfig = new VRConfig();
        }

        mConfig.setGypsenor(enable);
    }

    @Override
    public void setFilterParam(float value, int filterId) {
    }

    @Override
    public void setColorBlindnessType(String blindType) {
    }

    @Override
    public void enableAntiDis(boolean enable) {

        if (mConfig == null) {
            mConfig = new VRConfig();
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "enableAntiDis" + enable);
        mConfig.setAntiDis(enable);
    }

    @Override
    public void enableEyeControl(boolean enable) {

        if (mConfig == null) {
            mConfig = new VRConfig();
        }
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "enableEyeControl" + enable);
        mConfig.setEyeControl(enable);
    }

    @Override
    public Object getRenderObject() {

        // Returns at once once onPrepared has built the output surface; otherwise the caller
        // blocks below.
        if (mOutputSurface != null) {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "getRenderObject, got it 1, " + mOutputSurface);
            return mOutputSurface;
        } else {

            // block until the texture listener has created the output surface
            synchronized (mTexSync) {
                // Blocks the caller until onPrepared sets mTexSync[0] or rendering is no longer
                // running. On SDK versions below ICE_CREAM_SANDWICH the flag is still set, but the
                // surface stays null, so null is returned. The flag is cleared afterwards, so a
                // later call that still finds a null surface waits for the next onPrepared.
                if (mOutputSurface == null) {
                    while (!mTexSync[0] && mBaseState == STATE_RUNNING) {
                        try {
                            mTexSync.wait();
                        } catch (InterruptedException e) {
                            QLogUtil.e(TAG, e);
                        }
                    }
                }
                mTexSync[0] = false;
            }
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
                    "getRenderObject, got it, " + mOutputSurface);
            return mOutputSurface;
        }
    }

    /**
     * Reports true only after onPrepared has built the output Surface on API 14 or later.
     */
    @Override
    public boolean isSurfaceReady() {
        return mOutputSurfaceIsReady;
    }

    /**
     * Updated by the sensor callback from the application's current configuration and used to
     * choose how the axes are mapped.
     */
    private int mCurrentOrientation = 0;

}
