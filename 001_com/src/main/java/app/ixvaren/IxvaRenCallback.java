/*
 * Listener for fragment page lifecycle steps from pre-add through destroy. Each method receives
 * the hosting FragmentActivity, the Fragment and its tag. PageManager2 takes implementations
 * through registerIxvaRenCallbacks and drops them through removeIxvaRenCallback.
 */
package app.ixvaren;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 监听{@link androidx.fragment.app.Fragment}页面生命周期的回调
 */
public interface IxvaRenCallback {

    void onPreAdd(FragmentActivity activity, Fragment fragment, String tag);

    void onCreate(FragmentActivity activity, Fragment fragment, String tag);

    void onAttached(FragmentActivity activity, Fragment fragment, String tag);

    /**
     * Its default in IxvaRenDispatcher is onViewCreated; the other steps use dispatchX names.
     */
    void onViewCreated(FragmentActivity activity, Fragment fragment, String tag);

    void onStart(FragmentActivity activity, Fragment fragment, String tag);

    void onResume(FragmentActivity activity, Fragment fragment, String tag);

    void onPause(FragmentActivity activity, Fragment fragment, String tag);

    void onStop(FragmentActivity activity, Fragment fragment, String tag);

    void onPreRemove(FragmentActivity activity, Fragment fragment, String tag);

    void onDetach(FragmentActivity activity, Fragment fragment, String tag);

    /**
     * The only step that carries an extra argument, the smooth flag.
     */
    void onDestroy(FragmentActivity activity, Fragment fragment, String tag, boolean smooth);
}
