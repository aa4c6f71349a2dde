/*
 * Wraps the native proxy-manager calls so that any Throwable from native code is caught and logged
 * rather than propagated. On failure the wrappers return fallback values: -1 for a task id, an
 * empty string for a url, and 0 for an error code. mInitSucceed lets init retry until native_init
 * returns 0 and lets unInit act only after such a success. The task methods do not consult that
 * flag themselves. onPrintLog decodes UTF-8 byte-array log messages and remaps their level codes
 * before printing through QLogUtil.
 */
package com.tencent.qqlive.mediaplayer.proxynative;

import com.tencent.qqlive.mediaplayer.utils.QLogUtil;

import java.io.UnsupportedEncodingException;

public class ProxyManagerNative {
    private static final String FILE_NAME = "ProxyManagerNative.java";
    private static final String TAG = "MediaPlayerMgr";
    
    /**
     * Set only when native_init returns 0; it blocks a second init and makes unInit a no-op unless
     * init succeeded.
     */
    private boolean mInitSucceed = false;
    
    // Holds the native peer, managed by native code
    private int mNativeContext = 0;
    
    /**
     * Retried on every call until it succeeds, because a non-zero return or an exception leaves
     * mInitSucceed false.
     */
    public void init() {
        if(!mInitSucceed) {
            try {
                int ret = native_init();
                if(0 != ret) {
                    QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Init proxy manager failed , ret = " + ret);
                }
                mInitSucceed = (0 == ret);
            }
            catch (Throwable throwable) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Init proxy manager, has exception: %s", throwable.toString());
            }
        }
    }
    
    public void unInit() {
        if(mInitSucceed) {
            // Cleared before the native call, so the manager counts as uninitialised even if
            // native_unInit throws.
            mInitSucceed = false;
            try {
                native_unInit();
            }
            catch (Throwable throwable) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "UnInit proxy manager, has exception: %s", throwable.toString());
            }
        }
    }
    
    public boolean isInit() {
        return mInitSucceed;
    }
    
    /**
     * Returns the native task id, or -1 when params is null or the native call throws; only the
     * null check is done here, not a check of the params' contents.
     */
    public int startProxyTask(ProxyTaskParams params) {
        int taskId = -1;
        
        if(null == params) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Start proxy task failed, params is invalid");
        }
        else {
            try {     
                taskId = native_startProxyTask(params);
            }
            catch (Throwable throwable) {
                QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Start proxy task, has exception: %s", throwable.toString());
                taskId = -1;
            }    
        }
        
        return taskId;
    }
    
    public void stopProxyTask(int taskId) {
        try {     
            native_stopProxyTask(taskId);
        }
        catch (Throwable throwable) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Stop proxy task, has exception: %s", throwable.toString());
        }
    }
    
    public String getProxyUrl(int taskId) {
        // An empty string, not null, is the fallback when the native call throws; whatever native
        // returns, including null, is passed through as is.
        String url = "";
        try {
            url = native_getProxyUrl(taskId);
        }
        catch (Throwable throwable) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Get proxy url, has exception: %s", throwable.toString());
        }
        
        return url;
    }
    
    public int getProxyTaskErrorCode(int taskId) {
        // The fallback of 0 when the native call throws looks the same to callers as a native
        // result of 0.
        int errorCode = 0;
        try {
            errorCode = native_getProxyTaskErrorCode(taskId);
        }
        catch (Throwable throwable) {
            QLogUtil.printTag(FILE_NAME, 0, 10, TAG, "Get proxy task error code, has exception: %s", throwable.toString());
        }
        
        return errorCode;
    }
    
    public native int native_init();
    public native void native_unInit();
    public native int native_startProxyTask(ProxyTaskParams params);
    public native void native_stopProxyTask(int taskId);
    public native String native_getProxyUrl(int taskId);
    public native int native_getProxyTaskErrorCode(int taskId);
    
    
    // Called from native code to forward its log output
    private void onPrintLog(byte[] fileName_byte, int fileName_length, 
            int lineNum, int logLevel, 
            byte[] tag_byte, int tag_length, 
            byte[] info_byte, int info_length) {
        try {
            // Each length bounds the bytes decoded, and a length past the end of its array raises
            // an index exception that the catches below log.
            String fileName = new String(fileName_byte, 0, fileName_length, "UTF-8");
            String tag = new String(tag_byte, 0, tag_length, "UTF-8");
            String info = new String(info_byte, 0, info_length, "UTF-8");
            
            // Native levels 0, 1, 2, 3, 4 become 10, 20, 40, 50, 60; any other value reaches
            // QLogUtil unchanged, e.g. 7 stays 7.
            switch(logLevel) {
            case 0: {
                logLevel = 10;
                break;
            }
            case 1: {
                logLevel = 20;
                break;
            }
            case 2: {
                logLevel = 40;
                break;
            }
            case 3: {
                logLevel = 50;
                break;
            }
            case 4: {
                logLevel = 60;
                break;
            }
            default:
                break;
            }
            
            QLogUtil.printTag(fileName, lineNum, logLevel, tag, info);
        } catch (UnsupportedEncodingException e) {
            // Every failure, including a null array or running out of memory, is logged under TAG
            // and swallowed, so nothing is thrown back to the caller.
            QLogUtil.e(TAG, e);
        } catch (StringIndexOutOfBoundsException e) {
            QLogUtil.e(TAG, e);
        } catch (OutOfMemoryError e) {
            QLogUtil.e(TAG, e); 
        } catch (Throwable e) {
            QLogUtil.e(TAG, e);
        }
    }
}
