package com.tencent.ams.mosaic.jsengine.component.image.drawable;

import android.graphics.drawable.Drawable;

/**
 * A drawable whose animation the mosaic image component can start, stop and follow.
 */
public interface IAnimatableDrawable {

    /**
     * Told when the drawable's animation starts and ends.
     */
    interface IAnimationCallback {

        void onAnimationStart(Drawable drawable);

        void onAnimationEnd(Drawable drawable);
    }

    boolean isAnimatable();

    void setAnimationCallback(IAnimationCallback callback);

    Drawable getDrawable();

    void setAutoPlay(boolean autoplay);

    void setRepeatCount(int count);

    boolean isRunning();

    void start();

    void stop();
}
