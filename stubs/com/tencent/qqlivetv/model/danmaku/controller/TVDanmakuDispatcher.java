// Stand-in for the danmaku engine's GL dispatcher (TVDanmakuController runs it on its own thread
// with a native EGL helper and the shader pair): it keeps its EGL helper handle and its pause/quit
// state, and its thread runs until quit; it lays out and draws nothing, so the layout, offsets
// and alpha it is given are not kept (the controller keeps its own copy of them).
package com.tencent.qqlivetv.model.danmaku.controller;

import com.tencent.qqlivetv.model.danmaku.utils.TVDanmakuPool;
import com.tencent.qqlivetv.model.danmaku.view.ITVDanmakuRenderer;

public class TVDanmakuDispatcher implements Runnable {

    /**
     * Lines, line leading and line height of one kind of danmaku (normal or special).
     */
    public static class LayoutInfo {
        public int mLines;
        public int mLineLeading;
        public int mLineHeight;
    }

    /**
     * The settings a dispatcher starts with.
     */
    public static class DispatcherConfig {
        public final LayoutInfo mLayoutInfo = new LayoutInfo();
        public final LayoutInfo mSpecialLayoutInfo = new LayoutInfo();
        public int mOffsetY;
        public int mSpecialOffsetY;
        public float mAlpha = 1.0f;
    }

    private final Object lock = new Object();
    private long eglHelper;
    private boolean paused;
    private boolean quit;

    public TVDanmakuDispatcher(TVDanmakuPool pool, ITVDanmakuRenderer renderer, String vertexShader,
            String fragmentShader) {
    }

    public void setConfig(DispatcherConfig c) {
    }

    public long getEglHelper() {
        return eglHelper;
    }

    public void setEglHelper(long eglHelper) {
        this.eglHelper = eglHelper;
    }

    @Override
    public void run() {
        synchronized (lock) {
            while (!quit) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public boolean isPaused() {
        synchronized (lock) {
            return paused;
        }
    }

    public void quit() {
        synchronized (lock) {
            quit = true;
            lock.notifyAll();
        }
    }

    public void setLines(int lines) {
    }

    public void setLeading(int leading) {
    }

    public void setLineHeight(int lineHeight) {
    }

    public void setSpecialLines(int lines) {
    }

    public void setSpecialLeading(int leading) {
    }

    public void setSpecialHeight(int lineHeight) {
    }

    public void setOffsetY(int offsetY) {
    }

    public void setSpecialOffsetY(int offsetY) {
    }

    public void setAlpha(float alpha) {
    }

    /**
     * Nothing is laid out here, so a seek (ms) moves nothing.
     */
    public void seek(long time) {
    }

    /**
     * Nothing is laid out here, so there is nothing to clear.
     */
    public void clear() {
    }
}
