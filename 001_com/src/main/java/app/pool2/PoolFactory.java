/*
 * Builds object pools that wrap a SynchronizedPool with a factory and a resetter. acquire falls
 * back to the factory when the wrapped pool yields null, and release resets the object before
 * returning it to the wrapped pool. Objects implementing Poolable also have their PoolStats flag
 * cleared on acquire and set on release, so code holding a released object can detect it. Bounded
 * pools of Poolable objects skip resetting, while list pools clear each list on release.
 */
package app.pool2;

import android.util.Log;

import app.pool.Pool;
import app.pool.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

public final class PoolFactory {

    /**
     * acquire and release call setReleased on the returned value, so it must not be null.
     */
    public interface Poolable {

        PoolStats getStateVerifier();
    }

    private static <T extends PoolFactory.Poolable> Pool<T> createWithNoopReset(Pool<T> delegate, PoolFactory.Factory<T> factory) {
        return createPool(delegate, factory, getNoopResetter());
    }

    private static <T> Pool<T> createPool(Pool<T> delegate, PoolFactory.Factory<T> factory, PoolFactory.Resetter<T> resetter) {
        return new PoolFactory.ResettingPool<>(delegate, factory, resetter);
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public interface Factory<T> {
        T create();
    }

    /**
     * One shared no-op resetter serves every type; the unchecked cast never causes a failure
     * because reset does nothing with its argument.
     */
    private static <T> PoolFactory.Resetter<T> getNoopResetter() {
        @SuppressWarnings("unchecked")
        PoolFactory.Resetter<T> result = (PoolFactory.Resetter<T>)noopResetter;
        return result;
    }

    /**
     * maxPoolSize is passed to SynchronizedPool; objects come back unchanged apart from their
     * released flag.
     */
    public static <T extends PoolFactory.Poolable> Pool<T> createBoundedPool(int maxPoolSize, PoolFactory.Factory<T> factory) {
        return PoolFactory.createWithNoopReset(new SynchronizedPool<>(maxPoolSize), factory);
    }

    public static <T> Pool<List<T>> createDefaultListPool() {
        return createListPool(20);
    }

    /**
     * New lists are plain ArrayLists, and each list is cleared on release, so a reused list starts
     * empty.
     */
    public static <T> Pool<List<T>> createListPool(int size) {
        PoolFactory.Factory<List<T>> factory = new PoolFactory.Factory<List<T>>() {
            public List<T> create() {
                return new ArrayList<>();
            }
        };
        PoolFactory.Resetter<List<T>> resetter = new PoolFactory.Resetter<List<T>>() {
            public void reset(List<T> object) {
                object.clear();
            }
        };
        return createPool(new SynchronizedPool<>(size), factory, resetter);
    }

    private static final PoolFactory.Resetter<Object> noopResetter = new PoolFactory.Resetter<Object>() {
        public void reset(Object object) {
        }
    };

    private static final class ResettingPool<T> implements Pool<T> {
        private final Pool<T> delegate;
        private final PoolFactory.Resetter<T> resetter;
        private final PoolFactory.Factory<T> factory;

        ResettingPool(Pool<T> delegate, PoolFactory.Factory<T> factory, PoolFactory.Resetter<T> resetter) {
            this.delegate = delegate;
            this.factory = factory;
            this.resetter = resetter;
        }

        public T acquire() {
            // Null from the wrapped pool means it has nothing stored, so a new object is made.
            Object result = this.delegate.acquire();
            if(result == null) {
                result = factory.create();
                Log.isLoggable("FactoryPools", 2);
            }
            if(result instanceof Poolable) {
                ((Poolable)result).getStateVerifier().setReleased(false);
            }

            return (T) result;
        }

        /**
         * Marks and resets the object before handing it over, and returns the wrapped pool's
         * answer; the reset runs even if the wrapped pool then declines the object.
         */
        public boolean release(T instance) {
            if(instance instanceof PoolFactory.Poolable) {
                ((PoolFactory.Poolable)instance).getStateVerifier().setReleased(true);
            }

            this.resetter.reset(instance);
            return this.delegate.release(instance);
        }
    }
}
