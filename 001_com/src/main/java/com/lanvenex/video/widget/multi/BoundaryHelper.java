/*
 * Decides, for D-pad moves that reach the edge of a host view, whether to play a boundary shake
 * animation and whether to consume the key. During the host's unhandled move,
 * onBeforeUnhandledMove tags the focused view with this helper's hashCode and keeps it as
 * markedView, and onAfterUnhandledMove drops the mark when a child took the move. On the key's
 * release, onDispatchKeyEvent hands the marked view to onBoundaryKey. That method consults the
 * judger, the listener and boundaryMask, and limits each view to one animation per 1000 ms unless
 * the key was repeating. directionMask tells the host which focus searches to stop.
 */
package com.lanvenex.video.widget.multi;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.BoundItemAnimator;

public class BoundaryHelper {

    /**
     * True when boundary handling is on. It is set by a nonzero low nibble of boundaryMask, or by
     * adding a direction.
     */
    private boolean enabled;

    /**
     * One bit per direction in which the boundary is handled: 0x01 left, 0x02 up, 0x04 right, 0x08
     * down.
     */
    private int boundaryMask = 0;
    private int lastViewHash = -1;
    private int lastDirection = -1;

    /**
     * Down time of the last ACTION_DOWN. Key repeats share it, which is how onKeyEvent detects
     * repeating.
     */
    private long lastDownTime;
    private boolean repeating;

    /**
     * Aligned time at which the current 1000 ms window began.
     */
    private long boundaryStartTime;
    private long newestKeyEventTime;
    /**
     * A value of 1 makes updateBoundaryTag store the host as the view to animate; any other value
     * animates the marked view itself.
     */
    private int shakeMode = 0;

    /**
     * Same bit layout as boundaryMask, but for directions in which focus searches are stopped.
     */
    private int directionMask = 0;
    private BoundaryListener boundaryListener;
    private LayoutJudger layoutJudger;

    public interface LayoutJudger {
        /**
         * @param view
         * @param direction <using 17/33/66/130>
         * @return false to consume the key without boundary animation.
         */
        boolean judge(View view, int direction);
    }

    public interface BoundaryListener {
        /**
         *
         * @param view view that received the key event.
         * @param direction boundary direction.
         * @return return true if you will process this event and interception bound animation.
         */
        boolean onBoundaryReached(View view, int direction);
    }

    private int lastKeyCode = -1;
    public interface BeforeBoundaryListener {
        boolean intercept(View view, int direction);
    }


    /**
     * Asked first in updateBoundaryTag; returning true leaves the view unmarked.
     */
    private BeforeBoundaryListener focusInterceptor;

    /**
     * Times come from RenbeLixManager rather than from the key event, so the 1000 ms window uses
     * this clock.
     */
    public static long getAlignedTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Maps a focus direction to its BoundItemAnimator edge and returns what
     * BoundItemAnimator.animate reports, which onBoundaryKey takes as whether the animation
     * played.
     */
    static boolean animateBoundary(View hostView, int direction) {
        BoundItemAnimator.Boundary b = null;
        switch (direction) {
            case View.FOCUS_LEFT:
                b = BoundItemAnimator.Boundary.LEFT;
                break;
            case View.FOCUS_RIGHT:
                b = BoundItemAnimator.Boundary.RIGHT;
                break;
            case View.FOCUS_DOWN:
                b = BoundItemAnimator.Boundary.DOWN;
                break;
            case View.FOCUS_UP:
                b = BoundItemAnimator.Boundary.UP;
                break;
        }
        return BoundItemAnimator.animate(hostView, b);
    }

    private boolean isSameDirection(int direction) {
        return lastDirection == direction;
    }

    private boolean isSameView(View view) {
        return lastViewHash == view.hashCode();
    }

    /**
     * Only the four direction bits count; higher bits of a loaded mask do not enable the helper.
     */
    private boolean hasBoundaryMask() {
        return (boundaryMask & 0x0F) != 0;
    }

    /**
     * Returns whether the key is consumed, and keys other than the four arrows return isDown. A
     * press clears the tags left on view and returns true. A release runs the checks below only
     * when view carries this helper's hash tag.
     */
    public boolean onBoundaryKey(boolean isDown, final View view, int direction) {
        if (!(direction == View.FOCUS_DOWN
                || direction == View.FOCUS_UP
                || direction == View.FOCUS_LEFT
                || direction == View.FOCUS_RIGHT)) {
            return isDown;
        }

        boolean consume = isDown;
        if (isDown) {
            jq.ColorParser.setTag(view, R.id.boundaryViewKey, null);
            jq.ColorParser.setTag(view, R.id.boundaryHashKey, null);
        } else {
            if (!enabled)
                return false;
            View boundaryTriggerView;
            Object hashKey = jq.ColorParser.getTag(view, R.id.boundaryHashKey);

            // The tag equals this helper's hashCode only when this instance's updateBoundaryTag
            // marked the view, so marks from another helper are not handled here.
            if (hashKey != null && ((Integer) hashKey) == hashCode()) {

                // For shakeMode == 1, boundaryTriggerView is from mark.

                jq.ColorParser.setTag(view, R.id.boundaryHashKey, null);

                Object markViewThenClear = jq.ColorParser.getTag(view,
                        R.id.boundaryViewKey);
                if (markViewThenClear == null) {
                    // boundaryTriggerView is same as view
                    boundaryTriggerView = view;
                } else {
                    boundaryTriggerView = (View) markViewThenClear;
                    jq.ColorParser.setTag(view, R.id.boundaryViewKey, null);
                }
                // A view tagged with boundaryExemptKey gets the time-window decision but no
                // animation from this method.
                Object boundaryExemptThenClear = jq.ColorParser.getTag(boundaryTriggerView,
                        R.id.boundaryExemptKey);

                // A judger returning false consumes the release with no animation. So do a
                // listener returning true and a direction whose boundaryMask bit is clear.
                if(layoutJudger != null && !layoutJudger.judge(view, direction)) {
                    return true;
                }

                if(boundaryListener != null && boundaryListener.onBoundaryReached(view, direction))
                    return true;

                boolean canAnimate = true;
                if (direction == View.FOCUS_UP && (boundaryMask & 0x02) == 0
                        || direction == View.FOCUS_LEFT && (boundaryMask & 0x01) == 0
                        || direction == View.FOCUS_DOWN && (boundaryMask & 0x08) == 0
                        || direction == View.FOCUS_RIGHT && (boundaryMask & 0x04) == 0)
                    return true;

                newestKeyEventTime = getAlignedTime();

                boolean ignoreSameDirection = (boundaryExemptThenClear == null);
                boolean sameView = isSameView(boundaryTriggerView);
                boolean sameDir = this.isSameDirection(direction);

                lastViewHash = boundaryTriggerView.hashCode();
                lastDirection = direction;

                // When the last press was an auto-repeat, the animation plays without the 1000 ms
                // limit and the key is always consumed.
                if (repeating) {
                    if (ignoreSameDirection) {
                        canAnimate = animateBoundary(boundaryTriggerView, direction);
                        if (canAnimate) {
                            boundaryStartTime = newestKeyEventTime;
                        }
                    }
                    return true;
                }

                // Example for one view: hits at 0 ms and 400 ms give one animation, and the window
                // stays at 0. A hit at 1200 ms animates again, since 1200 - 0 > 1000.
                if (ignoreSameDirection) {

                    if (!sameView) {
                        canAnimate = animateBoundary(boundaryTriggerView,
                                direction);
                    } else {
                        if ((newestKeyEventTime - boundaryStartTime > 1000)) {
                            canAnimate = animateBoundary(boundaryTriggerView, direction);
                        } else {
                            canAnimate = false;
                        }
                    }
                } else {
                    if (!sameView || newestKeyEventTime - boundaryStartTime > 1000) {
                        canAnimate = true;
                    } else {
                        canAnimate = false;
                    }
                }

                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("BoundShakeHelper", "mNewestKeyEventTime:"
                            + newestKeyEventTime + " mBoundaryStartTime:"
                            + boundaryStartTime + " delta:"
                            + (newestKeyEventTime - boundaryStartTime)
                            + " sameView:" + sameView + " sameDirection:"
                            + sameDir + " moreThan1000:" + canAnimate);
                }

                // A new view always restarts the window, even if its animation did not play.
                if (canAnimate || !sameView) {
                    boundaryStartTime = newestKeyEventTime;
                }
                // Example: the same view and direction within 1000 ms give false, so the release
                // passes on; a different view or direction gives true.
                consume = !sameView || !sameDir || canAnimate;
            } else {
                consume = false;
            }
        }
        return consume;
    }

    /**
     * Marks paramView2 as having reached a boundary in direction delta: while the helper is
     * enabled, its boundaryHashKey tag gets this helper's hashCode. In shake mode 1, paramView1 is
     * also stored under boundaryViewKey so that onBoundaryKey animates it instead. Non-arrow
     * directions and an intercepting focusInterceptor leave the view untouched.
     */
    public void updateBoundaryTag(View paramView1, View paramView2, int delta) {
        if (delta != View.FOCUS_DOWN && delta != View.FOCUS_UP && delta != View.FOCUS_LEFT
                && delta != View.FOCUS_RIGHT)
            return;

        if(focusInterceptor != null && focusInterceptor.intercept(paramView2, delta)){
            return;
        }

        if(enabled)
            jq.ColorParser.setTag(paramView2, R.id.boundaryHashKey, hashCode());
        if (shakeMode == 1) {
            if (jq.ColorParser.getTag(paramView2, R.id.boundaryHashKey) != null) {
                jq.ColorParser.setTag(paramView2, R.id.boundaryViewKey,
                        paramView1);
            }
        }
    }

    /**
     * An ACTION_DOWN with the same down time as the previous one is an auto-repeat. ACTION_UP
     * leaves the flag as the last press set it, so onBoundaryKey still sees it on release. Any
     * other action clears it.
     */
    public void onKeyEvent(KeyEvent event) {
        if(!enabled)
            return;

        if (event.getKeyCode() != lastKeyCode) {
            lastKeyCode = event.getKeyCode();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            repeating = (lastDownTime == event.getDownTime());
            lastDownTime = event.getDownTime();
        } else if (event.getAction() != KeyEvent.ACTION_UP) {
            repeating = false;
        }
    }

    /**
     * Reads shakeMode, boundaryMask and directionMask from the Boundary styleable, each 0 when
     * absent, and enabled follows the loaded boundaryMask. recycle hands the TypedArray back, so
     * it comes after all reads.
     */
    public void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Boundary);
        shakeMode = a.getInteger(R.styleable.Boundary_shakeMode, 0);
        boundaryMask = a.getInteger(R.styleable.Boundary_boundaryMask,  0);
        enabled = hasBoundaryMask();
        directionMask = a.getInteger(R.styleable.Boundary_directionMask, 0);
        a.recycle();
    }

    /**
     * False for any direction other than the four arrows; otherwise returns the direction's bit in
     * directionMask.
     */
    public boolean isDirectionEnabled(int direction) {

        int d = 0;
        switch (direction) {

        case View.FOCUS_LEFT:
            d = 0x01;
            break;

        case View.FOCUS_UP:
            d = 0x02;
            break;

        case View.FOCUS_RIGHT:
            d = 0x04;
            break;

        case View.FOCUS_DOWN:
            d = 0x08;
            break;

        default:
            return false;
        }

        return (directionMask & d) != 0;
    }

    public void setAdapter(BeforeBoundaryListener adapter) {
        this.focusInterceptor = adapter;
    }

    /**
     * Adds or removes one direction bit of boundaryMask, and a negative value means all four. Any
     * other value leaves the mask unchanged, but adding still sets enabled. Example: removing
     * FOCUS_LEFT from 0x01 leaves 0 and turns the helper off.
     */
    public void setBoundaryDirection(boolean add, int boundaryDirections) {
        int d = 0;
        switch (boundaryDirections) {
        case View.FOCUS_LEFT:
            d = 0x01;
            break;

        case View.FOCUS_UP:
            d = 0x02;
            break;

        case View.FOCUS_RIGHT:
            d = 0x04;
            break;

        case View.FOCUS_DOWN:
            d = 0x08;
            break;

        default:
            if (boundaryDirections < 0) {
                d = 0x0F;
            }
            break;
        }

        if (add) {
            boundaryMask |= d;
        } else {
            boundaryMask &= (~d);
        }

        enabled = add || hasBoundaryMask();
    }

    /**
     * When TVCommonLog.isDebug() is true, setting a listener while disabled throws, so enable
     * boundaries first.
     */
    public void setBoundaryListener(BoundaryListener boundaryListener) {
        if(TVCommonLog.isDebug() && !enabled)
            throw new RuntimeException("BoundShekHelper is not enable, boundaryListener is ignored. Enable this before set listener");
        this.boundaryListener = boundaryListener;
    }

    /**
     * Same mapping as setBoundaryDirection, applied to directionMask; enabled is not touched.
     */
    public void setDirectionEnabled(boolean enable, int direction) {
        int d = 0;
        switch (direction) {

        case View.FOCUS_LEFT:
            d = 0x01;
            break;

        case View.FOCUS_UP:
            d = 0x02;
            break;

        case View.FOCUS_RIGHT:
            d = 0x04;
            break;

        case View.FOCUS_DOWN:
            d = 0x08;
            break;

        default:
            if (direction < 0) {
                d = 0x0F;
            }
            break;
        }

        if (enable) {
            directionMask |= d;
        } else {
            directionMask &= (~d);
        }
    }

    public void setLayoutJudger(LayoutJudger layoutJudger) {
        if(TVCommonLog.isDebug() && !enabled)
            throw new RuntimeException("BoundShekHelper is not enable, layoutJudger is ignored. Enable this before set listener");
        this.layoutJudger = layoutJudger;
    }

    /**
     * The view that updateBoundaryTag marked during the current press; the release of the arrow
     * key is handed to onBoundaryKey for it.
     */
    private View markedView;



    /**
     * Seen by the host before its own dispatch: the press clears the marks of the last press, the
     * release of an arrow key runs the boundary handling for the view that was marked meanwhile.
     */
    public boolean onDispatchKeyEvent(KeyEvent event) {
        // Runs first so that repeating reflects this event before onBoundaryKey reads it.
        onKeyEvent(event);
        int direction = toDirection(event.getKeyCode());
        // With no pending mark, or for a non-arrow key, the event is left to the host.
        if (direction == 0 || markedView == null) {
            return false;
        }
        boolean isDown = event.getAction() == KeyEvent.ACTION_DOWN;
        View view = markedView;
        // The mark lasts for one release. A press that arrives while it is still set clears the
        // view's tags through onBoundaryKey and returns true.
        if (!isDown) {
            markedView = null;
        }
        return onBoundaryKey(isDown, view, direction);
    }

    /**
     * Maps D-pad key codes to focus directions; 0 stands for any other key.
     */
    private static int toDirection(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return View.FOCUS_LEFT;
            case KeyEvent.KEYCODE_DPAD_UP:
                return View.FOCUS_UP;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return View.FOCUS_RIGHT;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return View.FOCUS_DOWN;
            default:
                return 0;
        }
    }

    /**
     * Called by the host's dispatchUnhandledMove before its children are asked: the focused view
     * is marked as having reached this host's boundary.
     */
    public void onBeforeUnhandledMove(View host, View focused, int direction) {
        if (focused == null) {
            return;
        }
        // Runs before the children are asked, so the mark exists whether or not one of them takes
        // the move.
        updateBoundaryTag(host, focused, direction);
        if (jq.ColorParser.getTag(focused, R.id.boundaryHashKey) != null) {
            markedView = focused;
        }
    }



    /**
     * After the children: a move that one of them handled did not reach the boundary, so the
     * mark goes again.
     */
    public boolean onAfterUnhandledMove(boolean handled, View focused, int direction) {
        // Only the view kept by the matching onBeforeUnhandledMove is cleared; handled is returned
        // unchanged for the host.
        if (handled && focused != null && focused == markedView) {
            jq.ColorParser.setTag(focused, R.id.boundaryHashKey, null);
            jq.ColorParser.setTag(focused, R.id.boundaryViewKey, null);
            markedView = null;
        }
        return handled;
    }




    /**
     * Whether a focus search in the direction is to be stopped: the directions set in the
     * direction mask keep the focus in.
     */
    public boolean interceptFocusSearch(int direction) {
        return isDirectionEnabled(direction);
    }





}
