/*
 * Keeps a model list and a display list for a list UI and moves changes between them under a
 * one-permit semaphore. Direct updates apply at once when they win the permit and otherwise become
 * queued tasks, drained on the constructor's looper or inline when it is null. An accepted change
 * is diffed, routed through the callback's requestUpdate or tryUpdate or a main-thread message,
 * and ends as an UpdateEvent that updateTask hands to onApply on the main thread. The permit is
 * released when that event is handed over, or earlier when nothing needs showing.
 */
package app.data2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Printer;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import ui.diff.EmptyUpdates;
import ui.diff.UpdateOp;
import ui.diff.UpdateOpList;
import ui.diff.UpdateSource;

import app.recycler.RecyclerHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data is the type shown and diffed; InputData is raw input that convert turns into Data before
 * diffing.
 */
public abstract class DataAdapter<Data, InputData> implements DataSource2<Data>, DataSubmitter<InputData, Data> {
    public DataCallback<Data> dataCallback;
    public boolean cleared = false;
    /**
     * Filled by postUiEvent from any thread and emptied only inside updateTask.
     */
    public final ConcurrentLinkedQueue<UpdateEvent> pendingEvents = new ConcurrentLinkedQueue<>();
    /**
     * What getCount and getItem read; refreshed from items in updateTask or when handleUpdate runs
     * without a callback, and emptied by clearAndNotify.
     */
    public ArrayList<Data> displayItems = new ArrayList<>();
    /**
     * Main-thread delivery: copies items into displayItems when any pending diff is non-empty,
     * releases the permit, then calls onApply once per event in arrival order.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            DataAdapter<Data, InputData> dataAdapter = DataAdapter.this;
            DataCallback<Data> dataCallback = dataAdapter.dataCallback;
            if (dataCallback != null && !dataAdapter.cleared) {
                if (dataCallback.isReady()) {
                    boolean hasDiff = false;
                    Iterator<UpdateEvent> it = dataAdapter.pendingEvents.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        UpdateEvent event = it.next();
                        // One non-empty diff is enough to refresh the whole display list; if every
                        // event is empty, displayItems is left as is.
                        if (!event.diff.isEmpty()) {
                            hasDiff = true;
                            break;
                        }
                    }
                    if (hasDiff) {
                        dataAdapter.displayItems.clear();
                        dataAdapter.displayItems.addAll(dataAdapter.items);
                    }
                    ArrayList<UpdateEvent> events = (ArrayList) RecyclerHelper.acquire(ArrayList.class);
                    events.addAll(dataAdapter.pendingEvents);
                    dataAdapter.pendingEvents.clear();
                    // Released after the queue is moved but before onApply, so an update started
                    // from inside onApply can take the permit instead of queuing.
                    dataAdapter.updateLock.release();
                    // Every event in the batch sees the same snapshot, taken after the refresh.
                    ArrayList<Data> displays = new ArrayList<>(dataAdapter.displayItems);
                    Iterator<UpdateEvent> it2 = events.iterator();
                    while (it2.hasNext()) {
                        UpdateEvent applied = it2.next();
                        dataAdapter.dataCallback.onApply(Collections.unmodifiableList(displays), applied.diff, applied.token);
                    }
                    RecyclerHelper.release(events);
                    return;
                }
                StringBuilder sb = new StringBuilder();
                sb.append("not allow update, try again! ");
                sb.append(dataAdapter.name);
                TVCommonLog.i("DataAdapter", sb.toString());
                // The permit stays held while the callback is not ready, so other updates queue;
                // removing first keeps a single retry scheduled 200 ms later.
                dataAdapter.uiHandler.removeCallbacks(dataAdapter.updateTask);
                dataAdapter.uiHandler.postDelayed(dataAdapter.updateTask, 200);
            } else {
                // With no callback or after clear, pending events are dropped; tryAcquire then
                // release leaves one free permit whether it was held or not.
                dataAdapter.updateLock.tryAcquire();
                dataAdapter.pendingEvents.clear();
                dataAdapter.updateLock.release();
            }
        }
    };
    /**
     * When true, updates with an empty diff still reach onApply; when false they just release the
     * permit.
     */
    public boolean emitEmpty;
    /**
     * The first direct update with a callback skips requestUpdate and posts its event at once;
     * queuing a task also ends this state.
     */
    private boolean firstUpdate = true;
    /**
     * Null makes postTask drain on the calling thread and dispatch handle its message
     * synchronously.
     */
    private Handler handler;
    private Runnable drainTask = this::drainTasks;
    public int blockedCount;
    public String name;
    private AtomicBoolean postPending = new AtomicBoolean(false);
    /**
     * Holds at most one UpdateTask and one ClearTask, since tasks compare equal by priority and
     * enqueue drops equal entries first.
     */
    private final TaskQueue<Data> taskQueue = new TaskQueue<>();
    /**
     * True from the time clear queues a ClearTask until that task runs, so repeated clears share
     * one task.
     */
    private AtomicBoolean clearRequested = new AtomicBoolean(false);
    /**
     * Model list; replaced whenever a direct or queued update yields a non-empty diff, and emptied
     * by ClearTask.
     */
    public ArrayList<Data> items = new ArrayList<>();
    public Handler uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PendingMessage pending = (PendingMessage) msg.obj;
            DataAdapter.this.processMessage(pending);
            return true;
        }
    });
    /**
     * Taken at the start of an update and held through the callback round trip until updateTask or
     * a branch with nothing to show releases it.
     */
    final Semaphore updateLock = new Semaphore(1);

    /**
     * Called as computeDiff(newList, currentList); a null result is treated as EmptyUpdates.EMPTY.
     */
    public abstract UpdateSource computeDiff(List<Data> list, List<Data> list2);

    /**
     * submitData may call this with null when the adapter is not cleared.
     */
    public abstract List<Data> convert(List<InputData> list);

    /**
     * A null looper means no worker handler: queued work runs inline and a blocked task throws
     * instead of retrying.
     */
    public DataAdapter(Looper looper) {
        this.handler = looper == null ? null : new Handler(looper);
    }

    /**
     * The caller holds the permit and has already stored items; each branch either releases the
     * permit or passes it on with an event. Example: the first update with a callback and a
     * non-empty diff posts at once, later ones go through requestUpdate.
     */
    private void handleUpdate(UpdateSource diff, Object token, List<Integer> indices) {
        if (diff == null) {
            diff = EmptyUpdates.EMPTY;
        }
        final UpdateEvent event = new UpdateEvent(diff, token, indices);
        if (this.firstUpdate || this.dataCallback == null) {
            this.firstUpdate = false;
            // With no callback there is nobody to notify, so the display list is synced directly
            // and the permit freed.
            if (this.dataCallback == null) {
                this.displayItems.clear();
                this.displayItems.addAll(this.items);
                this.updateLock.release();
            } else if (!diff.isEmpty() || this.emitEmpty) {
                postUiEvent(event);
            } else {
                this.updateLock.release();
            }
        } else if (diff.isEmpty()) {
            if (this.emitEmpty) {
                postUiEvent(event);
            } else {
                this.updateLock.release();
            }
        } else {
            // The callback gets a copy of items and decides when to run the deferred action that
            // posts the event; until then the permit stays held.
            this.dataCallback.requestUpdate(Collections.unmodifiableList(new ArrayList(this.items)), diff, token, indices, new DeferredAction() {
                @Override
                public void run() {
                    DataAdapter.this.continueFromCallback(event);
                }
            });
        }
    }

    /**
     * Resetting cleared afterwards lets null or empty lists be applied again.
     */
    private void finishClear() {
        clearAndNotify();
        this.cleared = false;
    }

    private void continueFromCallback(UpdateEvent event) {
        postUiEvent(event);
    }

    private void continueFromMessage(UpdateEvent event) {
        postUiEvent(event);
    }

    private void continueFromDispatch(UpdateEvent event) {
        postUiEvent(event);
    }

    /**
     * Drains now when on the worker's looper or with no worker, otherwise posts a drain,
     * cancelling an earlier posted one first.
     */
    private void postTask(Task<Data> task) {
        if (this.postPending.get() && this.handler != null) {
            this.handler.removeCallbacks(this.drainTask);
        }
        this.taskQueue.enqueue(task);
        this.postPending.set(true);
        Handler currentHandler = this.handler;
        if (currentHandler == null || currentHandler.getLooper() == Looper.myLooper()) {
            this.drainTask.run();
            return;
        }
        if (TVCommonLog.isDebug()) {
            this.handler.getLooper().dump(new Printer() {
                @Override
                public void println(String x) {
                }
            }, "postData " + this.name + " ");
        }
        this.handler.post(this.drainTask);
    }

    /**
     * Expects the permit to be held; if tryAcquire succeeds it was free, which is logged as an
     * error and the permit given back.
     */
    private void postUiEvent(UpdateEvent event) {
        if (this.updateLock.tryAcquire()) {
            IllegalStateException exp = new IllegalStateException("DataAdapter: " + this.name + " putUIEvent in non sem.acq");
            TVCommonLog.e("DataAdapter", exp);
            this.updateLock.release();
        }
        this.pendingEvents.offer(event);
        this.uiHandler.removeCallbacks(this.updateTask);
        // Runs at once on the main thread; other threads post it so the callback stays on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.updateTask.run();
        } else {
            this.uiHandler.post(this.updateTask);
        }
    }

    public void refreshData(List<Data> list, Object token, List<Integer> indices) {
        update(list, null, token, indices);
    }

    public void setEmitEmpty(boolean emitEmpty) {
        this.emitEmpty = emitEmpty;
    }

    /**
     * Applies at once if the permit is free, otherwise queues. Removing queued UpdateTasks first
     * lets this newer data replace any older queued update.
     */
    public void submitData(List<InputData> list, Object token, List<Integer> indices) {
        if (this.updateLock.tryAcquire()) {
            this.taskQueue.removeAll(new NoopUpdateTask());
            // While cleared, a null or empty list is ignored and the permit returned; a non-empty
            // list still goes through.
            if (!this.cleared || (list != null && !list.isEmpty())) {
                List<Data> newItems = convert(list);
                UpdateSource diff = computeDiff(newItems, this.items);
                if (diff == null) {
                    diff = EmptyUpdates.EMPTY;
                }
                // items changes only on a non-empty diff, so an empty diff leaves the model list
                // as it was.
                if (!diff.isEmpty()) {
                    this.items.clear();
                    if (newItems != null) {
                        this.items.addAll(newItems);
                    }
                }
                handleUpdate(diff, token, indices);
                return;
            }
            this.updateLock.release();
            return;
        }
        enqueueData(list, token, indices);
    }

    /**
     * Null input is ignored, as is an empty list while cleared; enqueue replaces any UpdateTask
     * already waiting.
     */
    public void enqueueData(List<InputData> inputs, Object token, List<Integer> indices) {
        if (inputs != null) {
            if (!this.cleared || !inputs.isEmpty()) {
                this.firstUpdate = false;
                UpdateTask task = new UpdateTask();
                task.inputs = inputs;
                task.token = token;
                task.indices = indices;
                postTask(task);
            }
        }
    }

    @Override
    public void update(List<Data> list, UpdateSource diff, Object token, List<Integer> indices) {
        // Same flow as submitData for ready items; a caller's diff is used as given, otherwise one
        // is computed against items.
        if (this.updateLock.tryAcquire()) {
            this.taskQueue.removeAll(new NoopUpdateTask());
            if (!this.cleared || (list != null && !list.isEmpty())) {
                if (diff == null) {
                    diff = computeDiff(list, this.items);
                }
                if (diff == null) {
                    diff = EmptyUpdates.EMPTY;
                }
                if (!diff.isEmpty()) {
                    this.items.clear();
                    if (list != null) {
                        this.items.addAll(list);
                    }
                }
                handleUpdate(diff, token, indices);
                return;
            }
            this.updateLock.release();
            return;
        }
        enqueueUpdate(list, diff, token, indices);
    }

    @Override
    public void enqueueUpdate(List<Data> data, UpdateSource diff, Object token, List<Integer> indices) {
        if (data != null) {
            if (!this.cleared || !data.isEmpty()) {
                this.firstUpdate = false;
                UpdateTask task = new UpdateTask();
                task.data = data;
                task.diff = diff;
                task.token = token;
                task.indices = indices;
                postTask(task);
            }
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void clear() {
        if (!this.cleared) {
            this.cleared = true;
            final DeferredAction clearAction = new DeferredAction() {
                @Override
                public void run() {
                    DataAdapter.this.finishClear();
                }
            };
            if (this.dataCallback != null) {
                this.dataCallback.requestUpdate(null, EmptyUpdates.EMPTY, null, null, clearAction);
            } else {
                clearAction.run();
            }
        }
        UpdateTask noop = new UpdateTask();
        this.taskQueue.removeAll(noop);
        // clearRequested is reset once the queued ClearTask runs, so a later call queues another.
        if (this.clearRequested.compareAndSet(false, true)) {
            postTask(new ClearTask());
        }
    }

    @Override
    public void setCallback(DataCallback<Data> cb) {
        this.dataCallback = cb;
    }

    @Override
    public void submit(List<InputData> inputs, Object token) {
        submitData(inputs, token, null);
    }

    @Override
    public void enqueue(List<InputData> inputs, Object token) {
        enqueueData(inputs, token, null);
    }

    @Override
    public void replaceAll(List<Data> list, Object token) {
        refreshData(list, token, null);
    }

    @Override
    public int getCount() {
        // While cleared, main-thread readers see 0 even if displayItems still holds rows; other
        // threads see its size.
        if (!this.cleared || !MainThreadChecker.isMainThread()) {
            return this.displayItems.size();
        }
        return 0;
    }

    @Override
    public Data getItem(int position) {
        if (position >= this.displayItems.size() || position < 0) {
            return null;
        }
        return this.displayItems.get(position);
    }

    /**
     * Reports the emptied list through onApply only when the callback is ready, with one UpdateOp
     * built from 4, 0 and the former row count.
     */
    void clearAndNotify() {
        int count = this.displayItems.size();
        this.displayItems.clear();
        DataCallback<Data> cb = this.dataCallback;
        if (cb != null && cb.isReady()) {
            cb.onApply(Collections.unmodifiableList(new ArrayList(this.displayItems)), new UpdateOpList(Collections.singletonList(new UpdateOp(4, 0, count))), null);
        }
    }

    void clearItems() {
        this.items.clear();
    }

    // Runs queued tasks until one cannot get the lock; that task is put back and retried later.
    final void drainTasks() {
        boolean rescheduled;
        while (true) {
            Task<Data> task = this.taskQueue.poll();
            if (task == null) {
                rescheduled = false;
                break;
            }
            if (task.execute(task.data)) {
                continue;
            }
            // With no worker there is no way to retry later, so a blocked task fails with
            // IllegalThreadStateException.
            if (this.handler == null) {
                throw new IllegalThreadStateException();
            }
            // Back at the head unless a newer task of the same kind arrived meanwhile, with a
            // drain retried in 200 ms.
            this.taskQueue.addFirstIfAbsent(task);
            this.handler.postDelayed(this.drainTask, 200);
            rescheduled = true;
            break;
        }
        if (rescheduled) {
            this.postPending.set(true);
        }
    }

    /**
     * Main-thread end of dispatch's message path, with the permit still held. No callback or
     * cleared drops the change and leaves one free permit; an empty diff is posted only if
     * emitEmpty; a non-empty one goes through requestUpdate.
     */
    void processMessage(PendingMessage pm) {
        if (this.dataCallback == null || this.cleared) {
            this.updateLock.tryAcquire();
            this.updateLock.release();
            return;
        }
        final UpdateEvent event = new UpdateEvent(pm.diff, pm.token, pm.positions);
        if (pm.diff.isEmpty()) {
            if (this.emitEmpty) {
                postUiEvent(event);
            } else {
                this.updateLock.tryAcquire();
                this.updateLock.release();
            }
        } else {
            this.dataCallback.requestUpdate(Collections.unmodifiableList(new ArrayList(this.items)), pm.diff, pm.token, pm.positions, new DeferredAction() {
                @Override
                public void run() {
                    DataAdapter.this.continueFromMessage(event);
                }
            });
        }
    }

    public void logItems(ArrayList<Data> list) {
        if (TVCommonLog.isDebug()) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                }
            }
        }
    }

    public void replaceItems(List<Data> list) {
        replaceAll(list, null);
    }

    /**
     * Called with the permit held. A non-empty diff is first offered to tryUpdate; if it returns
     * true its deferred action posts the event, otherwise the change goes to processMessage as a
     * main-looper message.
     */
    public void dispatch(UpdateSource diff, Object token, List<Integer> indices) {
        DataCallback<Data> cb = this.dataCallback;
        if (cb != null && diff != null && !diff.isEmpty()) {
            final UpdateEvent event = new UpdateEvent(diff, token, indices);
            if (cb.tryUpdate(Collections.unmodifiableList(new ArrayList(this.items)), diff, token, indices, new DeferredAction() {
                @Override
                public void run() {
                    DataAdapter.this.continueFromDispatch(event);
                }
            })) {
                return;
            }
        }
        PendingMessage pm = new PendingMessage(diff, token, indices);
        Message msg = this.uiHandler.obtainMessage(0, pm);
        // With no worker, the message is handled synchronously on the calling thread.
        if (this.handler == null) {
            this.uiHandler.dispatchMessage(msg);
        } else {
            this.uiHandler.sendMessage(msg);
        }
    }

    private static class UpdateEvent {
        final UpdateSource diff;
        final Object token;
        final List<Integer> positions;

        public UpdateEvent(UpdateSource diff, Object token, List<Integer> positions) {
            this.diff = diff;
            this.token = token;
            this.positions = positions;
        }
    }

    /**
     * Synchronized queue where equal means same priority, so removeAll(task) clears every task of
     * that kind.
     */
    private static class TaskQueue<Data> {
        private LinkedList<Task<Data>> tasks = new LinkedList<>();

        TaskQueue() {
        }

        public synchronized void addFirstIfAbsent(Task<Data> task) {
            if (!this.tasks.contains(task)) {
                this.tasks.addFirst(task);
            }
        }

        public synchronized Task<Data> poll() {
            return this.tasks.poll();
        }

        public synchronized void enqueue(Task<Data> task) {
            removeAll(task);
            this.tasks.add(task);
        }

        public synchronized void removeAll(Task<Data> task) {
            while (this.tasks.remove(task)) {
            }
        }
    }

    /**
     * execute returns false when the permit is taken, and drainTasks then retries the task.
     */
    private abstract static class Task<Data> {
        List<Data> data;
        List<Integer> indices;
        int priority;
        Object token;

        abstract boolean execute(List<Data> list);

        Task() {
        }

        /**
         * Equality and hash use priority only: 1 for updates, 2 for clears.
         */
        @Override
        public boolean equals(Object obj) {
            return obj instanceof Task && ((Task) obj).priority == this.priority;
        }

        @Override
        public int hashCode() {
            return this.priority;
        }
    }

    private static class PendingMessage {
        UpdateSource diff;
        Object token;
        List<Integer> positions;

        public PendingMessage(UpdateSource diff, Object token, List<Integer> positions) {
            this.diff = diff;
            this.token = token;
            this.positions = positions;
        }
    }

    /**
     * Holds either ready data with an optional diff or raw inputs converted on first execution.
     */
    private class UpdateTask extends Task<Data> {
        List<InputData> inputs;
        UpdateSource diff;

        UpdateTask() {
            super();
            this.priority = 1;
        }

        @Override
        boolean execute(List<Data> data) {
            // The converted list is cached in the task, so a retry after a blocked attempt does
            // not convert again.
            if (data == null) {
                List<InputData> list = this.inputs;
                if (list != null) {
                    List<Data> converted = DataAdapter.this.convert(list);
                    this.data = converted;
                    data = converted;
                }
            }
            boolean result = false;
            if (DataAdapter.this.updateLock.tryAcquire()) {
                UpdateSource ds = this.diff;
                if (ds == null) {
                    // Without a given diff, the new data is diffed against displayItems, not
                    // items.
                    ds = DataAdapter.this.computeDiff(data, DataAdapter.this.displayItems);
                }
                applyResult(data, ds, this.indices);
                DataAdapter.this.blockedCount = 0;
                result = true;
            } else {
                // Counts stalls; once above 4, each blocked
                // attempt is logged.
                DataAdapter.this.blockedCount++;
                if (DataAdapter.this.blockedCount > 4) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("update is blocked ");
                    sb.append(DataAdapter.this.blockedCount);
                    sb.append(", is there a bug? ");
                    sb.append(DataAdapter.this.name);
                    TVCommonLog.e("DataAdapter", sb.toString());
                }
            }
            return result;
        }

        /**
         * Empty diff: sent on as EMPTY only when emitEmpty, else the permit is freed. Non-empty:
         * items is replaced and the change dispatched.
         */
        private void applyResult(List<Data> data, UpdateSource ds, List<Integer> indices) {
            if (ds == null || ds.isEmpty()) {
                if (DataAdapter.this.emitEmpty) {
                    DataAdapter.this.dispatch(EmptyUpdates.EMPTY, this.token, indices);
                } else {
                    DataAdapter.this.updateLock.release();
                }
            } else {
                DataAdapter.this.items.clear();
                if (data != null) {
                    DataAdapter.this.items.addAll(data);
                }
                DataAdapter.this.logItems(DataAdapter.this.items);
                DataAdapter.this.dispatch(ds, this.token, indices);
            }
        }
    }

    /**
     * Empties items once the permit is free and reopens clearRequested; displayItems is not
     * touched.
     */
    private class ClearTask extends Task<Data> {
        ClearTask() {
            super();
            this.priority = 2;
        }

        @Override
        boolean execute(List<Data> list) {
            if (DataAdapter.this.updateLock.tryAcquire()) {
                DataAdapter.this.clearItems();
                DataAdapter.this.clearRequested.set(false);
                DataAdapter.this.updateLock.release();
                return true;
            }
            return false;
        }
    }

    /**
     * Equal to every queued UpdateTask by priority 1; submitData and update use it as the
     * removeAll key.
     */
    private class NoopUpdateTask extends UpdateTask {
        @Override
        boolean execute(List<Data> list) {
            return true;
        }

        private NoopUpdateTask() {
            super();
        }
    }
}
