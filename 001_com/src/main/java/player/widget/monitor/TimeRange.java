/*
 * Holds one start/end pair in elapsed-realtime milliseconds, with any negative value meaning
 * unset, and computes its overlap with a query window.
 */
package player.widget.monitor;

class TimeRange {

    private long start;
    private long end;

    TimeRange() {
        end = start = Long.MIN_VALUE;
    }

    long getEnd() {
        return end;
    }

    /**
     * Example: a stored 1000..5000 with a query of 2000..10000 gives min(5000,10000) -
     * max(1000,2000) = 3000. With the end unset, the same query gives 10000 - 2000 = 8000.
     */
    long overlap(final long range_start, final long range_end) {
        if (range_start < 0 || range_end < 0) {
            return 0;
        }
        if (range_start > range_end) {
            //非法输入
            return 0;
        }
        if (this.start < 0) {
            //未开始,无重叠
            return 0;
        }
        if (this.end > 0) {
            // A start of Long.MAX_VALUE written by markEnd lands here and yields 0.
            if (this.start > this.end) {
                //异常输入
                return 0;
            }
            if (this.end < range_start) {
                //在范围之前
                return 0;
            }
            if (range_end < this.start) {
                //在范围之后
                return 0;
            }
            return Math.min(this.end, range_end) - Math.max(this.start, range_start);
        } else {
            //未结束,看开始时间是否在范围内
            if (range_end < this.start) {
                //在范围之后
                return 0;
            }
            return range_end - Math.max(this.start, range_start);
        }
    }

    long getStart() {
        return start;
    }

    void reset() {
        this.start = this.end = Long.MIN_VALUE;
    }

    void setEnd(long end) {
        this.end = end;
    }

    void setStart(long start) {
        this.start = start;
    }
}
