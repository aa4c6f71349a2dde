/*
 * Collects change events that arrive after beginUpdates and passes them, together with the next
 * delivered list, to a DispatchCallback. Change, insert and remove events are each recorded as an
 * UpdateOp with its own op code. onChanged(List) wraps the collected ops in an UpdateOpList,
 * resets the buffer and dispatches. If beginUpdates was never called, the list is dispatched with
 * a null update source.
 */
package app.paging;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import ui.diff.UpdateOp;
import ui.diff.UpdateOpList;
import ui.diff.UpdateSource;

public class ListUpdateBuffer<Data> extends PagedCallback implements Observer<List<Data>> {

    // Ops collected since beginUpdates, handed over with the next delivered list
    private List<UpdateOp> pendingOps = null;
    private final DispatchCallback<Data> callback;

    public ListUpdateBuffer(DispatchCallback<Data> callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void onChanged(int position, int count) {
        pendingOps.add(new UpdateOp(1, position, count));
    }

    @Override
    public synchronized void endUpdates() {

    }

    @Override
    public synchronized void onInserted(int position, int count) {
        pendingOps.add(new UpdateOp(2, position, count));
    }

    @Override
    public synchronized void onRemoved(int position, int count) {
        pendingOps.add(new UpdateOp(4, position, count));
    }

    @Override
    public synchronized void beginUpdates() {
        if (pendingOps == null) {
            pendingOps = new ArrayList<>();
        }
    }

    public interface DispatchCallback<Data> {

        void dispatch(List<Data> data, UpdateSource updateSource);

    }

    @Override
    public synchronized void onChanged(List<Data> data) {
        UpdateSource updateSource = pendingOps == null ? null : new UpdateOpList(pendingOps);
        pendingOps = null;
        if (callback != null) {
            callback.dispatch(data, updateSource);
        }
    }
}
