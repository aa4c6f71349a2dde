package function;

/**
 * Maps one value of type T to a result of type R.
 */
public interface PlaylistMenuPageBase<T, R> {
    R apply(T t);
}
