/*
 * Declares a single check that decides whether a value matches.
 */
package app.pool;

import android.annotation.SuppressLint;

public interface Predicate<T> {

    @SuppressLint("UnknownNullness")
    boolean test(T t);
}
