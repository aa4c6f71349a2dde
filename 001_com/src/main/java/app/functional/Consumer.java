package app.functional;

/**
 * Accepts a single input argument and returns no result.
 *
 * @param <T> the type of the input
 */
public interface Consumer<T> {
    /**
     * Performs this operation on the given argument.
     *
     * @param t the input argument
     */
    void accept(T t);
}
