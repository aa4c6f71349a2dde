/*
 * Draws danmaku on a transparent SurfaceView layered above the video surface, handing each locked
 * canvas to a Dispatcher. From API 16 a HandlerThread renders one frame per Choreographer
 * callback, and each render posts the next callback. Older devices run a dedicated thread that
 * sleeps out the rest of each frame period. Drawing begins only when both start() and
 * surfaceCreated have happened, and stops on stop() or surfaceDestroyed. The flags shared between
 * the UI thread and the drawing thread are guarded by lock. updateScheduled blocks a restart until
 * the previous loop has reset the dispatcher, and startDrawing retries on the main thread after
 * 100 ms.
 */
package com.tencent.qqlivetv.model.danmaku.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import threadutil.PriorityThread;
import com.tencent.qqlivetv.model.danmaku.utils.DanmakuLog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class DanmakuSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Called on the drawing thread with a locked surface canvas; reset is called once when a
     * drawing loop finishes.
     */
    public interface Dispatcher {
        void reset();

        void drawFrame(Canvas canvas);

        void drawResized(Canvas canvas, int width, int height);

        void drawUpdate(Canvas canvas);
    }

    /**
     * Runs on handlerThread; while the surface is not ready every message except
     * MSG_FRAME_FINISHED is dropped, so cleanup still runs after the surface is destroyed.
     */
    private class MessageHandler implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (lock) {
                if (!surfaceReady && msg.what != MSG_FRAME_FINISHED) {
                    return false;
                }
            }
            switch (msg.what) {
                case MSG_DRAW_FRAME:
                    drawFrame();
                    break;
                case MSG_RESIZE:
                    boolean canDrawSized;
                    int width, height;
                    synchronized (lock) {
                        // drawPending is consumed together with a snapshot of width and height
                        // under the lock, so each size change is drawn once with a consistent
                        // size.
                        canDrawSized = drawPending;
                        drawPending = false;
                        width = surfaceWidth;
                        height = surfaceHeight;
                    }
                    if (canDrawSized) {
                        drawFrameSized(width, height);
                    }
                    break;
                case MSG_RENDER_FRAME:
                    renderFrame();
                    break;
                case MSG_FRAME_FINISHED:
                    // Cancels the frame callback that renderFrame posted, resets the dispatcher,
                    // then ends the thread that stopHandlerDrawing passed as obj.
                    Choreographer.getInstance().removeFrameCallback(frameCallback);
                    finishDrawing();
                    if (msg.obj instanceof HandlerThread) {
                        HandlerThread thread = (HandlerThread) msg.obj;
                        if (supportsAsyncQuit) {
                            thread.quitSafely();
                        } else {
                            thread.quit();
                        }
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    }

    /**
     * Each vsync only queues MSG_RENDER_FRAME; renderFrame posts the next callback, which keeps
     * one render per frame while drawing runs.
     */
    private class FrameDrawer implements Choreographer.FrameCallback {
        @Override
        public void doFrame(long frameTimeNanos) {
            requestRedraw();
        }
    }

    /**
     * Loop for devices without Choreographer; it exits when drawing is stopped or stopDrawThread
     * sets stopRequested.
     */
    private class DrawRunnable implements Runnable {
        boolean stopRequested = false;

        @Override
        public void run() {
            drawFrame();

            long lastTime = System.nanoTime();
            long diff;
            long waitTime;
            while (!isDrawingStopped() && !stopRequested) {
                boolean canDrawSized;
                int width, height;
                synchronized (lock) {
                    canDrawSized = drawPending;
                    drawPending = false;
                    width = surfaceWidth;
                    height = surfaceHeight;
                }
                if (canDrawSized) {
                    drawFrameSized(width, height);
                }
                renderFrame();

                // If an iteration took 12 ms and the per-frame time is 16 ms, diff is 4 ms and the
                // loop waits 4 ms; when diff is zero or less it does not wait.
                diff = ViewConfig.getPreFrameNanoTime() - (System.nanoTime() - lastTime);
                waitTime = TimeUnit.NANOSECONDS.toMillis(diff);
                if (waitTime > 0) {
                    synchronized (lock) {
                        try {
                            // Waiting on lock instead of sleeping lets stopDrawThread's notify
                            // wake the loop early so it can see the stop.
                            lock.wait(waitTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                lastTime = System.nanoTime();
            }

            // Resets the dispatcher and sets updateScheduled, which allows startDrawing to begin a
            // new loop.
            finishDrawing();
        }
    }
    /**
     * Choreographer frame callbacks need API 16 (Jelly Bean) and HandlerThread.quitSafely needs
     * API 18.
     */
    private static final boolean supportsFrameCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    private static final boolean supportsAsyncQuit = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    // Used by DrawRunnable and Message Handler
    final Object lock = new Object();

    private DanmakuDispatcher dispatcher;
    private SurfaceHolder sh;
    private boolean started;
    /**
     * Posted with a 100 ms delay by startDrawing to retry while a previous loop has not finished.
     */
    private final Runnable updateTask = this::startDrawing;

    // 以下变量在DrawRunnable和MessageHandler间共用
    private Dispatcher drawer;

    private DrawRunnable drawRunnable;
    private PriorityThread drawThread;
    // Choreographer & Handler
    private HandlerThread handlerThread;
    private Handler handler;
    private MessageHandler messageCallback;
    FrameDrawer frameCallback;
    /**
     * drawingStopped true means no loop should run; updateScheduled true means the last loop has
     * finished its cleanup. Both start true so the first startDrawing proceeds.
     */
    private volatile boolean drawingStopped = true, updateScheduled = true;
    private static final int MSG_DRAW_FRAME = 1,
            MSG_RESIZE = 2,
            MSG_RENDER_FRAME = 3,
            MSG_FRAME_FINISHED = 4;
    /**
     * Set only in unlockSurfaceCanvas: false when a failed post could not be recovered by
     * releasing the surface lock.
     */
    private boolean canDraw = true;
    // Used by DrawRunnable and Message Handler
    volatile boolean surfaceReady;
    int surfaceWidth, surfaceHeight;
    volatile boolean drawPending;

    public DanmakuSurfaceView(Context context) {
        super(context);
        init();
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Media overlay order and a transparent format let the danmaku composite over the video, and
     * setWillNotDraw is set because all drawing goes through the surface canvas rather than
     * onDraw.
     */
    private void init() {
        // 弹幕SurfaceView置于视频SurfaceView之上
        setZOrderMediaOverlay(true);
        setWillNotCacheDrawing(true);
        setDrawingCacheEnabled(false);
        setWillNotDraw(true);

        sh = getHolder();
        sh.addCallback(this);
        sh.setFormat(PixelFormat.TRANSPARENT);

        dispatcher = new DanmakuDispatcher();
        drawer = dispatcher;

    }

    /**
     * started is also checked by surfaceCreated, so whichever of the two comes second actually
     * starts drawing.
     */
    public void start() {
        started = true;
        startDrawing();
    }

    /**
     * Looked up once per class load; stays null when the platform has no such field, and then
     * unlockSurfaceCanvas cannot force the lock free.
     */
    private static Field surfaceLockField = null;

    static {
        try {
            surfaceLockField = SurfaceView.class.getDeclaredField("mSurfaceLock");
        } catch (NoSuchFieldException e) {
            TVCommonLog.e("DanmakuSurfaceView", e);
        }
    }

    /**
     * Does nothing without a surface or when a loop is already running. If a loop was stopped but
     * has not finished cleanup, for example stop followed at once by start before
     * MSG_FRAME_FINISHED ran, it reposts itself after 100 ms, replacing any pending retry.
     */
    private void startDrawing() {
        synchronized (lock) {
            if (!surfaceReady) {
                return;
            }
            if (!drawingStopped) {
                return;
            } else if (!updateScheduled) {
                ThreadPoolUtils.removeRunnableOnMainThread(updateTask);
                ThreadPoolUtils.postDelayRunnableOnMainThread(updateTask, 100);
                return;
            }
            // Both flags change under the lock before any thread work, so a concurrent caller sees
            // drawing as running and returns.
            updateScheduled = false;
            drawingStopped = false;
        }
        if (supportsFrameCallback) {
            startHandlerDrawing();
        } else {
            startDrawThread();
        }
    }

    /**
     * At most one draw thread exists; the runnable is reused while it is set, but stopDrawThread
     * clears both.
     */
    private void startDrawThread() {
        if (drawThread != null) {
            return;
        }

        if (drawRunnable == null) {
            drawRunnable = new DrawRunnable();
        }
        drawThread = new PriorityThread(drawRunnable, "DFM Update");
        drawThread.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        drawThread.start();
    }

    /**
     * stopHandlerDrawing clears handlerThread, so each restart gets a new thread. A full frame is
     * drawn first, then any pending resize, then the first frame callback starts the render chain.
     */
    private void startHandlerDrawing() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("DanmakuSurface");
            handlerThread.start();
        }

        if (messageCallback == null) {
            messageCallback = new MessageHandler();
        }
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        handler.sendEmptyMessage(MSG_DRAW_FRAME);
        synchronized (lock) {
            if (drawPending) {
                handler.sendEmptyMessage(MSG_RESIZE);
            }
        }
        if (frameCallback == null) {
            frameCallback = new FrameDrawer();
        }
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * Removing a queued MSG_RENDER_FRAME before sending keeps at most one render waiting, so slow
     * frames are dropped rather than piling up.
     */
    void requestRedraw() {
        synchronized (lock) {
            if (drawingStopped || !surfaceReady) {
                return;
            }
        }
        final Handler h = handler;
        if (h != null) {
            h.removeMessages(MSG_RENDER_FRAME);
            h.sendEmptyMessage(MSG_RENDER_FRAME);
        }
    }

    /**
     * The finally block posts the canvas even if the dispatcher throws, so the surface is not left
     * locked.
     */
    void drawFrame() {
        Canvas canvas = lockSurfaceCanvas(sh);
        if (canvas != null) {
            try {
                if (drawer != null) {
                    drawer.drawFrame(canvas);
                }
            } finally {
                unlockSurfaceCanvas(sh, canvas);
            }
        }
    }

    void drawFrameSized(int width, int height) {
        Canvas canvas = lockSurfaceCanvas(sh);
        if (canvas != null) {
            try {
                if (drawer != null) {
                    drawer.drawResized(canvas, width, height);
                }
            } finally {
                unlockSurfaceCanvas(sh, canvas);
            }
        }
    }

    /**
     * Runs on the drawing thread at the end of each loop, after which startDrawing may start a new
     * one.
     */
    void finishDrawing() {
        final Dispatcher d = drawer;
        if (d != null) {
            d.reset();
        }
        synchronized (lock) {
            updateScheduled = true;
        }
    }

    /**
     * The next frame callback is posted before drawing, so the next vsync is already requested
     * even when this draw is slow.
     */
    void renderFrame() {
        synchronized (lock) {
            if (!surfaceReady || drawingStopped) {
                return;
            }
        }
        if (supportsFrameCallback) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
        }
        Canvas canvas = lockSurfaceCanvas(sh);
        if (canvas != null) {
            try {
                if (drawer != null) {
                    drawer.drawUpdate(canvas);
                }
            } finally {
                unlockSurfaceCanvas(sh, canvas);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    // SurfaceHolder override

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        TVCommonLog.i("DanmakuSurfaceView", "surfaceCreated");
        synchronized (lock) {
            surfaceReady = true;
        }
        if (started) {
            startDrawing();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        TVCommonLog.i("DanmakuSurfaceView", "surfaceChanged");
        synchronized (lock) {
            surfaceWidth = width;
            surfaceHeight = height;
            drawPending = true;
        }
        // Without frame callbacks the draw thread reads drawPending on each loop pass instead of
        // getting a message.
        if (supportsFrameCallback) {
            sendSizeChanged();
        }
    }
    private void sendSizeChanged() {
        final Handler h = handler;
        if (h != null) {
            h.sendEmptyMessage(MSG_RESIZE);
        }
    }

    /**
     * Returns null when the surface is not valid; every caller then skips drawing and unlocking.
     */
    private Canvas lockSurfaceCanvas(SurfaceHolder surfaceHolder) {
        if (surfaceHolder.getSurface().isValid()) {
            return surfaceHolder.lockCanvas();
        }
        return null;
    }

    /**
     * Posts every locked canvas, even after the surface is destroyed. If unlockCanvasAndPost
     * throws, SurfaceView's internal mSurfaceLock is released through reflection until its hold
     * count is 0, so later lockCanvas calls do not block; canDraw is false when this cannot be
     * done.
     */
    private void unlockSurfaceCanvas(SurfaceHolder surfaceHolder, Canvas canvas) {
        synchronized (lock) {
            if (canvas != null) {
                try {
                    surfaceHolder.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException e) {
                    DanmakuLog.logException("unlockCanvas error", e);

                    boolean force = false;
                    try {
                        if (surfaceLockField != null) {
                            surfaceLockField.setAccessible(true);
                            Object value = surfaceLockField.get(this);
                            if (value instanceof ReentrantLock) {
                                // getHoldCount counts only holds by the current thread, so this
                                // releases each hold this thread still has on the lock.
                                while (((ReentrantLock) value).getHoldCount() > 0) {
                                    ((ReentrantLock) value).unlock();
                                }
                                force = true;
                            }
                        }
                    } catch (IllegalAccessException ex) {
                        DanmakuLog.logException("unlockCanvas try failed", ex);
                    }
                    // canDraw is true only when the lock field was found to be a ReentrantLock and
                    // released.
                    canDraw = force;
                    if (!canDraw) {
                        DanmakuLog.logError("Current DanmakuSurfaceView cannot be used for draw, please use another SurfaceView");
                    }
                }
            }
        }
    }

    /**
     * Readiness and pending resize are cleared before stopping, so the handler drops any later
     * draw messages.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        TVCommonLog.i("DanmakuSurfaceView", "surfaceDestroyed");
        synchronized (lock) {
            drawPending = false;
            surfaceReady = false;
        }
        stopDrawingLoop();
    }

    // Draw Controller

    public void stop() {
        started = false;
        stopDrawingLoop();
    }

    /**
     * Removes a pending retry first; returning when already stopped makes repeated stop and
     * surfaceDestroyed calls harmless.
     */
    private void stopDrawingLoop() {
        ThreadPoolUtils.removeRunnableOnMainThread(updateTask);
        synchronized (lock) {
            if (drawingStopped) {
                return;
            }
            drawingStopped = true;
        }
        if (supportsFrameCallback) {
            stopHandlerDrawing();
        } else {
            stopDrawThread();
        }
    }

    /**
     * The thread is not joined: the notify wakes a waiting loop, which then sees stopRequested and
     * calls finishDrawing on its own thread.
     */
    private void stopDrawThread() {
        if (drawRunnable != null) {
            drawRunnable.stopRequested = true;
            drawRunnable = null;
        }
        if (drawThread != null) {
            synchronized (lock) {
                lock.notify();
            }
            drawThread = null;
        }
    }

    /**
     * All queued messages are discarded, then MSG_FRAME_FINISHED carrying the thread is queued so
     * reset and quit run on that thread. The fields are cleared at once, so the next start creates
     * a fresh handler and thread.
     */
    private void stopHandlerDrawing() {
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);

            final Handler h = handler;
            h.sendMessage(h.obtainMessage(MSG_FRAME_FINISHED, handlerThread));

            handler = null;
        }
        handlerThread = null;
    }

    public boolean isDrawingStopped() {
        synchronized (lock) {
            return drawingStopped;
        }
    }

    public DanmakuDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * Always reports false for this view.
     */
    @Override
    public boolean isHardwareAccelerated() {
        return false;
    }


}
