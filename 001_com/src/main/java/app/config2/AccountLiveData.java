/*
 * Bridges account-change events from the shared event bus into lifecycle-aware LiveData. Each
 * observeAccount call builds a fresh instance, passes it through LiveDataTransforms.nonNull and
 * observes the result. The instance is registered on the bus only while it has active observers,
 * and it drops its held state when it goes inactive. observeOnMain wraps a plain Runnable so that
 * it runs on each delivered state, ignoring the state itself.
 */
package app.config2;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.follow.event.StateHolder;

import com.tencent.qqlivetv.infmgr.InterfaceTools;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * AccountLiveData is a LiveData that observes account changes.
 */
public class AccountLiveData extends LiveData<StateHolder> {

    private AccountLiveData() {

    }

    public static void observeAccount(LifecycleOwner owner, Observer<StateHolder> state) {
        LiveDataTransforms.nonNull(new AccountLiveData()).observe(owner, state);
    }

    public static void observeOnMain(LifecycleOwner owner, Runnable runnable) {
        AccountLiveData.observeAccount(owner, state -> {
            runOnChange(runnable, state);
        });
    }

    private static void runOnChange(Runnable runnable, StateHolder state) {
        runnable.run();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder event) {
        // Delivery on the main thread is what lets setValue be used here instead of postValue.
        setValue(event);
    }

    @Override
    protected void onActive() {
        super.onActive();
        InterfaceTools.getEventBus().register(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        InterfaceTools.getEventBus().unregister(this);
        setValue(null);
    }
}
