/*
 * Draws video frames, given as YUV planes, onto a Surface, a SurfaceHolder's surface or a
 * SurfaceTexture, using EGL and OpenGL ES 2.0 on a render thread of its own. The drawFrame methods
 * fill the single shared VideoData slot under two semaphores: mBufFreeSem starts at 1 and gates
 * writing, and mRenderSem starts at 0 and wakes the render thread. On the first valid frame the
 * render thread sets up EGL, giving up after three failures, then hands each frame to
 * AdTCGLRender, draws it and swaps buffers. stopRender sets the stop state and releases both
 * semaphores, so the loop wakes, exits and tears down EGL, releasing the Surface only when it was
 * built from a SurfaceTexture. Offset, scale and flip values set between frames are copied into
 * each frame when drawFrame is called.
 */
package com.tencent.qqlive.mediaplayer.videoad.superivb;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.opengl.AndroidConfigChooserV2;
import com.tencent.qqlive.mediaplayer.opengl.AppSettings;
import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * Only frame drawing, scale and flip settings, size changes and stop have any effect; the
 * rotation, filter, VR and sensor methods of IRenderMgr have empty bodies.
 */
public class AdGLRenderMgr implements IRenderMgr {
    private static final String TAG = "MediaPlayerMgr";

    /**
     * Created inside RenderThread.run, so it is null until the render thread starts;
     * onSurfaceSizeChanged checks for that.
     */
    private AdTCGLRender mRender;

    /**
     * EGL 显示设备
     */
    private EGLDisplay mEglDisplay = EGL10.EGL_NO_DISPLAY;

    /**
     * EGL 上下文---opengl ES 2.0
     */
    private EGLContext mEglContext = EGL10.EGL_NO_CONTEXT;

    /**
     * 渲染目标窗口 surface
     */
    private EGLSurface mEglSurface = EGL10.EGL_NO_SURFACE;

    private EGL10 mEgl;

    private GL mGL;

    /**
     * These are the EGL 1.4 values for the ES2 renderable bit and the context client version
     * attribute, which EGL10 does not define.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    /**
     * 1---初始状态 2---渲染中 3---停止
     */
    private int mBaseState = 0;
    /**
     * mBaseState holds 0 until the constructor sets STATE_IDLE; only STATE_RUNNING lets drawFrame
     * go on and keeps the render loop alive.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_RUNNING = 2;
    private static final int STATE_STOP = 3;

    /**
     * Set at the end of a successful initGL and cleared by destoryGL; a failed initGL never sets
     * it, so the next frame tries again.
     */
    private boolean mIsInitGL = false;

    /**
     * Counts initGL failures; once it reaches GL_INIT_MAX_RETRY (3), the loop only frees the slot
     * for each frame. Only destoryGL resets it.
     */
    private int mInitGLCount = 0;

    private static final int GL_INIT_MAX_RETRY = 3; // initGL 失败达到次数后不再重试

    /**
     * These pending transform fields are copied into VideoData by drawFrame, so each frame carries
     * the values in effect when it was submitted.
     */
    private float _scaleX;

    private float _scaleY;

    private int _offetX;

    private int _offetY;

    private int _xy_axis;

    // begin of mutex
    private TCSemaphore mBufFreeSem = null; // 表示一个buffer是否可以再次写入
    // end of mutex

    private TCSemaphore mRenderSem;

    /**
     * The one frame slot shared by the calling thread and the render thread; drawFrame writes it
     * only after acquiring mBufFreeSem.
     */
    private VideoData mVideoData;

    Thread textureThread = null;

    private Object mRenderObject = null;

    /**
     * Taken directly from a Surface or SurfaceHolder, or created here from a SurfaceTexture; only
     * the created case is released when the render thread exits.
     */
    private Surface mRenderSurface = null;

    /**
     * Incremented per instance to tag log output, so the second instance logs as
     * "AdGLRenderMgr.java_2".
     */
    private static int SEQ = 0;
    private String FILE_NAME = "AdGLRenderMgr.java";

    private int mWidth;
    private int mHeight;

    /**
     * Holds one frame, either as three byte arrays when _format is 0 or as direct ByteBuffers for
     * any other format.
     */
    public class VideoData {
        public byte[] _ydatas = null;
        public byte[] _udatas = null;
        public byte[] _vdatas = null;

        public ByteBuffer _y;
        public ByteBuffer _u;
        public ByteBuffer _v;
        public int _format = 0;

        public int _dstWidth = 0;
        public int _dstHeight = 0;
        public int _srcWidth = 0;
        public int _srcHeight = 0;

        public float _degree = 0;

        public boolean _isFull = false;

        public int _offetX = 0;
        public int _offetY = 0;
        public float _scaleX = 1;
        public float _scaleY = 1;
        public int _xy_axis = 0;
        public boolean _newVideo = true;
        public int _ratioW = 0;
        public int _ratioH = 0;

        /**
         * Keeps references to the arrays without copying them, so the render thread reads whatever
         * they hold when it draws. If any plane is null, nothing changes, not even _newVideo, so a
         * reset slot stays invalid.
         */
        public void CopyAllData(byte[] ydatas, byte[] udatas, byte[] vdatas, int srcW, int srcH, int dstw, int dsth,
            float degree, boolean isFull, int offetX, int offetY, float scalex, float scaley, int xy_axis, int ratioW,
            int ratioH) {
            if (ydatas != null && udatas != null && vdatas != null) {
                _ydatas = ydatas;
                _udatas = udatas;
                _vdatas = vdatas;
                _format = 0;

                _dstWidth = dstw;
                _dstHeight = dsth;
                _srcWidth = srcW;
                _srcHeight = srcH;

                _degree = degree;
                _isFull = isFull;
                _offetX = offetX;
                _offetY = offetY;
                _scaleX = scalex;
                _scaleY = scaley;
                _xy_axis = xy_axis;

                // Marks the slot as filled; isValid refuses a slot that still has _newVideo set.
                _newVideo = false;

                _ratioW = ratioW;
                _ratioH = ratioH;

            }
        }

        /**
         * Copies the planes into reusable direct buffers and reallocates only when the capacity is
         * smaller than the incoming limit. For example, a 921600-byte Y plane allocates once, and
         * later planes of that size or smaller reuse the buffer. A null v leaves _v as it was.
         */
        public void CopyAllData(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int srcW, int srcH, int dstw,
            int dsth, float degree, boolean isFull, int offetX, int offetY, float scalex, float scaley, int xy_axis,
            int ratioW, int ratioH) {
            if (y != null && u != null) {
                if (_y == null || (_y != null && _y.capacity() < y.limit())) {
                    if (_y != null) {
                        ((Buffer) _y).clear();
                    }

                    _y = ByteBuffer.allocateDirect(y.limit());
                    _y.order(ByteOrder.nativeOrder());
                }

                if (_u == null || (_u != null && _u.capacity() < u.limit())) {
                    if (_u != null) {
                        ((Buffer) _u).clear();
                    }

                    _u = ByteBuffer.allocateDirect(u.limit());
                    _u.order(ByteOrder.nativeOrder());
                }

                if (v != null && (_v == null || (_v != null && _v.capacity() < v.limit()))) {
                    if (_v != null) {
                        ((Buffer) _v).clear();
                    }

                    _v = ByteBuffer.allocateDirect(v.limit());
                    _v.order(ByteOrder.nativeOrder());
                }

                // put copies from y's position to its limit and advances y's position; _y is
                // rewound to 0 so the renderer reads from the start.
                _y.put(y);
                ((Buffer) _y).position(0);

                _u.put(u);
                ((Buffer) _u).position(0);

                if (v != null) {
                    _v.put(v);
                    ((Buffer) _v).position(0);
                }

                _format = format;
                _dstWidth = dstw;
                _dstHeight = dsth;
                _srcWidth = srcW;
                _srcHeight = srcH;

                _degree = degree;
                _isFull = isFull;
                _offetX = offetX;
                _offetY = offetY;
                _scaleX = scalex;
                _scaleY = scaley;
                _xy_axis = xy_axis;

                _newVideo = false;

                _ratioW = ratioW;
                _ratioH = ratioH;

            }
        }

        /**
         * Format 0 needs all three arrays to be non-empty; other formats need _y and _u to report
         * a backing array. Either way, _newVideo must be false.
         */
        public boolean isValid() {
            boolean ok = false;
            if (_format == 0) {
                if (_ydatas != null && _ydatas.length > 0 && _udatas != null && _udatas.length > 0 && _vdatas != null
                    && _vdatas.length > 0 && !_newVideo) {
                    ok = true;
                }
            } else if (_format != 0) {
                if (_y != null && _y.hasArray() && _u != null && _u.hasArray() && !_newVideo) {
                    ok = true;
                }
            }
            return ok;
        }

        /**
         * Drops the array references and metadata but keeps the direct buffers for reuse; setting
         * _newVideo to true makes isValid false until the next copy.
         */
        public void reset() {
            _ydatas = null;
            _udatas = null;
            _vdatas = null;

            _dstWidth = 0;
            _dstHeight = 0;
            _srcWidth = 0;
            _srcHeight = 0;

            _degree = 0;

            _isFull = false;

            _offetX = 0;
            _offetY = 0;
            _scaleX = 1;
            _scaleY = 1;
            _xy_axis = 0;
            _newVideo = true;
            _format = 0;
            _ratioW = 0;
            _ratioH = 0;
        }

    }

    /**
     * render thread
     */
    private class RenderThread extends Thread {

        public RenderThread(String namePrefix) {
            super(namePrefix);
        }

        @Override
        public void run() {
            // The renderer is built on this thread, the same thread that later makes the EGL
            // context current.
            mRender = new AdTCGLRender(true);
            mRender.setSemaphore(mBufFreeSem);

            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------RenderThread start-------");
            // The state is checked only here, before blocking, so a wake-up from stopRender runs
            // the body once more before the loop exits.
            while (mBaseState == STATE_RUNNING) {
                mRenderSem.sem_acquire();

                // Each skip path releases mBufFreeSem so that a drawFrame caller waiting for the
                // slot is not left blocked.
                if (mVideoData == null || !mVideoData.isValid()) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------mVideoData is invalid-------");
                    mBufFreeSem.sem_realse();
                    continue;
                }

                // A null mRenderSurface passes this check; initGL then builds the window surface
                // from mRenderObject instead.
                if (mRenderSurface != null && !mRenderSurface.isValid()) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------surface is invalid-------");
                    mBufFreeSem.sem_realse();
                    continue;
                }

                if (mInitGLCount >= GL_INIT_MAX_RETRY) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------GL init retry reach max-------");
                    mBufFreeSem.sem_realse();
                    continue;
                }

                try {
                    // Set up lazily on the first valid frame, because an EGL context is current
                    // only on the thread that binds it.
                    if (!mIsInitGL) {
                        initGL();
                    }
                } catch (Throwable e) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------initGL failed------");
                    QLogUtil.e(TAG, e);
                    mBufFreeSem.sem_realse();
                    mInitGLCount++;
                    releaseEgl();
                    continue;
                }

                // _format 0 selects the byte-array planes, and any other value selects the
                // ByteBuffer planes.
                if (mVideoData._format == 0) {
                    mRender.CopyFrame2Render(mVideoData._ydatas, mVideoData._udatas, mVideoData._vdatas,
                        mVideoData._srcWidth, mVideoData._srcHeight, mVideoData._dstWidth, mVideoData._dstHeight,
                        mVideoData._degree, mVideoData._isFull, mVideoData._offetX, mVideoData._offetY,
                        mVideoData._scaleX, mVideoData._scaleY, mVideoData._xy_axis, mVideoData._ratioW,
                        mVideoData._ratioH);
                } else {
                    mRender.CopyFrame2Render(mVideoData._y, mVideoData._u, mVideoData._v, mVideoData._format,
                        mVideoData._srcWidth, mVideoData._srcHeight, mVideoData._dstWidth, mVideoData._dstHeight,
                        mVideoData._degree, mVideoData._isFull, mVideoData._offetX, mVideoData._offetY,
                        mVideoData._scaleX, mVideoData._scaleY, mVideoData._xy_axis, mVideoData._ratioW,
                        mVideoData._ratioH);
                }

                mGL = mEglContext.getGL();
                mRender.onDrawFrame((GL10) mGL);

                // Presents the drawn frame. This path does not release mBufFreeSem itself; the
                // semaphore was handed to mRender through setSemaphore.
                mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
            }

            // stop render
            if (mRender != null) {
                // Reached only after stopRender has changed the state; the renderer's frame state
                // is cleared before the GL teardown.
                mRender.reset();
                mRender.clearRenderCount();
            }

            destoryGL();

            // Only a Surface created in the constructor from a SurfaceTexture is released here.
            if (mRenderObject instanceof SurfaceTexture && mRenderSurface != null) {
                mRenderSurface.release();
            }

            // Frees the slot once more after teardown, so a drawFrame caller already blocked on it
            // returns instead of waiting forever.
            mBufFreeSem.sem_realse();
        }
    }

    /**
     * 构造函数
     * 
     * @param object Surface、SurfaceHolder 或 SurfaceTexture
     * @param width
     * @param height
     */
    public AdGLRenderMgr(Object object, int width, int height) {
        // The state stays STATE_IDLE if the render object is of an unknown type, so drawFrame
        // returns at once and no thread starts.
        mBaseState = STATE_IDLE;
        SEQ++;
        FILE_NAME += "_" + SEQ;
        mVideoData = new VideoData();
        // One free slot and no pending frames: the first drawFrame proceeds, and the render thread
        // waits for it.
        mBufFreeSem = new TCSemaphore(1);
        mRenderSem = new TCSemaphore(0);

        mWidth = width;
        mHeight = height;
        mInitGLCount = 0;

        _offetX = _offetY = 0;
        _scaleX = _scaleY = 1;
        _xy_axis = 0;

        mRenderObject = object;

        // The SurfaceHolder and SurfaceTexture branches need API 14 or later; on older versions
        // those objects take the early-return branch.
        if (mRenderObject instanceof Surface) {
            mRenderSurface = (Surface) mRenderObject;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && mRenderObject instanceof SurfaceHolder) {
            mRenderSurface = ((SurfaceHolder) mRenderObject).getSurface();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && mRenderObject instanceof SurfaceTexture) {
            mRenderSurface = new Surface((SurfaceTexture) mRenderObject);
        } else {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------GLRenderMgr-------, surface is null");
            return;
        }

        // An invalid surface is only logged; the thread still starts, and the loop skips frames
        // until the surface becomes valid.
        if (mRenderSurface != null && !mRenderSurface.isValid()) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------GLRenderMgr-------, surface not valid");
        }

        // Must be set before the thread starts, because run exits at once unless the state is
        // STATE_RUNNING.
        mBaseState = STATE_RUNNING;
        try {
            textureThread = new RenderThread("TVK_TextureViewGLThread");
            textureThread.start();
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }

        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------GLRenderMgr-------" + width + " " + height);
    }

    /**
     * 设置渲染数据
     * 
     * @param ydatas
     * @param udatas
     * @param vdatas
     */
    @Override
    public void drawFrame(final byte[] ydatas, final byte[] udatas, final byte[] vdatas, int srcWidth, int srcHeight,
        int dstWidth, int dstHeight, float degree, boolean isFull, int ratioW, int ratioH) {
        // Waits for the slot, stores references to the planes together with the current transform,
        // then wakes the render thread.
        mIsMediaCodecGL = false;
        if (mBaseState != STATE_RUNNING)
            return;

        mBufFreeSem.sem_acquire();

        mVideoData.CopyAllData(ydatas, udatas, vdatas, srcWidth, srcHeight, dstWidth, dstHeight, degree, isFull,
            _offetX, _offetY, _scaleX, _scaleY, _xy_axis, ratioW, ratioH);

        mRenderSem.sem_realse();

    }

    @Override
    public void drawFrame(ByteBuffer y, ByteBuffer u, ByteBuffer v, int format, int srcWidth, int srcHeight,
        int dstWidth, int dstHeight, float degree, boolean isFull, int ratioW, int ratioH) {
        // Unlike the array variant, this copies the buffer contents, leaving each source buffer's
        // position at its limit.
        mIsMediaCodecGL = true;

        if (mBaseState != STATE_RUNNING)
            return;

        mBufFreeSem.sem_acquire();

        mVideoData.CopyAllData(y, u, v, format, srcWidth, srcHeight, dstWidth, dstHeight, degree, isFull, _offetX,
            _offetY, _scaleX, _scaleY, _xy_axis, ratioW, ratioH);

        mRenderSem.sem_realse();
    }

    /**
     * Releases twice only when nothing is pending, forcing redraws of the data already in
     * mVideoData. The buffer semaphore is acquired before each release, so each of those skipped
     * or drawn passes only returns the slot it took.
     */
    public void reDrawLastFrame() {
        if (mBaseState != STATE_RUNNING) {
            return;
        }
        if (mRenderSem.sem_getValue() <= 0) {
            mBufFreeSem.sem_acquire();
            mRenderSem.sem_realse();
            mBufFreeSem.sem_acquire();
            mRenderSem.sem_realse();
        }
    }

    @Override
    public Object getRenderObject() {
        return mRenderObject;
    }

    @Override
    public boolean isSurfaceReady() {
        // Always reports ready, whatever the state of the surface.
        return true;
    }

    /**
     * Scales below 1 are clamped, so 0.5 becomes 1 while 1.5 stays 1.5; the flip value is reset to
     * 0. Only frames submitted after this call see the change.
     */
    public void setScaleParam(int offetX, int offetY, float scale) {
        _offetX = offetX;
        _offetY = offetY;
        if (scale < 1.0) {
            _scaleX = _scaleY = 1;
        } else {
            _scaleX = _scaleY = scale;
        }
        _xy_axis = 0;
    }

    /**
     * 设置翻转方式，同时重置偏移和水平缩放
     * 
     * @param xy_axis
     */
    public void setXYaxis(int xy_axis) {
        // For example, setScaleParam(10, 20, 2) followed by setXYaxis(1) leaves both offsets at 0
        // and _scaleX at 1, while _scaleY stays 2.
        _xy_axis = xy_axis;
        _offetX = _offetY = 0;
        _scaleX = 1;
    }

    @Override
    public void doRotate(float x, float y, float z) {

    }

    @Override
    public void prepareRender() {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        // The stored size is also used by initGL when EGL is first set up. If the renderer exists
        // it is told at once, with mGL, which stays null until initGL has run.
        if (mWidth != width || mHeight != height) {
            mWidth = width;
            mHeight = height;
            if (mRender != null) {
                mRender.onSurfaceChanged((GL10) mGL, mWidth, mHeight);
            }
        }
    }

    @Override
    public void stopRender() {
        // The state is set before the releases, so the woken render thread exits after its current
        // pass; releasing mBufFreeSem also frees a drawFrame caller waiting for the slot.
        mBaseState = STATE_STOP;
        mIsMediaCodecGL = false;

        mBufFreeSem.sem_realse();

        mRenderSem.sem_realse();
    }

    @Override
    public void changeFilter(int type) {

    }

    @Override
    public void setColorBlindnessType(String type) {

    }

    @Override
    public void setFilterParam(float param, int filterType) {

    }

    @Override
    public void enableEyeControl(boolean enable) {

    }

    @Override
    public void setVRConfig(Map<String, String> paramMap) {

    }

    @Override
    public void changeVrViewType(int type) {
    }

    @Override
    public void enableGypsensor(boolean enable) {
    }

    @Override
    public void enableAntiDis(boolean enable) {
    }

    /**
     * 初始化GL
     * 
     * @throws Exception
     */
    private void initGL() throws Exception {
        // Steps run in order, and any failure throws, so the render loop counts a retry and
        // releases whatever was created.
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------initGL start-------");
        // 由系统获取一个OpenGl ES EGL实例
        mEgl = (EGL10) EGLContext.getEGL();
        // 1.获取默认的显示设备
        mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (mEglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new Exception("eglGetdisplay failed : " + getEGlErrorString(mEgl.eglGetError()));
        }
        // 2.初始化EGL，参数用于接收版本号
        int[] version = new int[2];
        if (!mEgl.eglInitialize(mEglDisplay, version)) {
            throw new Exception("eglInitialize failed : " + getEGlErrorString(mEgl.eglGetError()));
        }

        // 3.配置属性：OpenGL ES 2.0，RGBA8888，不需要深度和模板缓冲
        int[] configAttribs = new int[] { EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_RED_SIZE, 8,
            EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 0,
            EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE };

        // Only configs[0] is used, both for the context and for the window surface.
        EGLConfig[] configs = new EGLConfig[1];
        AndroidConfigChooserV2 chooser = new AndroidConfigChooserV2(new AppSettings("FASTEST"));

        int[] num_config = new int[1];
        // 4.选择一个符合属性的EGL配置
        mEgl.eglChooseConfig(mEglDisplay, configAttribs, configs, 1, num_config);

        // 指定 opengl ES 2.0 版本的上下文属性
        int[] attributes_list = { EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

        // 5.创建渲染上下文
        mEglContext = mEgl.eglCreateContext(mEglDisplay, configs[0], EGL10.EGL_NO_CONTEXT, attributes_list);

        // 6.创建窗口surface，失败时退回使用原始渲染对象
        try {
            // Prefers the resolved Surface and falls back to the raw render object when none was
            // resolved, or when creation throws.
            if (mRenderSurface == null) {
                mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mRenderObject, null);
            } else {
                mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mRenderSurface, null);
            }
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, configs[0], mRenderObject, null);
        }

        // Both the surface and the context are checked together; EGL_BAD_NATIVE_WINDOW gets its
        // own message.
        if (mEglSurface == EGL10.EGL_NO_SURFACE || mEglContext == EGL10.EGL_NO_CONTEXT) {
            if (mEgl.eglGetError() == EGL10.EGL_BAD_NATIVE_WINDOW) {
                throw new Exception("eglCreateWindowSurface returned  EGL_BAD_NATIVE_WINDOW. ");
            } else {
                throw new Exception("eglCreateWindowSurface failed : " + getEGlErrorString(mEgl.eglGetError()));
            }
        }
        // 7.把上下文和surface绑定到当前线程
        if (!mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext)) {
            throw new Exception("eglMakeCurrent failed : " + getEGlErrorString(mEgl.eglGetError()));
        }

        // Confirms that the context is really current on this thread before any GL calls are made.
        if (!mEglContext.equals(mEgl.eglGetCurrentContext())) {
            throw new Exception("mEglContext not equal currentcontext : " + getEGlErrorString(mEgl.eglGetError()));
        }

        // 8.初始化渲染资源
        mGL = mEglContext.getGL();
        // Configures the renderer with the chosen config and the stored size, then hands it the
        // slot semaphore again.
        mRender.onSurfaceCreated((GL10) mGL, configs[0]);
        mRender.onSurfaceChanged((GL10) mGL, mWidth, mHeight);
        mRender.setSemaphore(mBufFreeSem);

        mIsInitGL = true;
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------initGL done-------");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private String getEGlErrorString(int errId) {
        // Below API 14 this returns "err: " followed by the raw code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return GLUtils.getEGLErrorString(errId);
        }
        return "err: " + errId;
    }

    /**
     * 销毁GL资源
     */
    private void destoryGL() {
        // Clears the init flag and retry count, tears down EGL, drops mEgl and empties the frame
        // slot, so isValid fails until a new frame is copied.
        mIsInitGL = false;
        mInitGLCount = 0;
        releaseEgl();
        mEgl = null;
        mVideoData.reset();
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------destoryGL-------");
    }

    private void releaseEgl() {
        // Does nothing when mEgl is null. The context and surface are unbound from the thread
        // before they are destroyed, and the handles are reset to the EGL "no" values.
        if (mEgl != null) {
            mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            mEgl.eglDestroyContext(mEglDisplay, mEglContext);
            mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
            mEglContext = EGL10.EGL_NO_CONTEXT;
            mEglSurface = EGL10.EGL_NO_SURFACE;
        }
    }

    private boolean mIsMediaCodecGL = false;
}
