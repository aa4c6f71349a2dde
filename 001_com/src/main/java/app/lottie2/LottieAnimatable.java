/*
 * Adapts Animatable start, stop and isRunning to whichever LottieDrawable is currently set, and
 * does nothing while none is set.
 */
package app.lottie2;

import android.graphics.drawable.Animatable;

import com.airbnb.lottie.LottieDrawable;

class LottieAnimatable implements Animatable {

    private final String tag;

    /**
     * Each method reads this field once into a local, so the null check and the later call use the
     * same drawable even if another thread swaps it.
     */
    private volatile LottieDrawable drawable;

    LottieAnimatable(int instanceId) {
        this.tag = "LottieAnimatableImpl_" + instanceId;
    }

    void setLottieDrawable(LottieDrawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public boolean isRunning() {
        LottieDrawable drawable = this.drawable;
        return drawable != null && drawable.isAnimating();
    }

    @Override
    public void start() {
        LottieDrawable drawable = this.drawable;
        if (drawable == null) {
            return;
        }
        // Playing starts only when the drawable is not animating, so repeated starts are harmless.
        if (!isRunning()) {
            drawable.playAnimation();
        }
    }

    @Override
    public void stop() {
        LottieDrawable drawable = this.drawable;
        if (drawable == null) {
            return;
        }
        if (isRunning()) {
            drawable.cancelAnimation();
        }
    }
}
