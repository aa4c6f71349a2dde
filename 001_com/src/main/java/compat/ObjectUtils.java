package compat;

import java.util.Objects;

/**
 * Null-safe equality of two objects.
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Whether {@code a} and {@code b} are equal; two nulls are. */
    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    /** Same as {@link #equal(Object, Object)}. */
    public static boolean objectsEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
