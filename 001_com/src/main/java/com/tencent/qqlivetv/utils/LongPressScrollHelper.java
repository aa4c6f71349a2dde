/*
 * Tracks two states for a RecyclerView and reports them to listeners. Press scrolling follows the
 * view's scroll state, with a delayed stop. Long scrolling is on only while a held key has
 * requested it and press scrolling is also on. In handleKeyEvent, isLongPress compares the times
 * of repeated ACTION_DOWN events, and updateLongScrolling keeps the request alive with a timeout
 * that restarts on each event. Scroll state arrives from the RecyclerView's scroll listener and
 * from subclasses through updateScrollState, and all delayed tasks are posted to the main thread.
 */
package com.tencent.qqlivetv.utils;

import android.view.KeyEvent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ViewConfig;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

public class LongPressScrollHelper extends RecyclerViewAccessor<RecyclerView> {
    public static final boolean DEBUG = TVCommonLog.isDebug();

    /**
     * Told when long scrolling starts or stops; calls come only when the state actually changes.
     */
    public interface LongScrollListener {
        void onLongScrollingStart();
        void onLongScrollingStop();
    }

    /**
     * Told when press scrolling starts or stops; calls come only when the state actually changes.
     */
    public interface PressScrollListener {
        void onPressScrollStart();
        void onPressScrollStop();
    }

    private LongScrollListener longScrollListener;
    private PressScrollListener pressScrollListener;

    /**
     * Runs when no long-press key event has arrived within the long-scrolling timeout, and
     * withdraws the long-scroll request.
     */
    private Runnable longScrollTimeoutTask = ()->LongPressScrollHelper.this.onLongPressTimeout();
    private long lastKeyEventTime;
    private int lastKeyCode;
    /**
     * True while the current key repeats ACTION_DOWN faster than the long-press timeout.
     */
    private boolean longPressed;
    private boolean longScrolling = false; // whether the view is in long scrolling state
    private boolean longScrollRequested = false; // whether a long key press requests long scrolling
    private boolean pressScrolling = false;

    /**
     * Re-evaluates press scrolling once the press-scrolling delay has passed, so a stop takes
     * effect only after that delay.
     */
    private Runnable pressScrollTimeoutTask = () -> LongPressScrollHelper.this.onPressScrollingTimeout();

    /**
     * When false, the view's own scroll events are ignored, any isScrolling request counts as
     * scrolling in updateScrollState, and the timeout turns press scrolling off.
     */
    public boolean scrollEnabled = true;

    public LongPressScrollHelper(RecyclerView recyclerView) {
        super(recyclerView);
        // The view's own scroll state changes are forwarded as non-immediate updates, so a stop
        // goes through the delay.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
                // 0 is the idle scroll state
                if (scrollEnabled)
                    LongPressScrollHelper.this.onScrollStateChanged(newState != 0, false);
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////
    // long press handling

    private void resetLongPress() {
        lastKeyEventTime = 0;
        lastKeyCode = 0;
        longPressed = false;
    }

    private void schedulePressScrolling() {
        // Clearing pendingScroll lets the next updateScrollState call with scroll true act again,
        // even if press scrolling is still on.
        pendingScroll = false;
        ThreadPoolUtils.postDelayRunnableOnMainThread(pressScrollTimeoutTask, ViewConfig.getPressScrollingTimeOut());
    }

    /**
     * Runs when key repeats have stopped for the long-scrolling timeout; it drops the long-press
     * flag and withdraws the request.
     */
    private void onLongPressTimeout() {
        TVCommonLog.w("LongPressScrolling", "onLongPressTimeOut() called");
        longPressed = false;
        updateLongScrolling(false);
    }

    private void onPressScrollingTimeout() {
        // 延迟到期后按当前滚动状态更新按下滚动状态
        setPressScrolling(scrollEnabled && getScrollState() != 0);
    }

    private void recordKeyEvent(int keyCode, long eventTime) {
        lastKeyCode = keyCode;
        lastKeyEventTime = eventTime;
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Updates the long-scroll request first, then returns the base class result for the event.
        updateLongScrolling(isLongPress(event));
        return super.handleKeyEvent(event);
    }

    /*
     * @return {@code true} if helper is in long scrolling, {@code false} otherwise.
     */
    public boolean isLongScrolling() {
        return longScrolling;
    }

    /**
     * A long press is an ACTION_DOWN of the same key that arrives within the long-press timeout of
     * the previous one. With a 300 ms timeout, a DOWN at 0 ms only records the key, a DOWN at 100
     * ms gives true, and a DOWN at 500 ms gives false and starts a new count. ACTION_UP reports
     * the last state without recording anything.
     */
    protected boolean isLongPress(KeyEvent event) {
        boolean result = false;
        if ((lastKeyCode == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN)) {
            // ACTION_DOWN retriggered
            long duration = event.getEventTime() - lastKeyEventTime;
            if (duration >= ViewConfig.getLongPressTimeOut()) {
                resetLongPress();
            }
            longPressed = duration < ViewConfig.getLongPressTimeOut();
            result = longPressed;
            recordKeyEvent(event.getKeyCode(), event.getEventTime());
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            // ACTION_UP keeps the last long press state
            result = longPressed;
        } else {
            // other key or other key action
            recordKeyEvent(event.getKeyCode(), event.getEventTime());
        }
        return result;
    }

    /**
     * Set whether scrolling is currently enabled.
     *
     * @param enabled whether scrolling is currently enabled
     */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    /**
     * Every call cancels the pending timeout and a true request posts it again, so the request
     * lapses only after key events stop for the long-scrolling timeout. Listeners are recomputed
     * only when the request changes.
     */
    protected void updateLongScrolling(boolean request) {
        ThreadPoolUtils.removeRunnableOnMainThread(longScrollTimeoutTask);
        if (request) {
            // each key event restarts the timeout
            ThreadPoolUtils.postDelayRunnableOnMainThread(longScrollTimeoutTask, ViewConfig.getLongScrollingTimeOut());
        }
        if (longScrollRequested != request) {
            longScrollRequested = request;
            updateLongPressScrolling();
        }
    }

    public void setLongScrollListener(LongScrollListener longScrollListener) {
        this.longScrollListener = longScrollListener;
    }

    public void setPressScrollListener(PressScrollListener pressScrollListener) {
        this.pressScrollListener = pressScrollListener;
    }

    /**
     * Repeated values are ignored, so listeners see only changes; any change also recomputes long
     * scrolling.
     */
    protected void setPressScrolling(boolean scrolling) {
        if (scrolling == pressScrolling)
            return;
        pressScrolling = scrolling;
        if (pressScrollListener != null) {
            if (scrolling) {
                pressScrollListener.onPressScrollStart();
            } else {
                pressScrollListener.onPressScrollStop();
            }
        }
        updateLongPressScrolling();
    }

    /**
     * Long scrolling equals longScrollRequested and pressScrolling together; the listener fires
     * only when that result changes.
     */
    protected void updateLongPressScrolling() {
        if (DEBUG) TVCommonLog.d("LongPressScrolling", "updateLongPressScrolling longScroll:" + (longScrollRequested && pressScrolling));
        if (longScrolling == ( longScrollRequested && pressScrolling))
            return; // do nothing if state not changed
        longScrolling = longScrollRequested && pressScrolling;
        if (longScrollListener != null) {
            if (longScrolling) {
                longScrollListener.onLongScrollingStart();
            } else {
                longScrollListener.onLongScrollingStop();
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // press scroll handling
    protected void onScrollStateChanged(boolean isScrolling, boolean immediate) {
        updateScrollState(isScrolling, immediate, false);
    }

    // reset to false whenever the press scrolling timeout is scheduled
    private boolean pendingScroll;

    /**
     * Works out the press-scrolling target. With scrolling enabled it needs both the request and a
     * non-idle view; with scrolling disabled the request alone is enough. A start, or an immediate
     * stop, is applied at once; a non-immediate stop is deferred through the timeout, which then
     * reads the live scroll state.
     */
    protected void updateScrollState(boolean isScrolling, boolean immediate, boolean fromKeyEvent) {
        boolean scroll;
        if ((scrollEnabled && getScrollState() != 0 && isScrolling) || (!scrollEnabled && isScrolling)) {
            scroll = true;
        } else {
            scroll = false;
        }
        // When the target matches the last one there is nothing to do, and any scheduled timeout
        // keeps running.
        if (pendingScroll == scroll)
            return;
        // Cancelling before acting keeps at most one press-scrolling timeout pending.
        ThreadPoolUtils.removeRunnableOnMainThread(pressScrollTimeoutTask);
        if (scroll || immediate) {
            pendingScroll = scroll;
            setPressScrolling(scroll);
            // A start driven by a key is checked again after the delay against the real scroll
            // state, and pendingScroll is cleared so a later key press can start it again.
            if (fromKeyEvent && scroll) {
                // schedule the timeout so that press scrolling is re-evaluated later
                schedulePressScrolling();
            }
        } else {
            schedulePressScrolling();
        }
    }
}
