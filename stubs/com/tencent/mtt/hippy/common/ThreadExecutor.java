// Stand-in for the Hippy engine's ThreadExecutor: the engine's DOM, script and bridge threads.
package com.tencent.mtt.hippy.common;

import android.os.HandlerThread;

/** The threads are made when the executor is; the stand-in engine runs nothing on them. */
public class ThreadExecutor {

    private final HandlerThread mDomThread = new HandlerThread("hippy-dom-Thread");
    private final HandlerThread mJsThread = new HandlerThread("hippy-js-Thread");
    private final HandlerThread mJsBridgeThread = new HandlerThread("hippy-jsbridge-Thread");

    public Thread getDomThread() {
        return mDomThread;
    }

    public Thread getJsThread() {
        return mJsThread;
    }

    public Thread getJsBridgeThread() {
        return mJsBridgeThread;
    }
}
