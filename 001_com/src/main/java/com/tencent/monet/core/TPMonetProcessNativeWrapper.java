/*
 * Wraps each native processing call so that it cannot throw. Every method catches any Throwable,
 * logs it and returns a neutral value instead: false, null, 0L or nothing. Array arguments are
 * passed along with their full length, so callers never compute lengths themselves.
 */
package com.tencent.monet.core;

import com.tencent.monet.utils.Log;

public class TPMonetProcessNativeWrapper {
    /**
     * One native instance per wrapper, created eagerly in the constructor.
     */
    private TPMonetProcessNative mMonetProcessNative = null;

    public TPMonetProcessNativeWrapper() {
        this.mMonetProcessNative = new TPMonetProcessNative();
    }

    public boolean initProcess(ITPMonetProcessCallback callback) {
        try {
            return this.mMonetProcessNative.initMonetProcess(callback);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return false;
        }
    }

    public boolean registerProcessProtocol(String name, byte[] buffer) {
        try {
            // The length always equals buffer.length; a null buffer throws a NullPointerException,
            // which is caught here and returns false.
            return this.mMonetProcessNative.registerProcessProtocol(name, buffer, buffer.length);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return false;
        }
    }

    public TPMonetTexture createMonetTexture(String name, int type, int format, int width, int height) {
        try {
            // Returns null on failure, and TPMonetProcessModel treats null as nothing to copy.
            return this.mMonetProcessNative.createMonetTexture(name, type, format, width, height);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return null;
        }
    }

    public TPMonetTexture createMonetTexture(String name, byte[] protoBuffer, int width, int height, int type) {
        try {
            // Same as the overload above but passes the serialised DataDef and its length to the
            // native proto variant.
            return this.mMonetProcessNative.createMonetTextureWithProto(name, protoBuffer, protoBuffer.length, width, height, type);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return null;
        }
    }

    public void setParams(String name, byte[] buffer) {
        try {
            this.mMonetProcessNative.setParams(name, buffer, buffer.length);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
        }

    }

    public void deInit() {
        try {
            this.mMonetProcessNative.deInitMonetProcess();
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
        }

    }

    public long getDataCallbackHandler() {
        try {
            // Returns 0L when the native call throws.
            return this.mMonetProcessNative.getDataCallbackHandler();
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return 0L;
        }
    }

    public boolean run(String name) {
        try {
            // Returns false when the native call throws, so a crash in native run is
            // indistinguishable from a failed run.
            return this.mMonetProcessNative.run(name);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
            return false;
        }
    }

    public void setData(String name, TPMonetData data) {
        try {
            this.mMonetProcessNative.setData(name, data);
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNativeWrapper", e.toString());
        }

    }
}
