/*
 * Helpers that tie a view carrying a dynamic-ad JSEngine to that engine and to the host activity
 * lifecycle, reading the engine and the view type from view tags. observeActivityLifecycle
 * registers application-wide lifecycle callbacks while the view is attached and removes them on
 * detach. Each callback forwards a lifecycle number to the JS function
 * onActivityLifecycleCallback, but only when the firing activity actually contains this view. The
 * callJsFunction overloads all end in one method that calls a global JS function on the engine,
 * asynchronously unless sync is requested.
 */
package com.tencent.tads.dynamic.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.stream.StreamAdManager;
import com.tencent.tads.utility.ViewIdManager;

import jq.ColorParser;

/**
 * 动态view辅助类
 */
public class DynamicViewUtils {

    public static void callActivityLifecycle(Activity pActivity, View pView, int pLifecycle) {
        // Called before the null checks because it also gives a view without an id a fresh one; a
        // null view yields -1 and returns below.
        int subViewId = getDynamicViewId(pView);
        // Application callbacks fire for every activity, so the view found under the id must be
        // this very view; otherwise the event belongs to another activity and is dropped.
        if (pActivity == null || pView == null || pActivity.findViewById(subViewId) != pView) {
            return;
        }

        callJsFunction(pView, "onActivityLifecycleCallback", new Object[]{pLifecycle});
    }

    public static void callJsFunction(View view, String functionName) {
        callJsFunction(view, functionName, null);
    }

    public static int getDynamicViewId(View view) {
        int adViewId = -1;
        if (view != null) {
            adViewId = view.getId();
            // -1 is View.NO_ID; the new id is set on the view so the findViewById lookup in
            // callActivityLifecycle can find it.
            if (adViewId == -1) {
                adViewId = ViewIdManager.nextViewId();
                view.setId(adViewId);
            }
        }
        return adViewId;
    }

    public static JSEngine getJsEngine(View adView) {
        if (adView != null) {
            // Any tag that is not a JSEngine, including a missing one, gives null.
            Object engine = ColorParser.getViewTag(adView, DynamicAdManager.VIEW_JSENGINE_ID);
            if (engine instanceof JSEngine) {
                return (JSEngine) engine;
            }
        }
        return null;
    }

    /**
     * 判断当前是否是动态view
     */
    public static boolean isDynamicView(View container) {
        boolean result = false;
        if (container != null) {
            final Object tag = ColorParser.getViewTag(container, StreamAdManager.VIEW_TYPE_ID);
            // Only an Integer tag equal to 2 counts; other values or types give false.
            result = tag instanceof Integer && 2 == (int) tag;
        }
        return result;
    }

    /**
     * 监听activity的生命周期
     */
    public static void observeActivityLifecycle(View pView) {
        if (pView != null) {
            pView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

                // Holds the callbacks from the latest attach so the matching detach can remove
                // them; a second attach without a detach replaces the reference.
                Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

                @Override
                public void onViewAttachedToWindow(View v) {
                    activityLifecycleCallbacks = registerActivityLifecycleCallbacks(v);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    unregisterActivityLifecycleCallbacks(v, activityLifecycleCallbacks);
                }
            });
        }
    }

    public static Application.ActivityLifecycleCallbacks registerActivityLifecycleCallbacks(View pView) {
        Application application = null;
        Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = null;
        // The application context must be an Application; otherwise nothing is registered and null
        // is returned.
        Context context = pView != null && pView.getContext() != null ? pView.getContext().getApplicationContext() : null;
        if (context instanceof Application) {
            application = (Application) context;
            // 生命周期编号：1 创建，2 启动，3 恢复，4 暂停，5 停止，6 销毁
            activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    callActivityLifecycle(activity, pView, 1);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    callActivityLifecycle(activity, pView, 6);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    callActivityLifecycle(activity, pView, 4);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    callActivityLifecycle(activity, pView, 3);
                }

                // Saving state has no lifecycle number and is not forwarded to JS.
                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityStarted(Activity activity) {
                    callActivityLifecycle(activity, pView, 2);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    callActivityLifecycle(activity, pView, 5);
                }
            };
            // The returned object must be kept and passed to unregisterActivityLifecycleCallbacks;
            // until then the Application holds these callbacks and, through them, the view.
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        return activityLifecycleCallbacks;
    }

    public static void unregisterActivityLifecycleCallbacks(View pView, Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        Context context = pView != null && pView.getContext() != null ? pView.getContext().getApplicationContext() : null;
        if (context instanceof Application) {
            ((Application) context).unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }


    public static void callJsFunction(View view, String functionName, Object[] params) {
        callJsFunction(view, functionName, params, null);
    }

    /**
     * Defaults to the asynchronous call path.
     */
    public static void callJsFunction(View view, String functionName, Object[] param, JSEngine.JsFunctionCallListener listener) {
        callJsFunction(view, functionName, param, false, listener);
    }

    public static void callJsFunction(View view, String functionName, Object[] param, boolean sync) {
        callJsFunction(view, functionName, param, sync, null);
    }

    public static void callJsFunction(View view, String functionName, Object[] param, boolean sync, JSEngine.JsFunctionCallListener listener) {
        if (view != null) {
            Object engine = ColorParser.getViewTag(view, DynamicAdManager.VIEW_JSENGINE_ID);
            if (engine instanceof JSEngine) {
                // sync runs the function on the calling thread through
                // callGlobalJsFunctionInCurrentThread; otherwise callGlobalJsFunction is used. A
                // view without an engine tag makes the call a silent no-op, and the listener is
                // never called.
                if (sync) {
                    ((JSEngine) engine).callGlobalJsFunctionInCurrentThread(functionName, param, listener);
                } else {
                    ((JSEngine) engine).callGlobalJsFunction(functionName, param, listener);
                }
            }
        }
    }
}
