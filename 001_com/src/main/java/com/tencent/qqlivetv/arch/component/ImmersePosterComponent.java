/*
 * Draws a full-screen immersive backdrop from stacked image layers: a default background, a
 * placeholder, the poster, edge gradients and a centred Lottie focus indicator. Three of the
 * gradients are tinted from the poster's top-left pixel. A poster swap runs in two steps.
 * setPosterWithAnim builds an animator over the poster and those three tinted layers, and its end
 * listener applies the new drawable and posts clearPosterTask, which puts the layers back at Y 0
 * and fades them in. onMeasure reads maskShown, which setMaskVisible derives from styleMode, so
 * setStyleMode must come before setMaskVisible.
 */
package com.tencent.qqlivetv.arch.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import app.animation.CanvasProperties;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import animation.CompositeTarget;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

public class ImmersePosterComponent extends CPLottieComponent {
    //region variables
    ImageComponent backgroundCanvas;
    //主背景
    ImageComponent posterCanvas;
    //图片
    ImageComponent leftGradientCanvas;
    //左边渐变
    ImageComponent sideMaskCanvas;
    //侧边mask
    ImageComponent maskCanvas;
    //mask
    ImageComponent topGradientCanvas;
    //上边渐变
    ImageComponent rightGradientCanvas;
    //右边渐变
    ImageComponent bottomGradientCanvas;
    //下边渐变
    ImageComponent placeholderCanvas;
    // placeholder, drawn over the background and under the poster, so the poster covers it once
    // loaded

    private View focusView;

    /**
     * The value 1 selects the alternate top, right and bottom gradient stops and keeps the mask
     * hidden; any other value uses the default stops.
     */
    private int styleMode = 0;
    /**
     * True only when setMaskVisible got true outside style 1; onMeasure then moves the poster,
     * side mask and right gradient into the region starting at y 360.
     */
    private boolean maskShown = false;
    /**
     * The value 0 moves the outgoing layers on Y from -540 to -1080, and 1 moves them from 540 to
     * 1080; with any other value the alpha change from 255 to 0 is the only animated property.
     */
    private int animDirection;

    /**
     * Each positions array pairs index by index with the alphas array after it, and each pair has
     * the same length, here 4 stops from 0 to 0.333 of the span. The three poster-tinted sets are
     * built in applyPosterDrawable; the top, right and bottom sets in updateGradientDrawables are
     * always black.
     */
    private static final float[] LEFT_GRADIENT_POSITIONS = {0.0f, 0.11111111f, 0.22222222f, 0.33333334f,};
    private static final int[] LEFT_GRADIENT_ALPHAS = {255, 255, 127, 0,};
    private static final float[] SIDE_MASK_POSITIONS = {0.4259259f, 0.61728394f, 0.80864197f, 1.0f,};
    private static final int[] SIDE_MASK_ALPHAS = {0, 127, 255, 255,};
    private static final float[] MASK_POSITIONS = {0.0f, 0.3472222f, 0.46296296f,};
    private static final int[] MASK_ALPHAS = {255, 255, 0,};
    private static final float[] RIGHT_GRADIENT_POSITIONS = {0.5462963f, 1.0f,};
    private static final int[] RIGHT_GRADIENT_ALPHAS = {0, 255,};
    private static final float[] BOTTOM_GRADIENT_POSITIONS = {0.0f, 0.1388889f, 0.2777778f,};
    private static final int[] BOTTOM_GRADIENT_ALPHAS = {255, 178, 0,};
    private static final float[] TOP_GRADIENT_POSITIONS = {0.0f, 0.33333334f,};
    private static final int[] TOP_GRADIENT_ALPHAS = {204, 0};
    /**
     * These alternate sets replace the default top, right and bottom stops when styleMode is 1.
     */
    private static final float[] TOP_GRADIENT_ALT_POSITIONS = {0.5f, 0.75f, 1.0f,};
    private static final int[] TOP_GRADIENT_ALT_ALPHAS = {0, 153, 204,};
    private static final float[] BOTTOM_GRADIENT_ALT_POSITIONS = {0.0f, 0.25f,};
    private static final int[] BOTTOM_GRADIENT_ALT_ALPHAS = {204, 0,};
    private static final float[] RIGHT_GRADIENT_ALT_POSITIONS = {0.25f, 0.5f, 1.0f,};
    private static final int[] RIGHT_GRADIENT_ALT_ALPHAS = {0, 128, 204,};

    //endregion
    public static Handler mainHandler = new Handler(Looper.getMainLooper());


    public ImageComponent getPosterCanvas() {
        return posterCanvas;
    }

    public ImageComponent getBackgroundCanvas() {
        return backgroundCanvas;
    }

    private void setPosterBounds(int width, int height) {
        posterCanvas.setVisibleBounds(0, 0, width, height); // 全屏显示
    }

    /**
     * Called only from onCreate, so a styleMode set afterwards does not change these three layers.
     */
    private void updateGradientDrawables() {
        if (styleMode != 1) {
            topGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, TOP_GRADIENT_ALPHAS, TOP_GRADIENT_POSITIONS, false));
            rightGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, RIGHT_GRADIENT_ALPHAS, RIGHT_GRADIENT_POSITIONS, true));
            bottomGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, BOTTOM_GRADIENT_ALPHAS, BOTTOM_GRADIENT_POSITIONS, true));
        } else {
            topGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, TOP_GRADIENT_ALT_ALPHAS, TOP_GRADIENT_ALT_POSITIONS, false));
            rightGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, RIGHT_GRADIENT_ALT_ALPHAS, RIGHT_GRADIENT_ALT_POSITIONS, true));
            bottomGradientCanvas.setDrawable(GradientBuilder.create(Color.BLACK, BOTTOM_GRADIENT_ALT_ALPHAS, BOTTOM_GRADIENT_ALT_POSITIONS, true));
        }
    }

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);
        int width = getWidth();
        int height = getHeight();
        leftGradientCanvas.setVisibleBounds(0, 0, width, height);
        maskCanvas.setVisibleBounds(0, 0, width, height);
        topGradientCanvas.setVisibleBounds(0, 0, width, height);
        bottomGradientCanvas.setVisibleBounds(0, 0, width, height);
        // In mask mode the poster is a 1700 by 956 box aligned to the right edge: with width 1920
        // it spans x 220 to 1920 and y 360 to 1316, while the side mask and right gradient cover y
        // 360 to 1440.
        if (maskShown) {
            rightGradientCanvas.setVisibleBounds(0, 360, width, 1440);
            sideMaskCanvas.setVisibleBounds(0, 360, width, 1440);
            posterCanvas.setVisibleBounds(width - 1700, 360, width, 1316);
        } else {
            rightGradientCanvas.setVisibleBounds(0, 0, width, height);
            sideMaskCanvas.setVisibleBounds(0, 0, width, height);
            setPosterBounds(width, height);
        }
        // A 50 by 50 box centred by halving sums: width 1920 and height 1080 give 935, 515, 985,
        // 565.
        lottieDrawable.setVisibleBounds((width - 50) >> 1, (height - 50) >> 1, (width + 50) >> 1, (height + 50) >> 1);
        backgroundCanvas.setVisibleBounds(0, 0, width, height);
        // The placeholder takes the poster's place, full screen or the strip on the right.
        placeholderCanvas.setVisibleBounds(posterCanvas.getVisibleLeft(), posterCanvas.getVisibleTop(),
                posterCanvas.getVisibleRight(), posterCanvas.getVisibleBottom());
    }

    public void hideFocusFrame() {
        if (lottieDrawable != null) {
            lottieDrawable.setVisible(false);
            resetAnimation();
        }
    }

    /**
     * In style 1 the mask stays hidden and maskShown stays false whatever show is; requestLayout
     * lets onMeasure switch the poster between full screen and the right-hand region.
     */
    public void setMaskVisible(boolean show) {
        maskShown = show && styleMode != 1;
        maskCanvas.setVisible(show && styleMode != 1);
        requestLayout();
    }

    /**
     * onMeasure gives this layer full-screen bounds whatever its visibility.
     */
    public void setBottomGradientVisible(boolean show) {
        bottomGradientCanvas.setVisible(show);
        requestLayout();
    }

    /**
     * Applies the drawable at once with no animation and leaves any pending clearPosterTask in
     * place.
     */
    public void setCurrentPosterBackground(Drawable drawable) {
        TVCommonLog.i("ImmersePosterComponent", "setCurrentPosterBackgroundCanvas drawable:" + drawable);
        applyPosterDrawable(drawable);
    }

    /**
     * Only stored; it takes effect on the next setMaskVisible call, and on the edge gradients only
     * through updateGradientDrawables in onCreate.
     */
    public void setStyleMode(int styleMode) {
        this.styleMode = styleMode;
    }

    public void setAnimDirection(int direction) {
        this.animDirection = direction;
    }

    /**
     * Second half of a poster swap: the first animation leaves the layers moved and faded out, so
     * this resets their Y offset and fades the same four layers back in over 200 ms. Poster,
     * side mask, mask and left gradient are all reset.
     */
    public Runnable clearPosterTask = new Runnable() {

        @Override
        public void run() {

            // Translation is reset before the fade-in so the layers return at their resting place
            // rather than where the outgoing animator left them.
            posterCanvas.setTranslationY(0);
            leftGradientCanvas.setTranslationY(0);
            sideMaskCanvas.setTranslationY(0);
            maskCanvas.setTranslationY(0);

            //设置动画组合对象
            CompositeTarget compositeTarget = new CompositeTarget();
            compositeTarget.addTargets(posterCanvas);
            compositeTarget.addTargets(sideMaskCanvas);
            compositeTarget.addTargets(maskCanvas);
            compositeTarget.addTargets(leftGradientCanvas);

            ObjectAnimator inAlphaAnim = new ObjectAnimator();
            inAlphaAnim.setTarget(compositeTarget);
            inAlphaAnim.setValues(PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 0, 255));
            inAlphaAnim.setDuration(200);
            inAlphaAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    TVCommonLog.i("ImmersePosterComponent", "inAlphaAnim onAnimationEnd:" + posterCanvas.getDrawable());
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            inAlphaAnim.start();

        }
    };

    public void setPosterWithAnim(final Drawable drawable) {
        TVCommonLog.i("ImmersePosterComponent", "setPostergroundDrawableWithAnim drawable:" + drawable);

        if (drawable != null) {
            // Drops a fade-in still queued from an earlier swap so it cannot run while this
            // animator moves the same layers.
            mainHandler.removeCallbacks(clearPosterTask);

            //设置动画组合对象
            CompositeTarget compositeTarget = new CompositeTarget();
            compositeTarget.addTargets(posterCanvas);
            compositeTarget.addTargets(sideMaskCanvas);
            compositeTarget.addTargets(maskCanvas);
            compositeTarget.addTargets(leftGradientCanvas);

            ObjectAnimator nodeTranslateAnim = new ObjectAnimator();
            nodeTranslateAnim.setTarget(compositeTarget);
            nodeTranslateAnim.setValues(PropertyValuesHolder.ofInt(CanvasProperties.alphaProperty, 255, 0));
            if (animDirection == 0) { //向上移动
                nodeTranslateAnim.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, -540, -1080));
            } else if (animDirection == 1) { //向下移动
                nodeTranslateAnim.setValues(PropertyValuesHolder.ofInt(CanvasProperties.transYProperty, 540, 1080));
            }
            nodeTranslateAnim.setDuration(200);
            nodeTranslateAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    //这里设置图片

                    applyPosterDrawable(drawable);
                    TVCommonLog.i("ImmersePosterComponent", "nodeTranslateAnim onAnimationEnd:" + posterCanvas.getDrawable());
                    // Posted rather than run inline, so the fade-in starts after this end callback
                    // returns and the next swap's removeCallbacks can still cancel it.
                    mainHandler.post(clearPosterTask);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });

            // Handed to the superclass through addAnimator, while the fade-in in clearPosterTask
            // is started directly with start().
            addAnimator(nodeTranslateAnim);
            TVCommonLog.i("ImmersePosterComponent", "mCurrentPosterBackgroundCanvas:" + posterCanvas.getDrawable());
        } else {
            // A null drawable clears only the poster, at once: the tinted layers keep their
            // drawables and a queued clearPosterTask is not cancelled.
            posterCanvas.clear();
        }
    }

    /**
     * A bitmap's pixel at (0, 0) gives the single colour for the side mask, mask and left
     * gradient. Any non-bitmap drawable, null included, removes those three layers' drawables
     * instead.
     */
    public void applyPosterDrawable(Drawable posterDrawable) {
        posterCanvas.setDrawable(posterDrawable);

        if (posterDrawable instanceof BitmapDrawable) {
            BitmapDrawable b = (BitmapDrawable) posterDrawable;

            int color = b.getBitmap().getPixel(0, 0);
            sideMaskCanvas.setDrawable(GradientBuilder.create(color, SIDE_MASK_ALPHAS, SIDE_MASK_POSITIONS, true));
            maskCanvas.setDrawable(GradientBuilder.create(color, MASK_ALPHAS, MASK_POSITIONS, true));
            leftGradientCanvas.setDrawable(GradientBuilder.create(color, LEFT_GRADIENT_ALPHAS, LEFT_GRADIENT_POSITIONS, false));

        } else {
            leftGradientCanvas.setDrawable(null);
            sideMaskCanvas.setDrawable(null);
            maskCanvas.setDrawable(null);
        }
    }

    /**
     * Sets the placeholder picture shown under the poster while the poster has no image.
     */
    public void setPlaceholder(int drawableRes) {
        placeholderCanvas.setDrawable(DrawableGetter.getDrawable(drawableRes));
    }

    /**
     * No other method in this component changes the placeholder's visibility.
     */
    public void setPlaceholderVisible(boolean visible) {
        placeholderCanvas.setVisible(visible);
    }

    public void setFocusView(View view) {
        this.focusView = view;
    }

    public void showFocusFrame() {
        if (lottieDrawable != null) {
            lottieDrawable.setVisible(true);
            play();
        }
    }

    public void setSideMaskVisible(boolean show) {
        rightGradientCanvas.setVisible(show);
        sideMaskCanvas.setVisible(show);
    }

    public void setEdgeGradientsVisible(boolean show) {
        topGradientCanvas.setVisible(show);
        bottomGradientCanvas.setVisible(show);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The argument order puts the placeholder between the background and the poster, the
        // layering the placeholder's field comment relies on; lottieDrawable comes last in the
        // list.
        addElement(backgroundCanvas, placeholderCanvas, posterCanvas, leftGradientCanvas, maskCanvas,
                sideMaskCanvas, topGradientCanvas, rightGradientCanvas, bottomGradientCanvas, lottieDrawable);
        posterCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default background is set once here and no other method replaces it.
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.bg_detail_deafult));
        updateGradientDrawables();
        // The focus indicator starts hidden until showFocusFrame is called.
        this.lottieDrawable.setVisible(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.focusView = null;
        // styleMode and animDirection are not reset, so a reused instance keeps them; only
        // maskShown and the focus view are cleared.
        this.maskShown = false;
    }
}
