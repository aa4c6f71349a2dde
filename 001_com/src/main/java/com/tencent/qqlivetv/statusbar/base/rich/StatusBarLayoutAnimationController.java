/*
 * Extends LayoutAnimationController so that an AnimationProvider can build its own animation per
 * child, while the controller still supplies each child's delay. start clears the largest delay
 * seen, computeAnimationForView raises it for each view, and isDone waits for that last child, but
 * only when a provider is set.
 */
package com.tencent.qqlivetv.statusbar.base.rich;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

public class StatusBarLayoutAnimationController extends LayoutAnimationController {

    /**
     * Receives the view with its layout index and count, which are -1 each when the view has no
     * parameters; returning null makes the controller use its default animation.
     */
    public interface AnimationProvider {
        Animation createAnimation(View view, int index, int count);
    }

    private AnimationProvider animationProvider;
    private long maxStartOffset = Long.MIN_VALUE;

    public StatusBarLayoutAnimationController(Animation anim) {
        super(anim);
    }

    public StatusBarLayoutAnimationController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The delay is the controller's per-view delay plus the template's start offset. It is
     * recorded before the provider runs, so views that fall back to the default animation still
     * count toward isDone.
     */
    public Animation computeAnimationForView(View view) {
        long delay = getDelayForView(view) + mAnimation.getStartOffset();
        maxStartOffset = Math.max(maxStartOffset, delay);

        if (animationProvider != null) {
            LayoutAnimationController.AnimationParameters params = view.getLayoutParams().layoutAnimationParameters;
            int count = params == null ? -1 : params.count;
            int index = params == null ? -1 : params.index;
            Animation animation = animationProvider.createAnimation(view, index, count);
            if (animation != null) {
                animation.setStartOffset(delay);
                return animation;
            }
        }
        return super.getAnimationForView(view);
    }

    public void setAnimationProvider(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean isDone() {
        if (animationProvider == null) {
            return super.isDone();
        } else {
            // For example, a start time of 1000 with a largest delay of 150 and a duration of 280
            // means done after 1430.
            return AnimationUtils.currentAnimationTimeMillis() > (mAnimation.getStartTime() + maxStartOffset + mAnimation.getDuration());
        }
    }

    @Override
    public void start() {
        // Reset so that delays from an earlier run do not stretch isDone.
        maxStartOffset = Long.MIN_VALUE;
        super.start();
    }
}
