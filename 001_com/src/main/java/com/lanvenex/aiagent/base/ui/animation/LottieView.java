/*
 * Extends LottieAnimationView so that listener removal and cached asset loading keep working
 * across Lottie library builds that lack some methods. Every listener added or removed through
 * this class is mirrored in mAnimatorListeners. removeAllAnimatorListeners falls back on that list
 * when the library has no such method. setAnimation(String, int) maps the cache constants to
 * setCacheComposition and drops to a plain setAnimation when that API is missing. A static block
 * sets the animator duration scale when the class is first loaded.
 */
package com.lanvenex.aiagent.base.ui.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvenex.aiagent.base.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

public class LottieView extends LottieAnimationView {

    // code below reflect from LottieAnimationView; the served Lottie only turns composition caching on or off
    public static final int CACHE_STRATEGY_NONE = 0;// CacheStrategy.None
    public static final int CACHE_STRATEGY_WEAK = 1;// CacheStrategy.Weak
    public static final int CACHE_STRATEGY_STRONG = 2;// CacheStrategy.Strong
    /**
     * Mirror of the listeners attached through addAnimatorListener. It exists so they can be
     * removed one by one when the library lacks a bulk removal.
     */
    private List<Animator.AnimatorListener> mAnimatorListeners = new ArrayList<>();
    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void removeAllAnimatorListeners() {
        try {
            super.removeAllAnimatorListeners();
        } catch (NoSuchMethodError e) {
            // 有些版本无此方法感觉占时只能先遍历调用removeAnimatorListener
            for (Animator.AnimatorListener listener : mAnimatorListeners) {
                super.removeAnimatorListener(listener);
            }
        }
        // Cleared on both paths so the mirror stays in step with the view.
        mAnimatorListeners.clear();
    }

    @Override
    public void addAnimatorListener(Animator.AnimatorListener listener) {
        mAnimatorListeners.add(listener);
        super.addAnimatorListener(listener);
    }

    @Override
    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        super.removeAnimatorListener(listener);
        mAnimatorListeners.remove(listener);
    }

    public void setAnimation(String animFile, int cacheStrategy) {
        // Each case returns on success. A missing class, field or method in the library breaks out
        // to the plain setAnimation below, which leaves caching at the library default. Example: 2
        // calls setCacheComposition(true); if that throws NoSuchMethodError, only
        // setAnimation(animFile) runs. Any value outside 0 to 2 behaves like 0.
        switch (cacheStrategy) {
            case CACHE_STRATEGY_NONE: {
                try {
                    setCacheComposition(false);
                    setAnimation(animFile);
                    return;
                } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError e) {
                }
                break;
            }

            case CACHE_STRATEGY_WEAK: {
                try {
                    setCacheComposition(true);
                    setAnimation(animFile);
                    return;
                } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError e) {
                }
                break;
            }

            case CACHE_STRATEGY_STRONG: {
                try {
                    setCacheComposition(true);
                    setAnimation(animFile);
                    return;
                } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError e) {
                }
                break;
            }

            default: {
                try {
                    setCacheComposition(false);
                    setAnimation(animFile);
                    return;
                } catch (NoClassDefFoundError | NoSuchFieldError | NoSuchMethodError e) {
                }
                break;
            }
        }

        setAnimation(animFile);
    }

    // 通过反射将ValueAnimator的时长缩放设为1
    static {
        // Runs once, when the class is loaded, so it has taken effect before any LottieView
        // exists, including the throwaway views made by LottieChain.preload.
        ReflectUtils.invokeStaticMethod(ValueAnimator.class, "setDurationScale",
                new Class[]{float.class}, new Object[]{1.0f});
    }
}
