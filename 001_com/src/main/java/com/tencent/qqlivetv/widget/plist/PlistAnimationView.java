/*
 * Plays a frame animation described by a plist file and its sprite image, drawing each frame into
 * one shared bitmap that is scaled to fill the view. Each view has its own task executor, and
 * three runnables run on it: init loads the native handle and creates the frame bitmap, the loop
 * renders frames, and release frees the native handle. The UI thread and the worker share state
 * through plain and volatile fields. The loop renders the next frame only after onDraw sets
 * renderFinished, and it posts invalidate through the Handler. setAnimationResource queues
 * release, then init, then a loop, in that order.
 */
package com.tencent.qqlivetv.widget.plist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class PlistAnimationView extends View {
    private final String TAG = "PlistAnimationView";
    private String myBitmapPath;
    private String plistFilePath;
    private Handler myHandler;
    private Matrix matrixForBitmap;
    private Paint paint;
    private String uuid = "";
    /**
     * Native plist handle from nativeLoadPlistFile; zero means nothing is loaded or it is already
     * freed, and the loop and release task check for zero before using it.
     */
    private volatile long plistHandlerNativePtr;
    /**
     * Total time in milliseconds for one full cycle of frames; the init task writes it from the
     * worker thread, so it is volatile.
     */
    private volatile int DURATION = 2000;
    /**
     * Frame count reported by the native handle; initPlistFile fails when it is zero, so the
     * loop's modulo never divides by zero.
     */
    private int framesAmount = 0;
    /**
     * Milliseconds per frame, DURATION / framesAmount; for example 2000 / 20 gives 100.
     */
    private int interval;

    /**
     * Next frame the loop will draw; it is reset to 0 when a loop starts and wraps to 0 after the
     * last frame.
     */
    private int indexFrameNow = 0;
    private int m_nWidth;
    private int m_nHeight;
    private Bitmap frameBitmap;

    //stop signed by user
    private volatile boolean stopAnimationFlag = true;

    /**
     * Set by the init task only after the handle and bitmap both succeed; release clears it, and
     * the loop and onDraw wait on it.
     */
    private boolean isInitFinished = false;
    /**
     * Handshake with the loop: onDraw sets it after each draw, and the loop clears it before
     * drawing the next frame, so frames are not drawn faster than the view shows them.
     */
    private boolean renderFinished = false;

    private PlistTaskExecutorService mThreadPool;

    private DrawFilter drawFilter;
    /**
     * False until the first onSizeChanged; onDraw draws nothing before the view has a size to
     * scale to.
     */
    private boolean isSizeGet = false;

    /**
     * Number of full cycles to play; -1 means loop forever, and it is read only when a new loop
     * task is built.
     */
    private int loopRepeatCount = -1;

    public PlistAnimationView(Context context) {
        super(context);
        initCommon();
    }

    /**
     * What every constructor sets up. Each view gets its own executor keyed by a random uuid, so its
     * tasks stay in order and apart from other views.
     */
    private void initCommon() {
        uuid = UUID.randomUUID().toString();
        myHandler = new Handler();
        matrixForBitmap = new Matrix();
        paint = new Paint();

        mThreadPool = PlistTaskManager.getInstance().addTskExcutor(uuid);
    }

    public PlistAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs on the executor and loads the resource for the view, held weakly so a queued task does
     * not keep a detached view alive.
     */
    public static class MyInitRunable extends TagRunnable {

        private String bitmapPathForInit;
        private String plistPathForInit;
        private int durationForInit;

        private WeakReference<PlistAnimationView> wRefInInitRunable;

        public MyInitRunable(PlistAnimationView view, String bitmapPath, String plistPath, int duration) {
            setTag("TAG_INIT");

            bitmapPathForInit = bitmapPath;
            plistPathForInit = plistPath;
            durationForInit = duration;

            wRefInInitRunable = new WeakReference<>(view);
        }

        @Override
        public void run() {
            super.run();
            boolean bSuccess = true;

            try {
                PlistAnimationView hostView = wRefInInitRunable.get();
                if (hostView != null) {
                    hostView.myBitmapPath = bitmapPathForInit;
                    hostView.plistFilePath = plistPathForInit;
                    hostView.DURATION = durationForInit;

                    TVCommonLog.i(hostView.TAG, "Init bitmapPath : " + bitmapPathForInit
                            + "plistFilePath : " + plistPathForInit
                            + "duration : " + durationForInit);

                    //每次setAnimation的时候重置drawfilter
                    hostView.drawFilter = null;

                    // Both the plist handle and the frame bitmap must succeed; if the plist fails,
                    // the short-circuit skips creating the bitmap.
                    bSuccess = hostView.initPlistFile();
                    bSuccess = bSuccess && hostView.initFrameBitmap();
                    if (bSuccess) {
                        hostView.isInitFinished = true;

                        // Clears the executor's recycle mark so a later release task frees this
                        // newly loaded handle.
                        if (PlistTaskManager.getInstance().getTaskExcutor(hostView.uuid) != null) {
                            PlistTaskManager.getInstance().getTaskExcutor(hostView.uuid).setRecycleSign(false);
                        }
                    }
                }
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Frame pump on the executor thread: it waits for init, then for each draw to finish, then
     * draws the next frame natively and posts invalidate to the UI thread.
     */
    public static class MyLoopRunable extends TagRunnable {

        private final WeakReference<PlistAnimationView> wRefInLoopRunable;

        //循环渲染最长等待时间(毫秒)
        private final long TRIVAL_TIME_ALLOWED_Render = 50 * 200;
        //初始化最长等待时间(毫秒)
        private final long TRIVAL_TIME_ALLOWED_Init = 50 * 20;

        /**
         * Number of polls allowed before giving up, worked out from the wait-time constants above
         * when the loop starts.
         */
        private long trivalLoopCountAllowedRender;
        private long trivalLoopCountAllowedInit;

        /**
         * Polls spent waiting; both reset to 0 once the awaited flag is seen.
         */
        private long countRender = 0;
        private long countInit = 0;

        /**
         * Cycles left when a limit is set; copied from the view so changing the view's count later
         * does not affect a running loop.
         */
        private int repeatCount = -1;
        private boolean isRepeatLimit = false;

        private volatile boolean isStop = false;

        public MyLoopRunable(PlistAnimationView view) {
            super();
            setTag("TAG_LOOP");
            wRefInLoopRunable = new WeakReference<>(view);
            repeatCount = view.loopRepeatCount;
            isRepeatLimit = (repeatCount > 0);
        }

        public void stop() {
            isStop = true;
        }

        @Override
        public void run() {
            super.run();

            TVCommonLog.i("PlistAnimationView", "plist Loop runable start Thread; " + Thread.currentThread().getId());
            try {
                PlistAnimationView hostView = wRefInLoopRunable.get();
                if (hostView != null) {
                    // render waits sleep interval / 20 each time, init waits sleep 100ms each time
                    trivalLoopCountAllowedRender = TRIVAL_TIME_ALLOWED_Render * 20 / Math.max(hostView.interval, 1);
                    // With interval 100 the render limit is 10000 * 20 / 100 = 2000 polls of 5 ms,
                    // about 10 s; the init limit is 1000 / 100 = 10 polls of 100 ms, about 1 s.
                    trivalLoopCountAllowedInit = TRIVAL_TIME_ALLOWED_Init / 100;
                    // Each new loop starts from the first frame, so a repeat limit counts whole
                    // cycles.
                    hostView.indexFrameNow = 0;
                }

                // Exits when the view is collected, the loop is stopped, init times out, the
                // handle is freed, the bitmap is gone, or the repeat limit runs out.
                while (true) {

                    final PlistAnimationView hostViewInLoop = wRefInLoopRunable.get();

                    if (hostViewInLoop == null) {
                        return;
                    }

                    if (isStop) {
                        return;
                    }

                    // Init may still be running on this executor or elsewhere, so the loop polls
                    // instead of assuming it has finished.
                    if (hostViewInLoop.isInitFinished) {
                        countInit = 0;
                    } else if (countInit >= trivalLoopCountAllowedInit) {
                        //init long time
                        TVCommonLog.e(hostViewInLoop.TAG, "init too long loop exit");
                        // stopAnimation changes visibility, so it is posted to the view's Handler
                        // rather than called from this worker thread.
                        hostViewInLoop.myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                //停掉轮询
                                hostViewInLoop.stopAnimation();
                            }
                        });
                        return;
                    } else {
                        countInit++;
                        Thread.sleep(100);
                        continue;
                    }

                    // After the render limit is reached the loop does not exit; it logs and draws
                    // the next frame anyway, so a view that is never drawn still advances.
                    if (hostViewInLoop.renderFinished) {
                        countRender = 0;
                    } else if (countRender < trivalLoopCountAllowedRender) {
                        countRender++;
                        Thread.sleep(hostViewInLoop.interval / 20);
                        continue;
                    } else {
                        //render too long
                        TVCommonLog.e(hostViewInLoop.TAG, "render too long loop continue " + hostViewInLoop.toString());
                    }

                    // Clearing the flag here means the next frame waits for a fresh onDraw.
                    countRender = 0;
                    hostViewInLoop.renderFinished = false;

                    // Sleeps most of a frame period; with interval 100 that is 90 ms, and the wait
                    // for onDraw covers the rest.
                    Thread.sleep(hostViewInLoop.interval * 9 / 10);

                    // A release task may have run during the sleep; drawing with a zero handle is
                    // avoided by exiting here.
                    if (hostViewInLoop.plistHandlerNativePtr == 0) {
                        TVCommonLog.e(hostViewInLoop.TAG, "native memory already freed exit");
                        return;
                    }

                    if (hostViewInLoop.frameBitmap != null && !hostViewInLoop.frameBitmap.isRecycled()) {
                        // With repeatCount 2, the count drops to 1 at the first frame 0 and to 0
                        // at the second; the third return to frame 0 stops, so two full cycles
                        // play.
                        if (isRepeatLimit) {
                            if (hostViewInLoop.indexFrameNow == 0) {
                                if (repeatCount == 0) {
                                    hostViewInLoop.stopAnimationFlag = true;
                                    return;
                                }
                                repeatCount--;
                            }
                        }

                        hostViewInLoop.nativeDrawFrameOnBitmap(hostViewInLoop.indexFrameNow, hostViewInLoop.plistHandlerNativePtr, hostViewInLoop.frameBitmap);
                        // For example, with 20 frames, index 19 wraps to 0, which starts the next
                        // cycle and the repeat check.
                        hostViewInLoop.indexFrameNow = (hostViewInLoop.indexFrameNow + 1) % hostViewInLoop.framesAmount;

                        // invalidate must run on the UI thread; the Handler was created in
                        // initCommon on the thread that built the view.
                        hostViewInLoop.myHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hostViewInLoop.invalidate();
                            }
                        });
                    } else {
                        TVCommonLog.e(hostViewInLoop.TAG, "bitmap already be null or be recycled");
                        return;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the native handle and derives framesAmount and interval from it; it returns false on a
     * zero handle or a zero frame count.
     */
    private boolean initPlistFile() {
        //get frames
        boolean bSuccess = true;

        plistHandlerNativePtr = nativeLoadPlistFile(plistFilePath, myBitmapPath);
        if (plistHandlerNativePtr == 0) {
            bSuccess = false;
            TVCommonLog.e(TAG, "LoadPlistFile failed");
        } else {
            TVCommonLog.i(TAG, "LoadPlistFile ptr not null");

            framesAmount = nativeGetFrameCount(plistHandlerNativePtr);
            if (framesAmount != 0) {
                // Integer division, so with DURATION 1000 and 3 frames the interval is 333 and a
                // cycle runs slightly short.
                interval = DURATION / framesAmount;
                TVCommonLog.i(TAG, "DURATION : " + DURATION + " framesAmount : " + framesAmount);
            } else {
                bSuccess = false;
                TVCommonLog.e(TAG, "framesamout zero something must be wrong");
            }
        }

        return bSuccess;
    }

    /**
     * Builds the view with an explicit size and resource and queues loading at once; the animation
     * starts only when startAnimation is called.
     */
    public PlistAnimationView(Context context, int width, int height, String bitmapPath, String plistPath, int duration) {
        super(context);
        m_nHeight = width;
        m_nWidth = height;
        initCommon();

        if (mThreadPool == null) {
            TVCommonLog.e(TAG, "PlistAnimationView mThreadPool is null");
        } else {
            mThreadPool.submit(new MyInitRunable(this, bitmapPath, plistPath, duration));
        }
    }

    /**
     * Reads the resource paths and duration from XML attributes, then queues init the same way the
     * sized constructor does.
     */
    public PlistAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String bPath = "", plPath = "";
        int interval = 0;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.PlistAnimationView,
                defStyleAttr, 0);
        // Only attributes present in the XML are visited; a missing value keeps its empty-string
        // or 0 default above.
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == 0) {
                bPath = typedArray.getString(attr);
            } else if (attr == 1) {
                plPath = typedArray.getString(attr);
            } else if (attr == 2) {
                interval = typedArray.getInt(attr, 2000);
            }
        }
        typedArray.recycle();

        initCommon();

        if (mThreadPool == null) {
            TVCommonLog.e(TAG, "PlistAnimationView mThreadPool is null");
        } else {
            mThreadPool.submit(new MyInitRunable(this, bPath, plPath, interval));
        }
    }

    /**
     * Swaps in a new resource and plays it: stop and queue release of the old handle, queue init
     * of the new one, then start a new loop.
     */
    public void setAnimationResource(String bitmapPath, String plistPath, int duration) {
        TVCommonLog.i(TAG, "jdoe debug plist setAnimationResource start");

        if (mThreadPool == null) {
            TVCommonLog.e(TAG, "PlistAnimationView mThreadPool is null");
        } else {
            // Called before queuing new work so the executor can handle tasks still pending from
            // an earlier resource.
            mThreadPool.ignoreRedundanceTask();

            // Queued before init, so release frees the old handle before init overwrites
            // plistHandlerNativePtr.
            recycle();
            mThreadPool.submit(new MyInitRunable(this, bitmapPath, plistPath, duration));

            //every time reset all states and start directly
            startAnimation();
        }
    }

    /**
     * Draws the current frame bitmap scaled to the view; the worker fills that bitmap between
     * draws.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Even when it draws nothing, renderFinished is still set below, so the loop's render wait
        // does not hit its limit.
        if (!isInitFinished || stopAnimationFlag || !isSizeGet || frameBitmap == null || frameBitmap.isRecycled()) {
            TVCommonLog.d(TAG, "Init Not Finished Yet or stopAnimationFlag true or bitmap already null or be recycled");
        } else {
            // drawFilter is null once per loaded resource, because init resets it; that first draw
            // sets the filter and layer and computes the scale from bitmap to view.
            if (drawFilter == null) {
                drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
                canvas.setDrawFilter(drawFilter);

                canvas.drawColor(0);
                canvas.saveLayer(0, 0, m_nWidth, m_nHeight, null, Canvas.ALL_SAVE_FLAG);

                // For example, a 100x50 frame in a 200x200 view scales by 2.0 horizontally and 4.0
                // vertically, so the aspect ratio is not kept.
                matrixForBitmap.setScale((float) m_nWidth / frameBitmap.getWidth(), (float) m_nHeight / frameBitmap.getHeight());
            }

            canvas.drawBitmap(frameBitmap, matrixForBitmap, paint);
        }

        // Lets the loop go on to the next frame.
        renderFinished = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Records the view size and, if a frame bitmap exists, recomputes the scale so later draws
     * fill the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        m_nWidth = w;
        m_nHeight = h;

        // On the first size callback the scale is left to onDraw's first-draw setup.
        if (isSizeGet && matrixForBitmap != null && frameBitmap != null) {
            matrixForBitmap.setScale((float) m_nWidth / frameBitmap.getWidth(), (float) m_nHeight / frameBitmap.getHeight());
        }

        isSizeGet = true;

        TVCommonLog.i(TAG, "frame size get width:" + m_nWidth + " height:" + m_nHeight);
    }

    /**
     * Shows the view and queues a loop only if one is not already running, so repeated calls do
     * not stack loops.
     */
    public void startAnimation() {
        TVCommonLog.i(TAG, "jdoe debug plist startAnimation " + this.toString());
        setVisibility(VISIBLE);
        // Cleared before submitting, so a second call before the loop runs is ignored.
        if (stopAnimationFlag) {
            stopAnimationFlag = false;
            TVCommonLog.i(TAG, "jdoe debug plist startAnimation submit MyLoopRunable");
            if (mThreadPool != null) {
                mThreadPool.submit(new MyLoopRunable(this));
            }
        }
    }

    /**
     * Hides the view and marks it stopped so onDraw draws nothing; the executor is asked to stop
     * loop tasks.
     */
    public void stopAnimation() {
        TVCommonLog.i(TAG, "jdoe debug plist stopAnimation " + this.toString());
        setVisibility(INVISIBLE);
        stopAnimationFlag = true;

        if (mThreadPool != null) {
            // Running loop tasks are ended through the executor; the loop also checks the view
            // directly.
            mThreadPool.stopLoopRunnableBefore();
        }
    }

    /**
     * Values of zero or less are ignored, so once set, a limit cannot be reset to unlimited
     * through this method.
     */
    public void setLoopRepeatCount(int loopRepeatCount) {
        if (loopRepeatCount > 0) {
            this.loopRepeatCount = loopRepeatCount;
        }
    }


    /**
     * Creates one ARGB_8888 bitmap matching the native frame size; the loop draws every frame into
     * this same bitmap.
     */
    private boolean initFrameBitmap() {
        boolean bSuccess = true;
        if (plistHandlerNativePtr == 0) {
            bSuccess = false;
            TVCommonLog.e(TAG, "plistHandler null can't create bitmap");
            return bSuccess;
        }

        // Zero means no usable size and fails init.
        long sizeLong = nativeGetFrameSize(plistHandlerNativePtr);
        if (sizeLong == 0) {
            bSuccess = false;
            return bSuccess;
        }

        // The size is packed as width * 10000 + height; for example 3200480 gives width 320 and
        // height 480.
        int frameWidth = (int) (sizeLong / 10000);
        int frameHeight = (int) (sizeLong % 10000);
        TVCommonLog.i(TAG, "initFrameBitmap frameWidth:" + frameWidth + " frameHeight:" + frameHeight);
        frameBitmap = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);

        return bSuccess;
    }

    /**
     * Stops playback and queues release of the native handle on this view's executor, after any
     * tasks already queued.
     */
    private void recycle() {
        stopAnimation();

        if (mThreadPool != null) {
            // Release runs later on the executor after any tasks queued ahead of it and frees the
            // view's handle as it is then; the value captured now is used only if the view is gone.
            mThreadPool.submit(new MyReleaseResourceRunable(this, uuid, plistHandlerNativePtr));
        }
    }

    /**
     * Frees a native plist handle on the executor; the recycle mark on the executor prevents
     * freeing the same handle twice.
     */
    public static class MyReleaseResourceRunable extends TagRunnable {

        private long nativePtr;
        private WeakReference<PlistAnimationView> wRefInReleaseRunable;
        private String uuid;

        public MyReleaseResourceRunable(PlistAnimationView view, String oneUUID, long ptr) {
            super();
            setTag("TAG_RECYCLE");
            wRefInReleaseRunable = new WeakReference<>(view);
            uuid = oneUUID;
            nativePtr = ptr;
        }

        @Override
        public void run() {
            super.run();
            PlistAnimationView hostView = wRefInReleaseRunable.get();
            if (hostView != null) {
                // Zero here means an earlier release already freed the handle.
                if (hostView.plistHandlerNativePtr == 0) { //保证重复释放的情况下这里不crash
                    return;
                }

                // The view's current handle is taken and zeroed, so the loop sees zero and exits,
                // and later releases return early.
                nativePtr = hostView.plistHandlerNativePtr;
                hostView.plistHandlerNativePtr = 0;
                hostView.isInitFinished = false;
            }

            // Frees only when the executor still exists and has not marked its handle freed; it
            // then marks it freed until the next successful init.
            if (nativePtr != 0) {
                if (PlistTaskManager.getInstance().getTaskExcutor(uuid) != null
                        && !PlistTaskManager.getInstance().getTaskExcutor(uuid).isRecycleSign()) {
                    //至少要保证这部分不crash
                    nativeRecycleResource(nativePtr);
                    PlistTaskManager.getInstance().getTaskExcutor(uuid).setRecycleSign(true);
                }
            }
        }
    }

    /**
     * When the view is collected, queues release of its handle and removal of its executor.
     */
    @Override
    protected void finalize() throws Throwable {
        recycle();
        PlistTaskManager.getInstance().removeTaskExcutorAsync(uuid);
        super.finalize();

    }

    private static native void nativeRecycleResource(long nativeHandlerPtr);

    /**
     * Returns a native handle for the plist and image paths, or 0 on failure.
     */
    private native long nativeLoadPlistFile(String path, String imagepath);

    private native int nativeGetFrameCount(long nativeHandlerPtr);

    /**
     * Returns the frame size packed as width * 10000 + height, or 0 if it is unknown.
     */
    private native long nativeGetFrameSize(long nativeHandlerPtr);

    /**
     * Renders frame number index from the handle into the given bitmap.
     */
    private native void nativeDrawFrameOnBitmap(int index, long nativeHandlerPtr, Bitmap bitmap);
}
