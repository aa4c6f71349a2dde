/*
 * Runs per-frame callbacks from a view tree's pre-draw pass through one shared instance.
 * addCallback stores the callback, an optional start time and the given view's ViewTreeObserver,
 * and hooks a single pre-draw listener onto that observer. Each pre-draw then calls dispatchFrame,
 * which invokes the ready callbacks in list order. removeCallback only nulls a slot, and the list
 * is compacted after the next dispatch. The listener detaches itself once the list is empty, and
 * pause and resume detach and reattach it while keeping the callbacks.
 */
package com.lanvenex.video.ui.animation;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class DrawAnimationHandler {
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance.
     */
    private static volatile DrawAnimationHandler instance;
    /**
     * Held weakly so that a discarded view's observer can be collected; getObserver then returns
     * null and registering or unregistering does nothing.
     */
    private WeakReference<ViewTreeObserver> observerRef;
    /**
     * SystemClock.uptimeMillis values before which a callback is skipped; a callback has an entry
     * only if it was added with a positive delay.
     */
    private final HashMap<FrameCallback, Long> callbackTimes = new HashMap<>();
    /**
     * Can hold null slots left by removeCallback until removeNullCallbacks runs, so its size may
     * exceed the number of live callbacks.
     */
    public final ArrayList<FrameCallback> callbacks = new ArrayList<>();
    private final ArrayList<FrameCallback> commitCallbacks = new ArrayList<>();
    private boolean pendingRemoval = false;
    /**
     * Milliseconds from System.nanoTime at the latest pre-draw, or -1 before the first one; it
     * comes from a different clock than the uptimeMillis used for delays.
     */
    public long lastFrameTime = -1;
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            DrawAnimationHandler.this.lastFrameTime = System.nanoTime() / 1000000;
            DrawAnimationHandler drawAnimationHandler = DrawAnimationHandler.this;
            drawAnimationHandler.dispatchFrame(drawAnimationHandler.lastFrameTime);
            // Checked after dispatchFrame has compacted the list, so removing the last callback
            // during a frame detaches the listener on that same frame.
            if (DrawAnimationHandler.this.callbacks.size() == 0) {
                DrawAnimationHandler.this.unregisterPreDrawListener();
            }
            return true;
        }
    };

    private DrawAnimationHandler() {
    }

    private void checkMainThread() {
        // Off the main thread this only logs an error, and the caller carries on.
        if (!MainThreadChecker.isMainThread()) {
            TVCommonLog.e("DrawAnimationHandler", new IllegalThreadStateException("Animator must run in main thread."));
        }
    }

    private ViewTreeObserver getObserver() {
        WeakReference<ViewTreeObserver> weakReference = this.observerRef;
        if (weakReference == null) {
            return null;
        }
        return weakReference.get();
    }

    public static DrawAnimationHandler getInstance() {
        if (instance == null) {
            synchronized (DrawAnimationHandler.class) {
                if (instance == null) {
                    instance = new DrawAnimationHandler();
                }
            }
        }
        return instance;
    }

    private boolean isCallbackReady(FrameCallback callback, long currentTime) {
        Long delayTime = this.callbackTimes.get(callback);
        if (delayTime == null) {
            return true;
        }
        // The check is strict. A callback added at uptime 1000 with delay 200 stores 1200, is
        // skipped on a frame at 1200 and runs on one at 1216; its entry is then dropped so later
        // frames need no time check.
        if (delayTime.longValue() < currentTime) {
            this.callbackTimes.remove(callback);
            return true;
        }
        return false;
    }

    private void registerPreDrawListener() {
        ViewTreeObserver observer = getObserver();
        if (observer != null && observer.isAlive()) {
            observer.addOnPreDrawListener(this.preDrawListener);
        }
    }

    // Drops the slots that removeCallback cleared while frames were being dispatched.
    private void removeNullCallbacks() {
        if (!this.pendingRemoval) {
            return;
        }
        for (int i = this.callbacks.size() - 1; i >= 0; i--) {
            if (this.callbacks.get(i) == null) {
                this.callbacks.remove(i);
            }
        }
        this.pendingRemoval = false;
    }

    public void addCallback(FrameCallback callback, long delay, View view) {
        checkMainThread();
        ViewTreeObserver currentObserver = view.getViewTreeObserver();
        ViewTreeObserver previousObserver = getObserver();
        boolean needReregister = false;
        // A view in another tree moves the single listener there, and callbacks already listed are
        // then driven by the new tree's frames.
        if (currentObserver != previousObserver) {
            if (previousObserver != null && previousObserver.isAlive()) {
                previousObserver.removeOnPreDrawListener(this.preDrawListener);
            }
            this.observerRef = new WeakReference<>(currentObserver);
            needReregister = true;
        }
        // The listener is detached whenever the list empties, so the first new callback must
        // reattach it.
        if (this.callbacks.size() == 0 || needReregister) {
            registerPreDrawListener();
        }
        // A callback that is already listed keeps its slot. A positive delay still resets its
        // start time, while a zero or negative delay leaves any earlier delay in place.
        if (!this.callbacks.contains(callback)) {
            this.callbacks.add(callback);
        }
        if (delay > 0) {
            this.callbackTimes.put(callback, Long.valueOf(SystemClock.uptimeMillis() + delay));
        }
    }

    void dispatchFrame(long frameTime) {
        long currentTime = SystemClock.uptimeMillis();
        // Callbacks appended during dispatch lie past this bound and first run on the next frame.
        // Removals only null slots, so the indices stay valid.
        int delayCallbackIndex = this.callbacks.size();
        for (int i = 0; i < delayCallbackIndex; i++) {
            FrameCallback callback = this.callbacks.get(i);
            if (callback != null && isCallbackReady(callback, currentTime)) {
                // The boolean this returns is not consulted.
                callback.onFrame(frameTime);
                if (this.commitCallbacks.contains(callback)) {
                    throw new RuntimeException("mCommitCallbacks not empty");
                }
            }
        }
        removeNullCallbacks();
    }

    public void pause() {
        checkMainThread();
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("DrawAnimationHandler", "DrawAnimationHandler pause");
        }
        // Callbacks stay listed; resume reattaches the listener to the same observer.
        unregisterPreDrawListener();
    }

    public void removeCallback(FrameCallback callback) {
        checkMainThread();
        this.commitCallbacks.remove(callback);
        this.callbackTimes.remove(callback);
        int id = this.callbacks.indexOf(callback);
        if (id >= 0) {
            // Nulling the slot instead of removing it keeps indices stable when this runs from
            // inside a callback during dispatchFrame.
            this.callbacks.set(id, null);
            this.pendingRemoval = true;
        }
    }

    public void resume(Object owner) {
        checkMainThread();
        if (TVCommonLog.isDebug()) {
            ViewTreeObserver observer = getObserver();
            TVCommonLog.i("DrawAnimationHandler", "DrawAnimationHandler resume: " + owner + " " + observer + " " + (observer != null && observer.isAlive()));
        }
        if (this.callbacks.size() > 0) {
            registerPreDrawListener();
        }
    }

    public void unregisterPreDrawListener() {
        ViewTreeObserver observer = getObserver();
        if (observer != null && observer.isAlive()) {
            observer.removeOnPreDrawListener(this.preDrawListener);
        }
    }

    interface FrameCallback {
        boolean onFrame(long frameTime);
    }
}
