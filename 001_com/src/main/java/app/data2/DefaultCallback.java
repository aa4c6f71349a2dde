/*
 * Base callback that is always ready and runs each deferred action at once, so subclasses supply
 * only onApply.
 */
package app.data2;

import ui.diff.UpdateSource;

import java.util.List;

public abstract class DefaultCallback<Data> implements DataCallback<Data> {
    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public void requestUpdate(List<Data> list, UpdateSource updateSource, Object obj, List<Integer> list2, DeferredAction deferredAction) {
        // A null action is skipped.
        if (deferredAction != null) {
            deferredAction.run();
        }
    }

    @Override
    public boolean tryUpdate(List list, UpdateSource updateSource, Object obj, List list2, DeferredAction deferredAction) {
        // UpdateHelper.tryUpdate returns false, so DataAdapter.dispatch falls back to its
        // main-thread message.
        return UpdateHelper.tryUpdate(this, list, updateSource, obj, list2, deferredAction);
    }
}
