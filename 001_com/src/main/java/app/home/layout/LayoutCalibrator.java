/*
 * Moves registered children of a container up and down by one shared offset and reports when each
 * comes into or leaves the visible height. Each child id has a target offset and a minimum top.
 * updateChildren sets each child's top to computeTop, which is the offset plus the shared offset
 * but never below the minimum. It runs before every frame and on every change made through
 * setCurrentOffset. show and showDelayed move the shared offset so a chosen child reaches top
 * zero, at once or through animateTo, whose animator calls setCurrentOffset each frame. cancel
 * stops the animation and detaches the pre-draw listener.
 */
package app.home.layout;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import app.detail2.ViewTreeListenerHub;
import app.interpolator.DurationProvider;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ui.widget.DrawElementBinder;

/**
 * 这个类的目的是让布局各部分移动起来，达到互相制约的效果，每一部分都对应一个偏移量，偏移量影响具体位置关系；
 * 包括动画、根据效果或者根据位置关系设定偏移量等
 */
public abstract class LayoutCalibrator {
    // 要管理的父容器
    protected final ViewGroup container;
    // 监听动画更新
    private final ValueAnimator.AnimatorUpdateListener animatorUpdateListener = this::onAnimationUpdate;
    // 预绘制监听
    private ViewTreeObserver.OnPreDrawListener preDrawListener;
    // 动画时长与位移的比例
    private float ratio = 0.6f;
    // 哪些控件是有偏移量的，哪些没有偏移量
    private final SparseIntArray targetOffsets = new SparseIntArray();
    // 控件是否处于可见范围
    private final SparseBooleanArray offsetReached = new SparseBooleanArray();
    // 某些控件是有最小偏移量要求的
    private final SparseIntArray minOffsets = new SparseIntArray();
    // 缓存控件
    private final SparseArray<View> viewCache = new SparseArray<>();
    // 当前偏移量
    private int currentOffset = 0;
    // 偏移动画
    private OffsetAnimator animator = null;

    public LayoutCalibrator(ViewGroup container) {
        this.container = container;

        // Kept in a field so cancel can remove this same listener instance.
        preDrawListener = this::onPreDraw;
        // 在每一帧前置绘制的时候，进行偏移量更新
        ViewTreeListenerHub.getForSelf(container).addPreDrawListener(this.preDrawListener);
        // attach绘制
        DrawElementBinder.bindAttachListener(container);
    }

    /***
     * 通过id找控件
     */
    private View findChildById(int id) {
        // 遍历每个子控件，根据id返回
        int childCount = this.container.getChildCount();
        // Only direct children are searched; the first match wins, and null means no child has the
        // id.
        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            if (child.getId() == id) return child;
        }
        return null;
    }

    /**
     * 判断 view 是否在有效范围内
     *
     * @param range 最大范围高度
     * @param view  view
     * @param bound 上下边缘留出的距离
     * @return view 是否在有效范围内
     */
    private boolean isViewInRange(int range, View view, int bound) {
        // Both edges, each pulled inward by bound, must fall within (0, range]. With range 1080,
        // height 400 and bound 100, a top of 700 passes (800 and 1000), while a top of 800 fails
        // because 1100 > 1080. A container of zero height never counts.
        return range > 0 // 有效高度
                && view.getTop() + bound > 0 // top 有部分在屏幕内
                && view.getTop() + bound <= range // top 没有完全超出屏幕
                && view.getBottom() - bound > 0 // bottom 没有完全超出屏幕
                && view.getBottom() - bound <= range;
    }

    private boolean onPreDraw() {
        return updateChildren();
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        Object animatedValue = animation == null ? null : animation.getAnimatedValue();
        if (animatedValue instanceof Integer) {
            // 设置当前偏移量
            this.setCurrentOffset((Integer) animatedValue);
        }
    }

    private boolean updateChildren() {
        // 通过遍历控件，根据每个控件的信息找到要限制高度条件的控件
        int childCount = container.getChildCount();
        int containerHeight = container.getHeight();

        for (int i = 0; i < childCount; i++) {
            View child = this.container.getChildAt(i);
            // A GONE child that was in range is reported hidden here even though it is not
            // repositioned.
            if (child.getVisibility() == View.GONE) { // 已隐藏
                // 被隐藏，取消失效
                int id = child.getId();
                if (offsetReached.get(id, false)) {
                    offsetReached.put(id, false);
                    onVisibilityChanged(id, false);
                }
                continue;
            }

            int id = child.getId();
            int indexOfKey = this.targetOffsets.indexOfKey(id);
            if (indexOfKey < 0) continue; // 不满足条件

            int offset = this.targetOffsets.valueAt(indexOfKey);

            TvBaseHelper.isLauncher();
            // 确定偏移量
            int top = computeTop(id, offset, this.currentOffset);

            // Children whose top already matches are left alone.
            if (child.getTop() != top) { // 设置view的top
                child.offsetTopAndBottom(top - child.getTop());
            }

            // Unlike the horizontal variant, the range is checked on every pass, not only when the
            // child moved.
            boolean inRange = isViewInRange(containerHeight, child, child.getHeight() >> 2);
            if (inRange != this.offsetReached.get(id, false)) {
                this.offsetReached.put(id, inRange);
                onVisibilityChanged(id, inRange); // 回调
                // Coming into range also requests a redraw from outside the current draw.
                if (inRange) {
                    // 触发重绘
                    this.container.postInvalidate();
                }
            }
        }
        return true;
    }

    protected void animateTo(int target, TimeInterpolator timeInterpolator, long delay) {
        // A call with the same target as the running animation is a no-op, so repeated show calls
        // do not restart it; a different target cancels it and starts again from the current
        // offset.
        if (this.animator != null && this.animator.isRunning()) {
            // 正在动画, 判断目标值
            if (this.animator.target == target) {
                return;    // 目标偏移量与正在变化的一致
            }
            this.animator.cancel();
            this.animator = null;
        }
        // 当前偏移值
        int start = this.currentOffset;
        // 需要位移的距离
        int totalOffset = target - start;
        // A zero distance starts nothing, but a running animation toward another target has
        // already been cancelled.
        if (totalOffset == 0) return;  // 不需要动画效果

        // 设置偏移动画
        OffsetAnimator offsetAnimator = new OffsetAnimator(start, target);
        // 动画时间
        long duration = 0L;
        // 动画插值器
        if (timeInterpolator instanceof DurationProvider) {
            // 插值器自带时长时优先使用
            duration = ((DurationProvider) timeInterpolator).getDuration();
        }
        // Without a positive duration from a DurationProvider, duration is distance times ratio; a
        // move of -300 px takes 180 ms.
        if (duration <= 0L)
            duration = (long) Math.abs((float) totalOffset * this.ratio); // 默认动画时长
        // The delay is both added to the duration and used as the start delay. A 180 ms move with
        // a 100 ms delay therefore waits 100 ms and then runs for 280 ms.
        if (delay > 0L) {
            duration += delay;
        }
        offsetAnimator.setStartDelay(delay);
        offsetAnimator.setDuration(duration);
        // The interpolator may be null here; ValueAnimator then uses linear timing.
        offsetAnimator.setInterpolator(timeInterpolator);
        offsetAnimator.addUpdateListener(this.animatorUpdateListener); // 监听
        this.animator = offsetAnimator;
        offsetAnimator.start();
    }

    /**
     * 设置 offset
     *
     * @param offset 新的偏移量
     */
    protected void setCurrentOffset(int offset) {
        if (this.currentOffset != offset) {
            this.currentOffset = offset;
            // Children are repositioned synchronously, so visibility callbacks fire inside this
            // call, including from animation frames and subclass constructors.
            updateChildren(); // 回调
        }
    }

    /**
     * 取消动画并移除预绘制监听
     */
    public void cancel() {
        if (this.animator != null) {
            this.animator.cancel();
            this.animator = null;
        }
        if (this.container != null) {
            // After this, child positions change only through direct setCurrentOffset calls.
            ViewTreeListenerHub.getForSelf(this.container).removePreDrawListener(this.preDrawListener);
        }
    }

    /**
     * 获取当前的偏移量
     *
     * @return 当前的偏移量
     */
    public int getCurrentOffset() {
        return this.currentOffset;
    }

    /**
     * 获取 id 对应的偏移量
     *
     * @param id 控件id
     * @return 偏移量，未配置时为 0
     */
    public int getTargetOffset(int id) {
        return this.targetOffsets.get(id, 0);
    }

    /**
     * 获取目标值
     *
     * @return 动画进行中时为动画目标值，否则为当前偏移量
     */
    public int getCurrentTargetOffset() {
        // Returns the destination of a running animation, otherwise the settled offset.
        return this.animator != null && this.animator.isRunning() ? this.animator.target : this.currentOffset;
    }

    /**
     * 查找控件
     *
     * @param id id
     * @return 找到的控件，找不到时为 null
     */
    public View findView(int id) {
        // Found views are cached by id and this class never clears the cache; misses are not
        // cached, so a later call searches again.
        View view = this.viewCache.get(id, null);
        if (view == null) {
            view = findChildById(id);
            if (view != null) {
                this.viewCache.put(id, view);
            }
        }
        return view;
    }

    public int getMinOffset(int id) {
        // Integer.MIN_VALUE means no minimum, because Math.max with it leaves the sum unchanged.
        return this.minOffsets.get(id, Integer.MIN_VALUE);
    }

    protected String getViewName(int id) {
        return String.valueOf(id);
    }

    public int getTargetOffsetOrNone(int id) {
        // Integer.MIN_VALUE marks an unregistered id, unlike getTargetOffset, which returns 0 for
        // it.
        return this.targetOffsets.get(id, Integer.MIN_VALUE);
    }

    public boolean isAnimating() {
        return this.animator != null && this.animator.isRunning();
    }

    public boolean isVisibleAt(int id) {
        // True when the child's top at the animation destination is zero or more; offset 0 with
        // target -65 gives 65 <= 0, which is false.
        return -getCurrentTargetOffset() <= getTargetOffset(id);
    }

    /**
     * 返回指定控件在当前偏移量的top位置
     *
     * @param id 控件id
     * @param offset 偏移量
     * @param currentOffset 当前偏移量
     * @return 指定控件在当前偏移量的top位置，不允许小于minOffsets所规定的值
     */
    protected int computeTop(int id, int offset, int currentOffset) {
        // With offset 0, current offset -100 and minimum 0, the top stays at max(-100, 0) = 0.
        return Math.max(offset + currentOffset, getMinOffset(id));
    }

    /**
     * 设置动画时长与位移的比例
     * @param ratio 比例
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setRatioFor(int key, float duration) {
        // The ratio becomes duration divided by the key's offset, so a full move over that offset
        // lasts duration ms; offset 200 and duration 300 give 1.5. An unregistered or zero offset
        // keeps the old ratio.
        this.ratio = this.targetOffsets.get(key, 0) == 0 ? this.ratio : duration / this.targetOffsets.get(key, 0);
    }

    public void setTargetOffset(int id, int offset) {
        // Registers an offset with no minimum top.
        setOffsets(id, offset, Integer.MIN_VALUE);
    }

    /**
     * 配置一对偏移信息
     * @param id 目标控件id
     * @param offset 位移值
     * @param minOffset 允许的最小偏移值
     */
    public void setOffsets(int id, int offset, int minOffset) {
        this.targetOffsets.put(id, offset);
        // Re-registering resets the in-range flag, so the next pass that finds the child in range
        // fires onVisibilityChanged(true).
        this.offsetReached.put(id, false);
        this.minOffsets.put(id, minOffset);
    }

    protected int swapOffset(int dstId, int srcId, int offset) {
        // The dst offset becomes the src offset plus offset (src counts as 0 if unregistered); the
        // src offset is returned and dst's minimum is left unchanged.
        int result = this.targetOffsets.get(srcId, 0);
        this.targetOffsets.put(dstId, result + offset);
        this.offsetReached.put(dstId, false);
        return result;
    }

    /**
     * 控件显示
     * @param id 控件id
     * @param align 是否align动画
     * @param now 是否立刻显示
     * @param interp 动画插值器
     */
    protected void show(int id, boolean align, boolean now, TimeInterpolator interp) {
        showDelayed(id, align, now, interp, 0L);
    }

    protected void showDelayed(int id, boolean align, boolean now, TimeInterpolator interp, long delay) {
        TVCommonLog.i("LayoutCalibrator", "show: id = [" + getViewName(id) + "], align = [" + align + "], now = [" + now + "]");
        // 获取偏移信息
        int offsetIndex = this.targetOffsets.indexOfKey(id);
        if (offsetIndex < 0) {
            TVCommonLog.w("LayoutCalibrator", "show: this view is no defined");
            return; // 无效
        }
        int offset = this.targetOffsets.valueAt(offsetIndex);
        // 当前偏移量
        int currentOffset = this.currentOffset;
        // Shared offset that puts this child's top at zero, and the distance to get there from the
        // current offset.
        int targetOffset = -offset;
        int offsetDelta = targetOffset - currentOffset;
        // Aligning a child whose top is already zero stops any animation and does nothing more.
        if (align && offset + currentOffset == 0) {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
            return;
        }
        // Without align, the layout moves only when the child's top is at or above zero. Offset
        // 300 with current offset -100 gives 200 > 0, so the call just stops any animation.
        if (!align && offset + currentOffset > 0) {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
            return;
        }
        // An immediate move cancels any animation first, so no later frame overwrites the jump.
        if (now) {
            if (this.animator != null) {
                this.animator.cancel();
                this.animator = null;
            }
            // 不需要动画
            setCurrentOffset(targetOffset);
        } else {
            // With no interpolator given, upward moves (a negative delta) accelerate and downward
            // moves run linearly.
            TimeInterpolator interpolator
                    = interp != null ? interp
                    : offsetDelta < 0 ? new AccelerateInterpolator() : new LinearInterpolator();
            // 有动画
            animateTo(targetOffset, interpolator, delay);
        }
    }

    /**
     * 可用性发生变化的回调
     *
     * @param id 控件id
     * @param visible 是否可用
     */
    protected void onVisibilityChanged(int id, boolean visible) {}

    /**
     * Int animator from start to target that keeps the target for getCurrentTargetOffset and
     * isVisibleAt.
     */
    private static class OffsetAnimator extends ValueAnimator {

        public final int target;

        public OffsetAnimator(int start, int target) {
            this.setIntValues(new int[]{start, target});
            this.target = target;
        }
    }
}
