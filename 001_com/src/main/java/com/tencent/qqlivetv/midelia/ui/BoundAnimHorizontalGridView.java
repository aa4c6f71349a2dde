/*
 * A horizontal grid view that plays a bounce animation on the selected item, and on any extra
 * views registered with it, when a D-pad key is pressed toward an enabled boundary.
 * dispatchKeyEvent sends key-down events to one animate method per direction. Left and right
 * bounce only at the first or last item. Up and down bounce whenever the adapter has items. Each
 * method gets a BoundItemAnimator from getOrCreateAnimator, which caches it as a view tag, and
 * starts it unless it is already running. The event is then always passed on to the superclass.
 */
package com.tencent.qqlivetv.midelia.ui;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BoundAnimHorizontalGridView extends HorizontalGridView {
    /**
     * Created lazily on the first addBoundView call. Entries are never removed, and views that
     * have been garbage collected are skipped when animating.
     */
    private ArrayList<WeakReference<View>> boundViews;
    /**
     * All four flags start false, so nothing bounces until setBoundaryEnabled turns a direction
     * on.
     */
    private boolean leftEnabled = false;
    private boolean rightEnabled = false;
    private boolean upEnabled = false;
    private boolean downEnabled = false;

    public BoundAnimHorizontalGridView(Context context) {
        super(context);
    }

    public BoundAnimHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoundAnimHorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets all four directions in one call; a direction left out here is switched off.
     */
    public void setBoundaryEnabled(boolean left, boolean right, boolean up, boolean down) {
        leftEnabled = left;
        rightEnabled = right;
        upEnabled = up;
        downEnabled = down;
    }

    /**
     * Adding the same view twice is allowed. Both entries resolve to the same tagged animator, and
     * the second start is skipped because that animator is already running.
     */
    public void addBoundView(View view) {
        if (boundViews == null) {
            boundViews = new ArrayList<>();
        }
        boundViews.add(new WeakReference<>(view));
    }



    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events trigger a bounce, and the selection is read before
        // super.dispatchKeyEvent handles the key. Held-key repeats arrive as key-down too, but
        // they do not restart an animator that is still running.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (leftEnabled) animateLeft();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (rightEnabled) animateRight();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            if (upEnabled) animateUp();
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (downEnabled) animateDown();
        }
        // The bounce never consumes the key, so focus movement and the return value come from the
        // superclass as usual.
        return super.dispatchKeyEvent(event);
    }

    /**
     * Unlike left and right, there is no position check here: any selected item bounces. The
     * selection is only logged.
     */
    private void animateDown() {
        GridLayoutManager layoutManager = (GridLayoutManager)getLayoutManager();
        int selection = layoutManager.getSelection();
        if (TVCommonLog.isDebug()) TVCommonLog.d("BoundAnimHorizontalGridView", "animDown:selection="+selection);
        // If there is no selected view, getOrCreateAnimator logs and returns null, but the bound
        // views below still animate.
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            BoundItemAnimator animator = getOrCreateAnimator(layoutManager.getSelectedView(), BoundItemAnimator.Boundary.DOWN);
            if (animator != null) {
                if (!animator.isAnimationRunning()) {
                    animator.startAnimation();
                }
            }
            animateBoundViews(BoundItemAnimator.Boundary.DOWN);
        }
    }

    private void animateUp() {
        GridLayoutManager layoutManager = (GridLayoutManager)getLayoutManager();
        int selection = layoutManager.getSelection();
        if (TVCommonLog.isDebug()) TVCommonLog.d("BoundAnimHorizontalGridView", "animUp:selection="+selection);
        if (getAdapter() != null && getAdapter().getItemCount() > 0) {
            BoundItemAnimator animator = getOrCreateAnimator(layoutManager.getSelectedView(), BoundItemAnimator.Boundary.UP);
            if (animator != null) {
                if (!animator.isAnimationRunning()) {
                    animator.startAnimation();
                }
            }
            animateBoundViews(BoundItemAnimator.Boundary.UP);
        }
    }

    private void animateRight() {
        GridLayoutManager layoutManager = (GridLayoutManager)getLayoutManager();
        int selection = layoutManager.getSelection();
        if (TVCommonLog.isDebug()) TVCommonLog.d("BoundAnimHorizontalGridView", "animRight:selection="+selection);
        // Only bounce when the last item is selected
        if (getAdapter() != null && getAdapter().getItemCount() > 0 && selection == getAdapter().getItemCount() - 1) {
            BoundItemAnimator animator = getOrCreateAnimator(layoutManager.getSelectedView(), BoundItemAnimator.Boundary.RIGHT);
            if (animator != null) {
                if (!animator.isAnimationRunning()) {
                    animator.startAnimation();
                }
            }
            animateBoundViews(BoundItemAnimator.Boundary.RIGHT);
        }
    }

    private void animateLeft() {
        GridLayoutManager layoutManager = (GridLayoutManager)getLayoutManager();
        int selection = layoutManager.getSelection();
        if (TVCommonLog.isDebug()) TVCommonLog.d("BoundAnimHorizontalGridView", "animLeft:selection="+selection);
        // Only bounce when the first item is selected
        if (getAdapter() != null && getAdapter().getItemCount() > 0 && selection == 0) {
            BoundItemAnimator animator = getOrCreateAnimator(layoutManager.getSelectedView(), BoundItemAnimator.Boundary.LEFT);
            if (animator != null) {
                if (!animator.isAnimationRunning()) {
                    animator.startAnimation();
                }
            }
            animateBoundViews(BoundItemAnimator.Boundary.LEFT);
        }
    }

    /**
     * Every animate method calls this with its own direction, so each bound view carries its own
     * cached animator for that direction.
     */
    private void animateBoundViews(BoundItemAnimator.Boundary direction) {
        if (boundViews != null) {
            for (WeakReference<View> viewRef : boundViews) {
                View view = viewRef.get();
                if (view != null) {
                    BoundItemAnimator animator = getOrCreateAnimator(view, direction);
                    if (animator != null) {
                        if (!animator.isAnimationRunning()) {
                            animator.startAnimation();
                        }
                    }
                }
            }
        }
    }

    /**
     * These are read only when an animator is first created for a view and direction. Setting one
     * after that point does not affect animators that are already cached.
     */
    private Animator.AnimatorListener upListener;
    private Animator.AnimatorListener downListener;
    private Animator.AnimatorListener leftListener;
    private Animator.AnimatorListener rightListener;

    public void setLeftAnimatorListener(Animator.AnimatorListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightAnimatorListener(Animator.AnimatorListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setUpAnimatorListener(Animator.AnimatorListener upListener) {
        this.upListener = upListener;
    }

    public void setDownAnimatorListener(Animator.AnimatorListener downListener) {
        this.downListener = downListener;
    }

    /**
     * Returns null for a null view or a direction that matches none of the four branches. One view
     * can hold up to four animators, one per direction tag key. Each new animator gets a duration
     * argument of 1000 and the listener set for its direction at that moment.
     */
    private BoundItemAnimator getOrCreateAnimator(View view, BoundItemAnimator.Boundary direction) {
        if (view == null) {
            TVCommonLog.e("BoundAnimHorizontalGridView", "getOrCreateAnimator:view is null");
            return null;
        }
        Animator.AnimatorListener listener = null;
        int key = -1;
        if (direction == BoundItemAnimator.Boundary.LEFT) {
            key = R.id.boundary_left_animator;
            listener = leftListener;
        } else if (direction == BoundItemAnimator.Boundary.RIGHT) {
            key = R.id.boundary_right_animator;
            listener = rightListener;
        } else if (direction == BoundItemAnimator.Boundary.UP) {
            key = R.id.boundary_up_animator;
            listener = upListener;
        } else if (direction == BoundItemAnimator.Boundary.DOWN){
            key = R.id.boundary_down_animator;
            listener = downListener;
        }
        if (key == -1) {
            TVCommonLog.e("BoundAnimHorizontalGridView", "getOrCreateAnimator:key is null");
            return null;
        }
        // Animators are cached on the view under a per-direction tag key
        Object tag = view.getTag(key);
        BoundItemAnimator animator;
        if (tag == null) {
            animator = new BoundItemAnimator(view, 1000, direction, listener);
            view.setTag(key, animator);
        } else {
            // Assumes only this method stores values under these tag keys; any other object stored
            // there would fail this cast.
            animator = (BoundItemAnimator) tag;
        }
        return animator;
    }
}
