/*
 * Layers a background, a normal and a focused logo and a marquee text over the focus-driven lottie
 * animation it inherits. Focus makes the text fake bold. Logo, background and text setters swap
 * content and request a new layout. The logo getters return null until the component has been
 * created. Creation adds one more image, registered as the unfocused element.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public abstract class CPBaseLogoTextAnimationRectComponent extends CPLottieComponent {
    protected ImageComponent backgroundImage;
    protected ImageComponent focusLogoImage;
    protected ImageComponent logoImage;
    protected MarqueeTextDrawable textView;
    protected int textCount;
    /**
     * The background shown while unfocused, created in onCreate.
     */
    protected ImageComponent unfocusedElement;

    @Override
    public void onFocusChanged(boolean isFocused) {
        super.onFocusChanged(isFocused);
        textView.setFakeBold(isFocused);
    }

    /**
     * The opacity of the like animation, 0 (hidden) to 1 (fully shown).
     */
    public void setAlpha(float alpha) {
        if (lottieDrawable != null) {
            // The float is scaled to the 0 to 255 integer range and truncated, so 0.5 gives 127.
            lottieDrawable.setAlpha((int) (alpha * 255));
        }
    }

    public ImageComponent getLogoImage() {
        // Callers must handle null, which is returned for as long as isCreated() is false.
        if (!isCreated()) {
            return null;
        }
        return logoImage;
    }

    public ImageComponent getFocusLogoImage() {
        if (!isCreated()) {
            return null;
        }
        return focusLogoImage;
    }

    public void setLogoDrawable(Drawable drawable, boolean isSelect) {
        logoImage.setDrawable(drawable);
        requestLayout();
    }

    public void setLogoResource(int resId, boolean isSelect) {
        logoImage.setDrawable(DrawableGetter.getDrawable(resId));
        requestLayout();
    }

    public void setFocusLogoResource(int resId, boolean isSelect) {
        // An OutOfMemoryError here is swallowed, and layout is requested either way.
        try {
            focusLogoImage.setDrawable(DrawableGetter.getDrawable(resId));
        } catch (OutOfMemoryError error) {
            //ignore;
        }
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        requestLayout();
    }

    public void setFocusLogoDrawable(Drawable drawable) {
        focusLogoImage.setDrawable(drawable);
        requestLayout();
    }

    public void setLogoScale(float scale) {
        // Both logos get the same scale on each axis; unlike the drawable setters, this requests
        // no layout.
        focusLogoImage.setScaleX(scale);
        focusLogoImage.setScaleY(scale);
        logoImage.setScaleX(scale);
        logoImage.setScaleY(scale);
    }

    public void setText(CharSequence text) {
        setTextAndMaxLines(text, 0);
    }

    public void setTextAndMaxLines(CharSequence text, int maxTextLines) {
        // Work is skipped only when both the text and the line count match the current state.
        if (!TextUtils.equals(text, textView.getText()) || maxTextLines != textCount) {
            // The accessibility description follows the shown text.
            setContentDescription(text);
            // Negative counts are stored as 0, so a request for -2 lines keeps 0.
            textCount = Math.max(maxTextLines, 0);
            textView.setTextIfChanged(text);
            requestLayout();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // The field has no initializer, so it stays null until this runs after super.onCreate().
        unfocusedElement = ImageComponent.create();
        addElement(unfocusedElement);
        setUnFocusElement(unfocusedElement);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
