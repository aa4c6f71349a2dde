package app.config2;

import androidx.lifecycle.Lifecycle;

/**
 * 生命周期 Lifecycle 状态转发器
 */
public class LifecycleStateDispatcher extends TVViewModelStore<LifecycleStateDispatcher.ResumeAwareHost> {
    public interface ResumeAwareHost extends TVViewModelStore.ViewHost {
        boolean isResumed();
    }

    private AbstractPlayPresenter.PresenterLifecycleOwner stateHolder = null;

    public LifecycleStateDispatcher(ResumeAwareHost host) {
        super(host);
    }

    private Lifecycle.State computeState() {
        if (!host.isAlive()) {
            return Lifecycle.State.DESTROYED;
        } else if (!host.isResumed()) {
            return Lifecycle.State.CREATED;
        } else {
            return Lifecycle.State.RESUMED;
        }
    }

    private void dispatchState() {
        Lifecycle.State state = computeState();
        if (state == Lifecycle.State.DESTROYED) {
            if (stateHolder != null) {
                stateHolder.registry.setCurrentState(state);
                stateHolder = null;
            }
        } else {
            getLifecycleOwner().registry.setCurrentState(state);
        }
    }

    @Override
    protected final AbstractPlayPresenter.PresenterLifecycleOwner getLifecycleOwner() {
        if (stateHolder == null) {
            stateHolder = new AbstractPlayPresenter.PresenterLifecycleOwner();
        }
        return stateHolder;
    }

    @Override
    public void refreshLifecycleState() {
        super.refreshLifecycleState();
        dispatchState();
    }
}
