/*
 * Keeps up to a fixed number of released instances in an array used as a stack. Release pushes
 * onto the top; acquire pops the most recently released one, or returns null when empty. Releasing
 * an instance already held throws, and releasing into a full array returns false and keeps
 * nothing.
 */
package app.pool;

public class SimplePool<T> implements Pool<T> {

    private final Object[] pool;

    private int size;

    public SimplePool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    /**
     * Compares by identity (==), not equals, scanning only the filled slots.
     */
    private boolean contains(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                return true;
            }
        }
        return false;
    }

    @Override
    public T acquire() {
        if (size > 0) {
            final int lastPooledIndex = size - 1;
            @SuppressWarnings("unchecked")
            final T instance = (T) pool[lastPooledIndex];
            // Clearing the slot drops the pool's reference to the handed-out instance.
            pool[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(T instance) {
        if (contains(instance)) {
            throw new IllegalStateException("Already in the pool!");
        }
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
