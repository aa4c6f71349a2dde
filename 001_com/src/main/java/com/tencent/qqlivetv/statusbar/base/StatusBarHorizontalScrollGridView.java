/*
 * A horizontal grid that, after the normal layout animation starts, also runs custom per-child
 * animations from a StatusBarLayoutAnimationController. Each visible child gets layout animation
 * parameters for its index and the total child count, then an animation from the controller unless
 * the optional filter accepts it. The controller is started last.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.tencent.qqlivetv.statusbar.base.rich.StatusBarLayoutAnimationController;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;

import app.statusbar.rich.ViewAnimationFilter;

public class StatusBarHorizontalScrollGridView extends HorizontalScrollGridView {
    /**
     * Null turns the custom pass off, leaving only the standard layout animation.
     */
    protected StatusBarLayoutAnimationController customLayoutAnimationController;
    /**
     * Optional filter; when it is null, every visible child gets an animation.
     */
    protected ViewAnimationFilter viewAnimeChecker = null;

    public StatusBarHorizontalScrollGridView(Context context) {
        super(context);
    }

    public StatusBarHorizontalScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarHorizontalScrollGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void startChildAnimation(View child) {

        // A child accepted by the filter (its animation is disabled) keeps no animation. It still
        // counts toward the index and count given to the controller.
        if (viewAnimeChecker != null && viewAnimeChecker.accept(child)) {
            return;
        }

        Animation a = customLayoutAnimationController.computeAnimationForView(child);
        child.startAnimation(a);
    }

    private void startChildrenAnimations() {
        if (!hasCustomAnimation()) {
            return;
        }
        final int childCount = getChildCount();
        // Index and count include hidden children. Example: with three children where the middle
        // one is not visible, the others get indexes 0 and 2 of a count of 3.
        for (int head = 0; head < childCount; ++head) {

            View child = getChildAt(head);
            if (child == null) {
                continue;
            }
            if (child.getVisibility() == View.VISIBLE) {
                attachLayoutAnimationParameters(child, child.getLayoutParams(), head, childCount);
                startChildAnimation(child);
            }
        }
        // Started only after every visible child has its parameters and animation.
        customLayoutAnimationController.start();
    }

    protected boolean hasCustomAnimation() {
        return customLayoutAnimationController != null;
    }

    public void setCustomLayoutAnimationController(StatusBarLayoutAnimationController controller) {
        this.customLayoutAnimationController = controller;
    }

    public void setViewAnimeChecker(ViewAnimationFilter viewAnimationFilter) {
        this.viewAnimeChecker = viewAnimationFilter;
    }

    @Override
    public void startLayoutAnimation() {
        // The standard layout animation is started first; the custom child animations follow.
        super.startLayoutAnimation();
        if (customLayoutAnimationController != null) {
            startChildrenAnimations();
        }
    }

}
