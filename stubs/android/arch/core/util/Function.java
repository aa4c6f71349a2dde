// Stand-in for android.arch.core.util.Function (core-common 1.1, not served): the mapping that Transformations.map and switchMap apply.
package android.arch.core.util;

public interface Function<I, O> {

    O apply(I input);
}
