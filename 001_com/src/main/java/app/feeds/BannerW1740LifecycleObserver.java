/*
 * Stateless singleton lifecycle observer that passes every state change straight to
 * UpgradeBanner1740Presenter's static handler, so all 1740-wide upgrade banners can register one
 * shared instance.
 */
package app.feeds;

import com.tencent.qqlivetv.uikit.lifecycle.IgnoreStateRule;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.uikit.lifecycle.TvLifecycleObserver;

public final class BannerW1740LifecycleObserver implements TvLifecycleObserver  {
    /**
     * The private constructor makes this the only instance, so add and remove calls from different
     * presenters all refer to the same observer.
     */
    public static final BannerW1740LifecycleObserver INSTANCE = new BannerW1740LifecycleObserver();

    private BannerW1740LifecycleObserver() {
    }

    @Override
    public boolean isIgnoreAddingStates() {
        return IgnoreStateRule.isIgnoreAddingStates(this);
    }

    @Override
    public final void onStateChanged(TVLifecycleOwner lifecycleOwner, TVLifecycle.Callback2 state) {
        UpgradeBanner1740Presenter.onBannerLifecycleEvent(lifecycleOwner, state);
    }
}
