package com.tencent.ams.mosaic.jsengine;

import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;

/**
 * The script engine behind a mosaic view. No script runtime is part of the app, so no script
 * runs: every call is answered as failed.
 */
public class JSEngine {

    /**
     * Told how a script function call ended.
     */
    public interface JsFunctionCallListener {

        void onSuccess(JSFunction function, JSValue result);

        void onFail(JSFunction function);
    }

    private volatile boolean closed;

    public void callJsFunction(JSFunction function, Object[] args, JsFunctionCallListener listener) {
        if (listener != null) {
            listener.onFail(function);
        }
    }

    public void callGlobalJsFunction(String name, Object[] args, JsFunctionCallListener listener) {
        if (listener != null) {
            listener.onFail(null);
        }
    }

    public void callGlobalJsFunctionInCurrentThread(String name, Object[] args, JsFunctionCallListener listener) {
        callGlobalJsFunction(name, args, listener);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        closed = true;
    }
}
