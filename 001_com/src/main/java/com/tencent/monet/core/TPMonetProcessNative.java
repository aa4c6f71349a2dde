/*
 * Binds Java to the native processing library through JNI. A static initializer loads the library
 * once, when the class is initialised. initMonetProcess keeps the event callback and hands native
 * code a weak reference to this object. deInitMonetProcess drops the callback and tears the native
 * side down. Native code sends its log lines back through onPrintLog.
 */
package com.tencent.monet.core;

import com.tencent.monet.TPMonetNativeLibraryLoader;
import com.tencent.monet.utils.Log;

import java.lang.ref.WeakReference;

public class TPMonetProcessNative {
    /**
     * Set once by the static initializer to record whether loading the library succeeded.
     */
    private static boolean mMonetLoadSucess;
    private long mNativeMonetContext;
    private long mNativeMonetCallback;
    /**
     * Held between initMonetProcess and deInitMonetProcess.
     */
    private ITPMonetProcessCallback mMonetProcessCallback;

    public TPMonetProcessNative() {
        this.mNativeMonetContext = 0L;
        this.mNativeMonetCallback = 0L;
        this.mMonetProcessCallback = null;
        Log.info("[Monet]TPMonetProcessNative", "TPMonetProcessNative!");
    }

    // Called from native code to forward its log output.
    private static void onPrintLog(int level, byte[] fromBytes, int fromLen, byte[] msgBytes, int msgBytesLen) {
        try {
            // Only the first fromLen and msgBytesLen bytes are decoded, so a 16-byte buffer with
            // fromLen 5 yields a five-byte UTF-8 string.
            String from = new String(fromBytes, 0, fromLen, "UTF-8");
            String msg = new String(msgBytes, 0, msgBytesLen, "UTF-8");
            // Levels map 0 error, 1 warn, 2 info, 3 debug, 4 verbose; any other level is dropped
            // without logging.
            if (level == 0) {
                Log.error(from, msg);
            } else if (1 == level) {
                Log.warn(from, msg);
            } else if (2 == level) {
                Log.info(from, msg);
            } else if (3 == level) {
                Log.debug(from, msg);
            } else if (4 == level) {
                Log.verbose(from, msg);
            }
        } catch (OutOfMemoryError e) {
            Log.error("[Monet]TPMonetProcessNative", e.toString());
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNative", e.toString());
        }

    }

    public boolean initMonetProcess(ITPMonetProcessCallback callback) {
        try {
            this.mMonetProcessCallback = callback;
            // A WeakReference lets native code reach back to this object without keeping it alive.
            return this.initProcess(new WeakReference<>(this));
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNative", "initMonetProcess failed" + e.toString());
            return false;
        }
    }

    public void deInitMonetProcess() {
        try {
            this.mMonetProcessCallback = null;
            // The callback is cleared before native teardown, so the Java side holds no callback
            // once deInit starts.
            this.deInit();
        } catch (Throwable e) {
            Log.error("[Monet]TPMonetProcessNative", "deInitMonetProcess failed" + e.toString());
        }

    }

    public native boolean initProcess(Object weakThis);

    /**
     * Native methods that take a byte array also take its length separately; the wrapper passes
     * the array's full length.
     */
    public native boolean registerProcessProtocol(String name, byte[] buffer, int length);

    public native void deInit();

    public native void setParams(String name, byte[] buffer, int length);

    public native boolean run(String name);

    public native TPMonetTexture createMonetTextureWithProto(String name, byte[] protoBuffer, int length, int width, int height, int type);

    public native TPMonetTexture createMonetTexture(String name, int type, int format, int width, int height);

    public native long getDataCallbackHandler();

    public native void setData(String name, TPMonetData data);

    static {
        try {
            // Runs once per class load; only UnsupportedOperationException is caught here, so any
            // other throwable escapes the static initializer.
            TPMonetNativeLibraryLoader.loadLibrary(null);
            mMonetLoadSucess = true;
        } catch (UnsupportedOperationException e) {
            Log.error("[Monet]TPMonetProcessNative", "load monet" + e.toString());
            mMonetLoadSucess = false;
        }

    }
}
