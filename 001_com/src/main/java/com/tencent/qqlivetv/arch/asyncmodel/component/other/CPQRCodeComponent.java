/*
 * Draws a fixed 400 by 504 QR code card: a title at the top, the QR image in a square in the
 * middle, and an icon with a subtitle along the bottom. A spinning loading image shows from
 * onCreate until showLoading or hideLoading change it, or until setQrCode gets a non-null
 * drawable. Callers can reach the QR element through getQrImage. The shadow is the only focused
 * element and reaches 60 past every edge.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import animation.FloatAnimation;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import layout.ComponentLayout;

public class CPQRCodeComponent extends TVBaseComponent {
    ImageComponent bgImage;
    ImageComponent posterImage;
    ImageComponent qrImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent iconImage;
    ImageComponent loadingImage;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
        // The spec arguments are ignored; the size is always 400 by 504.
        layoutSize.setSize(400, 504);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.posterImage.setDrawable(drawable);
    }

    public ImageComponent getQrImage() {
        return this.qrImage;
    }

    public void hideLoading() {
        // The animator is cancelled before the image is hidden, so the spinner stops instead of
        // running while invisible.
        this.loadingImage.cancelAnimator();
        this.loadingImage.setVisible(false);
    }

    public void setSubtitle(String subtitle) {
        this.subtitleText.setTextIfChanged(subtitle);
        invalidate();
    }

    public void setIcon(Drawable drawable) {
        this.iconImage.setDrawable(drawable);
        invalidate();
    }

    public void setQrCode(Drawable drawable) {
        this.qrImage.setDrawable(drawable);
        // A null drawable leaves the loading state untouched.
        if (drawable != null) {
            hideLoading();
        }
    }

    public void setTitle(String title) {
        this.titleText.setTextIfChanged(title);
        invalidate();
    }

    public void showLoading() {
        // Runs from 0 to 360 over 800 ms with a repeat count of -1, until hideLoading cancels it.
        FloatAnimation floatAnimation = new FloatAnimation(0.0f, 360.0f, 0.5f, 0.5f);
        floatAnimation.setDuration(800L);
        floatAnimation.setRepeatCount(-1);
        this.loadingImage.setVisible(true);
        this.loadingImage.startAnimator(floatAnimation);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(this.bgImage, this.qrImage, this.titleText, this.iconImage, this.subtitleText, this.loadingImage, this.posterImage);
        setFocusedElement(this.posterImage);
        this.posterImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusShadow));
        this.posterImage.setVisibleBounds(-60, -60, 400 + 60, 504 + 60);
        this.bgImage.setVisibleBounds(0, 0, 400, 504);
        this.bgImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.neutralColor));
        this.loadingImage.setDrawable(DrawableGetter.getDrawable(R.drawable.loadingSpinner));
        // The 60 by 60 spinner is centred on the card: x 170 to 230 around 200, and y 222 to 282
        // around 252, half of 504.
        this.loadingImage.setVisibleBounds(170, 222, 230, 282);
        this.loadingImage.setVisible(true);
        // The QR square is 340 by 340, with 30 margins left and right.
        this.qrImage.setVisibleBounds(30, 80, 370, 420);
        this.titleText.setTextColor(DrawableGetter.getColor(ResourceIds.qrTitleText));
        this.titleText.setMaxWidthDesign(340);
        this.titleText.setTextSizeDesign(30.0f);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Gravity 17 centres the title; the subtitle below uses 19, centred vertically against the
        // left.
        this.titleText.setGravity(17);
        this.titleText.setVisibleBounds(30, 20, 370, 60);
        this.iconImage.setVisibleBounds(30, 440, 70, 480);
        this.subtitleText.setVisibleBounds(86, 440, 370, 480);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setTextSizeDesign(26.0f);
        this.subtitleText.setGravity(19);
        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.qrSubtitleText));
    }
}
