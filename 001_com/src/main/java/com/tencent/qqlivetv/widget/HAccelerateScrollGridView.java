/*
 * Adds long-press acceleration to a horizontal grid. Once a left or right D-pad key has repeated
 * ten times, each key event that finds no smooth scroll running starts one to the item five places
 * ahead, as long as the target stays clear of the list ends. The time per pixel shrinks the longer
 * the run lasts. Outside scroll listeners sit in a private list fed by one internal relay. That
 * relay holds back the idle state while a run is active, and setDoingAcceleratedScroll sends it
 * once the run ends.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 水平GridView，支持加速滚动效果
 */
public class HAccelerateScrollGridView extends BoundAnimHorizontalGridView {
    /**
     * Created by the first addOnScrollListener call, and null until then. Copy-on-write lets a
     * listener remove itself during dispatch.
     */
    private List<OnScrollListener> scrollListeners;

    /**
     * Clock reading taken when a run starts. It is -1 until the first run.
     */
    private long scrollStartTime = -1;

    private boolean doingAcceleratedScroll = false;

    private final RecyclerView.OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            // Each step of a run ends in idle before the next key repeat starts another step.
            // Holding idle back while the flag is set lets outside listeners see one continuous
            // scroll.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (!isDoingAcceleratedScroll()) {
                        dispatchScrollStateChanged(recyclerView, newState);
                    }
                    break;

                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    dispatchScrollStateChanged(recyclerView, newState);
                    break;
            }
        }

        @Override
        public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
            dispatchScrolled(recyclerView, dx, dy);
        }
    };

    public static long currentTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private long getAcceleratedScrollDuration() {
        return currentTime() - scrollStartTime;
    }

    private void initGridView() {
        // Lifts the pool cap for view type 0 to Integer.MAX_VALUE, so no recycled view of that
        // type is dropped for lack of room.
        getRecycledViewPool().setMaxRecycledViews(0, Integer.MAX_VALUE);
        setBoundaryEnabled(true, true, false, false);
    }

    private void setDoingAcceleratedScroll(boolean doing) {
        // The start time is recorded only on the false-to-true edge. Setting true again keeps the
        // old start, so the elapsed time keeps growing.
        if (!doingAcceleratedScroll && doing) {
            scrollStartTime = currentTime();
        }
        // On the true-to-false edge, the held-back idle is sent now if the view has stopped.
        // Otherwise the base class's later idle passes through, because the flag is already false.
        if (doingAcceleratedScroll && !doing) {
            if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchScrollStateChanged(this, getScrollState());
            }
        }
        doingAcceleratedScroll = doing;
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        // The relay is registered with the base class once, along with the first listener. Every
        // outside listener then lives only in scrollListeners.
        if (scrollListeners == null) {
            scrollListeners = new CopyOnWriteArrayList<>();
            super.addOnScrollListener(internalScrollListener);
        }
        scrollListeners.add(listener);
    }

    @Override
    public void clearOnScrollListeners() {
        if (scrollListeners != null) {
            scrollListeners.clear();
        }
    }

    protected final boolean isGridLayoutManager() {
        return getLayoutManager() instanceof GridLayoutManager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Left and right are consumed when the accelerate handler returns true. Any other key, or
        // an event the handler declines, goes to the base class.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT && handleLeftKeyAccelerate(event)) {
            return true;
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT && handleRightKeyAccelerate(event)) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
    * 由滚动经过的时间计算滚动速度
    */
    protected double computeScrollSpeed(long duration) {
        // Milliseconds become seconds clamped to [0, 3]. The quadratic gives 2 at 0 s, 1 at 1 s
        // and about 0.302 at 3 s. On a 1920 px wide view this means about 0.031, 0.0156 and 0.0047
        // ms per pixel, roughly 6.6 times faster after three seconds.
        double time = duration / 1000f;
        if (time <= 0) {
            time = 0;
        } else if (time > 3f) {
            time = 3f;
        }
        return (30.0 / getWidth()) * (0.217 * time * time - 1.217 * time + 2);
    }

    public boolean handleLeftKeyAccelerate(KeyEvent event) {
        if (!isGridLayoutManager()) {
            return false;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        boolean doingAcceleratedScroll = true;

        // 触发加速条件
        if (event.hasNoModifiers() && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() >= 10) {
            if (isDoingAcceleratedScroll()) {
                // While a step is still scrolling, the key is consumed but no new scroll starts.
                if (!layoutManager.isSmoothScrolling()) {
                    // The target must stay above 10. With item 20 selected, target 15 is scrolled
                    // to. With item 15 selected, target 10 fails the test, the run ends and the
                    // key goes to normal handling.
                    int position = layoutManager.getSelectedPosition() - 5;
                    if (10 < position) {
                        setDoingAcceleratedScroll(true);
                        smoothScrollToPositionAccelerated(position, computeScrollSpeed(getAcceleratedScrollDuration()));
                    } else {
                        doingAcceleratedScroll = false;
                    }
                }
            } else { // 非加速滚动，需要设置加速滚动起始时间
                if (!layoutManager.isSmoothScrolling()) {
                    int position = layoutManager.getSelectedPosition() - 5;
                    if (10 < position) {
                        // The start time is set just before the speed is read, so the first step
                        // sees about 0 ms elapsed and uses the slowest rate.
                        setDoingAcceleratedScroll(true);
                        smoothScrollToPositionAccelerated(position, computeScrollSpeed(getAcceleratedScrollDuration()));
                    } else {
                        doingAcceleratedScroll = false;
                    }
                }
            }
        } else {
            doingAcceleratedScroll = false;
        }

        if (!doingAcceleratedScroll) {
            setDoingAcceleratedScroll(false);
        }

        // True means the key was consumed, including repeats that arrive while a step is still
        // scrolling.
        return doingAcceleratedScroll;
    }

    public boolean handleRightKeyAccelerate(KeyEvent event) {
        if (!isGridLayoutManager()) {
            return false;
        }

        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        boolean doingAcceleratedScroll = true;

        // 触发加速条件
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.hasNoModifiers()
                && event.getRepeatCount() >= 10) {

            if (isDoingAcceleratedScroll()) {
                if (!layoutManager.isSmoothScrolling()) {
                    int count = getAdapter().getItemCount();
                    // The target must stay below itemCount - 11. With 50 items, selected 30 gives
                    // 35, which passes; selected 34 gives 39, which ends the run.
                    int position = layoutManager.getSelectedPosition() + 5;
                    if (position < count - 1 - 10) {
                        setDoingAcceleratedScroll(true);
                        smoothScrollToPositionAccelerated(position, computeScrollSpeed(getAcceleratedScrollDuration()));
                    } else {
                        doingAcceleratedScroll = false;
                    }
                }
            } else { // 非加速滚动，需要设置加速滚动起始时间
                if (!layoutManager.isSmoothScrolling()) {
                    int count = getAdapter().getItemCount();
                    int position = layoutManager.getSelectedPosition() + 5;
                    if (position < count - 1 - 10) {
                        setDoingAcceleratedScroll(true);
                        smoothScrollToPositionAccelerated(position, computeScrollSpeed(getAcceleratedScrollDuration()));
                    } else {
                        doingAcceleratedScroll = false;
                    }
                }
            }
        } else {
            doingAcceleratedScroll = false;
        }

        if (!doingAcceleratedScroll) {
            setDoingAcceleratedScroll(false);
        }

        return doingAcceleratedScroll;
    }

    public boolean isDoingAcceleratedScroll() {
        return doingAcceleratedScroll;
    }

    public HAccelerateScrollGridView(Context context) {
        super(context);
        initGridView();
    }

    public void dispatchScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int state) {
        if (scrollListeners != null) {
            for (OnScrollListener listener : scrollListeners) {
                listener.onScrollStateChanged(recyclerView, state);
            }
        }
    }

    public void dispatchScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
        if (scrollListeners != null) {
            for (OnScrollListener listener : scrollListeners) {
                listener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * The sign of direction tells AcceleratedSmoothScroller which way to seek, and speedPerPixel
     * becomes its milliseconds per pixel. A target equal to the current selection starts nothing.
     */
    public void smoothScrollToPositionAccelerated(int position, double speedPerPixel) {
        if (!isGridLayoutManager()) {
            return;
        }
        GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
        int selectedPosition = layoutManager.getSelectedPosition();
        if (selectedPosition == position) {
            return;
        }
        int direction = position < selectedPosition ? -1 : 1;
        RecyclerView.SmoothScroller smoothScroller = new AcceleratedSmoothScroller(layoutManager, direction, speedPerPixel);
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }

    @Override
    public void removeOnScrollListener(OnScrollListener listener) {
        if (scrollListeners != null) {
            scrollListeners.remove(listener);
        }
    }

    public HAccelerateScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGridView();
    }

    public HAccelerateScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGridView();
    }

}
