/*
 * Sits between a RenderSurface and one external SurfaceCallback, re-posting each surface event
 * onto a Handler built from the supplied Looper. Created and changed events are posted and return
 * at once. Destroy blocks its calling thread on surfaceLock until the posted task has run the
 * external callback and signalled, or until 500 ms pass. The remaining RenderSurface methods
 * delegate to the wrapped view, returning null or false when there is none.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlivetv.uikit.widget.Recyclable;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.qqlive.tvkplayer.view.RenderSurface;

import util.LogUtil;

/**
 * 渲染视图的包装类，一方面对 {@link RenderSurface.SurfaceCallback}的回调在 handler 中进行分发，另一方面在 surface 销毁的时候添加了同步锁，
 * 等待销毁回调分发完成或超时后再返回
 */
class RenderSurfaceWrapper implements RenderSurface, Recyclable, PlayerEventListener {

    /**
     * Replaced by logContext; the posted tasks read this field when they run, so they log with the
     * tag current at that moment.
     */
    public String tag = "TVKPlayer[TVKPlayerWrapper]";
    private RenderSurface renderView;
    private SurfaceCallback surfaceListener;
    /**
     * Holds one callback only: addSurfaceCallBack overwrites any earlier one, and the field is
     * read on the handler thread while other threads may set it.
     */
    public SurfaceCallback externalCallback;
    public Handler handler;
    /**
     * Its write lock and the condition attached to it are the hand-off between the thread that
     * reports a destroy and the handler thread that forwards it.
     */
    public TVKReadWriteLock surfaceLock;

    RenderSurfaceWrapper(RenderSurface renderView, Looper looper) {
        this.renderView = renderView;
        this.surfaceLock = new TVKReadWriteLock();
        // Every forwarded callback runs on this looper's thread, not on the thread that raised the
        // surface event.
        this.handler = new Handler(looper);
        surfaceListener = new SurfaceCallback() {
            @Override
            public void onSurfaceChanged(Object surface, int width, int height) {
                LogUtil.info(tag, "TVKPlayerWrapperRenderSurface onSurfaceChanged");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Copied to a local so that recycle clearing the field between the null
                        // check and the call cannot cause a NullPointerException.
                        SurfaceCallback callback = externalCallback;
                        if (callback != null) {
                            callback.onSurfaceChanged(surface, width, height);
                        }
                    }
                });

            }

            @Override
            public void onSurfaceCreated(Object surface) {
                LogUtil.info(tag, "TVKPlayerWrapperRenderSurface onSurfaceCreated");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        SurfaceCallback callback = externalCallback;
                        if (callback != null) {
                            callback.onSurfaceCreated(surface);
                        }
                    }
                });
            }

            @Override
            public void onSurfaceDestroy(Object surface) {
                LogUtil.info(tag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy start");
                // The write lock is held from before the post until after the wait in logCostTime,
                // and the posted task takes the same lock before signalling, so the signal belongs
                // to this wait.
                surfaceLock.writeLock();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.info(tag, "TVKPlayerWrapperRenderSurface run");
                        SurfaceCallback callback = externalCallback;
                        if (callback != null) {
                            callback.onSurfaceDestroy(surface);
                        }
                        // Taken again because signalling the condition requires holding the write
                        // lock, and the task runs on a different thread from the one that locked
                        // it in onSurfaceDestroy.
                        surfaceLock.writeLock();
                        LogUtil.info(tag, "TVKPlayerWrapperRenderSurface writeLockCondSignalAll");
                        surfaceLock.writeLockCondSignalAll();
                        surfaceLock.writeUnlock();
                    }
                });
                // Blocks the reporting thread until the posted task signals or 500 ms pass, so the
                // caller does not go on destroying the surface while the external callback may
                // still be using it.
                logCostTime("player_surface_destroyed");
                surfaceLock.writeUnlock();
                LogUtil.info(tag, "TVKPlayerWrapperRenderSurface onSurfaceDestroy end");
            }
        };

        if (this.renderView != null) {
            // With a null view the wrapper never receives surface events, and every delegating
            // method returns its empty value.
            this.renderView.addSurfaceCallBack(surfaceListener);
        }

    }

    @Override
    public void logContext(LogContext logContext) {
        this.tag = LogContext.buildLogTag(logContext);
    }

    /**
     * 移除回调并清空 handler 中未执行的分发，同时唤醒仍在等待销毁回调的线程
     */
    @Override
    public void recycle() {
        LogUtil.info(tag, "TVKPlayerWrapperRenderSurface recycle");
        if (renderView != null) {
            renderView.removeSurfaceCallBack(surfaceListener);
        }
        // The null token removes every pending post, including a queued destroy task that would
        // have signalled; the signal that follows wakes any waiter in its place.
        this.handler.removeCallbacksAndMessages(null);
        surfaceLock.writeLock();
        LogUtil.info(tag, "TVKPlayerWrapperRenderSurface release writeLockCondSignalAll");
        surfaceLock.writeLockCondSignalAll();
        surfaceLock.writeUnlock();
        this.externalCallback = null;
    }


    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    @Override
    public void addSurfaceCallBack(SurfaceCallback callback) {
        this.externalCallback = callback;
    }

    @Override
    public void removeSurfaceCallBack(SurfaceCallback callback) {
        // Compared by reference: removing a callback other than the current one leaves the current
        // one in place.
        if (this.externalCallback == callback) {
            this.externalCallback = null;
        }
    }

    @Override
    public void setFixedSize(int width, int height) {
        if (renderView != null) {
            renderView.setFixedSize(width, height);
        }
    }

    /**
     * Must be called while holding surfaceLock's write lock, since it waits on that lock's
     * condition. isTimeOut is true when no signal arrives within 500 ms. The elapsed time uses the
     * aligned clock from RenbeLixManager.
     */
    public void logCostTime(String message) {
        long start = RenderSurfaceWrapper.getSyncTime();
        boolean isTimeOut = !surfaceLock.writeLockCondWait(500);
        // For example, a start of 1000 and an end of 1500 give 500, logged with isTimeOut true
        // when the wait ran out.
        long coastTime = RenderSurfaceWrapper.getSyncTime() - start;
        LogUtil.info(tag, message + " , process done , coast time : " + coastTime + ", is timeout :" + isTimeOut);
    }


    @Override
    public SurfaceHolder getRenderHolder() {
        if (renderView != null) {
            return renderView.getRenderHolder();
        }
        return null;
    }

    @Override
    public Surface getRenderObject() {
        if (renderView != null) {
            return renderView.getRenderObject();
        }
        return null;
    }

    @Override
    public boolean isSurfaceReady() {
        if (renderView != null) {
            return renderView.isSurfaceReady();
        }
        return false;
    }
}
