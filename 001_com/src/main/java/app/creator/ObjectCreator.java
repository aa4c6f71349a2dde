/*
 * Builds instances reflectively through the stored class's no-argument constructor, returning null
 * when access or instantiation fails.
 */
package app.creator;

import app.util3.Log2;

public class ObjectCreator<T> implements Creator<T>, Creatable<T> {

    private final Class<T> clazz;

    public ObjectCreator(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Subclasses may override this; create delegates here, so an override changes what create
     * returns.
     */
    protected T createInstance() {
        T t = null;
        try {
            t = clazz.newInstance();
        } catch (IllegalAccessException e) {
            Log2.errorWithCause("ClassCreator", "newInstance error!", e);
        } catch (InstantiationException e) {
            Log2.errorWithCause("ClassCreator", "newInstance error!", e);
        }
        return t;
    }

    @Override
    public T create() {
        return createInstance();
    }
}
