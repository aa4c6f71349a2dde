/*
 * Draws processed textures to an Android Surface on the shared processing thread. The constructor
 * binds an EGL surface to the engine's shared EGL context. setSurface attaches or detaches the
 * target Surface, render draws a texture at the surface's size and swaps buffers, and release
 * frees the GL resources. The screen renderer is created lazily on the first render, so it is
 * built on the processing thread.
 */
package com.tencent.monet.core;

import android.content.Context;
import android.view.Surface;

import com.tencent.monet.engine.MonetRenderModel;
import com.tencent.monet.gles.MonetEGLContext;
import com.tencent.monet.gles.MonetEGLSurface;
import com.tencent.monet.gles.MonetScreenRender;
import com.tencent.monet.utils.Log;
import com.tencent.monet.utils.ProcessHandler;

public class TPMonetRenderModel implements MonetRenderModel {
    private ProcessHandler mProcessHandler;
    public MonetEGLSurface mTPMonetEGLSurface;
    public MonetScreenRender mTPMonetScreenRender;
    public Context mContext;
    /**
     * Duration of the last render task in milliseconds; 0 before the first render.
     */
    public long rendertime;

    public TPMonetRenderModel(Context context, MonetEGLContext eglContext, ProcessHandler processHandle) {
        this.mProcessHandler = null;
        this.mTPMonetEGLSurface = null;
        this.mTPMonetScreenRender = null;
        this.mContext = null;
        this.mContext = context;
        this.mProcessHandler = processHandle;
        // Created on the caller's thread around the shared context; later calls only use it
        // through tasks on mProcessHandler.
        this.mTPMonetEGLSurface = new MonetEGLSurface(eglContext);
    }

    @Override
    public void setSurface(final Surface surface) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The surface object is rebuilt only in the constructor, so this check guards
                // against a null left there.
                if (TPMonetRenderModel.this.mTPMonetEGLSurface != null) {
                    TPMonetRenderModel.this.mTPMonetEGLSurface.setSurface(surface);
                }

            }
        };
        // Clearing the surface waits for completion; setting one is posted.
        if (surface == null) {
            // Waiting ensures the detach has happened before setSurface(null) returns.
            this.mProcessHandler.runSync(task);
        } else {
            this.mProcessHandler.post(task);
        }

    }

    @Override
    public void render(final TPMonetTexture texture) {
        this.mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                // Built on the first render so that its creation also happens on the processing
                // thread.
                if (TPMonetRenderModel.this.mTPMonetScreenRender == null) {
                    TPMonetRenderModel.this.mTPMonetScreenRender = new MonetScreenRender(TPMonetRenderModel.this.mContext);
                }

                long starttime1 = System.currentTimeMillis();
                // Draws at the EGL surface's current width and height, then swapBuffers presents
                // the frame; the timing covers both steps.
                TPMonetRenderModel.this.mTPMonetScreenRender.drawTexture(texture.mTextureId, 10001, TPMonetRenderModel.this.mTPMonetEGLSurface.getWidth(), TPMonetRenderModel.this.mTPMonetEGLSurface.getHeight());
                TPMonetRenderModel.this.mTPMonetEGLSurface.swapBuffers();
                long endtime1 = System.currentTimeMillis();
                TPMonetRenderModel.this.rendertime = endtime1 - starttime1;
            }
        });
    }

    public void render(TPMonetData monetData) {
        this.mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TPMonetRenderModel.this.mTPMonetScreenRender == null) {
                    TPMonetRenderModel.this.mTPMonetScreenRender = new MonetScreenRender(TPMonetRenderModel.this.mContext);
                }

                long starttime1 = System.currentTimeMillis();
                // The texture is read when the task runs, not when render() is called.
                TPMonetTexture texture = monetData.mTexture;
                TPMonetRenderModel.this.mTPMonetScreenRender.drawTexture(texture.mTextureId, 10001, TPMonetRenderModel.this.mTPMonetEGLSurface.getWidth(), TPMonetRenderModel.this.mTPMonetEGLSurface.getHeight());
                TPMonetRenderModel.this.mTPMonetEGLSurface.swapBuffers();
                long endtime1 = System.currentTimeMillis();
                TPMonetRenderModel.this.rendertime = endtime1 - starttime1;
            }
        });
    }

    @Override
    public long getRenderTime() {
        return this.rendertime;
    }

    @Override
    public void release() {
        Log.info("[Monet]TPMonetRenderModel", "RenderModel release start!");
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                Log.info("[Monet]TPMonetRenderModel", "RenderModel release!");
                // The screen renderer is released before the surface and then set to null, so a
                // later render would create a new one.
                if (TPMonetRenderModel.this.mTPMonetScreenRender != null) {
                    TPMonetRenderModel.this.mTPMonetScreenRender.release();
                    TPMonetRenderModel.this.mTPMonetScreenRender = null;
                }

                // The EGL surface is released last, within the same synchronous task.
                TPMonetRenderModel.this.mTPMonetEGLSurface.release();
            }
        });
        Log.info("[Monet]TPMonetRenderModel", "RenderModel release end!");
    }
}
