/*
 * Drives one native processing graph from Java, routing every native call through the shared
 * processing thread. The constructor initialises the native process synchronously. addNet,
 * setParams and setData then queue work and return at once, while run, the texture factories and
 * release wait for their task. Results produced on the processing thread, such as the run outcome,
 * its duration and created textures, come back through fields or through objects created before
 * the task and filled by it.
 */
package com.tencent.monet.core;

import android.content.Context;

import com.tencent.monet.engine.EventCallback;
import com.tencent.monet.engine.MonetProcessModel;
import com.tencent.monet.protocol.TPMonetProtocol;
import com.tencent.monet.utils.Log;
import com.tencent.monet.utils.ProcessHandler;

public class TPMonetProcessModel implements MonetProcessModel {
    private ProcessHandler mProcessHandler;
    private Context mContext;
    public TPMonetProcessNativeWrapper mMonetProcess;
    private EventCallback mCallback;
    /**
     * Written by the run task on the processing thread and read by the caller only after runSync
     * returns.
     */
    public boolean mRunRet;
    /**
     * Duration of the last native run in milliseconds; 0 before the first run.
     */
    public long runtime;
    public ITPMonetProcessCallback mMonetProcessCallback;

    public TPMonetProcessModel(Context context, ProcessHandler processHandle) {
        this.mProcessHandler = null;
        this.mContext = null;
        this.mMonetProcess = null;
        this.mCallback = null;
        this.mRunRet = false;
        this.mMonetProcessCallback = new ITPMonetProcessCallback() {
            @Override
            public void onEvent(int ret, long messageId, long uniqueId, Object obj) {
            }
        };

        this.mProcessHandler = processHandle;
        this.mContext = context;
        this.mMonetProcess = new TPMonetProcessNativeWrapper();
        // Native init runs and completes before the constructor returns, so any call queued
        // afterwards finds the process initialised; a failed init only returns false and is not
        // checked here.
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessModel.this.mMonetProcess.initProcess(TPMonetProcessModel.this.mMonetProcessCallback);
            }
        });
    }

    @Override
    public void addNet(final String name, final TPMonetProtocol.NetDef protocol) {
        // Queued without waiting; the protocol is serialised with toByteArray inside the task, so
        // on the processing thread when it runs.
        this.mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.info("Monet", "register monet protocol");
                TPMonetProcessModel.this.mMonetProcess.registerProcessProtocol(name, protocol.toByteArray());
            }
        });
    }

    /**
     * Queued like addNet; monetData is handed to native code only when the task runs.
     */
    public void setData(final String dataName, final TPMonetData monetData) {
        this.mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessModel.this.mMonetProcess.setData(dataName, monetData);
            }
        });
    }

    @Override
    public void setParams(final String name, final TPMonetProtocol.Argument param) {
        this.mProcessHandler.post(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessModel.this.mMonetProcess.setParams(name, param.toByteArray());
            }
        });
    }

    @Override
    public boolean run(final String name) {
        // run is synchronous, so this returns the native result stored in mRunRet by the task.
        this.mRunRet = false;
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                // Only the native call is timed, using wall-clock milliseconds: a start of 1000
                // and an end of 1016 store a runtime of 16.
                long starttime1 = System.currentTimeMillis();
                TPMonetProcessModel.this.mRunRet = TPMonetProcessModel.this.mMonetProcess.run(name);
                long endtime1 = System.currentTimeMillis();
                TPMonetProcessModel.this.runtime = endtime1 - starttime1;
            }
        });
        return this.mRunRet;
    }

    @Override
    public long getRunTime() {
        return this.runtime;
    }

    @Override
    public void setEventCallback(EventCallback callback) {
        this.mCallback = callback;
    }

    @Override
    public TPMonetTexture createTexture(String name, int textureType, int format, int width, int height) {
        // The texture is created here on the caller's thread and filled on the processing thread,
        // so the method never returns null; if native creation fails, the fields keep their
        // initial values.
        final TPMonetTexture texture = new TPMonetTexture();
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessModel.this.createMonetTexture(name, textureType, format, width, height, texture);
            }
        });
        return texture;
    }

    /**
     * Proto-based overload; the DataDef is serialised on the processing thread.
     */
    public TPMonetTexture createTexture(String name, TPMonetProtocol.DataDef dataProto, int width, int height, int type) {
        final TPMonetTexture texture = new TPMonetTexture();
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                TPMonetProcessModel.this.createMonetTexture(name, dataProto, width, height, type, texture);
            }
        });
        return texture;
    }

    @Override
    public TPMonetData createMonetData(String name, TPMonetProtocol.DataDef dataProto, int width, int height, int type) {
        TPMonetData monetData = new TPMonetData();
        monetData.mTexture = this.createTexture(name, dataProto, width, height, type);
        // valueOf matches by constant name, so the proto format's name must also exist in
        // TPMonetDataFormat, or IllegalArgumentException is thrown.
        monetData.mFormat = TPMonetData.TPMonetDataFormat.valueOf(dataProto.getFormat().name());
        return monetData;
    }

    /**
     * Copies each field into outTexture instead of returning the native object, because the
     * caller's task can only fill the final texture reference it captured.
     */
    public void createMonetTexture(String name, TPMonetProtocol.DataDef dataProto, int width, int height, int type, TPMonetTexture outTexture) {
        try {
            TPMonetTexture nativeTexture = this.mMonetProcess.createMonetTexture(name, dataProto.toByteArray(), width, height, type);
            if (nativeTexture == null) {
                return;
            }

            outTexture.mFrameBufferId = nativeTexture.mFrameBufferId;
            outTexture.mTextureId = nativeTexture.mTextureId;
            outTexture.mHeight = nativeTexture.mHeight;
            outTexture.mWidth = nativeTexture.mWidth;
            outTexture.mFormat = nativeTexture.mFormat;
            outTexture.mName = nativeTexture.mName;
            outTexture.mTextureType = nativeTexture.mTextureType;
        } catch (NullPointerException e) {
            Log.error("[Monet]TPMonetProcessModel", "create monet texture failed, error: " + e);
        }

    }

    /**
     * Same copy as the proto overload, but with the type and format passed as plain integers.
     */
    public void createMonetTexture(String name, int type, int format, int width, int height, TPMonetTexture outTexture) {
        try {
            TPMonetTexture nativeTexture = this.mMonetProcess.createMonetTexture(name, type, format, width, height);
            if (nativeTexture == null) {
                return;
            }

            outTexture.mFrameBufferId = nativeTexture.mFrameBufferId;
            outTexture.mTextureId = nativeTexture.mTextureId;
            outTexture.mHeight = nativeTexture.mHeight;
            outTexture.mWidth = nativeTexture.mWidth;
            outTexture.mFormat = nativeTexture.mFormat;
            outTexture.mName = nativeTexture.mName;
            outTexture.mTextureType = nativeTexture.mTextureType;
        } catch (NullPointerException e) {
            Log.error("[Monet]TPMonetProcessModel", "create monet texture failed, error: " + e);
        }

    }

    @Override
    public void release() {
        Log.info("[Monet]TPMonetProcessModel", "RenderModel release start!");
        // Waits for native teardown on the processing thread; errors there are logged by the
        // wrapper, not thrown.
        this.mProcessHandler.runSync(new Runnable() {
            @Override
            public void run() {
                Log.info("[Monet]TPMonetProcessModel", "RenderModel release!");
                TPMonetProcessModel.this.mMonetProcess.deInit();
            }
        });
        Log.info("[Monet]TPMonetProcessModel", "ProcessModel release end!");
    }
}
