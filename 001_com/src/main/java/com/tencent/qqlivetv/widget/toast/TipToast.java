/*
 * Shows a custom view as a toast inside the content FrameLayout of the most recently resumed
 * activity. It animates the view with fade and/or vertical slide by running this object as a
 * ValueAnimator. A caller gets an instance from a builder's obtain and calls show. The static
 * ToastManager queues it on the main looper, asks the builder for a view, adds that view to the
 * layout and starts the fade-in. The end of the fade-in schedules the fade-out, and the end of the
 * fade-out tells the manager to release the toast into the builder's pool and show the next queued
 * one. init(Application) must run before any builder is constructed, and attachments made off the
 * main thread are buffered until the toast is enqueued.
 */
package com.tencent.qqlivetv.widget.toast;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个仿Toast的封装的通知框，支持封装布局和显示平移渐变动画
 */
public class TipToast extends ValueAnimator implements Runnable {

    private static final String TAG = "TipToast";
    private static final ToastManager MANAGER = new ToastManager();
    private static final ActivityTracker ADAPTER = new ActivityTracker();
    /**
     * Message codes for ToastManager's handler; the switch compares them for equality, so the
     * distinct bits carry no extra meaning.
     */
    private static final int CMD_ADD_TOAST = 0x00000001;
    private static final int CMD_EXE_TOAST = 0x00000002;
    private static final int CMD_CANCEL_TOAST = 0x00000004;
    private static final int CMD_EXE_TOAST_OVER_TIME = 0x00000008;
    private static final int ANIMATION_DURATION = 300;
    private static final int LONG_DURATION_MS = 3 * 1000;
    private static final int SHORT_DURATION_MS = 2 * 1000;

    /**
     * Only these two values are meaningful: BaseTipToastBuilder.setDuration maps anything other
     * than LENGTH_LONG to LENGTH_SHORT, and updateParams turns them into 3000 or 2000 ms.
     */
    public static final int LENGTH_LONG = 0;
    public static final int LENGTH_SHORT = -1;

    /**
     * 显示的时长(ms)
     */
    private int mToastTime = SHORT_DURATION_MS;
    /**
     * Toast view将被添加到此Layout
     */
    private FrameLayout mContentFrameLayout = null;
    /**
     * 动画时长(ms)
     */
    private int mAnimationTime = ANIMATION_DURATION;
    /**
     * Toast view的布局参数
     */
    private FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    /**
     * 是否支持渐变
     */
    private boolean mFade = true;
    /**
     * 是否支持平移
     */
    private boolean mFling = false;
    /**
     * 是否处于显示状态
     */
    private boolean mIsShow = false;
    /**
     * Toast动画回调
     */
    private AnimationCallbacks mAnimationListenerImpl = new AnimationCallbacks();
    /**
     * Toast内容
     */
    private CharSequence mMessage = null;
    /**
     * 附加整型
     */
    private SparseIntArray mAttachIntegers = new SparseIntArray();
    /**
     * 附加数据
     */
    private SparseArray<Object> mAttachDatas = new SparseArray<>();
    /**
     * 等待执行的附加数据
     */
    private List<PendingAction> mPenddingExecuteActions = new LinkedList<>();
    /**
     * Toast要显示的view
     */
    private View mView;
    /**
     * UI线程的handler
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Toast显示位置
     */
    private int mGravity;
    /**
     * 构造器控制对象
     */
    private BaseTipToastBuilder mBuilder;
    /**
     * 执行淡出动画
     */
    private final Runnable mFadeOutDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs the ratio from 0 to 1. Through onAnimationChange, alpha goes from 1 to 0 and
            // the slide offset grows, so the view leaves the screen.
            setFloatValues(0, 1.0f);
            setDuration(mAnimationTime);
            // Stops any running animation and drops a pending scheduled fade-out before restarting
            // with the new values.
            cancelAnimationInternal();
            start();
        }
    };
    /**
     * 执行淡入动画
     */
    private final Runnable mFadeInDelayRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs the ratio from 1 to 0, the reverse of the fade-out: alpha rises from 0 to 1 and
            // the view slides back to its laid-out position.
            setFloatValues(1.0f, 0);
            setDuration(mAnimationTime);
            cancelAnimationInternal();
            start();
        }
    };
    /**
     * Application引用，在Application中初始化
     */
    private static Application sApplication;

    /**
     * Applies attachData calls made off the main thread. The list is copied and cleared under the
     * lock, and the entries are applied outside it. enqueueToast calls this on the main looper, so
     * the SparseArrays are only written from that thread.
     */
    private void executePenddingActions() {
        List<PendingAction> actions;
        synchronized (this) {
            if (mPenddingExecuteActions.size() == 0) {
                return;
            }
            actions = new LinkedList<PendingAction>(mPenddingExecuteActions);
            mPenddingExecuteActions.clear();
        }
        for (PendingAction pendingAction : actions) {
            pendingAction.execute();
        }
    }

    /**
     * One deferred attachData call. A null objectValue selects the integer map, otherwise the
     * object map.
     */
    private class PendingAction {
        int key;
        int intValue;
        Object objectValue = null;

        PendingAction(int k, int v) {
            key = k;
            intValue = v;
        }

        PendingAction(int k, Object v) {
            key = k;
            objectValue = v;
        }

        public void execute() {
            if (objectValue == null) {
                mAttachIntegers.put(key, intValue);
            } else {
                mAttachDatas.put(key, objectValue);
            }
        }
    }

    /**
     * Registered with the Application in init. It keeps a weak reference to the last resumed
     * activity, so that activity can still be collected, after which findContentLayout returns
     * null.
     */
    private static class ActivityTracker extends com.tencent.qqlivetv.framemgr.ActivityLifecycleCallbacksImpl {
        private WeakReference<Activity> activityRef;

        @Override
        public void onActivityResumed(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Subclasses supply onCreateView; the settings here are copied into a toast by updateParams
     * each time obtain hands one out. Each builder instance keeps its own small pool of released
     * toasts.
     */
    public static abstract class BaseTipToastBuilder {
        private int marginTop;
        private int marginBottom;
        private int gravity;
        private boolean fade = true;
        private boolean fling = false;
        private int duration = LENGTH_SHORT;
        private List<TipToast> recycler = new LinkedList<>();
        private static final int MAX_RECYCLE_TOAST_NUMBER = 2;

        /**
         * Fails fast because findContentLayout and getApplication depend on the Application
         * captured by init.
         */
        public BaseTipToastBuilder() {
            if (sApplication == null) {
                throw new RuntimeException("Call TipToast.init(Application) before!");
            }
        }

        /**
         * Called from release. At most MAX_RECYCLE_TOAST_NUMBER (2) toasts are kept; further ones
         * are dropped for the garbage collector. A subclass returning false from isRecycle
         * disables pooling entirely.
         */
        public void recycle(TipToast toast) {
            if (isRecycle()) {
                synchronized (recycler) {
                    if (recycler.size() < MAX_RECYCLE_TOAST_NUMBER) {
                        recycler.add(toast);
                    }
                }
            }
        }

        public Application getApplication() {
            return sApplication;
        }

        /**
         * Looks up android.R.id.content on the tracked activity. The result is null when no
         * activity has resumed yet or it has been collected, and the toast is then skipped by
         * showNextToast.
         */
        public final FrameLayout findContentLayout() {
            if (ADAPTER.activityRef == null) {
                return null;
            } else {
                Activity activity = ADAPTER.activityRef.get();
                if (activity == null) {
                    return null;
                }
                return (FrameLayout) activity.findViewById(android.R.id.content);
            }
        }

        /**
         * Passes the application context, the toast, its previous view (non-null for a recycled
         * toast, so the subclass may reuse it) and the parent layout.
         */
        private View createView(TipToast toast, View v, FrameLayout contentLayout) {
            return onCreateView(getApplication(), toast, v, contentLayout);
        }

        protected abstract View onCreateView(Context context, TipToast toast, View v, FrameLayout contentLayout);


        protected boolean isRecycle() {
            return true;
        }

        /**
         * 显示时长，目前只支持LENGTH_LONG(3秒）和LENGTH_SHORT（2秒）
         *
         * @param d 时长
         * @return builder
         */
        public BaseTipToastBuilder setDuration(int d) {
            // For example, setDuration(5000) is not LENGTH_LONG, so it stores LENGTH_SHORT and the
            // toast stays 2 seconds.
            if (d == LENGTH_LONG) {
                duration = LENGTH_LONG;
            } else {
                duration = LENGTH_SHORT;
            }
            return this;
        }

        /**
         * 设置是否支持渐显渐隐
         *
         * @param fade 渐显渐隐
         * @return builder
         */
        public BaseTipToastBuilder setFade(boolean fade) {
            this.fade = fade;
            return this;
        }

        /**
         * 设置是否支持平移
         *
         * @param fling 平移
         * @return builder
         */
        public BaseTipToastBuilder setFling(boolean fling) {
            this.fling = fling;
            return this;
        }

        /**
         * 设置Toast显示位置
         *
         * @param g 位置
         * @return builder
         */
        public BaseTipToastBuilder setGravity(int g) {
            this.gravity = g;
            return this;
        }

        /**
         * 设置Toast显示的上边距
         *
         * @param m 上边距
         * @return builder
         */
        public BaseTipToastBuilder setMarginTop(int m) {
            this.marginTop = m;
            return this;
        }

        /**
         * 设置Toast显示的下边距
         *
         * @param m 下边距
         * @return builder
         */
        public BaseTipToastBuilder setMarginBottom(int m) {
            this.marginBottom = m;
            return this;
        }

        /**
         * Reuses the oldest pooled toast if there is one, otherwise constructs a new toast. The
         * builder's current settings are applied in both cases, so a reused toast takes this
         * builder's gravity, margins and duration.
         */
        public final TipToast obtain(CharSequence toastText) {
            TipToast toast = null;
            synchronized (recycler) {
                if (recycler.size() > 0) {
                    toast = recycler.remove(0);
                }
            }
            if (toast == null) {
                toast = new TipToast(this);
                toast.updateParams(this);
            } else {
                toast.updateParams(this);
            }
            toast.mMessage = toastText;
            return toast;
        }
    }

    /**
     * 显示框的构造器
     *
     * @param builder 构造器
     */
    private TipToast(BaseTipToastBuilder builder) {
        // One callback object serves as both end listener, which drives the show/hide sequence,
        // and update listener, which applies each animated ratio. The constructor is private, so
        // instances come only through obtain.
        addListener(mAnimationListenerImpl);
        addUpdateListener(mAnimationListenerImpl);
        updateParams(builder);
    }

    public final CharSequence getMessage() {
        return mMessage;
    }

    @Override
    public final void run() {
        // Runs from the content layout's post queue after it had no size yet. It forces the show
        // so it does not wait again.
        MANAGER.doShow(mView, this, true);
    }

    /**
     * 获取附加的整型
     *
     * @param key          key
     * @param defaultValue 默认值
     * @return value
     */
    public int getInteger(int key, int defaultValue) {
        // Values attached from a background thread become visible here only after the toast has
        // been enqueued by show.
        return mAttachIntegers.get(key, defaultValue);
    }

    /**
     * 获取附加的对象
     *
     * @param key key
     * @param <T> type
     * @return object
     */
    public <T> T getObjectAs(int key, Class<T> tClass) {
        // The cast is unchecked, so a mismatched type surfaces as a ClassCastException where the
        // caller uses the result.
        return (T) mAttachDatas.get(key, null);
    }

    /**
     * 设置附加的对象
     *
     * @param key   key
     * @param value value
     */
    public final TipToast attachData(int key, Object value) {
        // SparseArray is not thread-safe, so writes from other threads are queued under this
        // object's lock and replayed on the main looper by executePenddingActions.
        if (isUiThread()) {
            mAttachDatas.put(key, value);
        } else {
            synchronized (this) {
                mPenddingExecuteActions.add(new PendingAction(key, value));
            }
        }
        return this;
    }

    /**
     * 设置附加的整型
     *
     * @param key   key
     * @param value value
     */
    public final TipToast attachData(int key, int value) {
        if (isUiThread()) {
            mAttachIntegers.put(key, value);
        } else {
            synchronized (this) {
                mPenddingExecuteActions.add(new PendingAction(key, value));
            }
        }
        return this;
    }

    private boolean isUiThread() {
        // True only on the thread that owns the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * A null argument is ignored and leaves any earlier registration in place.
     */
    public static void init(Application application) {
        if (application != null) {
            sApplication = application;
            sApplication.registerActivityLifecycleCallbacks(ADAPTER);
        }
    }

    public final boolean hasAnimation() {
        // With both fade and fling off, there is no animation whose end could hide the toast, so
        // the manager falls back to the timer from getOverTime.
        return (mFade || mFling) && mAnimationTime > 0;
    }

    /**
     * Gravity goes through setGravity so it is normalised. Width and height set through setWidth
     * and setHeight are not reset here and persist on a reused toast.
     */
    private void updateParams(BaseTipToastBuilder builder) {
        mBuilder = builder;
        setGravity(mBuilder.gravity);
        mFade = mBuilder.fade;
        mFling = mBuilder.fling;
        mParams.topMargin = mBuilder.marginTop;
        mParams.bottomMargin = mBuilder.marginBottom;
        switch (mBuilder.duration) {
            case TipToast.LENGTH_LONG:
                mToastTime = LONG_DURATION_MS;
                break;
            case TipToast.LENGTH_SHORT:
            default:
                mToastTime = SHORT_DURATION_MS;
        }
    }

    /**
     * 设置Toast显示位置
     *
     * @param gravity 位置
     */
    TipToast setGravity(int gravity) {
        // Horizontal centering is always added. For example, the builder default 0 matches none of
        // the tests, gives just CENTER_HORIZONTAL, and the last check adds TOP, giving 0x31 (top
        // center). Gravity.BOTTOM (0x50) also shares a bit with CENTER (0x11), giving 0x11 | 0x50
        // = 0x51, whose vertical part 0x50 is still bottom.
        int newGravity = 0;
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            newGravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            newGravity = Gravity.CENTER_HORIZONTAL;
        }
        if ((gravity & Gravity.CENTER) != 0) {
            newGravity = newGravity | Gravity.CENTER;
        }
        if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            newGravity = newGravity | Gravity.BOTTOM;
        }
        if (newGravity == Gravity.CENTER_HORIZONTAL) {
            newGravity = newGravity | Gravity.TOP;
        }
        mParams.gravity = newGravity;
        mGravity = newGravity;
        return this;
    }

    /**
     * 在UI线程上下文展示Toast，由ToastManager内部调用
     */
    private void startShowAnimation() {
        // mIsShow marks that the toast is in its fade-in phase, which dismissShowAnimation relies
        // on. Alpha starts at 0 so the view is not seen fully opaque before the first animated
        // frame.
        if (!mIsShow) {
            mIsShow = true;
            mView.setAlpha(0);
            mMainHandler.removeCallbacks(mFadeInDelayRunnable);
            mMainHandler.post(mFadeInDelayRunnable);
        }
    }

    /**
     * Ratio 1.0 is the hidden end state: transparent if fading, and shifted by the full offset if
     * sliding.
     */
    private void clearAnimationParams() {
        TVCommonLog.i(TAG, "clearAnimationParams");
        onAnimationChange(1.0f);
    }

    /**
     * 在UI线程上下文隐藏Toast，由ToastManager内部调用
     */
    private void dismissShowAnimation() {
        TVCommonLog.i(TAG, "dismissShowAnimation " + mIsShow + ", mToastTime: " + mToastTime);
        // Called at the end of each animation. After the fade-in it schedules the fade-out
        // mToastTime later. After the fade-out, mIsShow is already false, so the manager is told
        // to release this toast and show the next one.
        if (mIsShow) {
            mIsShow = false;
            mMainHandler.removeCallbacks(mFadeOutDelayRunnable);
            mMainHandler.postDelayed(mFadeOutDelayRunnable, mToastTime);
        } else {
            // The message carries this toast so the manager can ignore it if another toast has
            // become current meanwhile.
            Message.obtain(MANAGER.dispatchHandler, CMD_EXE_TOAST_OVER_TIME, this).sendToTarget();
        }
    }

    /**
     * onAnimationEnd is the single point that moves a toast from fade-in to the wait before
     * fade-out, and from fade-out to release.
     */
    private class AnimationCallbacks extends AnimatorListenerAdapter implements AnimatorUpdateListener {

        @Override
        public void onAnimationEnd(Animator animation) {
            TVCommonLog.d(TAG, "onAnimationEnd isShow:[" + mIsShow + "] " + animation);
            dismissShowAnimation();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            onAnimationChange((Float) animation.getAnimatedValue());
        }
    }

    /**
     * 设置Toast的渐显渐隐和平移动画
     *
     * @param ratio 动画比例
     */
    private void onAnimationChange(float ratio) {
        // Ratio 0 means fully visible in place, and ratio 1 means hidden. For example, with a top
        // gravity, view height 60 and topMargin 20, the offset is -80; at ratio 0.5 the view sits
        // 40 px up and, when fading, has alpha 0.5.
        if (mFling) {
            int offset = 0;
            // Only the vertical bits matter. For 0x51 this is 0x50, so the bottom branch applies;
            // a vertical-center value (0x10) matches neither branch and the offset stays 0.
            int gravity = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
            if (gravity != 0) {
                // TOP (0x30) must match fully; 0x50 & 0x30 is 0x10, so a bottom gravity does not
                // enter this branch.
                if ((gravity & Gravity.TOP) == Gravity.TOP) {
                    offset = -(mView.getHeight() + mParams.topMargin);
                } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    offset = mView.getHeight() + mParams.bottomMargin;
                }
            }
            mView.setTranslationY(offset * ratio);
        }
        if (mFade) {
            mView.setAlpha(1 - ratio);
        }
    }

    /**
     * 获取Toast超时时间
     *
     * @return 时长
     */
    private int getOverTime() {
        // Two animation lengths plus the display time, e.g. (300 << 1) + 2000 = 2600 ms. The
        // manager uses it only when hasAnimation is false.
        return (mAnimationTime << 1) + mToastTime;
    }

    /**
     * 展示Toast
     */
    public final void show() {
        // Safe to call from any thread: the manager receives the toast through a main-looper
        // message.
        MANAGER.postShow(this);
    }

    /**
     * 获取Toast的view
     *
     * @return toast view
     */
    private View getView() {
        // The parent is looked up on every show, so a reused toast attaches to whichever activity
        // is currently resumed. A null return makes showNextToast discard this toast.
        mContentFrameLayout = mBuilder.findContentLayout();
        if (mContentFrameLayout == null) {
            return null;
        }
        mView = mBuilder.createView(this, mView, mContentFrameLayout);
        return mView;
    }

    /**
     * 释放资源
     */
    private void release() {
        // The view is detached but kept in mView, so the next createView on a recycled toast
        // receives it back. The toast is pooled only after its attachments are cleared.
        mAttachDatas.clear();
        mAttachIntegers.clear();
        mContentFrameLayout.removeViewInLayout(mView);
        mContentFrameLayout = null;
        mBuilder.recycle(this);
    }

    /**
     * Removing the delayed fade-out first keeps a scheduled hide from restarting an animation this
     * call just stopped.
     */
    private void cancelAnimationInternal() {
        mMainHandler.removeCallbacks(mFadeOutDelayRunnable);
        super.cancel();
    }

    @Override
    public final void cancel() {
        // Overrides Animator.cancel so the public method cancels the toast through the manager;
        // internal code calls super.cancel through cancelAnimationInternal.
        MANAGER.postCancel(this);
    }

    /**
     * Toast队列管理
     */
    private static final class ToastManager {
        /**
         * These fields are changed only inside dispatchHandler, so they are only changed on the
         * main looper.
         */
        private List<TipToast> pendingToasts = new LinkedList<>();
        private TipToast currentToast = null;
        /**
         * dispatchMessage is overridden instead of handleMessage, so the re-dispatches below run
         * synchronously: cancel falls through to the over-time step, which falls through to the
         * show step.
         */
        private Handler dispatchHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                boolean show = false;
                switch (msg.what) {
                    case CMD_ADD_TOAST:
                        TVCommonLog.d(TAG, "CMD_ADD_TOAST");
                        // A toast already in the queue is ignored. A new one is shown at once only
                        // when nothing is current; otherwise it waits for the current toast's
                        // release.
                        if (enqueueToast((TipToast) msg.obj)) {
                            if (currentToast == null) {
                                show = true;
                            } else {
                                show = false;
                            }
                        }
                        break;
                    case CMD_EXE_TOAST:
                        show = true;
                        break;
                    case CMD_CANCEL_TOAST:
                        // A queued but not yet shown toast is simply removed. A current toast is
                        // stopped, forced into its hidden state, and marked not shown, so the
                        // over-time step below will release it.
                        TipToast cancelToast = (TipToast) msg.obj;
                        pendingToasts.remove(cancelToast);
                        if (currentToast == cancelToast) {
                            TVCommonLog.e(TAG, "CMD_CANCEL_TOAST");
                            removeMessages(CMD_EXE_TOAST_OVER_TIME);
                            cancelToast.cancelFromViewQueue();
                            cancelToast.cancelAnimationInternal();
                            cancelToast.clearAnimationParams();
                            cancelToast.mIsShow = false;
                            msg.what = CMD_EXE_TOAST_OVER_TIME;
                            dispatchMessage(msg);
                        }
                        return;
                    case CMD_EXE_TOAST_OVER_TIME:
                        TVCommonLog.d(TAG, "CMD_EXE_TOAST_OVER_TIME");
                        // A message naming a toast releases it only while it is current and not
                        // shown again since; timer messages name no toast.
                        if (currentToast != null && (msg.obj == null
                                || (msg.obj == currentToast && !currentToast.mIsShow))) {
                            currentToast.release();
                            currentToast = null;
                        }
                        // Whether or not anything was released, the next queued toast is
                        // attempted; showNextToast returns false while a toast is still current.
                        msg.what = CMD_EXE_TOAST;
                        dispatchMessage(msg);
                        return;
                }
                if (show) {
                    if (showNextToast()) {
                        TVCommonLog.i(TAG, "CMD_EXE_TOAST");
                        // 如果没有明确指定动画，则启动定时，执行超时释放操作
                        if (!currentToast.hasAnimation()) {
                            // Only one timer is kept; a stale one from an earlier toast is dropped
                            // before scheduling the new one.
                            removeMessages(CMD_EXE_TOAST_OVER_TIME);
                            sendEmptyMessageDelayed(CMD_EXE_TOAST_OVER_TIME, currentToast.getOverTime());
                        }
                    }
                }
            }
        };

        /**
         * 显示下一条toast
         *
         * @return 是否显示成功
         */
        private boolean showNextToast() {
            // Returns false without change when the queue is empty or a toast is current. Toasts
            // whose getView returns null (no resumed activity) are removed from the queue and not
            // shown.
            View newView;
            if (pendingToasts.size() <= 0) {
                return false;
            }
            if (currentToast != null) {
                return false;
            }
            do {
                if (pendingToasts.size() <= 0) {
                    currentToast = null;
                    return false;
                }
                currentToast = pendingToasts.remove(0);
                newView = currentToast.getView();
            } while (newView == null);
            showToast(newView, currentToast);
            return true;
        }

        private void showToast(View newView, TipToast toast) {
            doShow(newView, toast, false);
        }

        /**
         * 显示Toast
         *
         * @param view  view
         * @param toast Toast
         */
        private void doShow(View view, TipToast toast, boolean forcedShow) {
            TVCommonLog.i(TAG, "doShow");
            FrameLayout parent = toast.mContentFrameLayout;
            // A layout with no size yet is not ready. The toast retries through the layout's post
            // queue, and run then forces the show so it cannot loop.
            if ((parent.getWidth() > 0 && parent.getHeight() > 0) || forcedShow) {
                // The view's own layout params take precedence; mParams (gravity, margins,
                // setWidth and setHeight) apply only when the view has none.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = toast.mParams;
                }
                ViewGroup p = (ViewGroup) view.getParent();
                // A reused view still attached elsewhere, e.g. to an earlier activity's layout, is
                // moved to the current parent.
                if (p != parent) {
                    if (p != null) {
                        p.removeViewInLayout(view);
                    }
                    parent.addView(view, params);
                }
                toast.cancelAnimationInternal();
                if (toast.hasAnimation()) {
                    toast.startShowAnimation();
                } else {
                    // hasAnimation is false only when fade and fling are both off, since the
                    // animation time stays 300 ms, so this call leaves the view as created.
                    toast.onAnimationChange(1.0f);
                }
            } else {
                toast.postToViewQueue();
            }
        }

        /**
         * 添加一条Toast到队列，等待显示
         *
         * @param newToast 新Toast
         */
        private boolean enqueueToast(TipToast newToast) {
            // Returns true only for a non-null toast not already queued. Deferred attachments are
            // applied here, on the main looper, before the toast can be shown.
            if (newToast == null) {
                return false;
            }
            if (!pendingToasts.contains(newToast)) {
                pendingToasts.add(newToast);
                newToast.executePenddingActions();
                return true;
            }
            return false;
        }

        /**
         * 在UI线程抛出显示消息
         *
         * @param toast toast
         */
        public void postShow(TipToast toast) {
            // A null toast is dropped and no message is sent.
            if (toast != null) {
                Message.obtain(dispatchHandler, CMD_ADD_TOAST, toast).sendToTarget();
            }
        }

        /**
         * 在UI线程抛出取消消息
         *
         * @param toast show toast
         */
        public void postCancel(TipToast toast) {
            if (toast != null) {
                Message.obtain(dispatchHandler, CMD_CANCEL_TOAST, toast).sendToTarget();
            }
        }
    }

    /**
     * Removing before posting keeps at most one pending run of this toast on the layout's queue.
     */
    private void postToViewQueue() {
        if (mContentFrameLayout != null) {
            mContentFrameLayout.removeCallbacks(this);
            mContentFrameLayout.post(this);
        }
    }

    private void cancelFromViewQueue() {
        if (mContentFrameLayout != null) {
            mContentFrameLayout.removeCallbacks(this);
        }
    }


    /**
     * True from the moment show posts its message until the manager releases the toast, including
     * time spent waiting in the queue.
     */
    public boolean isShowing() {
        boolean hasPendingAdd = MANAGER.dispatchHandler.hasMessages(CMD_ADD_TOAST, this);
        boolean isQueued = MANAGER.pendingToasts.contains(this);
        boolean isCurrent = MANAGER.currentToast == this;
        return hasPendingAdd || isQueued || isCurrent;
    }

    /**
     * Takes effect only if the created view has no layout params of its own when it is added.
     */
    public TipToast setWidth(int width) {
        mParams.width = width;
        return this;
    }

    public TipToast setHeight(int height) {
        mParams.height = height;
        return this;
    }
}
