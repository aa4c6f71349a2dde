/*
 * A pooled key wrapping a Class: obtain takes an instance from RecyclerHelper and sets the class,
 * and recycle returns it. The static block registers the creator when the class initializes, which
 * happens before obtain runs. Equality and hash depend only on the wrapped class.
 */
package app.recycler.key;

import app.recycler.RecyclerHelper;

public class ClassKey implements RecyclerKey {
    /**
     * Null until setClazz runs; equals and hashCode dereference it.
     */
    private Class<?> mClass;

    static {
        RecyclerHelper.registerWithCreator(ClassKey.class, ClassKey::new);
    }

    public static ClassKey obtain(Class<?> clazz) {
        // A pooled instance may be reused, so the class is always overwritten.
        ClassKey key = RecyclerHelper.acquire(ClassKey.class);
        key.setClazz(clazz);
        return key;
    }

    public static void recycle(ClassKey key) {
        // The key must not be used after it goes back to the pool.
        RecyclerHelper.release(key);
    }

    public void setClazz(Class<?> clazz) {
        mClass = clazz;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ClassKey classKey = (ClassKey) o;
        return mClass.equals(classKey.mClass);
    }

    @Override
    public int hashCode() {
        // Equal classes give equal hashes, in line with equals.
        return mClass.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "ClassKey{" + "mClass=" + mClass + '}';
    }
}
