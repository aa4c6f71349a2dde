/*
 * Shared helpers for the crypto package: a native decrypt entry, stream closing that tolerates
 * null, reading an InputStream into a byte array, and error reporting. Errors go to one optional
 * static listener, and printfError, which AESUtil also uses, does nothing until setCLogListener
 * has installed a listener.
 */
package com.lanvenex.video.ktcpcrypto;

import androidx.annotation.Keep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@Keep
public class CryptoUtil {

    private static final String TAG = "CryptoUtils";

    private static CryptoLogListener sCLogListener;
    private static final int BUFFER_SIZE = 1024;

    /**
     * Loads the native library and decrypts the given data with it.
     */
    public static byte[] callNativeDecrypt(byte[] src) {
        // Runs before every native call. A repeated System.loadLibrary for an already loaded
        // library returns without reloading. A failed load is only logged, so the native decrypt
        // below is still called.
        loadLibrary();
        return decrypt(src);
    }

    private static native byte[] decrypt(byte[] src);

    public static void closeInputStream(InputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                printfError("closeInputStream is closed failed");
            }
        }
    }

    public static void closeOutputStream(OutputStream os) {
        if (os != null) {
            try {
                os.close();
            } catch (IOException e) {
                printfError("closeOutputStream is closed failed");
            }
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and writes only the ch bytes each read
     * filled. The input stream stays open for the caller to close, and an IOException from read
     * propagates.
     */
    public static byte[] inputStreamToByte(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        byte[] imgdata = new byte[BUFFER_SIZE];
        while ((ch = is.read(imgdata, 0, BUFFER_SIZE)) != -1) {
            bytestream.write(imgdata, 0, ch);
        }
        byte[] byte_data = bytestream.toByteArray();
        closeOutputStream(bytestream);
        return byte_data;
    }

    private static void loadLibrary() {
        try {
            System.loadLibrary("ktcpcrypto");
        } catch (Throwable e) {
            printfError("loadLibrary throwable:" + e);
        }
    }

    public static void printfError(String msg) {
        // Copies the field to a local so the null check and the call use the same listener even if
        // setCLogListener runs in between.
        CryptoLogListener listener = sCLogListener;
        if (listener != null) {
            listener.e(TAG, msg);
        }
    }

    public static void setCLogListener(CryptoLogListener listener) {
        sCLogListener = listener;
    }

    public interface CryptoLogListener {
        void e(String tag, String msg);
    }
}
