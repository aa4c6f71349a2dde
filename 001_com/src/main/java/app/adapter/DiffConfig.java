/*
 * Immutable bundle of the two executors and the StableIdProvider that an AsyncListDiffer uses,
 * built by the nested Builder.
 */
package app.adapter;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class DiffConfig<T> {

    private final Executor mainExecutor;
    private final Executor backgroundExecutor;
    private final StableIdProvider<T> diffCallback;

    DiffConfig(Executor mainExecutor,
               Executor backgroundExecutor,
               StableIdProvider<T> diffCallback) {
        this.mainExecutor = mainExecutor;
        this.backgroundExecutor = backgroundExecutor;
        this.diffCallback = diffCallback;
    }

    public Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }

    public StableIdProvider<T> getDiffCallback() {
        return diffCallback;
    }

    public Executor getMainExecutor() {
        return mainExecutor;
    }

    public static final class Builder<T> {

        /**
         * Builder has no setter for this field, so configs it builds carry a null main executor
         * and AsyncListDiffer falls back to posting on the main looper.
         */
        private Executor mainExecutor;

        private final StableIdProvider<T> diffCallback;

        private volatile Executor backgroundExecutor;

        private final static Object lock = new Object();

        /**
         * Shared by every builder of every item type and created at most once, under the static
         * lock.
         */
        private static Executor defaultExecutor;

        public Builder(StableIdProvider<T> diffCallback) {
            this.diffCallback = diffCallback;
        }

        public DiffConfig<T> build() {
            // Without an explicit executor the shared two-thread pool is used; the check repeats
            // under the lock so concurrent builds create only one pool.
            if (backgroundExecutor == null) {
                synchronized (lock) {
                    if (backgroundExecutor == null) {
                        if (defaultExecutor == null) {
                            defaultExecutor = Executors.newFixedThreadPool(2);
                        }

                        backgroundExecutor = defaultExecutor;
                    }
                }
            }
            return new DiffConfig<>(mainExecutor, backgroundExecutor, diffCallback);
        }

        public Builder<T> setBackgroundExecutor(Executor backgroundExecutor) {
            this.backgroundExecutor = backgroundExecutor;
            return this;
        }
    }
}
