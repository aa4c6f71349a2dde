/*
 * Shows toasts from any thread by posting their construction to the context's main looper. Before
 * Android O it also swaps, by reflection, the Toast's internal TN handler for one that catches
 * failures. The showToast overloads build either a text toast or a custom-view toast in
 * ToastRunnable, which calls safeShow. safeShow runs the handler hook and then show(). The static
 * mIsReflect and mMethodGetService are shared by all calls, and API level 25 selects which
 * replacement handler is installed.
 */
package com.tencent.qqlivetv.uikit.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TvToastUtil {

    /**
     * Carries either tips or view. A non-null view selects the custom-view toast in run, which
     * executes on the main looper the runnable was posted to.
     */
    private static class ToastRunnable implements Runnable {

        private final Context context;
        private View view;
        private final int duration;
        private String tips;

        ToastRunnable(Context context, String tips, int duration) {
            this.context = context;
            this.tips = tips;
            this.duration = duration;
        }

        ToastRunnable(Context context, View view, int duration) {
            this.context = context;
            this.view = view;
            this.duration = duration;
        }

        @SuppressLint("ShowToast")
        @Override
        public void run() {
            Toast toast;
            if (view == null) {
                toast = Toast.makeText(context, tips, duration);
                toast.setText(tips);
                toast.setDuration(duration);
            } else {
                toast = new Toast(context);
                toast.setDuration(duration);
                toast.setView(view);
            }
            safeShow(toast);
        }
    }

    /**
     * 通过反射把 Toast 内部 TN 的 Handler 替换为能吞掉异常的 Handler
     */
    @SuppressLint("PrivateApi")
    private static void hookToastTNHandler(Toast toast) {
        // From API 26 on, nothing is hooked and toasts are shown unmodified.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return;
        }
        Field tnField = null;
        Field handlerField;
        try {
            // The lookups and handler swap run only while mIsReflect is false. It becomes true
            // once both fields resolve, and any exception resets it to false, so a later call
            // tries again.
            if (!mIsReflect) {
                tnField = Toast.class.getDeclaredField("mTN");
                tnField.setAccessible(true);
                handlerField = tnField.getType().getDeclaredField("mHandler");
                handlerField.setAccessible(true);
                mIsReflect = true;

                mMethodGetService = Toast.class.getDeclaredMethod("getService");
                mMethodGetService.setAccessible(true);

                Object tn = tnField.get(toast);
                // API 25 and above get a handler that calls TN's show and hide methods itself.
                // Lower levels keep the normal dispatch wrapped in a try/catch.
                if (android.os.Build.VERSION.SDK_INT >= 25) {
                    handlerField.set(tn, new SafelyHandlerAfterNougat(tn));
                } else {
                    handlerField.set(tn, new SafelyHandlerBeforeNougat(tn));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsReflect = false;
            TVCommonLog.i("ToastUtil", "Hook toast exception=" + e);
        }
    }

    private static boolean mIsReflect;
    public static Method mMethodGetService;

    public static void safeShow(Toast toast) {
        // A null toast is ignored. A SecurityException from show() is printed and swallowed, so
        // the caller never sees it.
        if (toast == null) {
            return;
        }
        hookToastTNHandler(toast);
        try {
            toast.show();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分发消息时出现的异常只记录日志，不向外抛出
     */
    private static class SafelyHandlerBeforeNougat extends Handler {
        SafelyHandlerBeforeNougat(Object tnObject) {
            super();
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Any exception from dispatching, including from the TN's own message handling, is
            // logged and dropped, so it does not propagate out of dispatchMessage.
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                TVCommonLog.i("ToastUtil", "SafelyHandlerBeforeNougat dispatchMessage: " + e.getMessage());
            }
        }
    }

    /**
     * 通过反射调用 TN 的显示和隐藏方法，显示时捕获 BadTokenException
     */
    private static class SafelyHandlerAfterNougat extends Handler {

        private Object tnObject;
        private Method handleShow;
        private Method handleHide;
        private Field mNextView;
        private Field fieldPackage;

        SafelyHandlerAfterNougat(Object tnObject) {
            super();
            this.tnObject = tnObject;
            // Resolves TN's handleShow(IBinder), handleHide, mNextView and mPackageName by name. A
            // missing member is logged and leaves that field and any not yet resolved as null.
            try {
                handleShow = this.tnObject.getClass().getDeclaredMethod("handleShow", IBinder.class);
                handleShow.setAccessible(true);
                handleHide = this.tnObject.getClass().getDeclaredMethod("handleHide");
                handleHide.setAccessible(true);
                mNextView = this.tnObject.getClass().getDeclaredField("mNextView");
                mNextView.setAccessible(true);
                fieldPackage = this.tnObject.getClass().getDeclaredField("mPackageName");
                fieldPackage.setAccessible(true);
            } catch (NoSuchMethodException e) {
                TVCommonLog.e("ToastUtil", "SafelyHandlerAfterNougat " + e.getMessage());
            } catch (NoSuchFieldException e) {
                TVCommonLog.e("ToastUtil", "SafelyHandlerAfterNougat " + e.getMessage());
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
        }

        @Override
        public void handleMessage(Message msg) {
            // Replaces the TN's own handling by message number. 0 invokes handleShow with msg.obj
            // as the token. 1 invokes handleHide and clears mNextView. 2 does the same and then
            // calls cancelToast on the object Toast.getService returns. Reflection failures are
            // printed and the message is dropped.
            switch (msg.what) {
                case 0:
                    try {
                        IBinder token = (IBinder) msg.obj;
                        ReflectMonitor.invoke(handleShow, tnObject, token);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        TVCommonLog.i("ToastUtil", "SafelyTNHandler-handleMessage method exception:" + e);
                    }
                    break;
                case 1:
                    try {
                        ReflectMonitor.invoke(handleHide, tnObject);
                        mNextView.set(tnObject, null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        ReflectMonitor.invoke(handleHide, tnObject);
                        mNextView.set(tnObject, null);
                        // getService is static, so no receiver is passed. It relies on the Method
                        // that hookToastTNHandler cached in mMethodGetService.
                        Object service = ReflectMonitor.invoke(mMethodGetService, null);
                        Method method;
                        // cancelToast is looked up on each call on the service's runtime class
                        // with a (String, TN class) signature. The package name comes from the
                        // TN's mPackageName.
                        method = service.getClass().getDeclaredMethod("cancelToast", String.class, tnObject.getClass());
                        ReflectMonitor.invoke(method, service, (String) fieldPackage.get(tnObject), tnObject);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public static void showToast(Context context, String msg, int duration) {
        // A null context or an empty or null message shows nothing. Posting to the main looper
        // makes this callable from background threads, and a new Handler is made per call.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        new Handler(context.getMainLooper()).post(new ToastRunnable(context, msg, duration));
    }

    public static void showToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showToast(Context context, View view, int duration) {
        // A null context or view shows nothing. The view is attached inside ToastRunnable on the
        // main looper.
        if (context == null || view == null) {
            return;
        }
        new Handler(context.getMainLooper()).post(new ToastRunnable(context, view, duration));
    }

    public static void showToast(Context context, View view) {
        showToast(context, view, Toast.LENGTH_LONG);
    }

}
