/*
 * Fragment lifecycle hooks that FragmentLifecycleDispatcher forwards to registered callbacks.
 */
package com.tencent.qqlivetv.modules.ott.network;

interface FragmentLifecycleObserver {
    void onDestroy();

    void onDestroyView();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
