/*
 * Base display record with an id, a display start time, an update end time, and the derived
 * costTime and from values. It counts as valid only when both times are positive, and reset zeroes
 * every field so the record can be reused.
 */
package duration;

public class ViewSnapshot {
    public long displayId;
    public long displayTime;
    public long updateEndTime;
    public boolean isInAppStart;
    // 展示耗时
    public long costTime;
    public int from;

    public boolean isValid() {
        return displayTime > 0 && updateEndTime > 0;
    }

    public void reset() {
        displayId = 0;
        displayTime = 0;
        updateEndTime = 0;
        isInAppStart = false;
        costTime = 0;
        from = 0;
    }

    @Override
    public String toString() {
        return " displayId=" + displayId +
                ", displayTime=" + displayTime +
                ", updateEndTime=" + updateEndTime +
                ", isInAppStart=" + isInAppStart +
                ", costTime=" + costTime +
                ", from=" + from;
    }
}
