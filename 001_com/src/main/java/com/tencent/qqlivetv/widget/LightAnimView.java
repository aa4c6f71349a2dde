/*
 * Plays a sweeping light over this group's bounds, using one ImageView child as the light.
 * onLayout scales that child to cover the group while keeping its drawable's aspect ratio. Each
 * startAnimation builds a new AnimatorSet that moves the child diagonally past the lower-right
 * corner while fading it in and out. Styled attributes pick the drawable and whether pressing,
 * selecting or both trigger it, and setPressed and setSelected forward to startAnimation and
 * stopAnimation. A running set is ended before a new one is built, so at most one set is held at a
 * time.
 */
package com.tencent.qqlivetv.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds3;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * 边框闪光动画的view，可由选中/按下触发
 */
public class LightAnimView extends ViewGroup {
    /**
     * Created by the first setLightResource call. The constructor makes that call unless reading
     * attributes throws first, which is why every method here checks for null.
     */
    private ImageView lightView;

    private boolean animateOnPress;
    private boolean animateOnSelect;

    /**
     * One run of the light takes 700 ms, and both the movement and the fade timeline are derived
     * from it.
     */
    private static final long DURATION = TimeUnit.MILLISECONDS.toMillis(700L);
    /**
     * The set currently playing, rebuilt on every start and set to null by stopAnimation.
     */
    private AnimatorSet animatorSet;

    public LightAnimView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public LightAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public LightAnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    /**
     * Holds the target weakly, so a running animator does not keep the view reachable. Cancel and
     * repeat do nothing, and stopAnimation zeroes alpha, so the light stays unseen even if only
     * the end callback hides it.
     */
    private static class VisibilityAnimatorListener implements Animator.AnimatorListener {
        private final WeakReference<View> targetView;

        private VisibilityAnimatorListener(View targetView) {
            this.targetView = new WeakReference<View>(targetView);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (targetView.get() != null) {
                targetView.get().setVisibility(VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (targetView.get() != null) {
                targetView.get().setVisibility(INVISIBLE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Moves the view's centre from the parent's top-left corner to 1.5 times the parent's size.
     * For a 200x100 parent with a 200x100 light, x runs from -100 to 200 and y from -50 to 100.
     */
    private static AnimatorSet createLightAnimation(final View view, int parentWidth, int parentHeight, int viewWidth, int viewHeight) {

        final float startX = -0.5F * viewWidth;
        final float endX = 1.5F * parentWidth - viewWidth * 0.5F;
        final ObjectAnimator animX = ObjectAnimator.ofFloat(view, "x", startX, endX);

        final float startY = -0.5F * viewHeight;
        final float endY = 1.5F * parentHeight - viewHeight * 0.5F;
        final ObjectAnimator animY = ObjectAnimator.ofFloat(view, "y", startY, endY);

        final AnimatorSet positionSet = new AnimatorSet();
        positionSet.setDuration(DURATION);
        // Eases in steeply: at half time, 0.5^3.5 ≈ 0.088, so the light has covered under a tenth
        // of its path and most of the sweep happens late.
        positionSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                return (float) Math.pow(input, 3.5);
            }
        });
        positionSet.playTogether(animX, animY);

        // Fades in for 175 ms, then waits 350 ms and fades out for 175 ms. It ends at 700 ms like
        // the movement, and is fully opaque from 175 to 525 ms.
        final AnimatorSet alphaSet = new AnimatorSet();
        final Animator opaqueAnim = ObjectAnimator.ofFloat(view, "alpha", 0F, 1F);
        opaqueAnim.setDuration((long) (DURATION * 0.25F));
        final Animator transparentAnim = ObjectAnimator.ofFloat(view, "alpha", 1F, 0F);
        transparentAnim.setDuration((long) (DURATION * 0.25F));
        transparentAnim.setStartDelay((long) (DURATION * 0.5F));
        alphaSet.playSequentially(opaqueAnim, transparentAnim);

        // Both sub-sets start together. The position set carries its own 700 ms duration, and the
        // alpha children keep the durations they were given.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(positionSet, alphaSet);

        return animatorSet;
    }

    /**
     * The light is this group's one child, hidden until an animation shows it.
     */
    public void setLightResource(int res) {
        // The child is made only once and starts hidden. Later calls just swap its image.
        if (lightView == null) {
            lightView = new ImageView(getContext());
            lightView.setVisibility(INVISIBLE);
            addView(lightView);
        }
        lightView.setImageResource(res);
    }

    private void initAttributes(Context context, AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        TypedArray a = null;
        try {
            // With null attrs, as from the one-argument constructor, obtainStyledAttributes gives
            // back the defaults. In that case no trigger is enabled and the default light drawable
            // is used.
            a = context.obtainStyledAttributes(attrs, ResourceIds3.LightAnimView, defStyleAttr, defStyleRes);

            animateOnSelect = a.getBoolean(ResourceIds3.LightAnimView_animateOnSelect, false);
            animateOnPress = a.getBoolean(ResourceIds3.LightAnimView_animateOnPress, false);

            int resId = a.getResourceId(ResourceIds3.LightAnimView_lightSrc, R.drawable.light_default);
            setLightResource(resId);
        } catch (Exception e) {
            // A failure is only logged, and recycle still runs in finally. If it happens before
            // setLightResource, lightView stays null and startAnimation does nothing.
            TVCommonLog.e("LightAnimView", e);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // With no light child there is nothing to animate.
        if (lightView == null) {
            return;
        }
        if (animatorSet != null) {
            // 清理之前的动画
            stopAnimation();
        }
        // Reads the sizes at call time. Before the first layout they are 0, so every start and end
        // position collapses to 0.
        animatorSet = createLightAnimation(lightView, getWidth(), getHeight(), lightView.getWidth(), lightView.getHeight());
        animatorSet.addListener(new VisibilityAnimatorListener(lightView));
        animatorSet.start();
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (animatorSet != null) {
            // end() jumps the animators to their final values instead of leaving them mid-frame.
            animatorSet.end();
        }
        animatorSet = null;
        if (lightView != null) {
            // Zero alpha keeps the light invisible until the next fade-in, which starts from 0
            // anyway.
            lightView.setAlpha(0F);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final ImageView view = lightView;
        if (view == null) {
            return;
        }
        // 按照比例向外扩散开
        final Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        final float intrinsicHeight = drawable.getIntrinsicHeight();
        final float intrinsicWidth = drawable.getIntrinsicWidth();
        // Takes the larger scale so the light covers both dimensions. A 300x100 group with a
        // 100x100 drawable gives ratios 3 and 1, so the child becomes 300x300.
        final float maxRatio = Math.max((right - left) / intrinsicWidth, (bottom - top) / intrinsicHeight);
        view.layout(left, top, (int) (left + intrinsicWidth * maxRatio), (int) (top + intrinsicHeight * maxRatio));
    }

    @Override
    public void setPressed(boolean pressed) {
        // Every press restarts the animation, even a repeated true, and release stops it.
        if (animateOnPress) {
            if (pressed) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
        super.setPressed(pressed);
    }

    @Override
    public void setSelected(boolean selected) {
        // isSelected() still returns the old value here because super.setSelected runs afterwards.
        // This check limits starting and stopping to real changes of state.
        if (animateOnSelect && isSelected() != selected) {
            if (selected) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
        super.setSelected(selected);
    }
}
