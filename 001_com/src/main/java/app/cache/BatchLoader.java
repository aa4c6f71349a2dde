/*
 * Collapses matching loads into one underlying task. The first loader for a request starts a task
 * built from the wrapped source. Later loaders whose requests the matcher accepts as equal only
 * wait on that task, and on completion the task's result goes to every loader still waiting. The
 * merged map records each waiting loader, the first included, against its task; it is read and
 * changed only under this object's lock, while starting tasks and delivering results happen
 * outside it. Cancelling a loader drops its entry, and the task itself is cancelled only once no
 * loader waits on it.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BatchLoader<T> extends DataSource2<T> {
    // 合并的请求，value对应另一个请求
    private androidx.collection.SimpleArrayMap<Loader<T>, Loader<T>> merged = null;
    private final DataSource2<T> source;
    private final Matcher2 matcher;

    BatchLoader(DataSource2<T> s, Matcher2 m) {
        this("Batch", s, m);
    }

    BatchLoader(String t, DataSource2<T> s, Matcher2 m) {
        super(t);
        source = s;
        matcher = m;
    }

    private void addMerged(Loader<T> k, Loader<T> v) {
        if (merged == null) {
            merged = new androidx.collection.SimpleArrayMap<>();
        }

        merged.put(k, v);
    }

    private boolean isMergeTarget(Loader<T> l) {
        if (merged == null)
            return false;

        return merged.containsValue(l);
    }

    private void deliverBatch(Loader<T> target, NetworkResult<LoadResult<T>> result) {
        List<Loader<T>> others;
        synchronized (this) {
            others = collectMerged(target);
            for (Loader<T> other : others)
                removeMerged(other);
        }

        // Every loader waiting on this task was cancelled, so the result is dropped.
        if (others.isEmpty())
            return;

        final LoadResult<T> lr = result.getData();

        // A result carrying data is rebuilt as a success from lr.chain(this, value); a result
        // without data is passed on unchanged.
        if (lr != null) {
            result = NetworkResult.success(lr.chain(this, lr.getValue()));
        }

        for (Loader<T> other : others)
            deliver(other, result);
    }

    /**
     * Compares the new loader with the waiting loaders, not with tasks, and returns the task of
     * the first match; e.g. with {A→T}, a B that matches A yields T.
     */
    private Loader<T> findMatch(Loader<T> loader) {
        if (merged == null)
            return null;

        final int len = merged.size();
        for (int i = 0; i < len; i++) {
            if (isSameRequest(merged.keyAt(i), loader))
                return merged.valueAt(i);
        }

        return null;
    }

    private List<Loader<T>> collectMerged(Loader<T> l) {
        if (merged == null || merged.isEmpty())
            return Collections.emptyList();

        List<Loader<T>> ret = new ArrayList<>();

        final int len = merged.size();
        for (int i = 0; i < len; i++) {
            final Loader<T> t = merged.valueAt(i);
            if (t == l) {
                final Loader<T> u = merged.keyAt(i);
                if (u != null)
                    ret.add(u);
            }
        }

        return ret;
    }

    private boolean isMerged(Loader<T> l) {
        if (merged == null)
            return false;

        return merged.containsKey(l);
    }

    private boolean isSameRequest(Loader<T> r1, Loader<T> r2) {
        if (r1 == null || r2 == null)
            return false;

        final LoadRequest request1 = r1.getManager();
        final LoadRequest request2 = r2.getManager();

        return matcher.matches(request1, request2);
    }

    private void onBatchLoaded(Loader loader, NetworkResult result) {
        deliverBatch(loader, result);
    }

    private Loader<T> removeMerged(Loader<T> l) {
        if (merged == null)
            return null;

        return merged.remove(l);
    }

    @Override
    protected void cancel(Loader<T> loader) {
        final Loader<T> target;
        final boolean cancelTarget;

        synchronized (this) {
            target = removeMerged(loader);
            // With {A→T, B→T}, cancelling A leaves B waiting on T, so T keeps running; only the
            // last waiter's cancel reaches T.
            cancelTarget = target != null && !isMergeTarget(target);
        }

        if (target == null) {
            loader.logWarning("not exist!");
            return;
        }

        if (cancelTarget) {
            target.cancel();
        }

        loader.logInfo("canceled");
    }

    @Override
    protected void load(Loader<T> loader) {
        final Loader<T> target;

        synchronized (this) {
            // A loader that is already waiting is not queued twice.
            if (isMerged(loader)) {
                loader.logWarning("handling!");
                return;
            }

            final Loader<T> match = findMatch(loader);
            if (match != null) {
                loader.logInfo("batched with " + match.getLogTag());
                addMerged(loader, match);
                return;
            }

            target = loader.getManager().toTask(source);
            addMerged(loader, target);
        }

        loader.logStart("start loading");

        target.load((result) -> onBatchLoaded(target, result));
    }

    public interface Matcher2 {
        boolean matches(LoadRequest first, LoadRequest second);
    }
}
