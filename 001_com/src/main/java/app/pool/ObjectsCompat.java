package app.pool;

import android.os.Build;

import java.util.Arrays;
import java.util.Objects;

/**
 * Static helpers that give the same null-aware equality and hashing on every API level, picking
 * the platform methods from KITKAT onward.
 */
public class ObjectsCompat {
    /**
     * Helper method for implementing {@link Object#equals} to compare two objects while
     * accounting for null values.
     */
    public static boolean objectsEqual(Object a, Object b) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(a, b);
        }
        // Same contract as Objects.equals: two nulls are equal, and equals is never called on a
        // null receiver.
        return a == b || (a != null && a.equals(b));
    }

    /**
     * Helper method for implementing {@link Object#hashCode} to generate a hash code for a
     * sequence of objects.
     */
    public static int hashAll(Object... objects) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Both branches hash the same way; a null array hashes to 0 and null elements count as
            // 0.
            return Arrays.hashCode(objects);
        }
        return Arrays.hashCode(objects);
    }

    /**
     * Helper method for implementing {@link Object#hashCode} to generate a hash code for
     * a single object. The hash code of null is defined to be zero.
     */
    public static int hashOf(Object object) {
        return object != null ? object.hashCode() : 0;
    }

    /**
     * Returns the string form of the object, or the given fallback if the object is null.
     */
    public static String toStringOr(Object o, String supply) {
        // The fallback is returned as given, so a null fallback yields null.
        return o != null ? o.toString() : supply;
    }
}
