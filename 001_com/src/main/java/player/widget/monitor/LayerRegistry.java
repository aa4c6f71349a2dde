/*
 * Keeps a process-wide registry of visibility intervals, with one PlayerTracker per player window
 * and one WidgetEntry per overlay widget. An entry is added on show and closed or dropped on hide.
 * When a move notification completes an interval, the entry is replaced with a fresh one.
 * collectVisibleNames measures each interval against a time window and reports overlay names only
 * when some player covered at least 90% of that window. Named blockers suspend removal, so closed
 * intervals stay countable until the last blocker goes; completed entries are then purged and
 * returned to their pools. Presenters are attached later by matching their content view to a
 * registered widget.
 */
package player.widget.monitor;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import collection.ObserverSet;

/**
 * 控制器
 */
public class LayerRegistry {

    // 调试开关
    private static final boolean debug = TVCommonLog.isDebug();

    /**
     * 浮层组件列表
     */
    private final List<WidgetEntry> widgets = new LinkedList<>();

    /**
     * 播放器窗口列表
     */
    private final List<PlayerTracker> players = new LinkedList<>();

    /**
     * 阻断原因
     */
    private final LinkedList<String> blockers = new LinkedList<>();

    /**
     * Reused result buffer: it is cleared at the start of every collectVisibleNames call and
     * copied into the returned list, so callers never hold it.
     */
    private final ObserverSet<String> timelineResult = new ObserverSet<>();

    /**
     * Lazy-holder singleton: INSTANCE is created when InstanceHolder is first initialised, on the
     * first call here, under the JVM's class-initialisation guarantees.
     */
    public static LayerRegistry getInstance() {
        return LayerRegistry.InstanceHolder.INSTANCE;
    }

    // the forms that the player's windows, views and presenters call
    public void register(MiniScreenAware player) {
        handlePlayerAdded(player);
    }

    public void register(Widget widget) {
        handleWidgetAdded(widget);
    }

    public void register(AbstractModulePresenter<?, ?, ?, ?> presenter) {
        updateWidgetTimeline(presenter);
    }

    public void unregister(MiniScreenAware player) {
        handlePlayerRemoved(player);
    }

    public void unregister(Widget widget) {
        handleWidgetRemoved(widget);
    }

    public void notifyLayerChanged(MiniScreenAware player) {
        handlePlayerMoved(player);
    }

    /**
     * True while at least one blocker name is registered. During that time a removal only closes
     * an entry's interval and keeps the entry in its list, so a statistics window can still count
     * it.
     */
    boolean suspended = false;

    private void suspend() {
        suspended = true;
    }

    /**
     * Runs when the last blocker is removed. Every entry whose interval is complete, whether
     * closed by a removal or by a move during suspension, is recycled into its pool and dropped;
     * open entries stay.
     */
    private void resume() {
        suspended = false;
        Iterator<WidgetEntry> iterator = widgets.iterator();
        while (iterator.hasNext()) {
            WidgetEntry item = iterator.next();
            if (item.isComplete()) {
                item.recycle();
                iterator.remove();
            }
        }

        Iterator<PlayerTracker> iterator2 = players.iterator();
        while (iterator2.hasNext()) {
            PlayerTracker item = iterator2.next();
            if (item.isComplete()) {
                item.reset();
                iterator2.remove();
            }
        }
    }

    /**
     * 按时间轴统计在屏幕上显示的窗口
     *
     * @param timeBegin 统计开始时刻
     * @param timeEnd   统计结束时刻
     * @return 显示时长达标的窗口名称
     */
    public List<String> collectVisibleNames(long timeBegin, long timeEnd) {
        timelineResult.clear();
        final long totalDuration = timeEnd - timeBegin;
        for (PlayerTracker player : players) {
            final long visibleDuration = player.getOverlap(timeBegin, timeEnd);
            // Example: timeBegin 1000 and timeEnd 11000 give a total of 10000 and a bar of 9000. A
            // player visible since 2500 and still open overlaps 8500 and is skipped.
            if (visibleDuration < totalDuration * 0.9f) {
                continue;
            }

            // 主播放器窗口显示时长需要达到全部时长的90%才算
            timelineResult.add("FullscreenPlayer");

            // Outside debug builds one qualifying player is enough; debug builds add a name for
            // every qualifying tracker.
            if (!debug) {
                //非调试模式下,统计到第一个即可
                break;
            }
        }

        //未显示播放器时,不统计浮层
        if (timelineResult.isEmpty()) {
            return Collections.emptyList();
        }

        //统计非播放器窗口显示时间
        for (WidgetEntry widget : widgets) {
            //显示时长低于200ms的不统计
            if (widget.getVisibleDuration(timeBegin, timeEnd) < 200) {
                continue;
            }
            // Entries without an attached presenter all report the same fallback name.
            final String name = widget.describe();
            timelineResult.add(name);
        }
        // The copy keeps the returned list independent of timelineResult, which the next call
        // clears.
        return timelineResult.isEmpty() ? Collections.emptyList() : new ArrayList<>(timelineResult);
    }

    /**
     * Ignores null and disabled players. An open tracker for the same instance, compared by
     * identity, makes a repeated show a no-op, but a completed one does not block a new tracker.
     */
    public void handlePlayerAdded(MiniScreenAware widget) {
        if (widget == null) {
            return;
        }
        if (!widget.isEnabled()) {
            return;
        }
        for (PlayerTracker mark : players) {
            if (mark.getWidget() == widget && !mark.isComplete()) {
                if (debug) {
                    TVCommonLog.e("PlayerWidgetMonitor", "handlePlayerAdded: " + mark.getWidget() + " show again before hide");
                }
                return;
            }
        }

        // The new tracker reads the player's current state at once, so its interval starts now if
        // the player is already showing, attached and visibly playing.
        PlayerTracker mark = PlayerTracker.obtain(widget);
        players.add(mark);
    }

    public void handlePlayerRemoved(MiniScreenAware widget) {
        if (widget == null) {
            return;
        }
        Iterator<PlayerTracker> iterator = players.iterator();
        while (iterator.hasNext()) {
            PlayerTracker mark = iterator.next();
            if (mark.getWidget() != widget || mark.isComplete()) {
                continue;
            }
            // While suspended the interval is only closed and the tracker kept for counting.
            // Otherwise the tracker leaves the list and returns to the pool. Completed trackers
            // are skipped here.
            if (suspended) {
                mark.markEnd();
                continue;
            }
            iterator.remove();
            mark.reset();
        }
    }

    /**
     * Same duplicate and enablement rules as handlePlayerAdded, applied to overlay widgets.
     */
    public void handleWidgetAdded(Widget widget) {
        if (widget == null) {
            return;
        }
        if (!widget.isEnabled()) {
            return;
        }
        for (WidgetEntry mark : widgets) {
            if (mark.getWidget() == widget && !mark.isComplete()) {
                if (debug) {
                    TVCommonLog.e("PlayerWidgetMonitor", "handleWidgetAdded: " + mark.getWidget() + " show again before hide");
                }
                return;
            }
        }

        WidgetEntry mark = WidgetEntry.obtain(widget);
        widgets.add(mark);
    }

    public void handleWidgetRemoved(Widget widget) {
        if (widget == null) {
            return;
        }
        Iterator<WidgetEntry> iterator = widgets.iterator();
        while (iterator.hasNext()) {
            WidgetEntry mark = iterator.next();
            if (mark.getWidget() != widget || mark.isComplete()) {
                continue;
            }
            // markShown closes the entry's interval, as markEnd does for players.
            if (suspended) {
                mark.markShown();
                continue;
            }
            iterator.remove();
            mark.recycle();
        }
    }

    /**
     * Duplicate names are ignored, and only the first name switches to suspended mode.
     */
    public void addBlocker(String name) {
        if (blockers.contains(name)) {
            return;
        }
        boolean wasEmpty = blockers.isEmpty();
        blockers.add(name);
        if (wasEmpty) {
            suspend();
        }
    }

    /**
     * Resumes only when this call empties the list. An unknown name, or one whose removal leaves
     * others registered, changes nothing.
     */
    public void removeBlocker(String name) {
        if (blockers.isEmpty()) {
            return;
        }
        blockers.remove(name);
        if (!blockers.isEmpty()) {
            return;
        }
        resume();
    }

    /**
     * Re-reads visibility for each open tracker of this player. A tracker holds only one interval,
     * so once refresh closes it, a fresh tracker replaces it to record the next showing. The old
     * tracker is dropped unless the registry is suspended.
     */
    public void handlePlayerMoved(MiniScreenAware widget) {
        if (widget == null) {
            return;
        }
        Iterator<PlayerTracker> iterator = players.iterator();
        List<PlayerTracker> moved = new ArrayList<>();
        while (iterator.hasNext()) {
            PlayerTracker mark = iterator.next();
            if (mark.getWidget() != widget || mark.isComplete()) {
                continue;
            }

            mark.refresh();

            if (!mark.isComplete()) {
                continue;
            }
            // Read before reset, which clears the weak reference and would make this null.
            final MiniScreenAware oldEntry = mark.getPlayer();
            if (!suspended) {
                iterator.remove();
                mark.reset();
            }
            if (oldEntry != null) {
                moved.add(PlayerTracker.obtain(oldEntry));
            }
        }
        // New trackers are appended after the loop, because adding to the list during iteration
        // would invalidate the iterator.
        players.addAll(moved);
    }

    /**
     * Attaches the presenter to each entry whose widget is the very object the presenter returns
     * as its content view, but only if that entry has no presenter yet. A presenter without a
     * content view is logged and ignored.
     */
    public void updateWidgetTimeline(final AbstractModulePresenter<?, ?, ?, ?> presenter) {
        WindowModule contentView = presenter.getContentView();
        if (contentView == null) {
            TVCommonLog.w("PlayerWidgetMonitor", "updateWidgetTimeline: no view in presenter");
            return;
        }
        for (WidgetEntry mark : widgets) {
            if (mark.getPresenter() == null && mark.getWidget() != null && contentView == mark.getWidget()) {
                mark.setPresenter(presenter);
            }
        }
    }

    /**
     * Mirrors handlePlayerMoved for overlay widgets, carrying the attached presenter over to the
     * replacement entry.
     */
    public void handleWidgetMoved(Widget widget) {
        if (widget == null) {
            return;
        }
        Iterator<WidgetEntry> iterator = widgets.iterator();
        List<WidgetEntry> moved = new ArrayList<>();
        while (iterator.hasNext()) {
            WidgetEntry mark = iterator.next();
            if (mark.getWidget() != widget || mark.isComplete()) {
                continue;
            }

            mark.refresh();
            if (!mark.isComplete()) {
                continue;
            }
            Widget oldWidget = mark.getWidget();
            // Both are captured before recycle, which nulls the presenter and clears the widget
            // reference.
            AbstractModulePresenter<?, ?, ?, ?> presenter = mark.getPresenter();
            if (!suspended) {
                iterator.remove();
                mark.recycle();
            }
            if (oldWidget != null) {
                WidgetEntry entry = WidgetEntry.obtain(oldWidget);
                entry.setPresenter(presenter);
                moved.add(entry);
            }
        }

        widgets.addAll(moved);

    }


    /**
     * Private, so getInstance is the only way to reach the registry.
     */
    private LayerRegistry() {
    }

    private static final class InstanceHolder {
        public static final LayerRegistry INSTANCE = new LayerRegistry();
    }

}
