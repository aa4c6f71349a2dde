/*
 * A ThreadLocal whose value for each thread is built lazily by the supplied ValueBuilder on that
 * thread's first get. A null builder is rejected at construction.
 */
package threadutil;

public class BuilderThreadLocal<T> extends ThreadLocal<T> {
    private final ValueBuilder<T> builder;

    public BuilderThreadLocal(ValueBuilder<T> builder) {
        if (builder == null) {
            throw new NullPointerException("InitializeThreadLocal cannot create with a null builder !");
        }
        this.builder = builder;
    }

    @Override
    public T get() {
        return super.get();
    }

    @Override
    protected T initialValue() {
        return builder.build();
    }
}
