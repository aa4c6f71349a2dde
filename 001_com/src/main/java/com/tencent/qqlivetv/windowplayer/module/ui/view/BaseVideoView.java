/*
 * Hosts the player's video surface and turns remote keys and touches into player events for a
 * module listener. When a listener is set, key dispatch goes to it first; it can hand events back
 * through dispatchToView, which reaches onKeyDown/onKeyUp, and these feed a click detector or
 * handleKeyEvent. The full-screen flag set by setWindowType2 gates all key and touch handling.
 * Layout places only the last child at the origin and parks the others off screen; a
 * delayed-layout flag switches this to keeping current child positions until a posted layout runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.widget.KeyEventClickDetector;
import com.tencent.qqlivetv.uikit.widget.TVCompatViewGroup;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;

import app.keys.KeyEventUtils2;
import app.config2.MenuReportHelper;

public class BaseVideoView extends TVCompatViewGroup implements WindowModule<BaseVideoView.ModuleListener> {

    /**
     * Combines event-bus and key notification with single, double and long click callbacks, so one
     * listener receives everything this view produces.
     */
    public interface ModuleListener extends KeyEventNotifier, KeyEventClickDetector.OnKeyClickListener {
    }

    private AbstractModulePresenter presenter;

    private GestureDetector gestureDetector = null;
    private KeyEventClickDetector clickDetector = null;
    /**
     * Set by onKeyLongPress for Enter/center while full screen; read and cleared by onKeyUp, and
     * cleared by onKeyDown for any other key.
     */
    private boolean keyLongPressed = false;

    /**
     * Starts true; setWindowType2 sets it false for FLOAT and SMALL and true for FULL, and key and
     * touch handling do nothing special while it is false.
     */
    public boolean fullScreen = true;
    public ModuleListener moduleListener = null;

    /**
     * Touch-down position kept from ACTION_DOWN to ACTION_UP so the touch listener can measure the
     * swipe; both are reset to 0 after each up.
     */
    public float touchDownX = 0.f;
    public float touchDownY = 0.f;

    /**
     * Cleared by every window type change so the next onLayout posts the window-switch event even
     * when the bounds did not change.
     */
    private boolean windowSwitchNotified = false;

    /**
     * True from requestDelayedLayout until the posted onPostedLayout runs; while set, onLayout
     * keeps children where they are.
     */
    private boolean layoutPending = false;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    private void initDetectors(Context context) {
        gestureDetector = new GestureDetector(context, new GestureListener());
        clickDetector = new KeyEventClickDetector(new ClickListener());
    }

    /**
     * Lays out every visible child except the last with its top-left at the display's width and
     * height in pixels, at its measured size, which puts it outside the screen area.
     */
    private void moveChildrenOffscreen() {

        int childCount = getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int sw = getContext().getResources().getDisplayMetrics().widthPixels;
                int sh = getContext().getResources().getDisplayMetrics().heightPixels;
                child.layout(sw, sh, sw + child.getMeasuredWidth(), sh + child.getMeasuredHeight());
            }
        }
    }

    /**
     * Places the last child, the topmost in drawing order, at this view's origin with its measured
     * size; an empty group is skipped.
     */
    private void layoutTopChild() {

        int childCount = getChildCount();
        if (childCount <= 0) {
            return;
        }
        View child = getChildAt(childCount - 1);
        if (child.getVisibility() != View.GONE) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    private void notifyEvent(String eventName, Object... args) {

        if (moduleListener != null) {
            moduleListener.notifyEventBus(eventName, args);
        }
    }

    /**
     * Order matters only for which children move: the last child goes to the origin, all earlier
     * ones go off screen.
     */
    private void layoutChildren() {

        layoutTopChild();
        moveChildrenOffscreen();
    }

    /**
     * Re-applies each visible child's current bounds unchanged, so nothing moves during a pending
     * delayed layout; an IllegalStateException from a child's layout is swallowed so one child
     * cannot stop the rest.
     */
    private void relayoutChildren() {

        final int N = getChildCount();
        for (int i = 0; i < N; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                try {
                    child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                } catch (IllegalStateException ignored) {
                    // ignored
                }
            }
        }
    }

    /**
     * Clears the flag before requesting layout, so the pass it triggers uses layoutChildren
     * instead of relayoutChildren.
     */
    private void onPostedLayout() {

        layoutPending = false;
        requestLayout();
    }

    // WindowModule

    @Override
    public AbstractModulePresenter getPresenter() {

        return presenter;
    }

    @Override
    public void setPresenter(AbstractModulePresenter presenter) {

        this.presenter = presenter;
    }

    // ModuleListener

    @Override
    public void setModuleListener(ModuleListener moduleListener) {

        this.moduleListener = moduleListener;
    }

    @Override
    public void setWindowType2(MediaPlayerConstants.WindowType type) {

        // Reset first so the layout pass requested below re-sends the window-switch event with the
        // new state.
        windowSwitchNotified = false;
        switch (type) {
            case FLOAT:
            case SMALL:
                fullScreen = false;
                // Leaving full screen drops focus from this view, while entering full screen asks
                // the lifecycle manager to reassign focus.
                clearFocus();
                requestLayout();
                break;
            case FULL:
                fullScreen = true;
                MediaPlayerManager.getLifecycleManager().reassignFocus();
                requestLayout();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // With a listener set, its result is returned as is and the normal view dispatch is
        // skipped; the listener reaches onKeyDown/onKeyUp only through dispatchToView.
        if (moduleListener != null) {
            return moduleListener.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Runs the standard view-group dispatch, bypassing the listener, so the listener can pass an
     * event back into this view's key callbacks.
     */
    public boolean dispatchToView(KeyEvent event) {

        return super.dispatchKeyEvent(event);
    }

    protected boolean shouldTrackLongPress() {
        return true;
    }

    /**
     * Coalesces calls: while one layout is already posted, further calls return at once, so at
     * most one runnable is queued.
     */
    public void requestDelayedLayout() {
        if (layoutPending) {
            return;
        }
        layoutPending = true;
        post(this::onPostedLayout);
    }

    // View

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {

        TVCommonLog.isDebug();
        // The focus event goes out before the superclass handles the focus change.
        notifyEvent("videoViewHFocusChanged", gainFocus);
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        TVCommonLog.i("VideoView", "onKeyDown " + keyCode + " mIsFull:" + fullScreen);
        if (fullScreen) {
            // For Enter or center, tracking starts only on the first press, repeat count 0, so the
            // framework can later call onKeyLongPress; repeats are not re-tracked.
            if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && shouldTrackLongPress()) {
                if (event.getRepeatCount() <= 0) {
                    event.startTracking();
                }
            } else {
                keyLongPressed = false;
            }
            // The click detector gets the key first; handleKeyEvent runs only when the detector
            // does not take it.
            if (!clickDetector.onKeyEvent(event)) {
                handleKeyEvent(event);
            }
            // Consumable keys stop here with true; other keys, and every key while not full
            // screen, fall through to the superclass.
            if (KeyEventUtils2.isConsumable(keyCode)) {
                TVCommonLog.i("VideoView",
                        "mIsFull" + fullScreen + " onKeyDown " + keyCode + " isConsumeKeyEvent " + true);
                return true;
            }
        } else {
            TVCommonLog.i("VideoView",
                    "mIsFull" + fullScreen + " onKeyDown " + keyCode + " don't distribution");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        TVCommonLog.i(
                "VideoView", "onKeyLongPress " + keyCode + " action:" + event.getAction() + " mIsFull:" + fullScreen);

        // Marks the long press so the matching key-up can be turned into a MENU key-up.
        if (fullScreen && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            keyLongPressed = true;
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        TVCommonLog.i(
                "VideoView", "onKeyUp " + keyCode + " mIsFull:" + fullScreen + " mIsKeyLongPress:" + keyLongPressed);

        if (fullScreen) {
            // A flagged long press on a play/pause key becomes a synthetic MENU key-up; the flag
            // is cleared so the next press starts fresh, and the checks below see the MENU code.
            if (KeyEventUtils2.isPlayPauseKey(keyCode) && keyLongPressed) {
                keyCode = KeyEvent.KEYCODE_MENU;
                event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU);
                keyLongPressed = false;
            }

            // Play/pause keys go only to the click detector on key-up, and all other keys go to
            // handleKeyEvent.
            if (KeyEventUtils2.isPlayPauseKey(keyCode)) {
                clickDetector.onKeyEvent(event);
            } else {
                handleKeyEvent(event);
            }

            if (KeyEventUtils2.isConsumable(keyCode)) {
                return true;
            }
        } else {
            TVCommonLog.i("VideoView", "mIsFull" + fullScreen + " onKeyUp " + keyCode + " don't distribution");
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Posts the window-switch event on the first layout after a window type change or whenever
        // bounds change, preferring the presenter's full-screen answer over the local flag.
        if (!windowSwitchNotified || changed) {
            windowSwitchNotified = true;
            final boolean value = null != presenter ? presenter.isFullScreen() : fullScreen;
            notifyEvent("interSwitchPlayerWindow", value);
        }

        if (layoutPending) {
            relayoutChildren();
        } else {
            layoutChildren();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each visible child is measured against this view's own specs, so children can size
        // themselves up to the parent's size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The touch listener is tried first and its result returned; the gesture detector only
        // runs when no touch listener is present.
        if (touchListener != null) {
            return touchListener.onTouch(this, event);
        }

        if (gestureDetector != null) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Outside full screen touches are not handled, so the event is left to other handlers.
            if (!fullScreen) {
                return false;
            }
            float eventX = event.getX();
            float eventY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    touchDownX = eventX;
                    touchDownY = eventY;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Example: down at (100,100), up at (130,110) gives x 30 and y 10; 30 is over
                    // 8 and wider than tall, so DPAD_RIGHT key-down is sent.
                    float xOffset = eventX - touchDownX;
                    float yOffset = eventY - touchDownY;

                    touchDownX = 0;
                    touchDownY = 0;

                    // A move of at most 8 px is a tap and sends a full Enter press. A horizontal
                    // move over 8 px that is wider than tall sends DPAD left or right, key-down
                    // only. An upward move over 8 px sends a MENU key-up; a downward one is
                    // consumed with no key.
                    if (Math.abs(xOffset) <= 8f && Math.abs(yOffset) <= 8f) {
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

                    } else if (Math.abs(xOffset) > 8f && Math.abs(xOffset) > Math.abs(yOffset)) { // 左右移动
                        if (xOffset > 0) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));

                        } else {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                        }

                    } else if (Math.abs(yOffset) > 8f && Math.abs(xOffset) < Math.abs(yOffset)) { // 上下滑动
                        if (yOffset < 0) {
                            dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
                        }
                    } else {
                        // Reached when both offsets are equal and over 8, such as 20 and 20, since
                        // neither strict comparison holds; the touch is reported as not handled.
                        return false;
                    }
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
    };

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            TVCommonLog.isDebug();
            // In full screen any touch-down is reported as an Enter key-up through handleKeyEvent
            // and claimed so the detector keeps receiving the gesture.
            if (fullScreen) {
                handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                return true;
            } else {
                TVCommonLog.isDebug();
            }

            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            TVCommonLog.isDebug();
            if (fullScreen) {
                // A long touch in full screen acts like the MENU key-up.
                handleKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));

            } else {
                TVCommonLog.isDebug();
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            TVCommonLog.isDebug();
            return true;
        }
    }

    /**
     * Relays each click the detector sees to the module listener; with no listener set, clicks are
     * dropped.
     */
    private class ClickListener implements KeyEventClickDetector.OnKeyClickListener {

        @Override
        public void onSingleClick(KeyEvent event) {
            if (moduleListener != null) {
                moduleListener.onSingleClick(event);
            }
        }

        @Override
        public void onDoubleClick(KeyEvent event) {
            if (moduleListener != null) {
                moduleListener.onDoubleClick(event);
            }
        }

        @Override
        public void onLongClick(KeyEvent event) {
            if (moduleListener != null) {
                moduleListener.onLongClick(event);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i("VideoView",
                "onViewAdded: " + "child = [" + (child == null ? null : child.getClass().getSimpleName())
                        + "], " + "visibility = [" + (child == null ? null : ViewUtils.getVisibilityName(child.getVisibility()) + "]"));
    }

    @Override
    public void onViewRemoved(View child) {
        TVCommonLog.i("VideoView", "onViewRemoved");
        super.onViewRemoved(child);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.i("VideoView",
                    "onVisibilityChanged: visibility = [" + ViewUtils.getVisibilityName(visibility) + "]");
        }
    }

    public void handleKeyEvent(KeyEvent keyEvent) {
        // Key-ups of DPAD_DOWN or MENU toggle menu report tracking before the event is forwarded;
        // every event is then passed to the listener when one is set.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP
                && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            MenuReportHelper.toggleTracking();
        }

        if (moduleListener != null) {
            moduleListener.notifyKeyEvent(keyEvent);
        }
    }
}
