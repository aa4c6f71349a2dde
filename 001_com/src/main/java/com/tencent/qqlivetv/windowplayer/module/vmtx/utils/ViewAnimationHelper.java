/*
 * Starts vertical slide animations on views and tracks each one by a string tag. startAnimation
 * builds an enter or leave animation, records it under its tag and starts it. isAnimating compares
 * the recorded animation with the one the view now holds, dropping stale tags. cancelAnimation
 * clears whatever animation is on a view.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewAnimationHelper {

    @IntDef(value = {
            AnimationType.ENTER,
            AnimationType.LEAVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimationType {
        int ENTER = 0x01;
        int LEAVE = 0x02;
    }

    /**
     * Only onAnimationEnd has to be implemented; start and repeat default to doing nothing.
     */
    public interface AnimationListener extends Animation.AnimationListener {
        @Override
        default void onAnimationStart(Animation animation) {
        }
        @Override
        void onAnimationEnd(Animation animation);
        @Override
        default void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * Maps each tag to the last animation started with it; created on first use.
     */
    private androidx.collection.SimpleArrayMap<String, Animation> animations = null;

    private void putAnimation(String tag, Animation animation) {
        if (animations == null) {
            animations = new androidx.collection.SimpleArrayMap<>();
        }
        animations.put(tag, animation);
    }

    /**
     * The deltas are fractions of the view's own height. ENTER moves the view from one height
     * below its place up to its place, and LEAVE moves it from its place down by one height. Any
     * other type gives null.
     */
    private static TranslateAnimation createAnimation(@AnimationType int type) {
        TranslateAnimation animation = null;
        switch (type) {
            case AnimationType.ENTER:
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
                break;
            case AnimationType.LEAVE:
                animation = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                break;
        }
        return animation;
    }

    /**
     * 判断指定标签的动画是否正在进行
     *
     * @param view       动画所属的View
     * @param tag        动画标签
     *
     * @return           是否正在进行
     */
    public boolean isAnimating(View view, String tag) {
        if (animations == null) {
            return false;
        }
        Animation animation = animations.get(tag);
        if (animation == null) {
            return false;
        }
        if (animation != view.getAnimation()) {
            animations.remove(tag);
            return false;
        }
        return true;
    }

    /**
     * 开始执行指定动画
     *
     * @param view        动画所属的View
     * @param tag         动画的标签
     * @param type        动画的类型
     * @param duration    动画的持续时长
     * @param listener    动画的事件回调
     */
    public void startAnimation(View view, String tag, @AnimationType int type,
                               long duration, AnimationListener listener) {
        // An unknown type gives no animation, so the method returns without touching the view or
        // the tags.
        Animation animation = createAnimation(type);
        if (animation == null) {
            return;
        }
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        // Clears any running animation first, so only the new one is on the view. A later start
        // with the same tag replaces the recorded entry.
        view.clearAnimation();
        putAnimation(tag, animation);
        view.startAnimation(animation);
    }

    /**
     * 取消指定View正在播放的动画
     *
     * @param view 动画所属的View
     */
    public void cancelAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
        }
    }

}
