/*
 * Horizontal preview strip that holds back left/right keys until the neighbouring item's view
 * exists and reports sustained key repeats as a long-press state. dispatchKeyEvent runs the parent
 * handling first, then updates the long-press flag through setIsLongPressing and decides whether
 * to swallow the key. That method posts a one-second main-thread task that clears the flag, and
 * notifies listeners only when the flag actually changes.
 */
package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class PreviewListView extends BoundAnimHorizontalGridView {
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private final Collection<PreviewListener> listeners = new CopyOnWriteArrayList<>();

    private boolean longPressing = false;

    private Runnable resetLongPressTask = () -> resetLongPressing();


    public PreviewListView(Context context) {
        super(context);
        initAnimationBoundary();
    }

    public PreviewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimationBoundary();
    }

    public PreviewListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimationBoundary();
    }

    public void initAnimationBoundary() {
        setBoundaryEnabled(true, true, false, false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys the parent already handled are left alone and do not touch the long-press state.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        int focusIndex = getChildAdapterPosition(getFocusedChild());
        RecyclerView.Adapter adapter = getAdapter();

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isHorizontalNavKey(event)) {
                // A repeated key held past the long-press timeout counts as a long press; each repeat
                // pushes back the one-second reset, so the state ends about a second after repeats stop.
                setIsLongPressing(event.getRepeatCount() > 0 && event.getEventTime() - event.getDownTime() > ViewConfiguration.getLongPressTimeout());

                // With no adapter or with adapter changes still pending, every left/right press is
                // swallowed.
                if (adapter == null || hasPendingAdapterUpdates()) {
                    return true;
                }
                // 相邻项尚未创建时消费该按键
                if (isLeftKey(event)) {
                    // Example: focus on item 3 and item 2's view not yet created, so the key is
                    // consumed and focus stays put; at item 0 nothing is consumed.
                    return focusIndex > 0 && findViewHolderForAdapterPosition(focusIndex - 1) == null;
                }
                if (isRightKey(event)) {
                    return focusIndex < adapter.getItemCount() - 1 && findViewHolderForAdapterPosition(focusIndex + 1) == null;
                }
            }
        }
        return false;
    }

    public void addListener(PreviewListener listener) {
        // Duplicates are ignored so each listener is notified once per change.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PreviewListener listener) {
        listeners.remove(listener);
    }

    private void setIsLongPressing(boolean isLongPressing) {
        // Any earlier reset is cancelled first, so the most recent press decides when the flag
        // clears.
        ThreadPoolUtils.removeRunnableOnMainThread(resetLongPressTask);
        if (isLongPressing) {
            ThreadPoolUtils.postDelayRunnableOnMainThread(resetLongPressTask, TimeUnit.SECONDS.toMillis(1));
        }

        // A first press passes false, which notifies listeners only if a long press was in
        // progress.
        if (this.longPressing != isLongPressing) {
            this.longPressing = isLongPressing;

            for (PreviewListener listener : listeners) {
                listener.onUserLongPress(this.longPressing);
            }
        }
    }

    private void resetLongPressing() {
        setIsLongPressing(false);
    }

    private static boolean isHorizontalNavKey(KeyEvent event) {
        return isLeftKey(event) || isRightKey(event);
    }

    private static boolean isLeftKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT;
    }

    private static boolean isRightKey(KeyEvent event) {
        return event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT;
    }
}
