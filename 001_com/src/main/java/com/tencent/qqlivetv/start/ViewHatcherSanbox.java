/*
 * Builds a Cocos2d-x GL surface view inside a ResizeLayout ahead of time and hands it out through
 * a process-wide singleton. startHatcher leads to initCocosView, which marks the hatcher valid,
 * builds the layout, surface and renderer in initView, then has checkHatcherSuccess post a delayed
 * check on the main looper. If notifyHomeChosenPreInit has not marked the preload finished by
 * then, the check stores usable=false in the default SharedPreferences and sends a report. The
 * layout's Context is a MutableContextWrapper, so resetContext and resumeContext can later move
 * the built view onto another Context. State is shared across threads through atomic and volatile
 * flags.
 */
package com.tencent.qqlivetv.start;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.easyndk.NativeHttpProxy;
import com.tencent.qqlive.easyndk.NativeOperatorProxy;
import com.tencent.qqlive.utils.AppstartRenderTime;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.lanvenex.video.logic.stat.StatHelper;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.ResizeLayout;

/**
 * cocosView预加载辅助类
 */
public class ViewHatcherSanbox implements ViewHatcherListener {
    private static final String TAG = "ViewHatcherSanbox.java";
    private ImageView mForGroundBgView;
    private FrameLayout mFrameLayout = null;
    private Cocos2dxRenderer mCocos2dxRender = null;
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;
    /**
     * Only notifyHomeChosenPreInit sets this to true, and the delayed timeout check reads it to
     * decide whether the preload failed.
     */
    private final AtomicBoolean mPreloadFinished = new AtomicBoolean(false); //destroy view reset
    private volatile boolean mRestoreFinished = false; // destroy view reset
    /**
     * Set true at the start of initCocosView and by notifyHomeChosenPreInit, and reset to false
     * when initCocosView throws; the timeout check does nothing unless this is true.
     */
    private final AtomicBoolean mHatcherValid = new AtomicBoolean(false); //decide if we need to check
    private volatile boolean mIsGaldaZo = false;
    private boolean mJumpOtherFrame = false; // 因为首页变了，是否需要换首页
    private boolean mInContent = false; // 值页面是否进入了MainActivity
    private final AtomicBoolean mHideFrame = new AtomicBoolean(false); //是否隐藏视图 不支持恢复
    /**
     * Set to true by the surface-create callback of whichever renderer was attached last, through
     * initView or setGLSurfaceView.
     */
    private final AtomicBoolean mIsGLThreadRunning = new AtomicBoolean(false);

    @Override
    public void setInContented(boolean inContent) {
        this.mInContent = inContent;
    }

    @Override
    public boolean getIsInContent() {
        return mInContent;
    }

    @Override
    public boolean isJumpOtherFrame() {
        return mJumpOtherFrame;
    }

    @Override
    public void setJumpOtherFrame(boolean jump) {
        this.mJumpOtherFrame = jump;
    }

    /**
     * Must be volatile so the double-checked locking in getInstance never sees a partly built
     * instance.
     */
    private static volatile ViewHatcherSanbox mViewHatcherSanbox = null;

    /**
     * An extra delay in milliseconds added to the timeout check; while it is still -1, a 5-second
     * timeout becomes 5 * 1000 + (-1) = 4999 ms.
     */
    private static long mTimeOut = -1;
    /**
     * Preference key for the usable switch; when absent, isHatcherUsable reads it as true.
     */
    private static final String IS_SUPPORT_PRELOAD = "hatcher_preload_cocosview_usable";

    public static ViewHatcherSanbox getInstance() {
        if (mViewHatcherSanbox == null) {
            synchronized (ViewHatcherSanbox.class) {
                if (mViewHatcherSanbox == null) {
                    mViewHatcherSanbox = new ViewHatcherSanbox();
                }
            }
        }

        return mViewHatcherSanbox;
    }

    @Override
    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    @Override
    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return mGLSurfaceView;
    }

    /**
     * Catching Throwable also covers errors such as UnsatisfiedLinkError from the native call, so
     * they are only logged.
     */
    @Override
    public void hatchViewGoForeground() {
        try {
            ViewHatcherNative.nativeSetHatchViewResume();
        } catch (Throwable e) {
            TVCommonLog.e(TAG, "hatchViewGoForeground " + e.getMessage());
        }
    }

    /**
     * 标记严选位直接加载cocos
     */
    public void notifyHomeChosenPreInit() {
        // Setting this before the delayed check runs keeps that check from marking the hatcher
        // unusable.
        mPreloadFinished.set(true);
        mHatcherValid.set(true);
        AppstartRenderTime.getInstance().putTimeFive();
        TVCommonLog.i(TAG, "ViewHatcherSanbox notifyHomeChosenPreInit mPreloadFinished = " + mPreloadFinished);
    }

    @Override
    public void hideNativeFrame(boolean bHide) {
        // Stored inverted: isNativeFrameVisible returns the opposite of the last value set here.
        mHideFrame.set(bHide);
    }

    @Override
    public boolean isNativeFrameVisible() {
        return !(mHideFrame.get());
    }

    @Override
    public boolean isRestoredFinished() {
        return mRestoreFinished;
    }

    @Override
    public void setRestoredFinished(boolean restored) {
        mRestoreFinished = restored;
    }

    @Override
    public void resetContext(Context context) {
        if (mFrameLayout != null) {
            // The cast holds only for a layout built by initView, whose Context is a
            // MutableContextWrapper; swapping the base Context moves the existing views onto the
            // new Context without rebuilding them.
            MutableContextWrapper mutablecontext = (MutableContextWrapper) mFrameLayout.getContext();
            mutablecontext.setBaseContext(context);
        }
    }

    @Override
    public void resumeContext(Context context) {
        if (mFrameLayout != null) {
            MutableContextWrapper mutablecontext = (MutableContextWrapper) mFrameLayout.getContext();
            mutablecontext.setBaseContext(context);
            if (getGLSurfaceView() != null) {
                // Places the GL surface above the window it is now shown in.
                mGLSurfaceView.setZOrderOnTop(true);
            }
        }
    }

    @Override
    public void setTimeOut(long time) {
        mTimeOut = time;
    }

    @Override
    public boolean isHatcherUsable() {
        // Defaults to true, so the preload stays allowed until a failed timeout check stores
        // false.
        boolean usable = PreferenceManager.getDefaultSharedPreferences(QQLiveApplication.getAppContext()).getBoolean(IS_SUPPORT_PRELOAD, true);
        TVCommonLog.i(TAG, "isHatcherUsable usable = " + usable);
        return usable;
    }

    @Override
    public void setHatcherUsable(boolean usable) {
        TVCommonLog.i(TAG, "setHatcherUsable usable = " + usable);
        // commit writes synchronously, so the value is already persisted when the method returns.
        PreferenceManager.getDefaultSharedPreferences(QQLiveApplication.getAppContext()).edit().putBoolean(IS_SUPPORT_PRELOAD, usable).commit();
    }

    @Override
    public boolean isHatcherValid() {
        return mHatcherValid.get();
    }

    @Override
    public void setHatcherValid(boolean isValid) {
        mHatcherValid.set(isValid);
    }

    @Override
    public boolean isHatcherFinished() {
        return mPreloadFinished.get();
    }

    @Override
    public void startHatcher(Context context) {
        AppstartRenderTime.getInstance().putTimeFour();
        // The timing mark is taken before the build, so it covers the whole of initCocosView.
        initCocosView(context);
    }

    /**
     * 初始化cocos的预加载视图，进行一些check工作
     * @param context
     */
    public void initCocosView(Context context) {
        try {
            // 如果已经进入了Mainactivity 不能在此处加载cocos
            if (getIsInContent()) {
                return;
            }
            // Marking valid before the build arms the timeout check; if initView throws,
            // checkHatcherSuccess is never called and the flag goes back to false.
            mHatcherValid.set(true);
            // Wrapping the Context here is what lets resetContext and resumeContext cast it back
            // and swap its base later.
            this.initView(new MutableContextWrapper(context));
            checkHatcherSuccess();
        } catch (Exception e) {
            mHatcherValid.set(false);
        }
    }

    /**
     * 唯一Preload的预加载总是不能在TimeOut标定的时间内返回完成标识，需要配置开关进行管理预加载失败时需要关闭本次预加载，避免使用失败的预加载
     */
    public void checkHatcherSuccess() {
        // A missing or empty value keeps the default of 5 seconds, and a non-numeric value is
        // logged and also keeps 5.
        String timeoutString = CommonCfgManager.getCommonCfg("preloadcocosview_timeout");
        int timeout = 5;
        if (!TextUtils.isEmpty(timeoutString)) {
            try {
                timeout = Integer.parseInt(timeoutString); // 超时的时间标定
            } catch (Exception e) {
                TVCommonLog.i(TAG, "checkHatcherSuccess commcfg get timeout fail  = " + e.toString());
            }
        }//超时错误或者预加载失败都需要关闭本次预加载
        TVCommonLog.i(TAG, "checkHatcherSuccess commcfg timeout = " + timeout + " tadtime = " + mTimeOut);
        // A configured value of -1 turns the check off entirely.
        if (timeout != -1) {
            // Seconds turn into milliseconds and the extra delay is added, e.g. timeout 5 with
            // mTimeOut 2000 gives 7000 ms.
            long timetamp = timeout * 1000 + mTimeOut;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Failure means the hatcher is still valid but notifyHomeChosenPreInit has not
                    // run; only the stored usable switch is turned off, and the views already
                    // built are left as they are.
                    if (isHatcherValid() && !mPreloadFinished.get()) {
                        setHatcherUsable(false);
                        // The report is posted 5000 ms later on the OperatorHandlerInstance
                        // handler rather than sent from the main thread right away.
                        OperatorHandlerInstance.getInstance().postDelayed(new Runnable() {
                            public void run() {
                                StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "PreLoadCocosview", 2, 0, "PreLoadCocosview TIMEOUT");
                                TVCommonLog.i(TAG, "checkHatcherSuccess failed and report EagleEye!!");
                            }
                        }, 5000);
                        TVCommonLog.i(TAG, "checkHatcherSuccess failed and set setHatcher unusable");
                    }
                    TVCommonLog.i(TAG, "checkHatcherSuccess runnable check");
                }
            }, timetamp); // 校验是否超时完成
        }
    }

    private void initView(Context context) {
        TVCommonLog.i(TAG, "ViewHatcherSanbox initView");
        // Both listener methods are empty, so dialog and GL-thread requests from the helper are
        // dropped while the view is being built.
        Cocos2dxHelper.init(context, new Cocos2dxHelper.Cocos2dxHelperListener() {
            @Override
            public void showDialog(String title, String message) {
            }

            @Override
            public void runOnGLThread(Runnable r) {
            }
        });

        ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mFrameLayout = new ResizeLayout(context);
        mFrameLayout.setLayoutParams(framelayout_params);

        // ...add a EditText below gl-surface
        ViewGroup.LayoutParams edittext_layout_params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mGLSurfaceView = new Cocos2dxGLSurfaceView(context);
        // A translucent build uses an 8-bit RGBA config with a 16-bit depth buffer, no stencil and
        // a translucent format, and adds no edit box; otherwise the edit box is added first, so
        // the GL surface sits above it, and is then linked to the surface.
        if (TvBaseHelper.isTranslucent()) {
            mGLSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            mGLSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            mFrameLayout.addView(mGLSurfaceView);
        } else {
            Cocos2dxEditBox edittext = new Cocos2dxEditBox(context);
            edittext.setLayoutParams(edittext_layout_params);
            mFrameLayout.addView(edittext);
            mFrameLayout.addView(mGLSurfaceView);
            mGLSurfaceView.setCocos2dxEditText(edittext);
        }


        mCocos2dxRender = new Cocos2dxRenderer();
        // When the renderer asks for pending work, both the HTTP proxy and the operator proxy are
        // told to deliver their queued requests.
        mCocos2dxRender.setPullHttpTasksListener(new Cocos2dxRenderer.PullHttpTasksListener() {
            @Override
            public void pullTasksJson() {
                NativeHttpProxy.getInstance().deliveryRequest();
                NativeOperatorProxy.deliveryRequest();
            }
        });

        // The surface-create callback is what makes isGLThreadRunning report true.
        mCocos2dxRender.setSurfaceCreateCallback(new Cocos2dxRenderer.SurfaceCreateCallback() {
            @Override
            public void onSurfaceCreate() {
                TVCommonLog.i(TAG, "ViewHatcherSanbox onSurfaceCreate");
                mIsGLThreadRunning.set(true);
            }
        });

        mGLSurfaceView.setCocos2dxRenderer(mCocos2dxRender);
        mGLSurfaceView.sIsNotPerformEvent = true;

        TvBaseHelper.init(QQLiveApplication.getAppContext());

        TVCommonLog.i(TAG, "ViewHatcherSanbox initView finished");
    }

    /**
     * Reads the GL thread's pending event list through reflection: first the mGLThread field
     * declared on Cocos2dxGLSurfaceView's direct superclass, then the mEventQueue field on that
     * thread object. The result is the same list object the thread uses, not a copy. Any failed
     * lookup is logged with a numbered message, with 4 for the outermost step and 1 for the
     * innermost, and the method then returns null.
     */
    public ArrayList<Runnable> getUndoneRunnableList() {
        ArrayList<Runnable> res = null;
        //access surface view's runable
        Class<?> cls = mGLSurfaceView.getClass().getSuperclass();
        try {
            Field field = cls.getDeclaredField("mGLThread");
            field.setAccessible(true);
            try {
                // glthread
                Object o = field.get(mGLSurfaceView);
                // glthread class
                Class<?> clss = o.getClass();
                try {
                    field = clss.getDeclaredField("mEventQueue");
                    field.setAccessible(true);
                    // runnale list
                    try {
                        res = (ArrayList<Runnable>) field.get(o);
                    } catch (Exception e) {
                        TVCommonLog.e(TAG, "getUndoneRunnableList Exception 1 = " + e.toString());
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "getUndoneRunnableList Exception 2 = " + e.toString());
                    e.printStackTrace();
                }
            } catch (Exception e) {
                TVCommonLog.e(TAG, "getUndoneRunnableList Exception 3 = " + e.toString());
                e.printStackTrace();
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "getUndoneRunnableList Exception 4 = " + e.toString());
            e.printStackTrace();
        }

        TVCommonLog.i(TAG, "getUndoneRunnableList success res = null ? " + (res == null) + " res.size = " + (res != null ? res.size() : 0));
        return res;
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        // 后台预加载的时候 不运行在cocos44线程
        if (mGLSurfaceView != null && mGLSurfaceView.isAttachedToWindow()) {
            // When the surface is not attached to a window the runnable is dropped without notice,
            // so work sent during a background preload never runs.
            mGLSurfaceView.queueEvent(runnable);
        }
    }

    /**
     * Returns true when Build.PRODUCT is exactly "sdk" or contains "_sdk" or "sdk_", e.g.
     * "sdk_phone_x86"; a null product gives false.
     */
    private static boolean isAndroidEmulator() {
        TVCommonLog.d(TAG, "model=" + android.os.Build.MODEL);
        String product = android.os.Build.PRODUCT;
        TVCommonLog.d(TAG, "product=" + product);
        boolean isEmulator = false;
        if (product != null) {
            isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
        }
        TVCommonLog.d(TAG, "isEmulator=" + isEmulator);
        return isEmulator;
    }

    @Override
    public boolean isGLThreadRunning() {
        return mIsGLThreadRunning.get();
    }

    @Override
    public void setGLSurfaceView(Cocos2dxGLSurfaceView glSurfaceView) {
        // A null argument is ignored and the current surface is kept. Otherwise the callback is
        // set on the new surface's renderer so the GL running flag follows that surface;
        // mFrameLayout is left unchanged.
        if (glSurfaceView != null) {
            mGLSurfaceView = glSurfaceView;
            mCocos2dxRender = mGLSurfaceView.getCocos2dxRenderer();
            mCocos2dxRender.setSurfaceCreateCallback(new Cocos2dxRenderer.SurfaceCreateCallback() {
                @Override
                public void onSurfaceCreate() {
                    TVCommonLog.i(TAG, "setGLSurfaceView ViewHatcherSanbox onSurfaceCreate");
                    mIsGLThreadRunning.set(true);
                }
            });
        }
    }

    @Override
    public void setIsGaldaZo(boolean isJump) {
        this.mIsGaldaZo = isJump;
    }

    @Override
    public boolean isGaldaZo() {
        return mIsGaldaZo;
    }

    @Override
    public void layEgg() {
        // Detaches the built layout from its current parent so it can be added elsewhere; a parent
        // that is not a FrameLayout makes the cast throw, and that exception is caught and logged.
        if (mFrameLayout != null) {
            ViewParent v = mFrameLayout.getParent();
            if (v != null) {
                try {
                    ((FrameLayout) v).removeView(mFrameLayout);
                } catch (Exception e) {
                    TVCommonLog.i(TAG, "viewhatchersanbox layEgg failed exceptioin = " + e.toString());
                }
            }
        }
    }

}
