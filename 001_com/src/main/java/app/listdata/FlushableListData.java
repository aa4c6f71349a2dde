/*
 * Collects ListData2 values set from any thread and publishes only the latest one to the LiveData
 * on the main thread. setData stores the value and, if none was pending, marks one pending,
 * registers the instance once in a static list of weak references, and posts dispatchPending.
 * Later setData calls before that post runs only replace the pending value.
 */
package app.listdata;

import app.config2.PlayerUtils;

import com.lanvenex.video.util.MainThreadUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class FlushableListData extends ListDataLiveData {

    // Every instance that has received data registers itself here once.
    private static final LinkedList<WeakReference<FlushableListData>> PENDING_DISPATCHERS = new LinkedList<>();
    private volatile ListData2 pendingData;
    private final String tag = PlayerUtils.describeWithName("FlushableListDataDispatcher", this);
    private volatile boolean dataPending = false;
    private volatile boolean registered = false;

    /**
     * The unsynchronized check skips the lock in the common case. The second check under the lock
     * keeps two runs from taking one value. setValue is skipped when the same instance is already
     * published.
     */
    private boolean dispatchPending() {
        if (!dataPending) {
            return false;
        }

        ListData2 dataSaved;
        synchronized (this) {
            if (!dataPending) {
                return false;
            }

            dataPending = false;
            dataSaved = pendingData;
            pendingData = null;
        }

        if (liveData.getValue() != dataSaved) {
            liveData.setValue(dataSaved);
            return true;
        }

        return false;
    }

    private void enqueueForFlush() {
        if (registered) {
            return;
        }
        synchronized (this) {
            if (registered) {
                return;
            }

            registered = true;
        }

        synchronized (PENDING_DISPATCHERS) {
            PENDING_DISPATCHERS.add(new WeakReference<>(this));
        }
    }

    private void scheduleFlush() {
        MainThreadUtils.post(() -> dispatchPending());
    }

    /**
     * Example: setData(A) then setData(B) before the posted task runs gives one post, and only B
     * reaches the LiveData.
     */
    @Override
    public void setData(ListData2 data) {
        synchronized (this) {
            this.pendingData = data;
            if (dataPending) {
                return;
            }

            dataPending = true;
        }

        enqueueForFlush();
        scheduleFlush();
    }

}
