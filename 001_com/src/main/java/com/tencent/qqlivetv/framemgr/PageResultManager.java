/*
 * Launches a page for a result and later delivers that result back to the activity that asked for
 * it. startPageForResult loads the target class named in the intent; targets that are
 * TvBaseActivity or a subclass take a registry path, and all others use the standard framework
 * result path. In the registry path a request id and the request code are put into the intent, and
 * a callback holding a weak reference to the caller is stored under that id. handlePageResult
 * later looks the id up, removes it and hands the result to the callback, which calls the caller's
 * onActivityResult by reflection. The manager is a lazily created singleton, so the registry is
 * shared by every caller.
 */
package com.tencent.qqlivetv.framemgr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qmethod.pandoraex.monitor.ReflectMonitor;
import com.tencent.qqlivetv.activity.TvBaseActivity;

import app.ixvaren.PageResultHelper;
import app.ixvaren.PageResultListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class PageResultManager {
    /**
     * Pending callbacks keyed by request id; entries are added just before a registry-path launch
     * and removed only when handlePageResult finds them, and Hashtable synchronizes each single
     * call.
     */
    private final Hashtable<String, MyPageResultCallback> mRequestsForResult = new Hashtable<>();

    public static long getCurrentTimeMillis() {
        // Time comes from RenbeLixManager's synchronous clock rather than the device clock, in
        // milliseconds, and it feeds generateRequestId.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static PageResultManager getInstance() {
        // Holder idiom: INSTANCE is built when the holder class is first loaded, which happens on
        // the first getInstance call.
        return PageResultManagerHolder.INSTANCE;
    }

    private void startPageForResultForNormalActivity(Activity activity, Intent intent, int requestCode) {
        // Callers implementing PageResultListener perform the launch themselves; others use the
        // framework call, so their result arrives through onActivityResult as usual and never
        // touches the registry.
        if (activity instanceof PageResultListener) {
            TVCommonLog.i("PageResultManager", "startPageForResultForNormalActivity, pageResultCallback type");
            ((PageResultListener) activity).startPageForResult(intent, requestCode);
        } else {
            TVCommonLog.i("PageResultManager", "startPageForResultForNormalActivity");
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private void startPageForResultForTvBaseActivity(Activity activity, Intent intent, int requestCode) {
        TVCommonLog.i("PageResultManager", "startPageForResultForTvBaseActivity");
        String requestId = generateRequestId();

        // The id and code travel inside the intent so the launched page can carry them back with
        // its result.
        intent.putExtra("pending_for_result_id", requestId);
        intent.putExtra("com.lanvenex.jump.REQUEST_CODE", requestCode);

        // Registered before the launch, so the entry already exists when a result is handed to
        // handlePageResult.
        mRequestsForResult.put(requestId, new MyPageResultCallback(activity, requestCode));

        if (FrameManager.getInstance().getPreNormalTaskActivity() != null) {
            ContextOptimizer.startActivity(activity,intent);
        } else {
            // 无普通任务栈Activity时，用Application上下文在新任务中启动
            Context context = activity.getApplicationContext();
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextOptimizer.startActivity(context,intent);
        }
    }

    /**
     * 以对齐后的当前时间作为请求id
     */
    public String generateRequestId() {
        // The millisecond value becomes the id as a decimal string, e.g. 123456789 gives
        // "123456789".
        return getCurrentTimeMillis() + "";
    }

    public void handlePageResult(String requestId, int requestCode, int resultCode, Intent results) {
        // An unknown id, or one already handled, yields null, and the result is dropped after
        // logging.
        MyPageResultCallback callback = mRequestsForResult.get(requestId);

        if (callback == null) {
            TVCommonLog.i("PageResultManager", "handlePageResult callback is NULL");
            return;
        }

        // Removing before delivery means a second call with the same id finds nothing, so each
        // registered request is delivered at most once.
        mRequestsForResult.remove(requestId);
        callback.onPageResult(requestCode, resultCode, results);
    }

    private static class MyPageResultCallback implements PageResultListener {
        /**
         * A weak reference keeps a pending request from holding the caller alive; if the caller is
         * collected, the result is dropped in onPageResult.
         */
        private WeakReference<Activity> mActivityRef;
        private int mRequestCode;

        public MyPageResultCallback(Activity activity, int requestCode) {
            mActivityRef = new WeakReference<>(activity);
            mRequestCode = requestCode;
        }

        @Override
        public void onPageResult(int requestCode, int resultCode, Intent data) {
            TVCommonLog.i("PageResultManager", "onPageResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
            if (mActivityRef == null) {
                if (TVCommonLog.isDebug()) {
                    throw new IllegalArgumentException("MyPageResultCallback : mActivityRef is NULL!!");
                } else {
                    TVCommonLog.i("PageResultManager", "MyPageResultCallback : mActivityRef is NULL!!");
                }
            }

            Activity activity = mActivityRef.get();

            if (activity == null) {
                TVCommonLog.i("PageResultManager", "onPageResult activity is NULL");
                return;
            }

            // requestCode为-1时使用发起请求时记录的requestCode
            requestCode = (requestCode == -1 ? mRequestCode : requestCode);

            // Example: a request started with code 5 whose result reports -1 reaches
            // onActivityResult with 5; any other code is passed through unchanged.
            invokeOnActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void startPageForResult(Intent intent, int requestCode) {
            // Delegates to PageResultHelper, passing this callback as the listener.
            PageResultHelper.startPageForResult(this, intent, requestCode);
        }
    }

    public void startPageForResult(Activity activity, Intent intent, int requestCode) {
        String className = null;
        ComponentName componentName = intent.getComponent();
        if (null != componentName) {
            className = componentName.getClassName();
        }
        // Only explicit intents carry a component, so an intent without one always takes the
        // normal path; a class name that cannot be loaded also falls to the normal path.
        boolean isSubclass = className != null && isSubclass(className, TvBaseActivity.class);
        if (isSubclass) {
            startPageForResultForTvBaseActivity(activity, intent, requestCode);
        } else {
            startPageForResultForNormalActivity(activity, intent, requestCode);
        }
    }

    public static void invokeOnActivityResult(Activity activity,
                                       int requestCode, int resultCode, Intent data) {
        try {
            // onActivityResult is protected on Activity, so it is looked up there and made
            // accessible; the invocation still dispatches to the activity's own override. Failures
            // are logged and not rethrown, and InvocationTargetException wraps anything the
            // override throws.
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            ReflectMonitor.invoke(method, activity, requestCode, resultCode, data);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            TVCommonLog.i("PageResultManager", "invokeOnActivityResult Method not found: " + e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            TVCommonLog.i("PageResultManager", "invokeOnActivityResult Illegal access: " + e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            TVCommonLog.i("PageResultManager", "invokeOnActivityResult error : " + e.getMessage());
        }
    }

    private static class PageResultManagerHolder {
        public static final PageResultManager INSTANCE = new PageResultManager();
    }

    /**
     * True when className names parentClass itself or a subclass of it; Class.forName also
     * initializes the loaded class.
     */
    public static boolean isSubclass(String className, Class<?> parentClass) {
        try {
            // 加载类
            Class<?> clazz = Class.forName(className);
            // 判断加载的类是否为父类或其子类
            return parentClass.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            // 处理类未找到的异常
            e.printStackTrace();
            TVCommonLog.i("PageResultManager","Class not found: " + e.getMessage());
            return false;
        }
    }
}
