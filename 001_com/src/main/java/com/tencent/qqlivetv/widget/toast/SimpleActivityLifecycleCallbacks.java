package com.tencent.qqlivetv.widget.toast;

/**
 * Same empty lifecycle callbacks as {@link ActivityLifecycleCallbacksAdapter}, under the name the
 * hook code uses.
 */
public class SimpleActivityLifecycleCallbacks extends ActivityLifecycleCallbacksAdapter {
}
