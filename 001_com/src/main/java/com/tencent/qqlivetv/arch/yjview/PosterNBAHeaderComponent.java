/*
 * Stacks a background picture under a gradient overlay, both sized to the full component in
 * onMeasure. onCreate installs a top-to-bottom gradient with four colour stops, going from fully
 * transparent at the top to opaque from 75% down. setBackgroundWithAnimation always swaps the
 * picture. Only when animation is enabled and the component is attached does it then fade a new
 * picture in or end a running fade for a null picture.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import app.ui.text.ImageComponent;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;

public class PosterNBAHeaderComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent gradientOverlay;

    /**
     * Off by default. While it is false, both setters only assign drawables.
     */
    private boolean animationEnabled = false;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);
        int wPx = getWidth();
        int hPx = getHeight();
        background.setVisibleBounds(0, 0, wPx, hPx);
        gradientOverlay.setVisibleBounds(0, 0, wPx, hPx);
    }

    public ImageComponent getBackground() {
        return background;
    }

    public ImageComponent getGradientOverlay() {
        return gradientOverlay;
    }

    public void setBackgroundWithAnimation(View root, Drawable picture) {
        background.setDrawable(picture);
        if( !animationEnabled ) return;
        // When the component is not attached, the fade is skipped and only the drawable changes.
        if( !isAttached() ) return;

        if( picture != null ) {
            VisibilityAnimator.animateAlpha(root, background, true, 500, 1.0f);
        }else {
            VisibilityAnimator.finishAlphaAnimator(background);
        }
    }

    public void setGradientOverlay(Drawable picture) {
        // A hidden overlay is made visible again before the new drawable is set.
        if( !gradientOverlay.isVisibleFlag() ) {
            gradientOverlay.setVisible(true);
        }
        gradientOverlay.setDrawable(picture);
        if( !animationEnabled ) return;

        if( picture != null ) {
            gradientOverlay.setDrawable(picture);
        }else {
            VisibilityAnimator.finishAlphaAnimator(gradientOverlay);
        }
    }

    public void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, gradientOverlay);

        int[] colors = new int[]{0x00070F2B, 0xB2070F2B, 0xFF070F2B, 0xFF070F2B};
        float[] positions = new float[]{0.00f, 0.50f, 0.75f, 1.00f};
        // This goes through setGradientOverlay, which also makes the overlay visible.
        // animationEnabled is still false at this point, so no animator call follows.
        setGradientOverlay(new GradientBuilder(colors, positions, GradientDrawable.Orientation.TOP_BOTTOM));
    }
}
