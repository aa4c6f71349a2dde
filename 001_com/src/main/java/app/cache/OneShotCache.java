/*
 * Memory cache whose values are wrappers that can be taken once. take returns the wrapped value on
 * the first call and null afterwards. get treats a consumed wrapper as a miss, and put ignores
 * consumed wrappers.
 */
package app.cache;

import com.tencent.qqlivetv.utils.NetworkResult;

public class OneShotCache<T> extends MemCache<OneShotCache.OneShotValue<T>> {
    public OneShotCache(String name, int maxSizeMB) {
        super(name, maxSizeMB);
    }

    public static class OneShotValue<T> {
        private volatile T value;
        private volatile boolean consumed;

        private OneShotValue(T value) {
            this.value = value;
            this.consumed = false;
        }

        public static <T> OneShotValue<T> of(T value) {
            return new OneShotValue<>(value);
        }

        /**
         * The check-and-clear happens under the wrapper's lock, so two concurrent takers cannot
         * both get the value. The reference is dropped so the cached wrapper stops holding it. A
         * wrapper built around null also returns null here.
         */
        public final T take() {
            T val;
            boolean eaten;
            synchronized (this) {
                eaten = consumed;
                val = value;
                consumed = true;
                value = null;
            }
            if (eaten) {
                return null;
            }
            return val;
        }

        public boolean isConsumed() {
            return consumed;
        }
    }

    @Override
    public NetworkResult<OneShotValue<T>> get(String key) {
        NetworkResult<OneShotValue<T>> result = super.get(key);
        OneShotValue<T> val = result.getData();
        // A consumed wrapper stays stored in the underlying cache; get only hides it by returning
        // empty.
        return val != null && val.isConsumed() ? NetworkResult.empty() : result;
    }

    @Override
    public void put(String key, OneShotValue<T> value) {
        // value must be non-null; a null wrapper throws NullPointerException here.
        if (value.isConsumed()) {
            return;
        }
        super.put(key, value);
    }

    @Override
    int weightOf(String key, OneShotValue<T> value) {
        return super.weightOf(key, value);
    }
}
