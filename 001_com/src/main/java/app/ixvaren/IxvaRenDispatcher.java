/*
 * Static counterparts, one per IxvaRenCallback method. Each takes the callback first and then that
 * method's own parameters. None of them reads or calls the callback or any other argument, so
 * invoking one has no effect. These form the do-nothing default behaviour for each lifecycle step.
 */
package app.ixvaren;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 页面生命周期回调的默认空实现。
 */
public final class IxvaRenDispatcher {

    public static void dispatchPreAdd(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchCreate(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchAttached(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    /**
     * Default for IxvaRenCallback.onViewCreated; empty like the other dispatch methods.
     */
    public static void onViewCreated(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchStart(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchResume(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchPause(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchStop(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchPreRemove(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    public static void dispatchDetach(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag) {

    }

    /**
     * Mirrors IxvaRenCallback.onDestroy, the only step with the smooth flag; the flag is ignored
     * like everything else here.
     */
    public static void dispatchDestroy(IxvaRenCallback callback, FragmentActivity activity, Fragment fragment, String tag, boolean smooth) {

    }
}
