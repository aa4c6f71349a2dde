package com.tencent.qqlivetv.arch;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * Moves the top area of a page (status bar, menu and what hangs under them) between two
 * positions: collapsed, the top area fully shown (offset 0), and expanded, the top area pushed up
 * by getExpandedOffset() so the content gets the room. The mask listener hears when the content
 * starts or stops running under the menu.
 */
public abstract class LayoutCalibrator {

    /**
     * Told when the mask under the menu should show (content under the menu) or hide.
     */
    public interface MaskListener {
        void onMaskHidden();

        void onMaskShown();
    }

    /**
     * Answers whether the rich status bar is showing; while it shows the top area stays put.
     */
    public interface StatusBarState {
        boolean isStatusBarShowing();
    }

    private static final long ANIMATION_DURATION = 200L;

    protected final ViewGroup container;
    private MaskListener maskListener;
    private StatusBarState statusBarState;
    private ValueAnimator animator;
    private int currentOffset = 0;
    private boolean expanded = false;
    private boolean maskShown = false;

    public LayoutCalibrator(ViewGroup container) {
        this.container = container;
    }

    /** The offset of the top area when expanded; negative, as the area moves up. */
    protected abstract int getExpandedOffset();

    /** Places the parts of the page for the given offset of the top area. */
    protected abstract void applyOffset(int offset);

    /** Whether the focused content has scrolled away from its first row. */
    protected abstract boolean isContentScrolled();

    public void setMaskListener(MaskListener maskListener) {
        this.maskListener = maskListener;
    }

    public void setStatusBarState(StatusBarState statusBarState) {
        this.statusBarState = statusBarState;
    }

    public boolean isAtTop() {
        return !expanded && currentOffset == 0;
    }

    /**
     * Pushes the top area up; ignored while the rich status bar is showing.
     */
    public void expand(boolean now) {
        if (isStatusBarShowing()) {
            return;
        }
        expanded = true;
        moveTo(getExpandedOffset(), now);
        setMaskShown(true);
    }

    /**
     * Brings the top area fully back.
     */
    public void collapse(boolean now) {
        expanded = false;
        moveTo(0, now);
        setMaskShown(false);
    }

    /**
     * Puts the top area back at once, without animation.
     */
    public void resetLayout() {
        collapse(true);
    }

    /**
     * Aligns the top area with the content: expanded while the content is scrolled, collapsed
     * otherwise.
     */
    public void calibrate() {
        calibrate(false);
    }

    /**
     * Like calibrate, without animation; used after the rich status bar hides.
     */
    public void recalibrate() {
        calibrate(true);
    }

    private void calibrate(boolean now) {
        if (isContentScrolled()) {
            expand(now);
        } else {
            collapse(now);
        }
    }

    /**
     * The rich status bar needs the whole top area, so showing it collapses the layout at once.
     */
    public void onStatusBarVisibleChanged(boolean visible) {
        if (visible) {
            collapse(true);
        }
    }

    /**
     * Stops any running move and drops the listeners.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        maskListener = null;
    }

    private boolean isStatusBarShowing() {
        return statusBarState != null && statusBarState.isStatusBarShowing();
    }

    private void moveTo(int target, boolean now) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (now || target == currentOffset) {
            setOffset(target);
            return;
        }
        animator = ValueAnimator.ofInt(currentOffset, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> setOffset((Integer) animation.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(int offset) {
        currentOffset = offset;
        applyOffset(offset);
    }

    private void setMaskShown(boolean shown) {
        if (maskShown == shown) {
            return;
        }
        maskShown = shown;
        if (maskListener != null) {
            if (shown) {
                maskListener.onMaskShown();
            } else {
                maskListener.onMaskHidden();
            }
        }
    }

    protected static void translate(View view, int offset) {
        if (view != null) {
            view.setTranslationY(offset);
        }
    }
}
