/*
 * Tries a list of data sources one after another for a single request, delivering the first result
 * that is a success or info, or the last result once every source has been tried. Each incoming
 * Loader gets one LinkTask, kept in the tasks list under the LinkLoader's lock. The task walks the
 * sources in list order, starting the next only after the previous result came back, and hands its
 * final result to deliverTaskResult. Cancelling removes the task and cancels the source loader in
 * flight, and stale callbacks are dropped by identity checks at both levels.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LinkLoader<T> extends DataSource2<T> {
    public final List<DataSource2<T>> sources;
    /**
     * Created on first use and only touched inside synchronized (this) on the LinkLoader.
     */
    private ArrayList<LinkTask> tasks = null;

    /*package*/ LinkLoader(List<DataSource2<T>> sources) {
        this("Link", sources);
    }

    /**
     * The task is removed under the LinkLoader lock but cancelled outside it, so the two locks are
     * not held together here. A cancel for an unknown or already delivered request only logs.
     */
    @Override
    protected void cancel(Loader<T> request) {
        LinkTask task;
        synchronized (this) {
            task = removeTask(request);
        }
        if (task == null) {
            request.logWarning("not exist!");
            return;
        }
        task.cancel();
    }

    /**
     * With no sources an empty result is delivered at once. A second load for the same Loader
     * while its task is still listed is ignored with a warning; identity, not equality, decides.
     * The task starts outside the lock because its first source may call back synchronously.
     */
    @Override
    protected void load(Loader<T> request) {
        if (sources.isEmpty()) {
            deliver(request, NetworkResult.empty());
            return;
        }
        LinkTask task;
        synchronized (this) {
            if (hasTask(request)) {
                request.logWarning("handling!");
                return;
            }
            task = new LinkTask(request);
            addTask(task);
        }
        task.start();
    }

    /**
     * The task is removed from the list before its result goes out, so a later load for the same
     * Loader starts fresh. Nothing is delivered when no task is listed for the listener, as after
     * a cancel, or when the listed one is another instance.
     */
    public void deliverTaskResult(LinkTask task, NetworkResult<LoadResult<T>> result) {
        LinkTask canonical;
        synchronized (this) {
            canonical = removeTask(task.listener);
        }
        if (canonical == null) {
            task.listener.logWarning("task canceled!");
            return;
        }
        if (canonical != task) {
            task.listener.logWarning("task outdated!");
            return;
        }
        deliver(task.listener, result);
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private void addTask(LinkTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private boolean hasTask(Loader<T> request) {
        if (tasks == null) {
            return false;
        }
        for (LinkTask t : tasks) {
            if (t.listener == request) {
                return true;
            }
        }
        return false;
    }

    /**
     * NOTE: this is called in synchronized statement.
     */
    private LinkTask removeTask(Loader<T> request) {
        if (tasks == null) {
            return null;
        }
        Iterator<LinkTask> it = tasks.iterator();
        while (it.hasNext()) {
            LinkTask t = it.next();
            if (t.listener == request) {
                it.remove();
                return t;
            }
        }
        return null;
    }

    /*package*/ LinkLoader(String tag, List<DataSource2<T>> sources) {
        super(tag);
        this.sources = sources;
        TVCommonLog.i(this.tag, describeSources(sources));
    }

    /**
     * Builds the constructor's log line, for example "sources=( A,B )"; a comma goes before a tag
     * only once the builder has grown past the prefix.
     */
    private static <T> String describeSources(List<DataSource2<T>> sources) {
        StringBuilder sb = new StringBuilder("sources=( ");
        int prefixLength = sb.length();
        for (DataSource2<T> c : sources) {
            if (sb.length() > prefixLength) {
                sb.append(',');
            }
            sb.append(c.tag);
        }
        sb.append(" )");
        return sb.toString();
    }

    /**
     * Tracks one request through the sources: started and done make start, cancel and finish act
     * at most once, currentRequest is the one source loader whose result is awaited, and result
     * keeps the latest source result for delivery when the sources run out.
     */
    private class LinkTask {
        public final Loader<T> listener;
        private final Iterator<DataSource2<T>> sourceIterator;

        private boolean started = false;
        private boolean done = false;
        private boolean loading = false; // true while a source is in loading.

        private Loader<T> currentRequest = null;

        /**
         * Starts empty, so a list whose entries are all null finishes with an empty result.
         */
        private NetworkResult<LoadResult<T>> result = NetworkResult.empty();

        private LinkTask(Loader<T> request) {
            this.listener = request;
            this.sourceIterator = LinkLoader.this.sources.iterator();
        }

        /**
         * Only the first start of a task that has not been cancelled or finished begins loading.
         */
        public void start() {
            synchronized (this) {
                if (this.started || this.done) {
                    return;
                }
                this.started = true;
            }

            loadNext();
        }

        /**
         * Marks the task done even before it starts, so a later start or finish does nothing.
         * Clearing currentRequest makes a late result from that source count as outdated in
         * onSourceResult.
         */
        public void cancel() {
            Loader<T> request = null;

            synchronized (this) {
                if (done) {
                    return;
                }

                this.done = true;

                if (!started) {
                    return;
                }

                request = currentRequest;
                currentRequest = null;
                // no need to touch the rest states.
            }

            if (request != null) {
                request.cancel();
            }

            listener.logStart("canceled");
        }

        /**
         * Skips null entries in the source list and returns null once the iterator is exhausted.
         */
        private DataSource2<T> nextSource() {
            DataSource2<T> next = null;
            while (next == null && sourceIterator.hasNext()) {
                next = sourceIterator.next();
            }
            return next;
        }

        /**
         * Runs sources in a loop rather than by recursion. loading is true while task.load runs,
         * so when a source calls back synchronously and onSourceResult calls loadNext, that nested
         * call returns at once and this loop takes the next source. Example: two sources that both
         * fail synchronously are loaded in two turns of the loop, then nextSource returns null and
         * the second failure is delivered.
         */
        private void loadNext() {
            boolean completed = false;

            while (true) {
                Loader<T> request = null;

                synchronized (this) {
                    if (this.done) {
                        return; // canceled or finished.
                    }
                    if (currentRequest != null) {
                        // have another task in running.
                        return;
                    }
                    if (this.loading) {
                        return;
                    }

                    DataSource2<T> source = nextSource();
                    if (source == null) {
                        completed = true;
                        break;
                    }

                    // The listener's manager makes a fresh Loader for this source; it is recorded
                    // before load so a synchronous callback passes the currentRequest check.
                    request = this.listener.getManager().toTask(source);
                    this.currentRequest = request;
                    this.loading = true;
                }

                listener.logStart("start load!");

                final Loader<T> task = request;
                task.load(r -> onSourceLoaded(task, r));

                synchronized (this) {
                    // a synchronous result has already cleared currentRequest, so go on with the next source;
                    // otherwise the result arrives later in onSourceResult.
                    this.loading = false;
                    if (this.currentRequest != null) {
                        break;
                    }
                }
            }

            // all sources tried without a final result.
            if (completed) {
                finish(this.result);
            }
        }

        private void onSourceLoaded(Loader<T> task, NetworkResult<LoadResult<T>> r) {
            onSourceResult(task, r);
        }

        /**
         * A result with data is rewrapped so its LoadResult chains to this LinkLoader, keeping the
         * origin's source and success flag; a result without data is kept as is. Success or info
         * ends the chain, anything else moves to the next source.
         */
        private void onSourceResult(Loader<T> task, NetworkResult<LoadResult<T>> r) {
            synchronized (this) {
                if (currentRequest != task) {
                    // the task is canceled or continued, just ignore.
                    listener.logWarning("an out-dated source result");
                    return;
                }
                currentRequest = null;
            }
            LoadResult<T> data = r.getData();
            if (data != null) {
                this.result = NetworkResult.success(data.chain(LinkLoader.this, data.getValue()));
            } else {
                this.result = r;
            }
            if (this.result.isSuccess() || this.result.isInfo()) {
                // a final result, finish
                finish(this.result);
            } else {
                // continue to load next source.
                loadNext();
            }
        }

        /**
         * The done flag allows one delivery only: after a cancel or an earlier finish this returns
         * without delivering.
         */
        private void finish(NetworkResult<LoadResult<T>> r) {
            // try to add a done barrier.
            synchronized (this) {
                if (this.done) {
                    return;
                }
                this.done = true;
            }

            deliverTaskResult(this, r);
        }
    }
}
