/*
 * Swaps one image for another with a vertical slide. switchDrawable wraps the new drawable in an
 * ImageComponent and keeps the outgoing one as previousImage. On the main thread with animation
 * enabled, it runs an out animator on the previous image and an in animator on the new one. Both
 * animators are created lazily and reconfigured by initAnimators whenever the visible bounds
 * change, using animatorSetup when set and otherwise the default slide and fade. Replaced images
 * are reset and kept in a two-slot pool, and the animator listeners snap images to their end
 * position and visibility when an animation is cancelled.
 */
package app.score;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.animation.CanvasProperties;
import app.pool.SimplePool;
import app.ui.text.ImageComponent;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;

/**
 * 比分图片切换器.
 */
public class ScoreSwitchCanvas extends GroupNode {
    /**
     * Image shown after the last switch; it is added as a child and is the target of the in
     * animator.
     */
    public ImageComponent currentImage;
    /**
     * Image being replaced; it stays a child until the next switch removes it and returns it to
     * the pool.
     */
    public ImageComponent previousImage;
    /**
     * Slide distance in pixels, taken from the visible rect height or 64 when the rect has no
     * height; the default animator setup reads it when configuring.
     */
    public int height = 64;
    private final String logTag;
    /**
     * Alpha from setVisibility, applied to images as they are obtained; it does not change images
     * already shown.
     */
    private int alpha;
    private ObjectAnimator outAnimator;
    private ObjectAnimator inAnimator;
    private boolean animationEnabled;
    /**
     * Gravity passed to every new image in setupImage.
     */
    private int gravity2;
    private SwitchAnimatorSetup animatorSetup;
    /**
     * Holds up to two recycled images; when it is empty, obtainImage falls back to
     * ImageComponent.obtain.
     */
    private final SimplePool<ImageComponent> imagePool;
    private final SwitchAnimatorSetup defaultAnimatorSetup;
    /**
     * In-animator listener: on start the new image is placed one height below and made visible,
     * and on cancel it snaps to translation 0 and stays visible.
     */
    private final AnimatorListenerAdapter inListener = new AnimatorListenerAdapter () {
        @Override
        public void onAnimationCancel(Animator anim) {
            super.onAnimationCancel(anim);

            if (currentImage != null) {
                currentImage.setTranslationY(0);
                showImage(currentImage);
            }
        }

        @Override
        public void onAnimationStart(Animator anim) {
            super.onAnimationStart(anim);

            if (currentImage != null) {
                currentImage.setTranslationY(height);

                showImage(currentImage);
            }
        }
    };
    /**
     * Out-animator listener: on start the old image is placed at its resting position and shown,
     * and on cancel it moves one height up and is hidden.
     */
    private final AnimatorListenerAdapter outListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationCancel(Animator anim) {
            super.onAnimationCancel(anim);

            if (previousImage != null) {
                previousImage.setTranslationY(-height);
                hideImage(previousImage);
            }
        }

        @Override
        public void onAnimationStart(Animator anim) {
            super.onAnimationStart(anim);

            if (previousImage != null) {
                previousImage.setTranslationY(0);
                showImage(previousImage);
            }
        }
    };

    public ScoreSwitchCanvas() {
        // The hash code keeps the log tag distinct per instance.
        logTag = "ScoreSwitchCanvas_" + hashCode();
        alpha = 255;
        imagePool = new SimplePool<>(2);
        animationEnabled = true;
        gravity2 = 0;

        defaultAnimatorSetup = new SwitchAnimatorFactory();
    }

    private void releaseImages() {
        if (currentImage != null) {
            recycleImage(currentImage);
            currentImage = null;
        }

        if (previousImage != null) {
            recycleImage(previousImage);
            previousImage = null;
        }

        clearChildren();
    }

    private void resetImage(ImageComponent image) {
        // Clears everything an animation or an earlier switch may have changed, so a pooled image
        // starts neutral.
        image.setDrawable(null);
        image.setVisibility(255);
        image.setTranslationX(0);
        image.setTranslationY(0);
    }

    private void setupImage(ImageComponent imageComponent) {
        Rect rect = getVisibleRect();
        imageComponent.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
        imageComponent.setVisibility(alpha);
        imageComponent.setFixedSizeWithGravity(true, true);
        imageComponent.setGravity2(gravity2);
    }

    // 初始化动画
    private void initAnimators() {
        Rect rect = getVisibleRect();
        int height = rect.height();
        // Before layout the rect is empty, so the slide falls back to 64 pixels.
        if (height <= 0) {
            // 使用默认值
            height = 64;
        }
        this.height = height;

        // 入场动画
        if (inAnimator == null) {
            inAnimator = new ObjectAnimator();
            inAnimator.addListener(inListener);
        }

        // 出场动画
        if (outAnimator == null) {
            outAnimator = new ObjectAnimator();
            outAnimator.addListener(outListener);
        }

        // 动画设置器
        if (animatorSetup != null) {
            animatorSetup.prepareShow(inAnimator);
            animatorSetup.prepareHide(outAnimator);
        } else {
            defaultAnimatorSetup.prepareShow(inAnimator);
            defaultAnimatorSetup.prepareHide(outAnimator);
        }
    }

    private void cancelAnimators(boolean clearAnimators) {
        // A running animator is cancelled, which runs its cancel listener and snaps its image to
        // the end state; with clearAnimators it is also detached and dropped, so initAnimators
        // creates a new one.
        if (inAnimator != null && inAnimator.isRunning()) {
            inAnimator.cancel();
            if (clearAnimators) {
                inAnimator.removeAllListeners();
                inAnimator = null;
            }
        }

        if (outAnimator != null && outAnimator.isRunning()) {
            outAnimator.cancel();
            if (clearAnimators) {
                outAnimator.removeAllListeners();
                outAnimator = null;
            }
        }
    }

    private void ensureAnimators() {
        if (inAnimator == null || outAnimator == null) {
            initAnimators();
        }
    }

    private ImageComponent obtainImage(Drawable drawable) {
        // Reuses a pooled image when one is available.
        ImageComponent image = imagePool.acquire();
        if (image == null) {
            image = ImageComponent.obtain();
        }

        // Setup applies the rect, alpha and gravity current at the moment of the switch.
        setupImage(image);
        image.setDrawable(drawable);

        return image;
    }

    private void recycleImage(ImageComponent image) {
        if (image != null) {
            resetImage(image);
            imagePool.release(image);
        }
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setGravity2(int gravity) {
        gravity2 = gravity;
    }

    @Override
    public void reset() {
        super.reset();
        cancelAnimators(true);
    }

    /**
     * 切换字符.
     * @param drawable 数字字符
     */
    public synchronized void switchDrawable(Drawable drawable) {
        // 取消已有的动画
        cancelAnimators(false);

        // A null drawable only blanks the current image; previousImage, the children and the
        // animators stay as they are.
        if (drawable == null) {
            if (currentImage != null) {
                currentImage.setDrawable(null);
            }
            return;
        }

        ImageComponent newImage = obtainImage(drawable);
        // The image from two switches back is removed and pooled, so only the previous image and
        // the new one remain.
        if (previousImage != null) {
            removeChild(previousImage);
            recycleImage(previousImage);
        }

        // Example: switching A, then B, then C leaves previousImage B and currentImage C, with A
        // back in the pool.
        previousImage = currentImage;
        currentImage = newImage;

        // 不在主线程时直接切换，不播放动画
        if (!MainThreadChecker.isMainThread()) {
            // Off the main thread no animator is started: the old image is hidden at once and the
            // new one added.
            hideImage(previousImage);
            addChild(currentImage);
            return;
        }

        if (!isAnimationEnabled()) {
            hideImage(previousImage);
            addChild(currentImage);
            TVCommonLog.i(logTag, "setScore: animation is disable!");
            return;
        }

        // 动画
        ensureAnimators();
        // On the first switch previousImage is null, so only the in animation runs.
        if (previousImage != null) {
            outAnimator.setTarget(previousImage);
            outAnimator.start();
        }

        if (currentImage != null) {
            // The new image is added before its animator starts, so the start listener can place
            // it one height below.
            addChild(currentImage);

            inAnimator.setTarget(currentImage);
            inAnimator.start();
        }
    }

    public void showImage(ImageComponent image) {
        if (image != null) {
            image.setVisibility(255);
        }
    }

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        super.setVisibleBounds(left, top, right, bottom);

        // Children are laid out before initAnimators, which reads the new height for the slide
        // distance.
        layoutChildren(left, top, right, bottom);

        initAnimators();
    }

    @Override
    public float getAlpha() {
        return alpha;
    }

    @Override
    public void recycle() {
        super.recycle();
        releaseImages();
    }

    @Override
    public void setVisibility(int visibility) {
        // Only records the alpha for images created later; super is not called, so neither the
        // group nor the current images change.
        alpha = visibility;
    }

    /**
     * 设置字符，同 {@link #switchDrawable(Drawable)}.
     * @param drawable 数字字符
     */
    public void setDrawable(Drawable drawable) {
        switchDrawable(drawable);
    }

    @Override
    public void stop() {
        super.stop();
        // Cancelling makes the listeners snap both images to their end state.
        cancelAnimators(false);
    }

    public void hideImage(ImageComponent image) {
        if (image != null) {
            image.setVisibility(0);
        }
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /**
     * 切换动画配置器.
     */
    public interface SwitchAnimatorSetup {
        /**
         * 显示动画.
         * @param animator 传入的动画实例.
         */
        void prepareShow(ObjectAnimator animator);

        /**
         * 隐藏动画.
         * @param animator 传入的动画实例.
         */
        void prepareHide(ObjectAnimator animator);
    }

    /**
     * 默认动画配置器.
     */
    private class SwitchAnimatorFactory implements SwitchAnimatorSetup {

        /**
         * Translation and alpha run together on the same animator over 800 ms.
         */
        private void configureAnimator(ObjectAnimator animator, int yFrom, int yTo, int alphaFrom, int alphaTo) {
            // Y
            PropertyValuesHolder y2 = PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, yFrom, yTo);

            // Alpha
            PropertyValuesHolder alpha2 = PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, alphaFrom, alphaTo);

            animator.setDuration(800);
            animator.setValues(y2, alpha2);
        }

        @Override
        public void prepareHide(ObjectAnimator animator) {
            // Default hide moves from 0 to minus height while fading 255 to 0; with height 64 the
            // old image ends at -64.
            configureAnimator(animator, 0, -height, 255, 0);
        }

        @Override
        public void prepareShow(ObjectAnimator animator) {
            // Default show moves from height down to 0 while fading in, so the new image rises
            // into place as the old one leaves.
            configureAnimator(animator, height, 0, 0, 255);
        }
    }
}
