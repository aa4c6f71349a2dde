/*
 * Drives background preloading for view models. dispatch registers each model with two
 * PreLoadSchedulers, one running PreLoadDataModelTask and one running PreLoadLiteDataTask. A
 * scheduler asks a copied ViewScheduler2 to call it back at its priority when the model is added
 * or removed. Added models collect in pendingItems, and flush hands them to the worker as one
 * batch. The finished callback removes the reported items and flushes again, so each scheduler
 * runs one batch at a time. Both schedulers share one SequentialExecutor, which waits for
 * main-thread idleness or one second and then runs on the ThreadPoolUtils IO pool.
 */
package app.preload2;

import app.scene.ClientSceneProxy;
import app.schedule.ViewScheduler2;

import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class PreLoadManager {

    public interface PreLoadWorker {

        /**
         * Must eventually call callback.onFinished with the items it handled; until then, the
         * scheduler's running flag blocks further batches.
         */
        void execute(Set<TvViewModel<?>> readyItems, PreLoadCallback callback);

    }

    public interface PreLoadCallback {

        void onFinished(PreLoadWorker worker, Set<TvViewModel<?>> readyItems);

    }

    public static class PreLoadScheduler {

        private final int priority;
        private final PreLoadWorker worker;
        /**
         * flushTask and refreshTask are OneShotTasks, so repeated scheduling before a run
         * collapses into one run on the executor.
         */
        public final OneShotTask flushTask;
        private final OneShotTask refreshTask;
        /**
         * Runs on whatever thread the worker finishes on. It clears running, drops the reported
         * items from readyItems, and then schedules a flush to pick up leftovers or pending items.
         */
        private final PreLoadCallback finishedCallback = new PreLoadCallback() {
            @Override
            public void onFinished(PreLoadWorker worker, Set<TvViewModel<?>> readyItems) {
                synchronized (PreLoadScheduler.this) {
                    running = false;
                    PreLoadScheduler.this.readyItems.removeAll(readyItems);
                }
                flushTask.schedule();
            }
        };

        /**
         * Holds one copied ViewScheduler2 per registered model. The keys are weak, so collected
         * models drop out, and the map also prevents a model from being registered twice.
         */
        private final WeakHashMap<TvViewModel<?>, ViewScheduler2> loaders = new WeakHashMap<>();

        // synchronized
        private Set<TvViewModel<?>> pendingItems = Collections.newSetFromMap(new WeakHashMap<>());

        public Set<TvViewModel<?>> readyItems = Collections.newSetFromMap(new WeakHashMap<>());

        // synchronized
        public boolean running = false;

        public PreLoadScheduler(CancelableExecutor executor, int priority, PreLoadWorker worker) {
            this.priority = priority;
            this.worker = worker;
            this.flushTask = executor.newTask(this::flush);
            this.refreshTask = executor.newTask(this::checkCache);
        }

        /**
         * Leftover ready items are retried before new ones, because pending items become the batch
         * only when readyItems is empty. For example, ready {} and pending {a, b} swap into ready
         * {a, b} and pending {}.
         */
        private void flush() {
            synchronized (this) {
                if (running) {
                    return;
                }
                if (readyItems.isEmpty()) {
                    if (pendingItems.isEmpty()) {
                        return;
                    }
                    Set<TvViewModel<?>> tmp = readyItems;
                    readyItems = pendingItems;
                    pendingItems = tmp;
                }
                running = true;
            }
            // Runs outside the lock, so a synchronous worker can call finishedCallback, which
            // takes the same lock.
            worker.execute(readyItems, finishedCallback);
            refreshTask.schedule();
        }

        private void onItemAdded(WeakReference<TvViewModel<?>> ref) {
            addItem(ref.get());
        }

        private void onItemRemoved(WeakReference<TvViewModel<?>> ref) {
            removeItem(ref.get());
        }

        /**
         * A null means the WeakReference's model was collected, and it is ignored. A flush is
         * scheduled only when the model was new to pendingItems.
         */
        private void addItem(TvViewModel<?> item) {
            if (item == null) {
                return;
            }
            boolean added;
            synchronized (this) {
                added = pendingItems.add(item);
            }
            if (added) {
                flushTask.schedule();
            }
            refreshTask.schedule();
        }

        /**
         * Withdraws a model only from pendingItems; a model already in readyItems stays in the
         * current batch.
         */
        private void removeItem(TvViewModel<?> item) {
            if (item == null) {
                return;
            }
            synchronized (this) {
                pendingItems.remove(item);
            }
            refreshTask.schedule();
        }

        /**
         * Reading size() makes WeakHashMap purge entries whose models have been collected.
         */
        private void checkCache() {
            synchronized (loaders) {
                loaders.size();
            }
        }

        /**
         * A model already in loaders is ignored. The callbacks hold the model only weakly, so the
         * ViewScheduler2 copy does not keep it alive.
         */
        public void register(TvViewModel<?> item) {
            ViewScheduler2 scheduler;
            synchronized (loaders) {
                if (loaders.containsKey(item)) {
                    return;
                }
                scheduler = (ViewScheduler2) ViewScheduler2.forView(item).copy();
                loaders.put(item, scheduler);
            }
            WeakReference<TvViewModel<?>> ref = new WeakReference<>(item);
            scheduler.schedule(priority, () -> onItemAdded(ref), () -> onItemRemoved(ref));
            refreshTask.schedule();
        }

    }

    private static Boolean cachedEnabled = null;

    /**
     * Reads the ClientSceneProxy flag on the first call and reuses that value afterwards.
     */
    public static boolean isEnabled() {
        Boolean enabled = cachedEnabled;
        if (enabled == null) {
            enabled = ClientSceneProxy.isDetailRefreshOptEnabled();
            cachedEnabled = enabled;
        }
        return enabled;
    }

    public static void dispatch(TvViewModel<?> viewModel) {
        var mgr = PreLoadManager.getInstance();
        for (var scheduler : mgr.schedulers) {
            scheduler.register(viewModel);
        }
    }

    private final ArrayList<PreLoadScheduler> schedulers = new ArrayList<>();

    /**
     * Both schedulers share one executor, so their flush and refresh tasks queue together.
     */
    public PreLoadManager() {
        var executor = createExecutor();
        schedulers.add(new PreLoadScheduler(executor, 138, new PreLoadDataModelTask()));
        schedulers.add(new PreLoadScheduler(executor, 130, new PreLoadLiteDataTask(executor)));
    }

    private static CancelableExecutor createExecutor() {
        return new SequentialExecutor(
                PreLoadExecutors.getDelayedExecutor(),
                new PoolExecutor(ThreadPoolUtils.getIOExecutor())
        );
    }

    public static PreLoadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this holder class.
     */
    private static class InstanceHolder {

        public static final PreLoadManager INSTANCE = new PreLoadManager();

    }

}
