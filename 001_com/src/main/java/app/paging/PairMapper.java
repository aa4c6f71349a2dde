/*
 * Two-argument mapping function, used here with an item and its index.
 */
package app.paging;

@FunctionalInterface
public interface PairMapper<T, U, R> {

    R apply(T t, U u);

}
