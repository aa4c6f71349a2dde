/*
 * Runs a video post-processing render pipeline on its own GL thread and draws into the Surface,
 * SurfaceHolder or SurfaceTexture handed to the constructor. The constructor turns that target
 * into a Surface, builds the texture-prepared listener and starts RenderThread. RenderThread
 * creates VideoEditorRenderCore and an EGL context, waits once on mDataSync for data, then calls
 * refreshFrame until the state leaves RUNNING, and finally releases GL on that same thread. When
 * the render core reports a texture through onPrepared, getRenderObject can hand a decoder a
 * Surface for it. drawFrame calls copy YUV data into the core until stopRender sets STOP and wakes
 * every waiter.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.IVEConfigChooser;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.config.VideoEditorConfig;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.TextureMovieEncoder2;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.VideoEncoderCore;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles.EglCore;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles.OffscreenSurface;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.grafika.gles.WindowSurface;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.render.VideoEditorRenderCore;
import com.tencent.qqlive.mediaplayer.gpupostprocessor.render.layer.VideoLayerRender;
import com.tencent.qqlive.mediaplayer.renderview.IRenderMgr;
import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Map;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class VERenderMgr implements IRenderMgr {

	/**
	 * Logging tag passed to every QLogUtil call in this class, while FILE_NAME identifies the
	 * source.
	 */
	private final static String TAG = "MediaPlayerMgr";
	private static final String FILE_NAME = "VERenderMgr.java";
	/**
	 * Values for mBaseState. The render loop in RenderThread runs only while it is STATE_RUNNING,
	 * and STATE_STOP is set by stopRender or after initGL fails GL_INIT_MAX_RETRY times.
	 */
	private static final int STATE_IDLE = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_STOP = 3;

	
	/**
	 * Per-instance flag. When false, initGL makes the offscreen surface current instead of the
	 * window surface, and refreshFrame only drains handler messages without drawing.
	 */
	private boolean SHOULD_RENDER_TO_SCREEN = true;
	/**
	 * static sequence of mRenderMgrInstance
	 */
	private static int SEQ = 0;
	private final static boolean HARDWARE_ENCODE_TESE = false;
	/**
	 * the state of the mRenderMgrInstance must be one of[IDLE, RUNNING, STOP]
	 * only RUNNING could receive data
	 */
	private int mBaseState = 0;

	/**
	 * application context
	 */
	private Context mAppContext;
	/**
	 * OpenGL Context
	 */
	private EglCore mEglCore;
	/**
	 * initGL assigns null here, and this value is what every GL10 argument handed to the render
	 * core carries.
	 */
	private GL mGL;
	/**
	 * Surface used to render data
	 */
	private WindowSurface mWindowSurface;
	/**
	 * Target size used for the offscreen surface, the decode texture buffer and the render core
	 * viewport. onSurfaceSizeChanged replaces it.
	 */
	private int mWidth;
	private int mHeight;
	/**
	 * mIsInitGL becomes true only after a complete initGL. mInitGLCount counts failed attempts
	 * against GL_INIT_MAX_RETRY.
	 */
	private boolean mIsInitGL = false;
	private int mInitGLCount = 0;
	/**
	 * retry 5 times if init gl failed
	 */
	private static final int GL_INIT_MAX_RETRY = 5;
	private static final boolean READ_OFFSCREEN_PIXEL = false;
	/**
	 * Created on every initGL, and made current in place of the window surface when screen
	 * rendering is off.
	 */
	private OffscreenSurface mOffScreenSurface;
	/**
	 * mRenderObject is the caller's target as given, and mRenderSurface is the Surface derived
	 * from it in the constructor.
	 */
	private Object mRenderObject = null;
	private Surface mRenderSurface = null;
	/**
	 * Both are created in onPrepared from the render core's texture id. mOutputSurface is what
	 * getRenderObject returns to the caller.
	 */
	private SurfaceTexture mDecodeTexture = null;
	private Surface mOutputSurface = null;
	/**
	 * Set once onPrepared has built the output surface, and read by isSurfaceReady. Nothing in
	 * this class clears it.
	 */
	private boolean mOutputSurfaceIsReady = false;
	private Thread textureThread = null;
	/**
	 * Shared settings object. setColorBlindnessType, setFilterParam and setRecordListener write
	 * into it, and the render core reads it through mConfigChooser.
	 */
	private VideoEditorConfig mConfig;
	private IVEConfigChooser mConfigChooser;

	private VideoEditorRenderCore mVideoRender;
	/**
	 * Built by initListeners before the render thread starts, because run() passes it to the
	 * render core constructor.
	 */
	private VideoLayerRender.TexturePrepared mTexturePreparedListener;

	/**
	 * Runnables posted here run on the render thread, because refreshFrame calls dealMessage at
	 * the start of every pass.
	 */
	private VideoEditorGLHandler mGLHandler = new VideoEditorGLHandler();

	/**
	 * Lock and monitor for mIsDataReady. The render thread waits on it once, before its refresh
	 * loop.
	 */
	private Object mDataSync = new Object();
	/**
	 * A one-element array that serves both as the lock and as the flag. onPrepared sets element 0
	 * to true, and getRenderObject waits for it and then clears it.
	 */
	private boolean[] mTexSync = new boolean[]{false};
	/**
	 * Set true by onPrepared and false by stopRender. drawFrame and notifyFrameAvailable ignore
	 * calls until it is true.
	 */
	private Boolean mIsRenderReady = false;

	private boolean mIsDataReady = false;

    /**
     * recorder
     */
	private TextureMovieEncoder2 mVideoEncoder;
	/**
	 * An EGL window surface on the encoder's input Surface, built on the same mEglCore.
	 */
	private WindowSurface mInputWindowSurface;
	
    private boolean mRecordingEnabled;
	private File mOutputFile;
    private boolean mRecordedPrevious;
    private Rect mVideoRect;

    private int mRecordMethod;

    boolean isStartRecord = false;
    int frameIndex = 0;

	public VERenderMgr(Context context, Object surface, int width, int height) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------VERenderMgr Constructor" + width + "x"
                + height + "-------");
		mBaseState = STATE_IDLE;
		// Static count of constructed instances. Nothing else in this class reads it.
		SEQ++;
		mAppContext = context;
		mWidth = width;
		mHeight = height;
		mConfig = new VideoEditorConfig();
		// Always hands back the shared mConfig, recreating it if it is null, so later setter calls
		// reach the render core.
		mConfigChooser = new IVEConfigChooser() {
			@Override
			public VideoEditorConfig getVRConfig() {
				if (mConfig == null) {
					mConfig = new VideoEditorConfig();
				}
				return mConfig;
			}
		};

		mRenderObject = surface;
		// Picks the Surface to draw on. A Surface is used as is, and a SurfaceHolder gives up its
		// own Surface. For a SurfaceTexture a new Surface is created, and run() releases it at the
		// end.
		if (surface instanceof Surface) {
			mRenderSurface = (Surface) mRenderObject;
		} else if ((Build.VERSION.SDK_INT >= 14)
				&& (mRenderObject instanceof SurfaceHolder)) {
			mRenderSurface = ((SurfaceHolder) mRenderObject).getSurface();
		} else if ((Build.VERSION.SDK_INT >= 14)
				&& (mRenderObject instanceof SurfaceTexture)) {
			mRenderSurface = new Surface((SurfaceTexture) mRenderObject);
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"--------VERenderMgr-------"
							+ ", render surface is null");
			// Screen rendering is turned off for this instance only. The instance stays IDLE and
			// no render thread is started.
			SHOULD_RENDER_TO_SCREEN = false;
			return;
		}
		// Must run before the thread starts, or the render core would get a null listener.
		initListeners();
		// With on-screen rendering an invalid surface leaves the state IDLE and starts no thread.
		// The flag is only cleared above, before returning, so it is always set here.
		if (SHOULD_RENDER_TO_SCREEN && (mRenderSurface == null || !mRenderSurface.isValid())) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
					"--------VERenderMgr-------"
							+ ", render surface not valid");
		} else {
			// RUNNING is set before start() so that the thread's first state checks let it
			// proceed.
			mBaseState = STATE_RUNNING;
			textureThread = new RenderThread("VEGLThread");
			textureThread.start();
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------VERenderMgr-------" + width + " "
				+ height);
	}

	@Override
	public void onSurfaceSizeChanged(int width, int height) {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------onSurfaceSizeChanged-------" + width +  " " + height);
		// The size is stored at once on the caller's thread, but the viewport update is posted so
		// it runs on the GL thread at its next refreshFrame.
		mWidth = width;
		mHeight = height;
		mGLHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mVideoRender != null) {
					mVideoRender.onSurfaceChanged((GL10) mGL, mWidth, mHeight);
				}
			}
		});
	}

	/**
	 * Tightly packed byte-array planes. scale, flip, right and bottom are not read here.
	 */
	@Override
	public void drawFrame(byte[] yuv_y, byte[] yuv_u, byte[] yuv_v, int width, int height, int left,
			int top, float scale, boolean flip, int right, int bottom) {
		if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"Render not running or ready ,state: " + mBaseState + "Ready?:" + mIsRenderReady);
			return;
		}
		// Mode 0 is the mode onPrepared picks when no decode SurfaceTexture can be made, and mode
		// 1 the mode it picks when one exists.
		mVideoRender.setRenderMode(0);
		// The argument order here is left, top, width, height, which differs from this method's
		// parameter order.
		mVideoRender.copyData2Render(yuv_y, yuv_u, yuv_v, left, top, width, height);

		// Releases the render thread's one-time wait before its loop. notifyAll also wakes any
		// other waiters on this lock.
		synchronized (mDataSync) {
			mIsDataReady = true;
			mDataSync.notifyAll();
		}
	}
	
	@Override
	public void drawFrame(ByteBuffer yuv_y, ByteBuffer yuv_u, ByteBuffer yuv_v, int format,
			int width, int height, int left, int top, float scale, boolean flip, int right, int bottom) {

		if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"Render not running or ready, state: " + mBaseState + "Ready?:" + mIsRenderReady);
			return;
		}

		// 19: YUV420P, 21: NV12
		if (format == 19) {
			// Format 19 passes the three planes separately, and errors are logged and swallowed.
			try {
				mVideoRender.setRenderMode(0);
				mVideoRender.copyData2Render(yuv_y, yuv_u, yuv_v, format,
						left, top, width, height);
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VRGLRender--->drawFrame,Format: 420P" + width +" "+height);
			} catch (Exception e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "VR drawFrame exception", e.toString());
			}
		} else if (format == 21) {

			try {

				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "VRGLRender--->drawFrame,Format: NV12:" + width +" "+height); 
				// The buffer is sized as the sum of the two limits. For example, a 1280x720 Y
				// plane of 921600 bytes plus 460800 bytes of interleaved chroma gives 1382400. put
				// advances both source buffers' positions to their limits.
				ByteBuffer byteBuffer =  ByteBuffer.allocateDirect(yuv_y.limit() + yuv_u.limit()); 
				byteBuffer.put(yuv_y);
				byteBuffer.put(yuv_u);
				// The single-buffer overload checks the state again and sets mIsDataReady itself.
				drawFrame(byteBuffer, format, left, top, width, height);

				
			} catch (OutOfMemoryError e) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
						"out of memeory when allocate vr bytebuffer");
			}
		} else {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "unknown format", format);
		}

		// Reached for every format, including unknown ones and after a caught error, so the render
		// thread's wait is released in every case.
		synchronized (mDataSync) {
			mIsDataReady = true;
			mDataSync.notifyAll();
		}
	}

	@Override
	public void changeFilter(final int type) {
		// Posted to the GL thread, where run() has already created mVideoRender before
		// refreshFrame first drains the handler.
		mGLHandler.post(new Runnable() {
			@Override
			public void run() {
				mVideoRender.changeFilter(type);
			}
		});
	}

	@Override
	public void doRotate(float xrot, float yrot, float zrot) {

	}

	/**
	 * Draws a frame held in a single buffer.
	 */
	public void drawFrame(ByteBuffer yuv_region, int format, int left,
			int top, int width, int height) {
		if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"Render not running or ready", "state: " + mBaseState + "Ready?:" + mIsRenderReady);
			return;
		}

		// Copy failures are logged and do not propagate, so the ready flag below is still set.
		try {
			mVideoRender.setRenderMode(0);
			mVideoRender.copyData2Render(yuv_region, format,
					left, top, width, height);
		} catch (Exception e) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "VR drawFrame exception", e.toString());
		}

		synchronized (mDataSync) {
			mIsDataReady = true;
			mDataSync.notifyAll();
		}
	}

	/**
	 * To refresh screen: handle pending GL messages, then draw the current
	 * frame onto the window surface if rendering to screen is enabled.
	 */

	private void refreshFrame() {
		/* offer a chance for EventHandler to deal messages first  */
		mGLHandler.dealMessage();

		// With screen rendering on but the surface invalid, the frame is skipped. Because the loop
		// polls without pausing, this message is logged on every pass.
		if (SHOULD_RENDER_TO_SCREEN && (mRenderSurface == null || !mRenderSurface.isValid())) {
			QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "--------surface is invalid-------");
		} else if (SHOULD_RENDER_TO_SCREEN) {
			// The window surface is made current before each draw, and swapBuffers then presents
			// the frame on screen.
			mWindowSurface.makeCurrent();
			mVideoRender.onDrawFrame((GL10) mGL);
			mWindowSurface.swapBuffers();
		}
	}

	/**
	 * Inform render finish preparation
	 */
	@Override
	public void prepareRender() {
		// Lets the render thread pass its pre-loop wait before any frame arrives. notify wakes one
		// waiter, and only run() waits on this lock.
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------prepareRender-------");
		synchronized (mDataSync) {
			mIsDataReady = true;
			mDataSync.notify();
		}
	}

	@Override
	public void stopRender() {
		// The order matters. Clearing readiness first makes drawFrame reject data, STOP ends both
		// waits and the render loop, and each lock is signalled so no thread stays blocked. The
		// method does not wait for the GL teardown that run() then performs.
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------stopRender-------");
		mIsRenderReady = false;
		mBaseState = STATE_STOP;
		synchronized (mTexSync) {
			mTexSync.notifyAll();
		}
		synchronized (mDataSync) {
			mIsDataReady = false;
			mDataSync.notify();
		}
	}

	/**
	 * destroy EGL context & surface, it should be called from GLThread
	 */

	private void destroyGL() {
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "destroyGL");

		// The render core is destroyed first, while the EGL context still exists.
		if (mVideoRender != null) {
			mVideoRender.destory();
		}

		mIsInitGL = false;
		if (mOutputSurface != null) {
			mOutputSurface.release();
		}
		if (mDecodeTexture != null) {
			mDecodeTexture.release();
		}

		// The context is released last, after the texture and Surface that depend on it.
		releaseSurfaces();

		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------destroyGL-------");
	}

	/**
	 * Also called after a failed initGL attempt, where fields not yet created are null and are
	 * skipped.
	 */
	private void releaseSurfaces() {
		// releases surface & context
		if (SHOULD_RENDER_TO_SCREEN && mWindowSurface != null) {
			mWindowSurface.release();
		}

		// The encoder's input surface belongs to mEglCore, so it is released before the context.
		stopEncoder();
		if (mOffScreenSurface != null) {
			mOffScreenSurface.release();
		}
		if (mEglCore != null) {
			mEglCore.release();
		}
	}

	/**
	 * prepare the texture prepared listener of the GL renderer
	 */
	private void initListeners() {
		// initialize texture prepared listener
		mTexturePreparedListener = new VideoLayerRender.TexturePrepared() {

			// Called with the render core's texture id, on the GL thread according to
			// getRenderObject's comment. A non-negative id yields a decode SurfaceTexture on API
			// 14 and above. In every case element 0 of mTexSync is set and one waiter is notified.
			@Override
			public void onPrepared(int mTextureID) {
                // Readiness is set even when the texture id is negative, in which case waiters
                // on mTexSync are woken without an output surface.
                mIsRenderReady = true;
				QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "onPrepared, textureId = " + mTextureID);

				// initialize mDecodeTexture
				if (mTextureID >= 0) {
					if (Build.VERSION.SDK_INT >= 14) {
						QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setSurfaceTextureId, has got output surface");
						// Each decoded frame that lands on this texture triggers
						// notifyFrameAvailable, which asks the render core to draw.
						mDecodeTexture = new SurfaceTexture(mTextureID);
						mDecodeTexture
								.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
									@Override
									public void onFrameAvailable(
											SurfaceTexture texture) {
										notifyFrameAvailable();
									}
								});
						// The buffer size is whatever mWidth x mHeight holds at the moment
						// onPrepared runs.
						mDecodeTexture.setDefaultBufferSize(mWidth, mHeight);
						mOutputSurface = new Surface(mDecodeTexture);
						if (mVideoRender != null) {
							mVideoRender
									.setRenderMode(1);
						}
                        // Wakes a caller blocked in getRenderObject. mOutputSurfaceIsReady is set
                        // only after this, so isSurfaceReady can still report false just after
                        // that call returns.
                        synchronized (mTexSync) {
                            mTexSync[0] = true;
                            mTexSync.notify();
                        }
                        mOutputSurfaceIsReady = true;
					} else {
						// Below API 14 there is no output surface, so getRenderObject returns null
						// and data must come through drawFrame.
						mOutputSurface = null;
						mDecodeTexture = null;
						if (mVideoRender != null) {
							mVideoRender
									.setRenderMode(0);
						}
						synchronized (mTexSync) {
                            mTexSync[0] = true;
                            mTexSync.notify();
                        }
					}
				} else {
					synchronized (mTexSync) {
						mTexSync[0] = true;
						mTexSync.notify();
					}
				}

			}
		};
	}

	/**
	 * Called when the decode texture has a new frame available
	 */
	private void notifyFrameAvailable() {
		// Uses the same guard as drawFrame, so frames arriving after stopRender or before
		// onPrepared are dropped.
		if (mBaseState != STATE_RUNNING || !mIsRenderReady) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"Render not running or ready",  "state: " + mBaseState + "Ready?:" + mIsRenderReady);
			return;
		}
		mVideoRender.drawFrame();
	}

	/**
	 * initialize a GL Context & Surface
	 */
	private void initGL() {
        QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------initGL start-------");
		// Creates a context with no shared context and the flags value 3.
		mEglCore = new EglCore(null, 3);
		if (mRenderSurface != null && mRenderSurface.isValid() && SHOULD_RENDER_TO_SCREEN) {
			mWindowSurface = new WindowSurface(mEglCore, mRenderSurface);
			mWindowSurface.makeCurrent();
		}

		// Created on every attempt at the current mWidth x mHeight.
		mOffScreenSurface = new OffscreenSurface(mEglCore, mWidth, mHeight);
		if (SHOULD_RENDER_TO_SCREEN) {
			mWindowSurface.makeCurrent();
		} else {
			mOffScreenSurface.makeCurrent();
		}
		mGL = null;

		// start to initialize GL render
		mVideoRender.onSurfaceCreated((GL10) mGL, null);
		mVideoRender.onSurfaceChanged((GL10) mGL, mWidth, mHeight);
		mIsInitGL = true;
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------initGL done-------");
    }

	@TargetApi(14) private String getEGlErrorString(int err) {
		if (Build.VERSION.SDK_INT >= 14) {
			return GLUtils.getEGLErrorString(err);
		} else {
			return "err: " + err;
		}
	}

	@Override
	public void changeVrViewType(int type) {

	}

	@Override
	public void setVRConfig(Map<String, String> config) {
	}


	@Override
	public void setColorBlindnessType(String type) {
		// The value is stored in the shared config, and the render core picks it up through
		// mConfigChooser.
		if (mConfig == null) {
			mConfig = new VideoEditorConfig();
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "setColorBlindnessType : " + type );
		mConfig.setColorBlindnessType(type);
	}

	@Override
	public void enableGypsensor(boolean enable) {

	}

	@Override
	public void enableAntiDis(boolean enable) {

	}

	@Override
	public void enableEyeControl(boolean enable) {

	}


	@Override
	public void setFilterParam(float val, int paramID) {
		// The value is stored in the shared config under paramID.
		if (mConfig == null) {
			mConfig = new VideoEditorConfig();
		}
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "tint" + val);
		mConfig.setFloatParam(val, paramID);
	}

	@Override
	public Object getRenderObject() {
		// Fast path without the lock, taken once onPrepared has built the surface.
		if (mOutputSurface != null) {
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getRenderObject, got it 1, " + mOutputSurface);
			return mOutputSurface;
		}
		// mOutputSurface is checked again under the lock in case onPrepared finished after the
		// first check. Clearing the flag afterwards makes a later call wait for a new onPrepared.
		synchronized (mTexSync) {
            if (mOutputSurface == null) {
    			// The flag is set by onPrepared on the GL thread, and looping on it guards against
    			// spurious wakeups. The wait has no timeout, so a caller blocks until onPrepared
    			// reports a texture id or the manager stops, and an interrupt ends the wait.
    			while (!mTexSync[0] && mBaseState == STATE_RUNNING) {
	    			try {
		    			mTexSync.wait();
			    	} catch (InterruptedException e) {
				    	QLogUtil.e(TAG, e);
				    	Thread.currentThread().interrupt();
				    	break;
    				}
	    		}
            }
    		// reset
    		mTexSync[0] = false;
        }
		
		QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "getRenderObject, got it, " + mOutputSurface);
		// This can be null after a stop, an interrupt, a negative texture id or a device below API
		// 14.
		return mOutputSurface;
	}

	@Override
	public boolean isSurfaceReady() {
		// Stays true for the rest of the instance's life once onPrepared has built the output
		// surface.
		return mOutputSurfaceIsReady;
	}

    private void startEncoder() {
        final int VIDEO_WIDTH = 1280;
        final int VIDEO_HEIGHT = 720;
        final int BIT_RATE = 4000000;
        Log.d(TAG, "starting to record");

        // Adjust video rect to maintain aspect ratio of EGL surface.
        int windowWidth = mWindowSurface.getWidth();
        int windowHeight = mWindowSurface.getHeight();
        // The ratio is height over width. A 1080x1920 window gives 1.7778, and a 1920x1080 window
        // gives 0.5625.
        float windowAspect = (float) windowHeight / windowWidth;
        int outWidth = VIDEO_WIDTH;
        int outHeight = VIDEO_HEIGHT;
        // The output is letterboxed or pillarboxed inside 1280x720. For 1080x1920, 720 > 2275.6 is
        // false, so outWidth = 720 / 1.7778 = 405, xoff = 437 and the rect is (437,0,842,720). For
        // 1920x1080, outWidth = 1280 and the rect fills the frame.
        if (VIDEO_HEIGHT > VIDEO_WIDTH * windowAspect) {
            outHeight = (int) (VIDEO_WIDTH * windowAspect);
        } else {
            outWidth = (int) (VIDEO_HEIGHT / windowAspect);
        }
        int xoff = (VIDEO_WIDTH - outWidth) / 2;
        int yoff = (VIDEO_HEIGHT - outHeight) / 2;
        mVideoRect.set(xoff, yoff, outWidth + xoff, outHeight + yoff);
        Log.d(TAG, "Adjusting window " + windowWidth + "x" + windowHeight + " to +" +
                xoff + ",+" + yoff + " " + mVideoRect.width() + "x" + mVideoRect.height());

        VideoEncoderCore vec;
        try {
            // An encoder setup IOException is rethrown unchecked, so startEncoder leaves nothing
            // half-built.
            vec = new VideoEncoderCore(VIDEO_WIDTH, VIDEO_HEIGHT, BIT_RATE, mOutputFile);
        } catch (IOException ioe) {
            throw new RuntimeException(ioe);
        }
        // Wrapping the encoder input on the shared mEglCore lets the same GL context draw into the
        // video stream.
        mInputWindowSurface = new WindowSurface(mEglCore, vec.getInputSurface(), true);
        mVideoEncoder = new TextureMovieEncoder2(vec);
    }

    /**
     * Can be called repeatedly. Both fields are cleared, so a second call does nothing.
     */
    private void stopEncoder() {
        if (mVideoEncoder != null) {
            Log.d(TAG, "stopping recorder, mVideoEncoder=" + mVideoEncoder);
            mVideoEncoder.stopRecording();
            mVideoEncoder = null;
        }

        if (mInputWindowSurface != null) {
            mInputWindowSurface.release();
            mInputWindowSurface = null;
        }
    }

    /**
     * Main Render thread, also GLThread
     *
     */
    private class RenderThread extends Thread {
        public RenderThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------RenderThread start-------");
			// The render core is created on this thread before initGL, because initGL drives its
			// surface callbacks.
			mVideoRender = new VideoEditorRenderCore(mTexturePreparedListener,
					mConfigChooser);

			// program logic: 1. initialize gl render (oes texture), until gl
			// initialize finish
			// 2. waiting for surface prepared or being stopped
			// 3. refresh screen while running
			// 4. release gl resource in the end
			while (mInitGLCount < GL_INIT_MAX_RETRY) {
				try {
					// A successful initGL breaks out at once, and exceptions are caught so the
					// loop can try again.
					if (!mIsInitGL) {
						initGL();
						break;
					}

				} catch (Exception e) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "initGL failed: " + e.toString());
					// A failed attempt releases whatever was partly built and clears the
					// references, so the next attempt starts from a new EglCore.
					mInitGLCount++;
					releaseSurfaces();
					mWindowSurface = null;
					mOffScreenSurface = null;
					mEglCore = null;
				}
			}
			if (mInitGLCount >= GL_INIT_MAX_RETRY) {
				QLogUtil.printTag(FILE_NAME, 0, 10, TAG,
						"--------GL init retry reach max-------");
				// After five failures the manager stops, and getRenderObject waiters are woken so
				// they return instead of blocking.
				mBaseState = STATE_STOP;
				synchronized (mTexSync) {
					mTexSync.notifyAll();
				}
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG, "--------RenderThread, initGL finished-------");
			// Passes whatever onPrepared has stored so far, which is null if it has not run yet.
			mVideoRender.setSurfaceTexture(mDecodeTexture);
			// A single wait, not a loop. It is skipped if data is already ready or the state is
			// not RUNNING, and any notify ends it, including the one from stopRender.
			synchronized (mDataSync) {
				if (mBaseState == STATE_RUNNING && !mIsDataReady) {
					try {
						mDataSync.wait();
					} catch (InterruptedException e1) {
						QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "VR sync exception",
								e1.toString());
					}
				}
			}
			QLogUtil.printTag(FILE_NAME, 0, 40, TAG,
					"--------RenderThread ready to render-------" + ": state: "
							+ mBaseState);
			// This loop polls continuously with no wait between refreshes. It ends when stopRender
			// moves the state to STOP, or never starts after GL_INIT_MAX_RETRY failed initGL
			// attempts, and then GL is released on this same thread, as destroyGL requires.
			while (mBaseState == STATE_RUNNING) {
				try {
					refreshFrame();
				} catch (Exception e1) {
					QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Render exception, need restart ", e1.toString());
				}
			}

			// The core is reset before destroyGL releases the context.
			if (mVideoRender != null) {
				mVideoRender.reset();
			}
			destroyGL();
			// Only a Surface created by the constructor from a SurfaceTexture is released here. A
			// Surface passed in or taken from a SurfaceHolder is left to its owner.
			if (mRenderObject instanceof SurfaceTexture && mRenderSurface != null) {
				mRenderSurface.release();
			}
        }
    }
    
    /**
     * The first 8 frames are timed at 8 fps, the next 8 at 16 fps and the rest at 30 fps.
     */
    private static long computePresentationTimeNsec(int frameIndex) {
        // Worked values: frame 7 is 875 ms, frame 8 is 1 s, frame 15 is 1.4375 s, frame 16 is 1.5
        // s and frame 46 is 2.5 s.
        final long ONE_BILLION = 1000000000L;
        final int ENCODE_FRAME_NUM_CACHE = 8;
        long result;

        if (frameIndex < ENCODE_FRAME_NUM_CACHE) {
            result = frameIndex * ONE_BILLION / 8L;
        } else if ((frameIndex -= ENCODE_FRAME_NUM_CACHE) < ENCODE_FRAME_NUM_CACHE) {
            // The condition above has already subtracted 8 from frameIndex, so this branch uses an
            // offset from 0 to 7.
            result = frameIndex * ONE_BILLION / 16L + ONE_BILLION;
        } else {
            // The second subtraction gives the offset past frame 16, which then starts at 1.5 s.
            frameIndex = frameIndex - ENCODE_FRAME_NUM_CACHE;
            result = frameIndex * ONE_BILLION / 30L + (ONE_BILLION / 2 + ONE_BILLION);
        }

        return result;
    }
    
    /**
     * expose the render core
     */
	public VideoEditorRenderCore getRender() {
		// Null until the render thread has started and created the core.
		return mVideoRender;
	}
	
    public void setRecordListener(OnRecordListener listener) {
        if (mConfig == null) {
            mConfig = new VideoEditorConfig();
        }
        // The listener is stored in the shared config that the render core reads through
        // mConfigChooser.
        mConfig.setRecordListener(listener);
    }
}
