package app.functional;

import java.util.concurrent.Callable;

/**
 * 既是可调用的，也是供给的
 * @param <R> the return type
 */
public interface CallableSupplier<R> extends Callable<R> {

    /**
     * Returns a result without throwing a checked exception.
     *
     * @return a result
     */
    @Override
    R call();
}
