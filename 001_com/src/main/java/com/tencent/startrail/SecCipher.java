/*
 * Wraps a set of native routines in a lazily created singleton and makes sure QimeiInit is
 * initialized before any of them runs. Both initialize and encodeBytes call into native code only
 * while QimeiInit.initialized is true, and both swallow any Throwable it throws.
 */
package com.tencent.startrail;

import android.content.Context;

import com.tencent.qimei.uin.QimeiInit;
import com.tencent.qimei.config.QimeiConfig;

public class SecCipher {

    private static SecCipher instance;

    private String key = "";
    private String iv = "";

    /**
     * Runs QimeiInit.init once, with the value from QimeiConfig.getAlsara36, unless the flag shows
     * it already ran.
     */
    private SecCipher() {
        if (!QimeiInit.initialized) {
            String alsara36 = QimeiConfig.getAlsara36();
            QimeiInit.init(alsara36);
        }
    }

    /**
     * Uses double-checked creation, so only the first callers contend for the class lock.
     */
    public static SecCipher getInstance() {
        if (instance == null) {
            synchronized (SecCipher.class) {
                if (instance == null) {
                    instance = new SecCipher();
                }
            }
        }
        return instance;
    }

    private Context context = null;
    public void initialize(Context context) {
        if (QimeiInit.initialized) {
            try {
                dos(context);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加密字节数组
     */
    public byte[] encodeBytes(String k, String i, byte[] v) {
        if (QimeiInit.initialized) {
            try {
                return getByte(context, k, i, v);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Reached when QimeiInit is not initialized or the native call threw, so callers get an
        // empty array and never null.
        return "".getBytes();
    }

    private native byte[] codec(Object data, int position);

    private native byte[] energy(Object keyBytes, Object ivBytes, Object base64EncodedData);

    private native void dos(Context ctx);
    private native byte[] getByte(Context ctx, Object k, Object i, Object v);
}
