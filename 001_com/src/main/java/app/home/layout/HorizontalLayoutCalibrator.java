/*
 * Shifts registered children of a container sideways by one shared offset and reports when each
 * one enters or leaves the container's width. Each child id has a fixed offset stored by
 * setOffset. Before every frame, updateChildren places each such child's left edge at
 * computeLeft(offset, currentOffset). show moves the shared offset so one child's left edge lands
 * at zero, either at once or through animateTo. The animator started by animateTo feeds
 * setCurrentOffset on each frame, and setCurrentOffset invalidates the container so the next
 * pre-draw pass repositions the children.
 */
package app.home.layout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.detail2.ViewTreeListenerHub;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.widget.DrawElementBinder;

/**
 * 让布局可以水平移动
 */
public abstract class HorizontalLayoutCalibrator {
    protected final ViewGroup container;
    /**
     * One method reference shared by every animator that animateTo creates.
     */
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = this::onAnimationUpdate;
    /**
     * Milliseconds of animation per pixel of travel; a 500 px move takes 300 ms.
     */
    private float ratio = 0.6f;
    /**
     * Per child id, the child's left edge when the shared offset is zero.
     */
    private final SparseIntArray offsets = new SparseIntArray();
    /**
     * Per child id, whether the child was last reported as at least three quarters inside the
     * container's width.
     */
    private final SparseBooleanArray offsetReached = new SparseBooleanArray();
    private final SparseArray<View> views = new SparseArray<>();

    /**
     * Shared shift added to every registered offset; negative values move children left.
     */
    private int currentOffset = 0;

    /**
     * The running offset animation, or null; each new animation cancels the previous one first.
     */
    private OffsetAnimator animator = null;

    public HorizontalLayoutCalibrator(ViewGroup container) {
        this.container = container;

        // Registering updateChildren here reapplies child positions before every frame for the
        // life of the container.
        ViewTreeListenerHub.getForSelf(container).addPreDrawListener(this::updateChildren);

        DrawElementBinder.bindAttachListener(container);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        // Null animations and non-Integer values are ignored, so only int animators move the
        // layout.
        Object animatedValue = animation == null ? null : animation.getAnimatedValue();
        if (animatedValue instanceof Integer) {
            setCurrentOffset((Integer) animatedValue);
        }
    }

    /**
     * Skips GONE children and ids without a registered offset, moves the rest by the difference to
     * computeLeft, and always returns true.
     */
    private boolean updateChildren() {
        int childCount = container.getChildCount();
        final int containerWidth = container.getWidth();
        for (int i = 0; i < childCount; i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;
            int id = child.getId();
            int indexOfKey = offsets.indexOfKey(id);
            if (indexOfKey < 0)
                continue;
            int offset = offsets.valueAt(indexOfKey);
            int left = computeLeft(id, offset, currentOffset);
            // Visibility is re-checked only when the child actually moved in this pass, so a child
            // that never moves keeps its last reported state.
            if (child.getLeft() != left) {
                child.offsetLeftAndRight(left - child.getLeft());
                // The margin is a quarter of the child's width; a width of 400
                // gives 100.
                int bound = child.getWidth() >> 2;
                // A child counts as visible only when at least a quarter of its width lies inside
                // the container. With a width of 400 (bound 100) and a container width of 1600, a
                // left of 1500 gives 1600 <= 1600, which is visible; a left of 1550 gives 1650,
                // which is not.
                if ((child.getLeft() + bound) <= containerWidth && (child.getRight() - bound) > 0) {
                    if (!offsetReached.get(id, false)) {
                        offsetReached.put(id, true);
                        onVisibilityChanged(id, true);
                    }
                } else {
                    if (offsetReached.get(id, false)) {
                        offsetReached.put(id, false);
                        onVisibilityChanged(id, false);
                    }
                }
            }
        }
        return true;
    }

    public int getCurrentOffset() {
        // While an animation runs this reports its destination rather than the in-between value.
        return animator != null && animator.isRunning() ? animator.target : currentOffset;
    }

    /**
     * 配置横向位移
     * @param id 目标控件id
     * @param offset 横向位移值
     */
    public void setOffset(int id, int offset) {
        offsets.put(id, offset);
        // Resetting the flag means the next move that brings the child into range fires
        // onVisibilityChanged(true) again.
        offsetReached.put(id, false);
    }

    /**
     * 基于 水平布局 将指定控件对齐到容器左侧
     * @param id 要对齐的控件id
     * @param fully 是否立即完成，不使用动画
     */
    protected void show(int id, boolean right, boolean fully, TimeInterpolator timeInterpolator) {
        // An unknown id only logs a warning; the offset and any running animation stay as they
        // are.
        int indexOfKey = offsets.indexOfKey(id);
        if (indexOfKey < 0) {
            TVCommonLog.w("HorizontalLayoutCalibrator", "show: this view is no defined");
            return;
        }
        int offset = offsets.valueAt(indexOfKey);
        int currentOffset = this.currentOffset;
        // Target that puts this child's left edge at zero; an offset of 544 gives a target of
        // -544.
        int target = -offset;
        ValueAnimator animator = this.animator;
        // The cancel happens before the early return below, so even a call that changes nothing
        // stops a running slide where it is.
        if (animator != null) {
            animator.cancel();
            this.animator = null;
        }
        // With right set, this returns when the child's left edge is already at zero. Without it,
        // this returns while the child's left edge is still positive; for example, offset 544 and
        // currentOffset -300 give 244, so nothing moves.
        if ((right && offset + currentOffset == 0) || (!right && offset + currentOffset > 0))
            return;
        if (fully) {
            setCurrentOffset(target);
        } else {
            animateTo(target, timeInterpolator);
        }
    }

    /**
     * 位移动画，从当前值向目标值位移
     * @param target 目标值
     * @param timeInterpolator 动画效果时间插值器
     */
    protected void animateTo(int target, TimeInterpolator timeInterpolator) {
        int start = currentOffset;
        int target1 = target;
        int dist = target1 - start;
        // When no interpolator is given, moves toward a smaller offset (children sliding left)
        // accelerate and other moves run linearly.
        TimeInterpolator interpolator = timeInterpolator == null ? dist < 0 ? new AccelerateInterpolator() : new LinearInterpolator() : timeInterpolator;
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
            this.animator = null;
        }
        start = currentOffset;
        target1 = target;
        dist = target1 - start;
        // A zero distance starts nothing; an animation cancelled just above stays stopped.
        if (dist == 0) {
            return;
        }
        OffsetAnimator offsetAnimator = new OffsetAnimator(start, target1);
        // Duration is the distance times ratio; a move of -922 px lasts 553 ms at the default 0.6.
        offsetAnimator.setDuration((long) Math.abs((float) dist * this.ratio));
        offsetAnimator.setInterpolator(interpolator);
        offsetAnimator.addUpdateListener(animatorUpdateListener);
        this.animator = offsetAnimator;
        offsetAnimator.start();
    }

    protected void setCurrentOffset(int currentOffset) {
        // Only a real change invalidates the container, and that redraw runs updateChildren
        // through the pre-draw listener.
        if (this.currentOffset != currentOffset) {
            this.currentOffset = currentOffset;
            container.invalidate();
        }
    }

    protected int computeLeft(int id, int offset, int currentOffset) {
        // The left edge is the child's offset plus the shared offset; subclasses override this
        // hook.
        return offset + currentOffset;
    }

    /**
     * 可用性发生变化的回调
     * @param id 控件id
     * @param available 是否可用
     */
    protected void onVisibilityChanged(int id, boolean available) {}

    /**
     * Int animator from start to target that keeps the target so getCurrentOffset can report it
     * mid-flight.
     */
    private static class OffsetAnimator extends ValueAnimator {
        public final int target;

        public OffsetAnimator(int start, int target) {
            setIntValues(start, target);
            this.target = target;
        }
    }
}
