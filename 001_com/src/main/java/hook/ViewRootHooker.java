/*
 * Installs two reflective guards on an activity window's view root. hookEgl swaps the hardware
 * renderer's static EGL object for a proxy that logs failures and reports eglMakeCurrent as
 * successful. hookViewRootHandler gives the view root's handler a callback that takes over only
 * the focus-check message and swallows its exceptions. Both walk by reflection from the window to
 * ViewRootImpl and its fields, check each object against classes from a shared cache, and log and
 * return at the first mismatch. Any throwable, including one from a class absent on the running
 * platform, is logged and not rethrown.
 */
package hook;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewRootHooker {
    /**
     * Shared by both hooks. A null lookup result is not treated as cached, so that name is looked
     * up again on the next call.
     */
    private static Map<String, Class> classCache = new HashMap();

    private static Class loadClass(String className) throws ClassNotFoundException {
        Class clazz = null;
        if (classCache.containsKey(className)) {
            clazz = classCache.get(className);
        }
        if (clazz == null) {
            clazz = ReflectUtil.getClazzAndThrow(className);
            classCache.put(className, clazz);
        }
        return clazz;
    }

    /**
     * Forwards EGL calls to the real instance, reports eglMakeCurrent as successful
     * and logs failures instead of letting them propagate.
     */
    private static class EglInvocationHandler implements InvocationHandler {
        /**
         * The real EGL object that every proxied call is forwarded to.
         */
        private Object target;

        EglInvocationHandler(Object traget) {
            this.target = traget;
        }

        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object object, Method method, Object[] args) throws Throwable {
            Object res = null;
            try {
                try {
                    res = ReflectMonitor.invoke(method, this.target, args);
                    // Only eglMakeCurrent called with arguments has its Boolean result forced to
                    // true; other boolean methods keep the real result.
                    if ((res instanceof Boolean) && args != null && args.length > 0) {
                        if (TextUtils.equals(method.getName(), "eglMakeCurrent")) {
                            res = true;
                        }
                    }
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so that the real cause reaches the outer
                    // catch and is logged; when there is no cause, res stays null.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                }
            } catch (Throwable e) {
                TVCommonLog.e("SafeViewRootImplHooker", "invoke throwable: " + e.getMessage());
                // Failure results follow the return type: boolean methods other than
                // eglMakeCurrent give false, int methods give 0, and any other type gives null.
                if (method.getReturnType() == boolean.class) {
                    // eglMakeCurrent is reported as successful here too, as on the normal path.
                    res = TextUtils.equals(method.getName(), "eglMakeCurrent");
                } else if (method.getReturnType() == int.class) {
                    res = 0;
                }
            }
            return res;
        }
    }

    /**
     * A null view root or a null field fails its isInstance check, so the hook logs and returns
     * before anything is changed.
     */
    public static void hookEgl(Activity activity) {
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            Class viewRootImplCls = loadClass("android.view.ViewRootImpl");
            Class attachInfoCls = loadClass("android.view.View$AttachInfo");
            Class hardwareRendererCls = loadClass("android.view.HardwareRenderer$Gl20Renderer");
            Class windowCls = loadClass("com.android.internal.policy.impl.PhoneWindow");
            if (!windowCls.isInstance(window)) {
                TVCommonLog.e("SafeViewRootImplHooker", "rootView get failed");
                return;
            }
            Method method = ReflectUtil.getMethodAndThrow(windowCls, "getViewRootImpl");
            // setAccessible lets the reflective call reach getViewRootImpl even when it is not
            // public.
            method.setAccessible(true);
            Object viewRoot = ReflectMonitor.invoke(method, window);
            if (!viewRootImplCls.isInstance(viewRoot)) {
                TVCommonLog.e("SafeViewRootImplHooker", "ViewRootImpl get failed");
                return;
            }
            Object attachInfo = ReflectUtil.getDeclaredField(viewRoot, "mAttachInfo");
            if (!attachInfoCls.isInstance(attachInfo)) {
                TVCommonLog.e("SafeViewRootImplHooker", "attachInfo get failed");
                return;
            }
            Object hardwareRenderer = ReflectUtil.getDeclaredField(attachInfo, "mHardwareRenderer");
            if (!hardwareRendererCls.isInstance(hardwareRenderer)) {
                TVCommonLog.e("SafeViewRootImplHooker", "hardwareRenderer get failed");
                return;
            }
            Class egl10Cls = loadClass("javax.microedition.khronos.egl.EGL10");
            Object eglObj = ReflectUtil.getStaticField(hardwareRendererCls, "sEgl");
            if (!egl10Cls.isInstance(eglObj)) {
                TVCommonLog.e("SafeViewRootImplHooker", "egl10 get failed " + activity + ", egl10: " + eglObj);
                return;
            }
            // The proxy implements EGL10 and routes each call through EglInvocationHandler.
            // Because sEgl is static, writing the proxy back affects every renderer of that class
            // in the process, not just this activity.
            Object proxyEgl = ReflectUtil.createProxy(egl10Cls, new EglInvocationHandler(eglObj));
            ReflectUtil.setStaticField(hardwareRendererCls, "sEgl", proxyEgl);
        } catch (Throwable e) {
            TVCommonLog.e("SafeViewRootImplHooker", "safelyHookEgl throwable: " + e.getMessage());
        }
    }

    /**
     * Handles only the listed message codes itself, swallowing exceptions thrown while handling them.
     */
    private static class ViewRootHandlerCallback implements Handler.Callback {
        private Handler handler;
        private List<Integer> whatCodes;

        ViewRootHandlerCallback(Handler handler, List<Integer> whatCodes) {
            this.handler = handler;
            this.whatCodes = whatCodes;
        }

        @Override // android.os.Handler.Callback
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            // A message that is not listed returns false, so Handler.dispatchMessage goes on to
            // the handler's own handleMessage as usual.
            if (this.whatCodes == null || !this.whatCodes.contains(Integer.valueOf(what))) {
                return false;
            }
            // A listed message runs directly on the wrapped handler inside this try. Returning
            // true keeps the Handler from running it a second time, even when it threw.
            try {
                if (this.handler != null) {
                    this.handler.handleMessage(msg);
                }
            } catch (Throwable e) {
                TVCommonLog.e("SafeViewRootImplHooker", "handle what: " + msg.what + ", throwable: " + e);
            }
            return true;
        }
    }

    public static void hookViewRootHandler(Activity activity) {
        try {
            Window window = activity.getWindow();
            if (window == null) {
                return;
            }
            Class windowCls = loadClass("com.android.internal.policy.impl.PhoneWindow");
            Class viewRootImplCls = loadClass("android.view.ViewRootImpl");
            Class viewRootHandlerCls = loadClass("android.view.ViewRootImpl$ViewRootHandler");
            Class handlerCls = loadClass("android.os.Handler");
            if (!windowCls.isInstance(window)) {
                TVCommonLog.e("SafeViewRootImplHooker", "rootView get failed");
                return;
            }
            Method method = ReflectUtil.getMethodAndThrow(windowCls, "getViewRootImpl");
            method.setAccessible(true);
            Object viewRoot = ReflectMonitor.invoke(method, window);
            if (!viewRootImplCls.isInstance(viewRoot)) {
                TVCommonLog.e("SafeViewRootImplHooker", "ViewRootImpl get failed");
                return;
            }
            Object viewRootHandler = ReflectUtil.getDeclaredField(viewRoot, "mHandler");
            if (!viewRootHandlerCls.isInstance(viewRootHandler)) {
                TVCommonLog.e("SafeViewRootImplHooker", "mHandler get failed");
                return;
            }
            // The callback wraps the same handler whose mCallback field it is stored into, so
            // listed messages still reach that handler's own handleMessage.
            Object handleCallback = new ViewRootHandlerCallback((Handler) viewRootHandler, getFocusMessageCodes(viewRootImplCls));
            // handlerCls is passed because mCallback is declared on android.os.Handler and not on
            // the view root's handler subclass; the returned flag is only logged.
            boolean res = ReflectUtil.setDeclaredField(viewRootHandler, handlerCls, "mCallback", handleCallback);
            TVCommonLog.i("SafeViewRootImplHooker", "safelyHookViewRootHandler success: " + res);
        } catch (Throwable e) {
            TVCommonLog.e("SafeViewRootImplHooker", "safelyHookViewRootHandler throwable: " + e.getMessage());
        }
    }

    /**
     * If MSG_CHECK_FOCUS is absent or is not an Integer, the list is empty and the callback then
     * passes every message through.
     */
    private static List<Integer> getFocusMessageCodes(Class viewRootCls) {
        List<Integer> list = new ArrayList<>();
        Object mCheckFocusCode = ReflectUtil.getStaticField(viewRootCls, "MSG_CHECK_FOCUS");
        if (mCheckFocusCode instanceof Integer) {
            list.add((Integer) mCheckFocusCode);
        }
        return list;
    }
}
