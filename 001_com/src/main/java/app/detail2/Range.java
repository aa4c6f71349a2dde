/*
 * Immutable pair of Comparable bounds, checked at construction so that lower never exceeds upper.
 * equals, hashCode and toString are all derived from the two bounds.
 */
package app.detail2;

import java.util.Arrays;

public final class Range<T extends Comparable<? super T>> {
    private final T lower;
    private final T upper;

    public Range(T lower, T upper) {
        this.lower = lower;
        this.upper = upper;
        // A null lower bound fails here with NullPointerException. Equal bounds are accepted, so
        // of(3, 3) is a valid one-point range.
        if (lower.compareTo(upper) > 0) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }
    }

    public final static <T extends Comparable<? super T>> Range<T> of(T lower, T upper) {
        return new Range<T>(lower, upper);
    }

    public Range<T> intersect(T lower, T upper) {
        int lb = lower.compareTo(this.lower);
        int ub = upper.compareTo(this.upper);
        if ((lb >= 0) && (ub <= 0)) {
            return this;
        } else {
            return of((lb >= 0) ? this.lower : lower, (ub <= 0) ? this.upper : upper);
        }
    }

    public T getLower() {
        return lower;
    }

    public T getUpper() {
        return upper;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }

        if (o instanceof Range) {
            Range newRange = (Range) o;
            // The raw cast lets ranges with different type arguments be compared purely by
            // equality of their bounds.
            return lower.equals(newRange.lower) && upper.equals(newRange.upper);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, which keeps equal ranges in the same
        // hash bucket.
        return Arrays.hashCode(new Object[]{lower, upper});
    }

    @Override
    public String toString() {
        // For example, of(1, 5) prints "[1, 5]".
        return String.format("[%s, %s]", lower, upper);
    }
}
