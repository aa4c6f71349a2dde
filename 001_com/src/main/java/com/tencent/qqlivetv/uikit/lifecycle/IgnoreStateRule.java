package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * The default rule of {@link TvLifecycleObserver#isIgnoreAddingStates()}: an observer hears the
 * states it missed before it was added.
 */
public final class IgnoreStateRule {
    private IgnoreStateRule() {
    }

    public static boolean isIgnoreAddingStates(TvLifecycleObserver observer) {
        return false;
    }

    public static boolean shouldIgnore(TvLifecycleObserver observer) {
        return isIgnoreAddingStates(observer);
    }

    public static boolean isIgnored(TvLifecycleObserver observer) {
        return isIgnoreAddingStates(observer);
    }
}
