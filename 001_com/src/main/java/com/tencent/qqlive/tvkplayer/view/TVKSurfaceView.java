/*
 * Provides a SurfaceView-based RenderView that forwards surface lifecycle events to one
 * RenderCallback and can wipe its surface to black. onMeasure sizes the view from the video size,
 * the mode set by setXYaxis and the factor set by setScaleParam. onFirstVideoRender marks the
 * surface dirty and clearScreen consumes that mark, so a clear only happens after a frame has been
 * reported since the last clear. Holder events reach both this class's forwarding callback and the
 * logging callback the base class registers.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

import util.LogUtil;

/**
 * 播放器内置SurfaceView容器
 */
public class TVKSurfaceView extends TVKSurfaceViewBase implements RenderView {

    private static final String TAG = "TVKPlayer[QQLiveSurfaceView.java]";

    /**
     * Hex of hashCode(), computed once so log lines from clearScreen and onFirstVideoRender can
     * tell instances apart.
     */
    private final String mHashCode = Integer.toHexString(hashCode());
    /**
     * Layout mode read by onMeasure: 1, 2 and 6 have their own branches, and any other value,
     * including the default 0, keeps the video's ratio inside the offered space.
     */
    private int mType = 0;
    /**
     * Extra factor on both measured dimensions; only setScaleParam sets it, and setXYaxis puts it
     * back to 1.
     */
    private float mScale = 1.0f;
    public RenderCallback mViewCallBack;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Last value passed through setSecure, used to skip calls that would not change the state.
     */
    private boolean mLastSecureState = false;
    /**
     * Set by onFirstVideoRender and cleared by clearScreen; volatile so a write on one thread is
     * seen by a reader on another.
     */
    private volatile boolean mIsDirty = false;
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        // Reports the view's current width and height, not the width and height the holder passes
        // in.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (null != mViewCallBack) {
                mViewCallBack.onViewChanged(holder, getWidth(), getHeight());
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (null != mViewCallBack) {
                mViewCallBack.onViewCreated(holder, getWidth(), getHeight());
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (null != mViewCallBack) {
                // The boolean the callback returns is ignored; the callback's duration is only
                // logged together with a config value.
                long startTime = SystemClock.elapsedRealtime();
                mViewCallBack.onViewDestroyed(holder);

                LogUtil.info(TAG,
                        "surfaceDestroyed() finish : surface_destroy_opt_strategy = ["
                                + TVKMediaPlayerConfig.PlayerConfig.surface_destroy_opt_strategy.getValue() + "]"
                                + " , cost = [" + (SystemClock.elapsedRealtime() - startTime) + "]");
            }
        }
    };

    public TVKSurfaceView(Context context) {
        super(context);
        initView();
    }

    /**
     * Each z-order flag is applied only when true, so false leaves SurfaceView's default ordering
     * in place.
     */
    public TVKSurfaceView(Context context, boolean zOrderOnTop, boolean zOrderMediaOverlay) {
        super(context);
        if (zOrderOnTop) {
            setZOrderOnTop(zOrderOnTop);
        }
        if (zOrderMediaOverlay) {
            setZOrderMediaOverlay(zOrderMediaOverlay);
        }
        initView();
    }

    private void initView() {
        mScale = 1.0f;
        mType = 0;
        // The base constructor has already added its own logging callback, so every holder event
        // reaches both callbacks.
        getHolder().addCallback(mSurfaceCallback);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void clearScreen() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return; // AndroidL(Android5.0)及以上才进行处理
        }
        LogUtil.info(TAG, "clearScreen: START~~~~  " + mHashCode + "IsDirty = " + mIsDirty);
        if (!mIsDirty) {
            LogUtil.info(TAG, "clearScreen: already Is not Dirty, skipping");
            return; // 所有ES渲染才进行clearScreen处理，如果没有渲染过就不清除Surface内容
        }
        // A missing holder or an invalid surface returns early while keeping the dirty mark, so a
        // later call can still clear.
        final SurfaceHolder sh = getHolder();
        if (sh == null) {
            LogUtil.info(TAG, "clearScreen: holder = null");
            return;
        }
        final Surface surface = sh.getSurface();
        if (surface == null || !surface.isValid()) {
            LogUtil.info(TAG, "clearScreen: isValid = " + (surface == null ? "null" : surface.isValid()));
            return;
        }
        // The mark is dropped before drawing, so another clearScreen does nothing until
        // onFirstVideoRender runs again.
        mIsDirty = false;
        // Under the holder lock a temporary EGL display, ES 2 context and window surface are
        // created on this view's Surface, the surface is cleared and swapped, and everything is
        // torn down again before the lock is released.
        synchronized (sh) {
            // 创建EGL
            EGLDisplay ed = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            EGL14.eglInitialize(ed, version, 0, version, 1);
            int[] attr_list = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE,
                    0, EGL14.EGL_NONE };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfig = new int[1];
            // Asks for at most one config with 8-bit RGBA and ES 2 support and uses whatever lands
            // in the first slot.
            EGL14.eglChooseConfig(ed, attr_list, 0, configs, 0, 1, numConfig, 0);
            EGLConfig config = configs[0];
            int[] context_attr = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
            EGLContext context = EGL14.eglCreateContext(ed, config, EGL14.EGL_NO_CONTEXT, context_attr, 0);
            int surface_attr[] = { EGL14.EGL_NONE };
            EGLSurface es = EGL14.eglCreateWindowSurface(ed, config, surface, surface_attr, 0);
            EGL14.eglMakeCurrent(ed, es, es, context);

            // 使用OpenGL ES清理掉不需要的内容
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            // glFinish blocks until the clear has executed; the swap then posts the black frame to
            // the Surface.
            GLES20.glFinish();
            EGL14.eglSwapBuffers(ed, es);
            EGL14.eglWaitNative(EGL14.EGL_CORE_NATIVE_ENGINE);

            // 销毁EGL资源
            EGL14.eglDestroySurface(ed, es);
            // Unbinds the context from the current thread before destroying it, then terminates
            // the display connection.
            EGL14.eglMakeCurrent(ed, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(ed, context);
            EGL14.eglTerminate(ed);
            LogUtil.info(TAG, "clearScreen: END~~~~");
        }
    }

    public boolean getLastSecureState() {
        return mLastSecureState;
    }

    /**
     * Only arms clearScreen; nothing else happens on the first frame here.
     */
    @Override
    public void onFirstVideoRender() {
        LogUtil.info(TAG, "onFirstVideoRender: " + mHashCode + "setIsDirty = true");
        mIsDirty = true;
    }

    /**
     * getDefaultSize yields the video size for an UNSPECIFIED spec and the spec size otherwise.
     * With a known video size the top and bottom margins are zeroed, the size is adjusted by mType
     * and multiplied by mScale and vScale; layout params that are null or not FrameLayout params
     * throw, and the catch falls back to SurfaceView's measure.
     */
    @Override
    protected void onMeasure(int recommendWidth, int recommendHeight) {
        int suggestWidth = getDefaultSize(mVideoWidth, recommendWidth);
        int suggestHeight = getDefaultSize(mVideoHeight, recommendHeight);
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            try {
                ((FrameLayout.LayoutParams) getLayoutParams()).topMargin = 0;
                ((FrameLayout.LayoutParams) getLayoutParams()).bottomMargin = 0;
                float vScale = 1.0f;
                // Mode 2 grows one side so the view covers the offered area at the video's ratio
                // and overflows it: a 1920x1080 video offered 1080x1080 measures 1920x1080.
                if (mType == 2) {
                    if (mVideoWidth * suggestHeight > suggestWidth * mVideoHeight) {
                        suggestWidth = suggestHeight * mVideoWidth / mVideoHeight;
                    } else if (mVideoWidth * suggestHeight < suggestWidth * mVideoHeight) {
                        suggestHeight = suggestWidth * mVideoHeight / mVideoWidth;
                    }
                } else if (mType != 1) {
                    // Mode 6 fits like the default path, except when the offered area is
                    // relatively wider: then the width shrinks and vScale becomes
                    // videoHeight/videoWidth. A 1080x1920 video offered 1920x1080 gives width 607
                    // and vScale about 1.78, measuring about 1080x1920.
                    if (mType == 6) {
                        if (mVideoWidth * suggestHeight > suggestWidth * mVideoHeight) {
                            suggestHeight = suggestWidth * mVideoHeight / mVideoWidth;
                        } else if (mVideoWidth * suggestHeight < suggestWidth * mVideoHeight) {
                            suggestWidth = suggestHeight * mVideoWidth / mVideoHeight;
                            vScale = (float) suggestHeight / (((float) mVideoWidth / mVideoHeight) * suggestHeight);
                        }
                    } else {
                        // 用原始比例
                        if (mVideoWidth * suggestHeight > suggestWidth * mVideoHeight) {
                            // Fits inside the offered area: a 1920x1080 video offered 1080x1920
                            // gets height 1080*1080/1920 = 607, so 1080x607.
                            suggestHeight = suggestWidth * mVideoHeight / mVideoWidth;
                        } else if (mVideoWidth * suggestHeight < suggestWidth * mVideoHeight) {
                            suggestWidth = suggestHeight * mVideoWidth / mVideoHeight;
                        }
                    }
                }
                LogUtil.info(TAG, "TVKSurfaceView onMeasure width=" + suggestWidth + "height=" + suggestHeight + "mScale="
                        + mScale + "scale=" + vScale);
                // Truncation to int happens only after both factors are applied.
                setMeasuredDimension((int) (suggestWidth * mScale * vScale), (int) (suggestHeight * mScale * vScale));
            } catch (Exception e) {
                super.onMeasure(recommendWidth, recommendHeight);
            }
        } else {
            super.onMeasure(recommendWidth, recommendHeight);
        }
    }

    @Override
    public void setOpaqueInfo(boolean haveOpaque) {

    }

    /**
     * Zero or negative values are ignored; a valid scale also resets mType to 0, so it multiplies
     * the aspect-fit size rather than a mode-specific one.
     */
    @Override
    public void setScaleParam(float scale) {
        if (scale > 0f) {
            mType = 0;
            mScale = scale;
        }
    }


    @Override
    public void setViewCallBack(RenderCallback viewCallBack) {
        mViewCallBack = viewCallBack;
    }

    /**
     * Choosing a mode resets the scale to 1, so setScaleParam and setXYaxis each undo the other;
     * new values take effect at the next measure pass.
     */
    @Override
    public void setXYaxis(int n) {
        mType = n;
        mScale = 1.0f;
    }

    @Override
    public boolean setDegree(int degree){
        // Rotation is not supported by this view, and the false result tells callers so.
        return false;
    }

    /**
     * A value at or below zero in either dimension makes onMeasure use SurfaceView's default
     * measurement.
     */
    @Override
    public void setVideoWidthAndHeight(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    @Override
    public void setSecure(boolean secure) {
        // Starting from false, SurfaceView.setSecure is called only when the requested state
        // differs from the last one.
        if (mLastSecureState == secure) {
            return;
        }
        mLastSecureState = secure;
        super.setSecure(secure);
    }
}
