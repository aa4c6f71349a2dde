package app.pool;

/**
 * Takes one value of type T and returns nothing.
 */
public interface ModuleConsumer<T> {
    void accept(T t);
}
