/*
 * Runs an image-processing engine on one dedicated "TP-Monet" handler thread, falling back to the
 * main looper if that thread yields none. The constructor starts the thread and makes an EGL
 * context wrapper. init() must then create the context on that thread and succeed before any
 * factory method returns a model or plugin. Each model and plugin receives the same
 * mProcessHandler, and the render model also receives the EGL context, so their GL and native work
 * shares one thread and context. deinit() releases the context on that thread and then stops it.
 */
package com.tencent.monet.core;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.monet.engine.MonetEngine;
import com.tencent.monet.engine.MonetPlugin;
import com.tencent.monet.engine.MonetProcessModel;
import com.tencent.monet.engine.MonetRenderModel;
import com.tencent.monet.gles.MonetEGLContext;
import com.tencent.monet.plugin.MonetPluginFactory;
import com.tencent.monet.utils.Log;
import com.tencent.monet.utils.ProcessHandler;

public class TPMonetProcessCore implements MonetEngine {
    /**
     * Written by the init task on the processing thread and read by factory methods on the
     * caller's thread; volatile makes that write visible to them.
     */
    public volatile boolean mInited;
    private HandlerThread mHandlerThread;
    private ProcessHandler mProcessHandler;
    public MonetEGLContext mTPMonetEGLContext;
    private Context mContext;

    public TPMonetProcessCore(Context context) {
        this.mInited = false;
        this.mHandlerThread = null;
        this.mProcessHandler = null;
        this.mTPMonetEGLContext = null;
        this.mContext = null;
        this.mContext = context;
        this.mInited = false;
        this.mTPMonetEGLContext = new MonetEGLContext();

        try {
            this.mHandlerThread = new HandlerThread("TP-Monet");
            this.mHandlerThread.start();
            // getLooper() on a started HandlerThread waits until its looper exists and returns
            // null only if the thread is no longer alive; in that case tasks go to the main looper
            // instead.
            if (this.mHandlerThread.getLooper() != null) {
                this.mProcessHandler = new ProcessHandler(this.mHandlerThread.getLooper());
            } else {
                this.mProcessHandler = new ProcessHandler(Looper.getMainLooper());
            }
        } catch (Throwable e) {
            // If creating or starting the thread throws, the failure is only logged and
            // mProcessHandler stays null.
            Log.info("[Monet]TPMonetProcessCore", "create TPMonetProcessCore failed!");
        }

    }

    @Override
    public EGLContext init(final EGLContext shareContext) {
        // The EGL context is created synchronously on the processing thread.
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessCore.this.mInited = TPMonetProcessCore.this.mTPMonetEGLContext.create(shareContext, null);
            }
        });
        // Yields null when create() returned false, so callers must check the result before using
        // it as a shared context.
        return !this.mInited ? null : this.mTPMonetEGLContext.getEglContext();
    }

    @Override
    public MonetProcessModel createProcessModel() {
        // Each factory method returns null until init() has succeeded, and again once deinit() has
        // cleared mInited.
        if (!this.mInited) {
            Log.info("[Monet]TPMonetProcessCore", "create createProcessModel failed! no init");
            return null;
        } else {
            return new TPMonetProcessModel(this.mContext, this.mProcessHandler);
        }
    }

    @Override
    public MonetRenderModel createRenderModel() {
        if (!this.mInited) {
            Log.info("[Monet]TPMonetProcessCore", "create createRenderModel failed! no init");
            return null;
        } else {
            return new TPMonetRenderModel(this.mContext, this.mTPMonetEGLContext, this.mProcessHandler);
        }
    }

    @Override
    public MonetPlugin createMonetPlugin(int pluginType) {
        if (!this.mInited) {
            Log.info("[Monet]TPMonetProcessCore", "create createRenderModel failed! no init");
            return null;
        } else {
            return MonetPluginFactory.createPlugin(this.mContext, pluginType, this.mProcessHandler);
        }
    }

    @Override
    public void deinit() {
        // Cleared before teardown so the factory methods refuse new models while the context is
        // being released.
        this.mInited = false;
        Log.info("[Monet]TPMonetProcessCore", "ProcessCore deinit start!");
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                Log.info("[Monet]TPMonetProcessCore", "ProcessCore deinit!");
                TPMonetProcessCore.this.mTPMonetEGLContext.release();
            }
        });
        Log.info("[Monet]TPMonetProcessCore", "ProcessCore deinit end!");
        if (this.mHandlerThread != null) {
            // On API 18 and above, quitSafely() lets messages that are already due run before the
            // looper stops; quit() on older versions discards every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                this.mHandlerThread.quitSafely();
            } else {
                this.mHandlerThread.quit();
            }

            this.mHandlerThread = null;
        }

    }

    @Override
    public void runOnEglContext(Runnable runnable, boolean isSync) {
        // Read once into a local; when no handler exists, the runnable is silently dropped.
        ProcessHandler processHandler = this.mProcessHandler;
        if (processHandler != null) {
            if (isSync) {
                processHandler.runSync(runnable);
            } else {
                processHandler.post(runnable);
            }
        }

    }
}
