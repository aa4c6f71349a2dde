/*
 * Lays out a header of four images: a full-size background, a cover inset from the edges, a
 * fixed-size centre image and a footer strip near the bottom. Each setter assigns its drawable
 * first. Then, only if animation is enabled and a target view has been set, it starts an alpha
 * fade on that view, or ends the fade when the drawable is null. Fades need setAnimationTarget to
 * have been called, and onDestroy clears the target again.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class PosterVipHeaderComponent extends TVBaseComponent {
    ImageComponent background;
    ImageComponent cover;
    ImageComponent footerImage;
    ImageComponent centerImage;

    private boolean animationEnabled = false;
    /**
     * The view passed to the animator. While it is null, no fades run even if animationEnabled is
     * true.
     */
    private View animationTarget = null;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);
        background.setVisibleBounds(0, 0, getWidth(), getHeight());

        // The centre image is a fixed 415x415 box at (131,92), whatever the component size.
        centerImage.setVisibleBounds(131, 92,
                546, 507);

        // The cover keeps margins of 124 left, 80 top, 76 right and 20 bottom.
        cover.setVisibleBounds(124, 80,
                getWidth()-76,
                getHeight()-20);

        int w = 1496;
        // The footer is a fixed 1496 wide and 322 high, with its bottom 40 above the component's
        // bottom.
        footerImage.setVisibleBounds(0, getHeight()-362, w, getHeight()-40);
    }

    public ImageComponent getBackground() {
        return background;
    }

    public ImageComponent getCover() {
        return cover;
    }

    public ImageComponent getFooterImage() {
        return footerImage;
    }

    public ImageComponent getCenterImage() {
        return centerImage;
    }

    public void setBackgroundImage(Drawable picture) {
        background.setDrawable(picture);
        if( !animationEnabled ) return;
        if( animationTarget == null ) return;

        if( picture != null ) {
            VisibilityAnimator.animateAlpha(animationTarget, background, true, 500, 1.0f);
        }else {
            VisibilityAnimator.finishAlphaAnimator(background);
        }
    }

    public void setCover(Drawable picture) {
        cover.setDrawable(picture);
        if( !animationEnabled ) return;
        if( animationTarget == null ) return;

        if( picture != null ) {
            // The cover and centre image fade with 1500 and 0.9, where the background uses 500 and
            // 1.0 and the footer 1500 and 1.0.
            VisibilityAnimator.animateAlpha(animationTarget, cover, true, 1500, 0.9f);
        }else {
            VisibilityAnimator.finishAlphaAnimator(cover);
        }
    }

    public void setFooterImage(Drawable picture) {
        // A hidden footer is made visible again before the new drawable is set.
        if( !footerImage.isVisibleFlag() ) {
            footerImage.setVisible(true);
        }
        footerImage.setDrawable(picture);
        if( !animationEnabled ) return;
        if( animationTarget == null ) return;

        if( picture != null ) {
            VisibilityAnimator.animateAlpha(animationTarget, footerImage, true, 1500, 1.0f);
        }else {
            VisibilityAnimator.finishAlphaAnimator(footerImage);
        }
    }

    public void setAnimationTarget(View animationTarget) {
        this.animationTarget = animationTarget;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, cover, centerImage, footerImage);
    }

    public void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view reference held by the destroyed component. Any later setter calls then
        // skip the fade.
        animationTarget = null;
    }

    public void setCenterImage(Drawable drawable) {
        centerImage.setDrawable(drawable);
        if( !animationEnabled ) return;
        if( animationTarget == null ) return;

        if( drawable != null ) {
            VisibilityAnimator.animateAlpha(animationTarget, centerImage, true, 1500, 0.9f);
        }else {
            VisibilityAnimator.finishAlphaAnimator(centerImage);
        }
    }
}
