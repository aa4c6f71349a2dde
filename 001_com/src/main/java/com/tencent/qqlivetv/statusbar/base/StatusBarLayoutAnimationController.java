/*
 * Extends LayoutAnimationController so an AnimationProvider can build each child's own animation
 * from the view, its index and the child count, keeping the controller's stagger delay. start
 * resets the largest delay seen, createViewAnimation raises it for each child it builds, and
 * isDone waits until that last-starting child could finish. Without a provider, or when the
 * provider returns null, the base class behaviour is used.
 */
package com.tencent.qqlivetv.statusbar.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

/**
 * The layout animation controller is used to affect the way a ViewGroup's children
 * are animated when shown for the first time.
 */
public class StatusBarLayoutAnimationController extends LayoutAnimationController
{
    private AnimationProvider animationProvider;

    /**
     * Stays at Long.MIN_VALUE until a child animation is created; start resets it to that value
     * again.
     */
    private long maxDelayMillis = Long.MIN_VALUE;

    public StatusBarLayoutAnimationController(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public StatusBarLayoutAnimationController(Animation animation)
    {
        super(animation);
    }

    @Override
    public void start()
    {
        maxDelayMillis = Long.MIN_VALUE;
        super.start();
    }

    @Override
    public boolean isDone()
    {
        if (animationProvider != null)
        {
            // Done once now is past the base start time plus the largest child delay plus the base
            // duration. With a start of 1000, a largest delay of 30 and a duration of 400, it
            // reports done after 1430. Before any child is created, the sum is hugely negative, so
            // it reports done.
            return AnimationUtils.currentAnimationTimeMillis() > mAnimation.getStartTime() + maxDelayMillis + mAnimation.getDuration();
        }

        return super.isDone();
    }

    public Animation createViewAnimation(View view)
    {
        // The stagger delay for this child plus the base animation's own start offset; it becomes
        // the provided animation's start offset, replacing any offset the provider set.
        long delay = getDelayForView(view) + mAnimation.getStartOffset();
        maxDelayMillis = Math.max(maxDelayMillis, delay);

        if (animationProvider != null)
        {
            LayoutAnimationController.AnimationParameters params = view.getLayoutParams().layoutAnimationParameters;

            // Stays -1 when the child carries no layout animation parameters, so providers can
            // detect that case.
            int count = -1;
            int index = -1;

            if (params != null)
            {
                count = params.count;
                index = params.index;
            }

            Animation anime = animationProvider.createAnimation(view, index, count);
            if (anime != null)
            {
                anime.setStartOffset(delay);
                return anime;
            }
        }

        return super.getAnimationForView(view);
    }

    public void setAnimationProvider(AnimationProvider provider)
    {
        animationProvider = provider;
    }

    public interface AnimationProvider
    {
        Animation createAnimation(View view, int viewIndex, int viewCount);
    }
}
