package app.functional;

/**
 * 双参数
 * @param <R> R 返回值类型
 * @param <X> X参数1
 * @param <Y> Y参数2
 */
public interface BiFunction<R, X, Y> {
    /**
     * The return type comes first in the type parameters, before both argument types.
     */
    R apply(X x,Y y);
}
