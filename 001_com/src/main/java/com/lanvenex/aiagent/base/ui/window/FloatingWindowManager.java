/*
 * Singleton that decides where floating windows live and forwards add, remove and relayout calls
 * there. init() stores the context and display mode and subscribes to activity lifecycle events.
 * The first addView() or isFloatingOnActivityMode() call chooses between the activity container
 * set through setActivityContainer() and a lazily built system-window container, and keeps that
 * choice. Activity created and destroyed events are relayed to registered callbacks, which
 * AbsFloatingWindow uses in activity mode to hide itself.
 */
package com.lanvenex.aiagent.base.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.ui.utils.ActivityLifecycleHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FloatingWindowManager implements Application.ActivityLifecycleCallbacks {

    private Context mContext;

    private IFloatingWindowContainer mCurrentContainer;
    private IFloatingWindowContainer mWindowContainer;
    private IFloatingWindowContainer mActivityContainer;

    /**
     * Display mode from init(): 0 system window, 1 activity container only, 2 activity container
     * with system fallback, 3 activity container while overlay permission is missing; other values
     * act like 0.
     */
    private int mFloatingWindowMode = 0;

    /**
     * Copy-on-write list: each loop works on a snapshot, so a callback that removes itself during
     * onActivityDestroyed, as hide() does, does not disturb the iteration.
     */
    private static final List<IFloatingWindowContainerLifecycleCallback> sFloatingWindowContainerLifecycleCallbacks = new CopyOnWriteArrayList<>();

    /**
     * The holder class creates the instance on the first getInstance(), and class initialization
     * makes that thread-safe.
     */
    private static class Holder {
        public static final FloatingWindowManager INSTANCE = new FloatingWindowManager();
    }

    public static FloatingWindowManager getInstance() {
        return Holder.INSTANCE;
    }

    private FloatingWindowManager() {

    }

    /**
     * Must run before any window is built, since the container choice reads mContext and the mode.
     */
    public void init(Context context, int displayMode) {
        mContext = context;
        mFloatingWindowMode = displayMode;
        ActivityLifecycleHelper.addActivityLifecycleCallbacks(this);
    }

    private IFloatingWindowContainer getWindowContainer() {
        if (mWindowContainer == null) {
            mWindowContainer = new SystemWindowContainer(mContext);
        }
        return mWindowContainer;
    }

    private void judgeFloatingWindowContainer() {
        // Once a container is chosen it is kept; later permission changes or
        // setActivityContainer() calls do not change it. Only mode 1 without an activity container
        // leaves it null, so the choice is retried on the next call.
        if (mCurrentContainer != null) {
            return;
        }

        int mode = getFloatingWindowMode();

        ALog.i("FloatingWindowManager", "judeFloatingWindowContainer mode=" + mode + ", mActivityContainer=" + mActivityContainer);
        switch (mode) {
            case 1:
                // activity container only
                mCurrentContainer = mActivityContainer;
                if (mCurrentContainer == null) {
                    ALog.w("FloatingWindowManager", "assign MODE_ACTIVITY_ONLY, but mActivityContainer is null");
                }
                break;
            case 2:
                // activity container first, system window as fallback
                if (mActivityContainer != null) {
                    mCurrentContainer = mActivityContainer;
                } else {
                    mCurrentContainer = getWindowContainer();
                }
                break;
            case 3:
                // use the activity container when the overlay permission is missing, else the system window
                if (FloatingWindowUtils.needRequestOverlayPermission(mContext)) {
                    mCurrentContainer = mActivityContainer;
                }
                if (mCurrentContainer == null) {
                    mCurrentContainer = getWindowContainer();
                }
                break;
            case 0:
                mCurrentContainer = getWindowContainer();
                break;
            default:
                mCurrentContainer = getWindowContainer();
                break;
        }
        ALog.i("FloatingWindowManager", "judeFloatingWindowContainer mCurrentContainer=" + mCurrentContainer);
    }

    public int getFloatingWindowMode() {
        return mFloatingWindowMode;
    }

    public void setActivityContainer(IFloatingWindowContainer container) {
        mActivityContainer = container;
    }

    /**
     * Ensures a container is chosen; if none is (mode 1 without an activity container) the view is
     * only logged, not added.
     */
    public void addView(View view, ViewGroup.LayoutParams params) {
        judgeFloatingWindowContainer();
        if (mCurrentContainer != null) {
            mCurrentContainer.addView(view, params);
        } else {
            ALog.w("FloatingWindowManager", "addView but mCurrentContainer is null");
        }
    }

    /**
     * Does not choose a container; it uses the one fixed by an earlier addView() or mode check.
     */
    public void removeView(View view) {
        if (mCurrentContainer != null) {
            mCurrentContainer.removeView(view);
        } else {
            ALog.w("FloatingWindowManager", "removeView but mCurrentContainer is null");
        }
    }

    public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
        if (mCurrentContainer != null) {
            mCurrentContainer.updateViewLayout(view, params);
        } else {
            ALog.w("FloatingWindowManager", "updateViewLayout but mCurrentContainer is null");
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Every registered callback hears every activity creation and destruction, whichever
        // activity it is.
        for (IFloatingWindowContainerLifecycleCallback callback : sFloatingWindowContainerLifecycleCallbacks) {
            callback.onFloatingWindowContainerOpen(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IFloatingWindowContainerLifecycleCallback callback : sFloatingWindowContainerLifecycleCallbacks) {
            callback.onFloatingWindowContainerClose(activity);
        }
    }

    /**
     * Null is ignored and a callback already present is not added twice.
     */
    public void addFloatingWindowContainerLifecycleCallback(IFloatingWindowContainerLifecycleCallback callback) {
        ALog.i("FloatingWindowManager", "addFloatingWindowContainerLifecycleCallback callback=" + callback);
        if (callback == null) {
            return;
        }

        if (!sFloatingWindowContainerLifecycleCallbacks.contains(callback)) {
            sFloatingWindowContainerLifecycleCallbacks.add(callback);
        }
    }

    public void removeFloatingWindowContainerLifecycleCallback(IFloatingWindowContainerLifecycleCallback callback) {
        ALog.i("FloatingWindowManager", "removeFloatingWindowContainerLifecycleCallback callback=" + callback);
        if (callback == null) {
            return;
        }
        sFloatingWindowContainerLifecycleCallbacks.remove(callback);
    }

    /**
     * True only when the chosen container is the activity container; asking also triggers and
     * fixes the choice.
     */
    public boolean isFloatingOnActivityMode() {
        judgeFloatingWindowContainer();
        if (mCurrentContainer != null && mActivityContainer != null && mCurrentContainer == mActivityContainer) {
            return true;
        }
        return false;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * Adds views as separate windows through the system WindowManager; each exception from it is
     * logged and not rethrown.
     */
    private static class SystemWindowContainer implements IFloatingWindowContainer {

        protected WindowManager mWindowManager;

        @SuppressLint("WrongConstant")
        SystemWindowContainer(Context context) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void addView(View view, ViewGroup.LayoutParams params) {
            try {
                mWindowManager.addView(view, params);
            } catch (Exception e) {
                ALog.e("FloatingWindowManager", "addView exception: ", e);
            }
        }

        @Override
        public void removeView(View view) {
            try {
                mWindowManager.removeView(view);
            } catch (Exception e) {
                ALog.e("FloatingWindowManager", "removeWindow exception: ", e);
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            try {
                mWindowManager.updateViewLayout(view, params);
            } catch (Exception e) {
                ALog.e("FloatingWindowManager", "updateViewLayout exception: ", e);
            }
        }
    }
}
