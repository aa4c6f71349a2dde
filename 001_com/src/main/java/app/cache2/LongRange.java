/*
 * Inclusive bounds: for (360, 1), clamp maps 400 to 360 and 0 to 1.
 */
package app.cache2;

class LongRange {
    final long max, min;

    public LongRange(long max, long min) {
        this.max = max;
        this.min = min;
    }

    public long clamp(long value) {
        return Math.min(Math.max(value, min), max);
    }
}
