/*
 * Draws a poster card for a mixed feed player. The layers are a poster image, a fill behind
 * posters whose shape does not match the view, a stroke placeholder while no poster is loaded, a
 * play icon while the focus animation runs, and a title bar with a heading shown only on request.
 * Flags toggled by the hide/show and start/stop methods decide what drawAll paints, and each
 * toggle invalidates only when its flag actually changes. setPosterDrawable compares the image's
 * aspect ratio with the view's current size, so the view should be sized before the poster
 * arrives.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.util.DrawableGetter;

public class MixFeedsPlayerPosterView extends LottieSpecifySizeView {
    /**
     * Stroke drawable placed 20 px outside the view; drawAll paints it as a placeholder while no
     * poster drawable is set.
     */
    private CanvasDrawableElement shadowCanvas = new CanvasDrawableElement();

    private final CanvasDrawableElement posterBackgroundCanvas = new CanvasDrawableElement();// 背景图
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();// 海报图
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();// heading
    private CanvasDrawableElement titleBarCanvas = new CanvasDrawableElement();

    /**
     * Poster layer is on by default. hidePoster removes both the poster and the placeholder, but
     * not the play icon or the overlay.
     */
    private boolean posterShown = true;
    /**
     * True between startFocusAnimation and stopFocusAnimation; the play icon also needs the
     * animation to be running.
     */
    private boolean focusAnimationEnabled = false;
    private boolean overlayVisible = false;
    /**
     * Set when a poster's aspect ratio differs from the view's by more than 0.1. Only resetState
     * clears it, so a later poster that matches still gets the backing fill.
     */
    private boolean posterAspectMismatch = false;

    public MixFeedsPlayerPosterView(Context context) {
        super(context);
        initCanvases();
    }

    public MixFeedsPlayerPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public MixFeedsPlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MixFeedsPlayerPosterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    private void initCanvases() {
        addDrawElement(shadowCanvas);

        addDrawElement(posterBackgroundCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(titleBarCanvas);

        // New posters fade in; resetState turns this off again.
        posterCanvas.setFadeInEnabled(true);
        posterBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.color.mix_feeds_poster_bakcground));
        shadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.button_stroke_white));

        mainTextCanvas.setMaxLines(1);
        mainTextCanvas.setTextSize(36.0f);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_theme_level_2));
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        mainTextCanvas.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        titleBarCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.item_container_background_65));
    }

    public CanvasTextElement getMainTextCanvas(){
        return mainTextCanvas;
    }

    public void setPosterDrawable(Drawable drawable){
        if (drawable != null) {
            // Compares the width/height ratios as floats. For example, a 1280x720 image (1.78) in
            // a 600x400 view (1.5) differs by 0.28 and sets the flag.
            float aspectDelta = Math.abs(drawable.getIntrinsicWidth() * 1.0f / drawable.getIntrinsicHeight() - getWidth() * 1.0f / getHeight());
            if (aspectDelta > 0.1f) {
                posterAspectMismatch = true;
            }
        }
        // A null drawable clears the poster, so drawAll falls back to the placeholder.
        posterCanvas.setDrawable(drawable);
    }

    public void setMainText(String mainText){
        mainTextCanvas.setText(mainText);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);
        shadowCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        posterBackgroundCanvas.setDesignRect(0, 0, width, height);
        posterCanvas.setDesignRect(0, 0, width, height);
        // The play icon uses fixed coordinates that do not follow width or height.
        playIconView.setDesignRect(487, 252, 487 + 100, 252 + 100);
        titleBarCanvas.setDesignRect(0, 0, width, 80);
        // The heading sits inside the 80 px title bar, 20 px from the left, with its width capped
        // at width - 50.
        mainTextCanvas.setDesignRect(20, 0, width - 40, 80);
        mainTextCanvas.setMaxWidth(width - 50);
    }

    @Override
    public void onViewSizeChanged(int width, int height) {
        super.onViewSizeChanged(width, height);
        // Re-places the placeholder on size changes that do not go through layoutContent.
        shadowCanvas.setDesignRect(-20, -20, width + 20, height + 20);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        shadowCanvas.drawForced(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        if (overlayVisible) {
            titleBarCanvas.draw(canvas);
            mainTextCanvas.draw(canvas);
        }
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // Layer order is: optional backing fill, then poster or placeholder, then play icon, then
        // the overlay.
        if (posterShown) {
            if (posterCanvas.hasDrawable()) {
                if (posterAspectMismatch) {
                    posterBackgroundCanvas.draw(canvas);
                }
                posterCanvas.draw(canvas);
            } else {
                shadowCanvas.draw(canvas);
            }
        }
        if (focusAnimationEnabled && lottieDrawable.isAnimating()) {
            playIconView.draw(canvas);
        }
        drawForeground(canvas);
    }

    @Override
    public void resetState(){
        super.resetState();
        // Fade-in stays off after a reset, since only initCanvases turns it on.
        posterCanvas.setFadeInEnabled(false);
        posterCanvas.setDrawable(null);
        // Restores the default backing fill and clears the mismatch flag for the next poster.
        posterBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.color.mix_feeds_poster_bakcground));
        posterAspectMismatch = false;
    }

    public void hidePoster() {
        if (posterShown) {
            posterShown = false;
            invalidate();
        }
    }

    public void setPosterAlpha(int alpha) {
        posterCanvas.setAlpha(alpha);
    }

    public void showPoster() {
        if (!posterShown) {
            posterShown = true;
            invalidate();
        }
    }

    /**
     * Returns true only when this call started the animation; a repeat call does nothing and
     * returns false.
     */
    public boolean startFocusAnimation() {
        if (!focusAnimationEnabled) {
            playAnimation();
            focusAnimationEnabled = true;
            invalidate();
            return true;
        }
        return false;
    }

    /**
     * Returns true only when this call stopped a running focus animation; otherwise it does
     * nothing.
     */
    public boolean stopFocusAnimation() {
        if (focusAnimationEnabled) {
            focusAnimationEnabled = false;
            stopAnimation();
            invalidate();
            return true;
        }
        return false;
    }

    public void showOverlay() {
        if (!overlayVisible) {
            overlayVisible = true;
            invalidate();
        }
    }

    public void hideOverlay() {
        if (overlayVisible) {
            overlayVisible = false;
            invalidate();
        }
    }
}
