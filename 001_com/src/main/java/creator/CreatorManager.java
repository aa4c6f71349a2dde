/*
 * Process-wide registry mapping recycler keys to object creators and pools. register keeps the
 * first creator per key and schedules a background fill. create takes an object from the
 * registered creator and schedules another fill, so the pool is topped up after each take.
 * registerWithPool wraps a Creator and Creatable in a single-object or list pool chosen by
 * capacity. Fill tasks run on executor, and when a callback executor is set, each task hops from
 * executor onto it. setEnabled(false) stops new fills, while create still returns objects.
 */
package creator;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.creator.creator.AbstractCreator;
import com.tencent.qqlivetv.creator.creator.ICreatorRegister;

import app.idletask.IdleTaskExecutor;
import app.creator.Creatable;
import app.creator.Creator;
import app.creator.ListObjectPool;
import app.creator.SingleObjectPool;
import app.recycler.RecyclerHelper;
import com.lanvenex.video.logic.trace.KtcpSystrace;
import app.pool.ObjectsCompat;
import app.recycler.key.RecyclerKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * 全局维护对象创建器，每次从池中取对象后分发异步创建
 */
public class CreatorManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built manager.
     */
    private static volatile CreatorManager instance;

    /**
     * Lookups and the check-then-put in register both take this object's lock, so two racing
     * registrations for one key cannot both win.
     */
    private final Map<RecyclerKey, ICreatorRegister> creators;

    private Executor executor;

    private Executor callbackExecutor;

    private boolean enabled = true;

    private CreatorManager() {
        creators = new ConcurrentHashMap<>();
        // Both executors start as the same idle executor, so by default a fill task is posted to
        // it and then reposted to it.
        executor = IdleTaskExecutor.getInstance();
        callbackExecutor = IdleTaskExecutor.getInstance();
    }

    public static CreatorManager getInstance() {
        if (instance == null) {
            synchronized (CreatorManager.class) {
                if (instance == null) {
                    instance = new CreatorManager();
                }
            }
        }
        return instance;
    }

    /**
     * 仅仅从注册的地方能创建出来对象了，未注册时返回 null
     */
    public <T> T create(RecyclerKey key) {
        ICreatorRegister<T> creator;
        synchronized (this) {
            creator = creators.get(key);
        }

        if (creator == null) {
            return null;
        }
        // Whatever obtain returns is handed back, and a refill is scheduled right after each take.
        T result = creator.obtain();
        // 分发异步创建
        scheduleRegister(creator);
        return result;
    }

    public <T> void register(RecyclerKey key, ICreatorRegister<T> creator) {
        synchronized (this) {
            // First registration wins, and a duplicate key returns without scheduling any fill.
            if (creators.containsKey(key)) {
                return;
            }
            creators.put(key, creator);
        }
        scheduleRegister(creator);
    }

    public <T> void registerWithPool(RecyclerKey key,
            Creator<T> creator,
            Creatable<T> recycler,
            int capacity,
            ICreatorRegister.Priority priority) {
        // Capacity 0 or below registers nothing, so create for that key keeps returning null.
        if (capacity <= 0) {
            return;
        }

        if (priority == null) {
            priority = ICreatorRegister.Priority.DATA;
        }
        AbstractCreator<T> abstractCreator;
        // Capacity 1 gives a SingleObjectPool, and capacity 4 gives a ListObjectPool(4).
        if (capacity > 1) {
            ListObjectPool<T> objectPool = new ListObjectPool<>(capacity);
            abstractCreator = objectPool;
        } else {
            SingleObjectPool<T> objectPool = new SingleObjectPool<>();
            abstractCreator = objectPool;
        }
        abstractCreator.setCreator(creator);
        abstractCreator.setRecycler(recycler);
        abstractCreator.setPriority(priority);
        register(key, abstractCreator);
    }

    private void scheduleRegister(ICreatorRegister<?> creator) {
        if (!enabled) {
            return;
        }
        final AsyncCreatorTask task = AsyncCreatorTask.obtain(creator);
        dispatch(task);
    }

    private void dispatch(Runnable task) {
        // The field is read once, so a concurrent setCallbackExecutor cannot change it between the
        // null check and its use.
        Executor callback = callbackExecutor;
        if (callback == null) {
            executor.execute(task);
        } else {
            ExecutorTask task2 = new ExecutorTask(callback, task);
            executor.execute(task2);
        }
    }

    /**
     * Passing null makes dispatch run fill tasks directly on executor with no second hop.
     */
    public void setCallbackExecutor(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Runs on the first executor and only forwards the wrapped task to the second executor.
     * Equality and hash follow the wrapped task.
     */
    private static class ExecutorTask implements Runnable {

        private final Executor executor;
        private final Runnable task;

        public ExecutorTask(Executor executor, Runnable task) {
            this.executor = executor;
            this.task = task;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            ExecutorTask task1 = (ExecutorTask) o;
            return task.equals(task1.task);
        }

        @Override
        public int hashCode() {
            return ObjectsCompat.hashOf(task);
        }

        @Override
        public void run() {
            executor.execute(task);
        }
    }

    /**
     * Pooled runnable that asks one creator to fill itself when not full, then returns itself to
     * the RecyclerHelper pool. The enqueue time and priority value are recorded when it is
     * obtained.
     */
    private static class AsyncCreatorTask implements Runnable {

        private long enqueueTime;
        private int priority;
        private ICreatorRegister<?> creator;

        static {
            // Registers a factory so acquire can make a new task whenever the pool has none to
            // hand out.
            RecyclerHelper.registerWithCreator(AsyncCreatorTask.class, AsyncCreatorTask::new);
        }

        public static long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        public static AsyncCreatorTask obtain(final ICreatorRegister<?> creator) {
            AsyncCreatorTask task = RecyclerHelper.acquire(AsyncCreatorTask.class);
            task.enqueueTime = currentTime();
            ICreatorRegister.Priority priority = creator.getPriority();
            // A creator without a priority is treated as DATA, the same default registerWithPool
            // uses.
            if (priority == null) {
                priority = ICreatorRegister.Priority.DATA;
            }
            task.priority = priority.getValue();
            task.creator = creator;
            return task;
        }

        public static void recycle(AsyncCreatorTask task) {
            // The creator reference is dropped before release so a pooled idle task does not hold
            // on to it.
            task.creator = null;
            RecyclerHelper.release(task);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            AsyncCreatorTask that = (AsyncCreatorTask) o;
            // Two tasks for the same creator compare equal.
            return creator.equals(that.creator);
        }

        @Override
        public int hashCode() {
            return ObjectsCompat.hashOf(creator);
        }

        @Override
        public void run() {
            KtcpSystrace.beginSection("AsyncFactory");
            ICreatorRegister<?> ref = creator;
            // A full pool is skipped. Any Exception from isAvailable is swallowed so the task is
            // still recycled and the trace section is closed.
            if (ref != null && !ref.isFull()) {
                try {
                    ref.isAvailable();
                } catch (Exception e) {
                    // 创建失败时忽略
                }
            }

            // After recycle this object may be handed out again, so run must not read its fields
            // past this point.
            recycle(this);

            KtcpSystrace.endSection();
        }
    }
}
