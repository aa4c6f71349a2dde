/*
 * Base class for a full-screen FrameLayout shown as a floating overlay. Depending on the container
 * FloatingWindowManager picks, it lives either as a system window or inside the top activity's
 * content view. The constructor builds layout params for that mode and then lets the subclass
 * create its views. show() hands the view to the manager and hide() takes it back, and
 * mIsWindowAdded keeps both idempotent. Auto-hide runs through one Runnable on a main-looper
 * Handler: postHide() schedules it, while show() and hide() cancel it.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.video.util.AppUtils;

public abstract class AbsFloatingWindow extends FrameLayout implements IFloatingWindow, IFloatingWindowContainerLifecycleCallback {

    private static final String TAME = "AbsFloatingWindow";

    protected Context mContext;
    protected IWindowListener mWindowListener;

    protected LayoutInflater mLayoutInflater;
    protected ViewGroup.LayoutParams mLayoutParams;
    protected Handler mHandler;

    /**
     * True from a successful add in show() until hide() removes the view; isShowing() reports it,
     * and it stops repeated show() or hide() calls from adding or removing twice.
     */
    protected boolean mIsWindowAdded;

    /**
     * Absolute SystemClock.elapsedRealtime() time before which postHide() will not hide; 0 means
     * no minimum, because the remaining time is then negative and loses to the delay.
     */
    protected long mShowUntilTime;

    /**
     * Delay in milliseconds used by postHide(); -1 means stay until hide() is called. hide()
     * restores 5000, so each showing starts from the default.
     */
    protected long mPostHideDelay = 5000;

    public AbsFloatingWindow(Context context) {
        super(context);
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mHandler = new Handler(context.getMainLooper());

        // The Handler above is bound to the main looper, so delayed hides run on the main thread.
        // Params are built before initViews() so subclasses can read mLayoutParams. initViews()
        // runs inside this super constructor, before the subclass's own field initializers, which
        // would overwrite anything it set in fields that have them.
        initWindowParams();
        initViews();
    }

    protected abstract void initViews();

    protected void addWindow() {
        FloatingWindowManager.getInstance().addView(this, mLayoutParams);
    }

    @Override
    public void hide() {
        ALog.i(TAME, "hide");
        // Cancels a pending delayed hide even when the window is not added.
        mHandler.removeCallbacks(mDelayHideRunnable);
        if (mIsWindowAdded) {
            // Unregisters only in activity mode, mirroring the registration in show().
            if (FloatingWindowManager.getInstance().isFloatingOnActivityMode()) {
                FloatingWindowManager.getInstance().removeFloatingWindowContainerLifecycleCallback(this);
            }
            removeWindow();
            // State is reset before the listener runs, so onWindowHide() sees isShowing() as false
            // and the next showing starts with no minimum time and the 5000 ms delay.
            mIsWindowAdded = false;
            mShowUntilTime = 0;
            mPostHideDelay = 5000;
            ALog.i(TAME, "onWindowRemoved");
            onWindowRemoved();
        }
    }

    /**
     * Only valid in activity mode, where mLayoutParams is a FrameLayout.LayoutParams; otherwise
     * the cast throws ClassCastException. A negative gravity keeps the current value.
     */
    protected void initFrameLayoutParams(int gravity) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLayoutParams;
        if (gravity >= 0) {
            lp.gravity = gravity;
        }
    }

    /**
     * Only valid in system-window mode, where mLayoutParams is WindowManager.LayoutParams.
     * Sentinels keep the current value: floatingType 0, or a negative gravity or flags. This only
     * edits mLayoutParams; addWindow() and setFocusable() are what pass it on.
     */
    protected void initWindowLayoutParams (int floatingType, int gravity, int flags) {
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) mLayoutParams;
        if (floatingType != 0) {
            lp.type = floatingType;
        }
        ALog.i(TAME, "windowType from config: floatingType = " + floatingType);
        if (gravity >= 0) {
            lp.gravity = gravity;
        }
        if (flags >= 0) {
            lp.flags = flags;
        }
    }

    protected void initWindowParams() {
        ViewGroup.LayoutParams params;
        // This call also makes FloatingWindowManager choose its container if it has not yet, and
        // that choice is then kept for all windows.
        if (FloatingWindowManager.getInstance().isFloatingOnActivityMode()) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            // On O or later with target O or later the type is TYPE_APPLICATION_OVERLAY; any other
            // M-or-later case gets TYPE_PHONE; KitKat up to M gets TYPE_TOAST; older devices get
            // TYPE_PHONE. For example, an app targeting N on an O device gets TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppUtils.getTargetSdkVersion(mContext) >= Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && AppUtils.getTargetSdkVersion(mContext) >= Build.VERSION_CODES.M) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            ALog.i(TAME, "Window Type: " + windowParams.type);
            // RGBA_8888 gives the window an alpha channel so transparent parts show what is
            // behind. NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
            // NOT_FOCUSABLE keeps key input and the soft keyboard away until setFocusable(true)
            // clears it.
            windowParams.format = PixelFormat.RGBA_8888;
            windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            windowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params = windowParams;
        }
        mLayoutParams = params;
    }

    @Override
    public boolean isShowing() {
        return mIsWindowAdded;
    }

    @Override
    public void onFloatingWindowContainerOpen(Activity activity) {

    }

    /**
     * Hides on the destruction of any activity, not only the one hosting the view; it is only
     * called while registered, which happens in activity mode.
     */
    @Override
    public void onFloatingWindowContainerClose(Activity activity) {
        if (mIsWindowAdded) {
            hide();
        }
    }

    protected void onWindowAdded() {
        if (mWindowListener != null) {
            mWindowListener.onWindowShow();
        }
    }

    protected void onWindowRemoved() {
        if (mWindowListener != null) {
            mWindowListener.onWindowHide();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            ALog.i(TAME, "onWindowVisibility");
        }
    }

    @Override
    public void postHide() {
        // -1 means no auto-hide: a pending hide is cancelled and none is scheduled.
        if (mPostHideDelay == -1) {
            ALog.i(TAME, "postHide, delay=continuous");
            mHandler.removeCallbacks(mDelayHideRunnable);
            return;
        }
        // The hide waits for the later of the show-until time and the delay. Example:
        // setShowUntil(8000) at elapsed time 1000 stores 9000; postHide() at 2000 with the default
        // 5000 gives max(7000, 5000) = 7000 ms.
        final long hideTime = Math.max(mShowUntilTime - SystemClock.elapsedRealtime(), mPostHideDelay);
        ALog.i(TAME, "postHide, delay=" + hideTime);
        // Removing first makes repeated calls restart the timer instead of queueing several hides.
        mHandler.removeCallbacks(mDelayHideRunnable);
        mHandler.postDelayed(mDelayHideRunnable, hideTime);
    }

    /**
     * hide() runs first so the container and listener are updated, then the child views are
     * dropped, so a later show() has no content unless views are added again.
     */
    @Override
    public void release() {
        ALog.i(TAME, "release");
        hide();
        removeAllViews();
    }

    protected void removeWindow() {
        FloatingWindowManager.getInstance().removeView(this);
    }

    /**
     * Overrides View.setFocusable so focus follows the hosting mode; updated params are pushed
     * only while added, otherwise the next show() uses them.
     */
    @Override
    public void setFocusable(boolean focusable) {
        ALog.i(TAME, "setFocusable: " + focusable);
        setWindowFocusable(focusable);
        if (mIsWindowAdded) {
            FloatingWindowManager.getInstance().updateViewLayout(this, mLayoutParams);
        }
    }

    @Override
    public void setHideDelay(long delay) {
        mPostHideDelay = delay;
    }

    @Override
    public void setListener(IWindowListener listener) {
        mWindowListener = listener;
    }

    @Override
    public void setShowUntil(long delay) {
        // Turns a relative delay in milliseconds into an absolute deadline; only the next
        // postHide() reads it, and hide() clears it.
        mShowUntilTime = SystemClock.elapsedRealtime() + delay;
    }

    protected void setWindowFocusable(boolean focusable) {
        // In activity mode focus is set on the view through super.setFocusable, since a plain
        // setFocusable call would re-enter the override above and recurse; in window mode it is
        // the FLAG_NOT_FOCUSABLE bit of the window params.
        if (FloatingWindowManager.getInstance().isFloatingOnActivityMode()) {
            // Activity 模式
            super.setFocusable(focusable);
            setFocusableInTouchMode(focusable);
        } else {
            // Window 模式
            ViewGroup.LayoutParams params = mLayoutParams;
            // The instanceof check makes window mode a no-op when the params are FrameLayout ones.
            if (params instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams windowParams = (WindowManager.LayoutParams) params;
                if (focusable) {
                    windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                } else {
                    windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                }
            }
        }
    }

    public void setWindowVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public void show() {
        ALog.i(TAME, "show");
        // An already-added window is not added again; show() then only cancels a pending hide.
        if (!mIsWindowAdded) {
            if (FloatingWindowManager.getInstance().isFloatingOnActivityMode()) {
                // Registration happens before the add, so the catch below can undo it.
                FloatingWindowManager.getInstance().addFloatingWindowContainerLifecycleCallback(this);
            }
            try {
                addWindow();
                mIsWindowAdded = true;
                ALog.i(TAME, "onWindowAdded");
                onWindowAdded();
            } catch (Exception e) {
                ALog.e(TAME, "showInner error: ", e);
                // On failure the state is rolled back and the view is removed from wherever it may
                // be attached; the return skips the cancel below, leaving any pending hide in
                // place.
                mIsWindowAdded = false;
                if (FloatingWindowManager.getInstance().isFloatingOnActivityMode()) {
                    FloatingWindowManager.getInstance().removeFloatingWindowContainerLifecycleCallback(this);
                }
                FloatingWindowManager.getInstance().removeView(this);
                return;
            }
        }
        // A show cancels any scheduled hide; callers that want auto-hide call postHide()
        // afterwards.
        mHandler.removeCallbacks(mDelayHideRunnable);
    }

    /**
     * One shared instance so removeCallbacks can find and cancel the posted hide.
     */
    private final Runnable mDelayHideRunnable = () -> hide();
}
