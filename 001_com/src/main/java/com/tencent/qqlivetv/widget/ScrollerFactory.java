/*
 * Picks a horizontal scroller for a view by platform level and gives callers one interface for
 * posting work and scrolling. From API 14 the animated variant posts work to the next animation
 * frame and animates scrollX. Below that, the legacy variant posts normally and jumps straight to
 * the target.
 */
package com.tencent.qqlivetv.widget;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Scroller统一了带动画和不带动画的滚动功能
 */
public class ScrollerFactory {

    public static final Scroller2 createScroller(View view) {
        if (Build.VERSION.SDK_INT >= 14) {
            return new AnimatedScroller(view);
        } else {
            return new LegacyScroller(view);
        }
    }

    public abstract static class Scroller2 {
        protected View view;

        protected Scroller2(View view) {
            this.view = view;
        }

        public abstract void post(Runnable what);

        public abstract boolean canSmoothScroll();

        public abstract void scrollTo(int x);
    }

    /**
     * API 14 以下使用，直接滚动，不带动画
     */
    public static class LegacyScroller extends Scroller2 {
        public LegacyScroller(View view) {
            super(view);
        }

        @Override
        public void post(Runnable what) {
            view.post(what);
        }

        @Override
        public boolean canSmoothScroll() {
            return false;
        }

        @Override
        public void scrollTo(int x) {
            TVCommonLog.isDebug();
            // Jumps horizontally at once and keeps the current vertical scroll.
            view.scrollTo(x, view.getScrollY());
        }
    }

    /**
     * API 14 及以上使用：在动画帧上执行，滚动带动画
     */
    public static class AnimatedScroller extends Scroller2 {
        private ObjectAnimator animator;

        public AnimatedScroller(View view) {
            super(view);
        }

        @Override
        public void post(Runnable what) {
            view.postOnAnimation(what);
        }

        @Override
        public boolean canSmoothScroll() {
            return true;
        }

        @Override
        public void scrollTo(int x) {
            // Cancelling first lets a new target replace a running animation; the new one starts
            // from the scrollX reached so far.
            if (animator != null) {
                animator.cancel();
            }
            // Animates through the view's scrollX property, so only the horizontal position
            // changes.
            animator = ObjectAnimator.ofInt(view, "scrollX", view.getScrollX(), x);
            animator.start();
        }
    }
}
