/*
 * Static helpers reach the JavaScript engine and the view type that were stored as tags on a
 * dynamic ad view, read through ColorParser.getTag with keys from the stream ad managers. The
 * callJsFunction overloads fill in defaults and pass control to the five-argument form. That form
 * calls a global JS function either on the engine's own dispatch or directly on the calling
 * thread.
 */
package com.tencent.tads.dynamic;

import android.view.View;

import com.tencent.ams.mosaic.jsengine.JSEngine;
import jq.ColorParser;
import com.tencent.tads.stream.StreamAdManager;
import com.tencent.tads.dynamic.stream.DynamicStreamAdManager;

/**
 * 动态视图工具类
 */
public class DynamicViewUtils {

    /**
     * 调用JS方法
     */
    public static void callJsFunction(View view, String functionName) {
        // Defaults: no params, asynchronous engine dispatch, and no result listener.
        callJsFunction(view, functionName, null);
    }

    /**
     * 调用JS方法
     */
    public static void callJsFunction(View view, String functionName, Object[] params) {
        callJsFunction(view, functionName, params, null);
    }

    /**
     * 调用JS方法
     */
    public static void callJsFunction(View view, String functionName, Object[] params, JSEngine.JsFunctionCallListener listener) {
        callJsFunction(view, functionName, params, false, listener);
    }

    /**
     * 调用JS方法
     */
    public static void callJsFunction(View view, String functionName, Object[] params, boolean runInCurrentThread) {
        callJsFunction(view, functionName, params, runInCurrentThread, null);
    }

    /**
     * 调用JS方法
     */
    public static void callJsFunction(View view, String functionName, Object[] params, boolean runInCurrentThread, JSEngine.JsFunctionCallListener listener) {
        // Does nothing, and gives no error or listener callback, when the view is null or its
        // engine tag is missing or is not a JSEngine.
        if (view != null) {
            Object object = ColorParser.getTag(view, DynamicStreamAdManager.VIEW_JSENGINE_ID);
            if (object instanceof JSEngine) {
                // When true, the function runs on the current thread through
                // callGlobalJsFunctionInCurrentThread. Otherwise the engine's callGlobalJsFunction
                // handles it.
                if (runInCurrentThread) {
                    ((JSEngine) object).callGlobalJsFunctionInCurrentThread(functionName, params, listener);
                } else {
                    ((JSEngine) object).callGlobalJsFunction(functionName, params, listener);
                }
            }
        }
    }

    public static boolean isDynamicView(View view) {
        boolean isDynamicView = false;
        if (view != null) {
            Object typeObject = ColorParser.getTag(view, StreamAdManager.VIEW_TYPE_ID);
            // A missing tag or a tag that is not an Integer counts as not dynamic.
            if (typeObject instanceof Integer) {
                // 类型值2表示动态视图
                isDynamicView = 2 == (int) typeObject;
            }
        }
        return isDynamicView;
    }

    /**
     * Returns null for a null view or when the tag under VIEW_JSENGINE_ID is not a JSEngine.
     * Callers must check before use.
     */
    public static JSEngine getJsEngine(View view) {
        if (view != null) {
            Object object = ColorParser.getTag(view, DynamicStreamAdManager.VIEW_JSENGINE_ID);
            if (object instanceof JSEngine) {
                return (JSEngine) object;
            }
        }
        return null;
    }
}
