/*
 * Records a single visible interval for one widget. The interval starts the first time isTracking
 * becomes true and ends the first time it turns false afterwards. The flag setters call
 * updateTracking only on a real change. After completion further changes have no effect, so
 * recording the next showing needs a new tracker.
 */
package player.widget.monitor;

import java.lang.ref.WeakReference;

public class VisibilityTracker {

    private boolean windowVisible;
    private boolean showing;
    private final TimeRange range = new TimeRange();
    /**
     * Weak, so a tracker never keeps the widget alive; once the widget is collected, getWidget
     * returns null and refresh does nothing.
     */
    private WeakReference<Widget> widgetRef = null;

    private void setWindowVisible(boolean visible) {
        if (visible == windowVisible) {
            return;
        }
        windowVisible = visible;
        updateTracking();
    }

    private void setShowing(boolean showing) {
        if (showing == this.showing) {
            return;
        }
        this.showing = showing;
        updateTracking();
    }

    private void markStart() {
        range.setStart(Clock.elapsedRealtime());
    }

    public long getEnd() {
        return range.getEnd();
    }

    long getStart() {
        return range.getStart();
    }

    public Widget getWidget() {
        return widgetRef == null ? null : widgetRef.get();
    }

    long getOverlap(long range_start, long range_end) {
        return range.overlap(range_start, range_end);
    }

    /**
     * Ends the interval at most once. Called on a never-started range it still completes it,
     * setting the start to Long.MAX_VALUE so that overlap reports 0.
     */
    public void markEnd() {
        if (range.getEnd() >= 0) {
            return;
        }
        //未开始过也记录
        range.setEnd(Clock.elapsedRealtime());
        if (range.getStart() < 0) {
            //虚开时间点
            range.setStart(Long.MAX_VALUE);
        }
    }

    void bindWidget(Widget widget) {
        widgetRef = new WeakReference<>(widget);
        //刚进来开始
        final boolean showing = widget.isShowing();
        setShowing(showing);
        boolean windowAttached = widget.isWindowAttached();
        setWindowVisible(windowAttached);
    }

    public boolean isComplete() {
        return range.getStart() >= 0 && range.getEnd() >= 0;
    }

    protected boolean isTracking() {
        return windowVisible && showing;
    }

    /**
     * The start is set only while it is unset, and the end only while the interval is open, so a
     * recorded interval is never moved.
     */
    final void updateTracking() {
        if (isTracking()) {
            if (getStart() < 0) {
                markStart();
            }
        } else {
            if (getStart() >= 0 && getEnd() < 0) {
                markEnd();
            }
        }
    }

    /**
     * Clears all state, so a pooled instance starts again with both flags false and no interval.
     */
    void reset() {
        widgetRef = null;
        windowVisible = false;
        showing = false;
        range.reset();
    }

    void refresh() {
        final Widget widget = getWidget();
        if (widget == null) {
            return;
        }
        setShowing(widget.isShowing());
        setWindowVisible(widget.isWindowAttached());
    }
}
