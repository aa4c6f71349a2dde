/*
 * Observer kept as a single instance by its private constructor; it passes each lifecycle change,
 * with its source, to a static banner handler.
 */
package app.feeds;

import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

/**
 * Stateless single instance that forwards every lifecycle state change to
 * UpgradeBanner1600Presenter.onBannerLifecycleEvent.
 */
public final class LifecycleStateListener implements TvLifecycleObserver {
    public static final LifecycleStateListener INSTANCE = new LifecycleStateListener();

    @Override
    public boolean isIgnoreAddingStates() {
        // Whether added states are ignored is decided by IgnoreStateRule for this observer, not
        // held here.
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }

    private LifecycleStateListener() {
    }

    @Override
    public final void onStateChanged(TVLifecycleOwner source, TVLifecycle.Callback2 state) {
        UpgradeBanner1600Presenter.onBannerLifecycleEvent(source, state);
    }
}
