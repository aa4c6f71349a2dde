/*
 * Pairs a VisibilityTracker for one overlay widget with the presenter that names it, and recycles
 * entries through a pool. obtain binds a widget and starts tracking from its current state.
 * recycle clears both the tracker and the presenter before returning the entry to the pool.
 */
package player.widget.monitor;

import app.pool.Pool;
import app.pool.SimplePool;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;

class WidgetEntry {

    private final VisibilityTracker state = new VisibilityTracker();
    private AbstractModulePresenter<?, ?, ?, ?> presenter = null;

    private static final Pool<WidgetEntry> pool = new SimplePool<>(5);

    static WidgetEntry obtain(Widget widget) {
        WidgetEntry entry = pool.acquire();
        if (entry == null) {
            entry = new WidgetEntry();
        }
        entry.attach(widget);
        return entry;
    }

    private WidgetEntry() {
    }

    public AbstractModulePresenter<?, ?, ?, ?> getPresenter() {
        return presenter;
    }

    /**
     * Uses the presenter's runtime class name, so entries that share a presenter class also share
     * a reported name.
     */
    public String describe() {
        return presenter == null ? "PlayerWidgetNull" : "PlayerWidget" + presenter.getClass().getSimpleName();
    }

    public Widget getWidget() {
        return state.getWidget();
    }

    long getVisibleDuration(long range_start, long range_end) {
        /**
         * 约束条件:
         * 1,start大于end时,返回0;
         * 2,当end无值时,只要start小于范围结束值,均可返回有值
         * 3,end大于start,可返回范围内有效时长
         * 4,end小于范围开始值,返回0
         */
        return state.getOverlap(range_start, range_end);
    }

    public void markShown() {
        state.markEnd();
    }

    void attach(Widget widget) {
        state.bindWidget(widget);
    }

    public boolean isComplete() {
        return state.isComplete();
    }

    /**
     * The entry must not be used after this call, since the pool may hand it to the next obtain.
     */
    void recycle() {
        presenter = null;
        state.reset();
        pool.release(this);
    }

    /**
     * The first non-null presenter sticks. Null and any later presenter are ignored until recycle
     * clears it.
     */
    public void setPresenter(AbstractModulePresenter<?, ?, ?, ?> presenter) {
        if (presenter == null) {
            return;
        }
        if (this.presenter != null) {
            return;
        }
        this.presenter = presenter;
    }

    void refresh() {
        state.refresh();
    }
}
