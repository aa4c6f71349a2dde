/*
 * Runs an overlay of timed text items by tying together a renderer, a pool of queued items and a
 * dispatcher that works on its own thread. Layout and alpha settings are kept in one
 * DispatcherConfig, so values set before start() reach the dispatcher when it is built, and each
 * setter also pushes to a live dispatcher. start() only creates the dispatcher and registers an
 * init listener, and the thread is launched from _start() once the renderer reports onInited.
 * stop() empties the pool and quits and drops the dispatcher, so the next start() builds a fresh
 * one. mThreadCreated is both the thread-launched flag and the lock around creating and replacing
 * mDispatcher.
 */
package com.tencent.qqlivetv.model.danmaku.controller;

import android.content.Context;

import com.tencent.qqlivetv.model.danmaku.DanmakuNative;
import com.tencent.qqlivetv.model.danmaku.model.TVDanmaku;
import com.tencent.qqlivetv.model.danmaku.model.TVDanmakuItem;
import com.tencent.qqlivetv.model.danmaku.utils.DanmakuLog;
import com.tencent.qqlivetv.model.danmaku.utils.DimensUtils;
import com.tencent.qqlivetv.plugincenter.utils.PluginUtils;
import com.tencent.qqlivetv.model.danmaku.utils.TVDanmakuPool;
import com.tencent.qqlivetv.model.danmaku.utils.TVTimer;
import com.tencent.qqlivetv.model.danmaku.view.ITVDanmakuRenderer;
import com.tencent.qqlivetv.model.danmaku.view.ITVRenderListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TVDanmakuController implements ITVDanmakuController {

    /**
     * Held weakly so the controller does not keep the context alive; setSpeed returns without
     * effect once it has been cleared.
     */
    private WeakReference<Context> mContextRef;

    private ITVDanmakuRenderer mRenderer;
    private TVDanmakuPool mDanmakuPool;
    private TVDanmakuDispatcher mDispatcher;
    private TVDanmakuDispatcher.DispatcherConfig mDispatcherConfig;

    /**
     * Stays true from thread launch until stop(), so _start() cannot launch a second dispatcher
     * thread for the same dispatcher.
     */
    private final AtomicBoolean mThreadCreated = new AtomicBoolean(false);
    private final AtomicBoolean mStarted = new AtomicBoolean(false);

    private String mVertexShader;
    private String mFragmentShader;

    public TVDanmakuController(Context context, ITVDanmakuRenderer renderer) {
        // On a null context the constructor returns at once, leaving renderer, pool, config and
        // shaders all null.
        if (context == null) {
            DanmakuLog.logError("TVDanmakuController context is null");
            return;
        }
        mRenderer = renderer;
        mContextRef = new WeakReference<>(context);
        if (mContextRef.get() == null) {
            DanmakuLog.logError("TVDanmakuController contextRef is null");
            return;
        }
        mVertexShader = PluginUtils.readStringFromAsset(mContextRef.get(), "vertex.sh");
        mFragmentShader = PluginUtils.readStringFromAsset(mContextRef.get(), "frag.sh");
        // The shader text is handed to TVDanmaku through a static setter, so it is set at class
        // level rather than per controller.
        TVDanmaku.setStaticShader(mVertexShader, mFragmentShader);

        mDanmakuPool = new TVDanmakuPool();

        mDispatcherConfig = new TVDanmakuDispatcher.DispatcherConfig();

        // mDispatcher is still null here, so the layout setters only fill in mDispatcherConfig,
        // while speed goes straight to the renderer.
        setSpeed(1.0f);
        setLeading(0f);
        setLineHeight(20);
    }

    private void _start() {
        // Removing the listener first makes the onInited callback act once; a later init reaches
        // _start() only after start() registers a new listener.
        mRenderer.setListener(null);

        DanmakuLog.log("TVDanmakuController start now.");
        // Unlocked check for the common case, repeated under the lock because stop() may null the
        // dispatcher or another call may launch the thread in between.
        if (mDispatcher == null || mThreadCreated.get()) {
            return;
        }
        synchronized (mThreadCreated) {
            if (mDispatcher == null || mThreadCreated.get()) {
                return;
            }
            // A value of 0 means no native helper yet, so one is made only the first time this
            // dispatcher is started.
            if (mDispatcher.getEglHelper() == 0) {
                mDispatcher.setEglHelper(DanmakuNative.initNative());
                DanmakuLog.log("[DM] danmakuDispatcher.getEglHelper()==" + mDispatcher.getEglHelper());
            }
            new Thread(mDispatcher, "TVDanmakuDispatcher").start();
            mThreadCreated.set(true);
        }
    }

    public void start() {
        synchronized (mThreadCreated) {
            if (mDispatcher == null) {
                // The dispatcher is given the shared config object, so every layout, offset and
                // alpha value set so far applies from its first frame.
                mDispatcher = new TVDanmakuDispatcher(mDanmakuPool, mRenderer, mVertexShader, mFragmentShader);
                mDispatcher.setConfig(mDispatcherConfig);
            }
        }

        mStarted.set(true);
        mRenderer.setPaused(false);
        mRenderer.setHide(false);

        DanmakuLog.log("TVDanmakuController start after render inited!");
        // The thread launch waits for renderer init; if start() is called twice, the second
        // listener replaces the first.
        mRenderer.setListener(new ITVRenderListener() {
            @Override
            public void onInited() {
                _start();
            }
        });
    }

    public void stop() {
        DanmakuLog.log("TVDanmakuController stop now.");
        mDanmakuPool.clear();
        synchronized (mThreadCreated) {
            // Cleared inside the lock before the dispatcher is dropped, so a later start() and
            // _start() can launch a new thread.
            mThreadCreated.set(false);
            if (mDispatcher != null) {
                mDispatcher.resume();
                mDispatcher.quit();
                mDispatcher = null;
            }
        }
        // Runs while mStarted is still true, so the renderer is resumed; the dispatcher is already
        // null, so only the renderer is affected.
        resume();
        mRenderer.clear();
        mStarted.set(false);
    }

    public void hide() {
        mRenderer.setHide(true);
    }

    public void show() {
        mRenderer.setHide(false);
    }

    public void pause() {
        if (isStarted()) {
            DanmakuLog.log("TVDanmakuController pause now.");
            if (mDispatcher != null) {
                mDispatcher.pause();
            }
            mRenderer.setPaused(true);
        }
    }

    public void resume() {
        if (isStarted()) {
            DanmakuLog.log("TVDanmakuController resume now.");
            mRenderer.resume();
            if (mDispatcher != null) {
                mDispatcher.resume();
            }
        }
    }

    public boolean isStarted() {
        return mStarted.get();
    }

    public boolean isPause() {
        // Reports false before start() and after stop(), because then there is no dispatcher.
        return mDispatcher != null && mDispatcher.isPaused();
    }

    public boolean isHide() {
        return mRenderer.isHide();
    }

    public void setLines(int lines) {
        mDispatcherConfig.mLayoutInfo.mLines = lines;
        if (mDispatcher != null) {
            mDispatcher.setLines(lines);
        }
    }

    public void setLeading(float leading) {
        // The float is cast to int, which truncates toward zero, so a leading of 2.7 is stored and
        // sent as 2.
        mDispatcherConfig.mLayoutInfo.mLineLeading = (int)leading;
        if (mDispatcher != null) {
            mDispatcher.setLeading((int) leading);
        }
    }

    public void setLineHeight(float lineHeight) {
        mDispatcherConfig.mLayoutInfo.mLineHeight = (int)lineHeight;
        if (mDispatcher != null) {
            mDispatcher.setLineHeight((int) lineHeight);
        }
    }

    public void setSpecialLeading(int lineLeading) {
        mDispatcherConfig.mSpecialLayoutInfo.mLineLeading = lineLeading;
        if (mDispatcher != null) {
            mDispatcher.setSpecialLeading(lineLeading);
        }
    }

    public void setSpecialLines(int lines) {
        mDispatcherConfig.mSpecialLayoutInfo.mLines = lines;
        if (mDispatcher != null) {
            mDispatcher.setSpecialLines(lines);
        }
    }

    public void setSpecialLineHeight(int lineHeight) {
        mDispatcherConfig.mSpecialLayoutInfo.mLineHeight = lineHeight;
        if (mDispatcher != null) {
            mDispatcher.setSpecialHeight(lineHeight);
        }
    }

    public void setOffsetY(int offsetY) {
        mDispatcherConfig.mOffsetY = offsetY;
        if (mDispatcher != null) {
            mDispatcher.setOffsetY(offsetY);
        }
    }

    public void setSpecialOffsetY(int offsetY) {
        mDispatcherConfig.mSpecialOffsetY = offsetY;
        if (mDispatcher != null) {
            mDispatcher.setSpecialOffsetY(offsetY);
        }
    }

    /**
     * Speed is not kept in the config; it is converted from the context's dimensions and sent only
     * to the renderer.
     */
    @Deprecated
    public void setSpeed(float speed) {
        if (mContextRef.get() == null) {
            return;
        }
        speed = DimensUtils.dip2pixel(mContextRef.get(), speed);
        mRenderer.setSpeed(speed);
    }

    public void setTransparency(float alpha) {
        mDispatcherConfig.mAlpha = alpha;
        if (mDispatcher != null) {
            mDispatcher.setAlpha(alpha);
        }
    }

    public void seek(long time) {
        TVTimer.getInstance().syncTime(time);
        // The delta is taken from the timer after syncTime has run, and the renderer shifts by
        // that delta while the dispatcher gets the absolute time.
        long delta = time - TVTimer.getInstance().getTime();
        mRenderer.seek(delta);
        if (mDispatcher != null) {
            mDispatcher.seek(time);
        }
    }

    public void syncTime(long time) {
        TVTimer.getInstance().syncTime(time);
    }

    public void addDanmaku(TVDanmakuItem ci) {
        // Items offered before start() or after stop() are dropped, not queued for later.
        if (isStarted()) {
            DanmakuLog.logDebug("addDanmaku at time:" + ci.getOffsetTime());
            mDanmakuPool.offer(ci);
        }
    }

    public void addDanmakus(List<TVDanmakuItem> cis) {
        if (isStarted()) {
            DanmakuLog.logDebug("addDanmakus size:" + cis.size());
            mDanmakuPool.addAll(cis);
        }
    }

    /**
     * Unlike stop(), this leaves the pool and the dispatcher thread as they are, and only clears
     * what the dispatcher and renderer hold.
     */
    public void clear() {
        if (mDispatcher != null) {
            mDispatcher.clear();
        }
        mRenderer.clear();
    }

}
