/*
 * Hooks the adapter drives: isReady gates onApply, requestUpdate decides when a deferred action
 * runs, and tryUpdate returns true when it takes over.
 */
package app.data2;

import ui.diff.UpdateSource;

import java.util.List;

public interface DataCallback<Data> {
    boolean isReady();

    void onApply(List<Data> list, UpdateSource updateSource, Object obj);

    void release();

    void requestUpdate(List<Data> list, UpdateSource updateSource, Object obj, List<Integer> list2, DeferredAction deferredAction);

    boolean tryUpdate(List<Data> list, UpdateSource updateSource, Object obj, List<Integer> list2, DeferredAction deferredAction);
}
