package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * A {@link TvLifecycleObserver} that wants every event type.
 */
public interface TvLifecycleEventObserver extends TvLifecycleObserver {
}
