package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * The same observer as {@link TvLifecycleObserver}, under the name some pages implement.
 */
public interface TVLifecycleObserver extends TvLifecycleObserver {
}
