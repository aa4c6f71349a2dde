/*
 * Starts the phone-cast loading spinner once its icon image loads. The owner's loadingImage then
 * spins without end at constant speed, one full turn every 1.5 seconds. A failed load leaves the
 * icon still.
 */
package com.tencent.ads.v2.videoad.preroll;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.tencent.ads.utility.ImageLoadListener;

/**
 * 加载图片完成后，启动加载中图标的旋转动画。
 */
class LoadingAnimationCallback implements ImageLoadListener {

    final PhoneCastPrerollView owner;

    LoadingAnimationCallback(PhoneCastPrerollView owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadSuccess() {
            // The pivot is 0.5 of the view's own width and height, so the icon turns around its
            // centre.
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            owner.loadingImage.startAnimation(animation);
    }

    @Override
    public void onLoadFailed() {

    }

}
