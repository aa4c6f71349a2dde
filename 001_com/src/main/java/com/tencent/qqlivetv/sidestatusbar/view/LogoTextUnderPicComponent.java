/*
 * A focusable tile that shows a logo with optional one-line marquee text below it, over separate
 * unfocused and focused rounded backgrounds. Two network drawables load the main and focus logos
 * by URL, and their change callbacks push each loaded bitmap into logoImage or focusLogoImage. The
 * focus logo's callback also decides whether the plain logo stays visible while focused. onCreate
 * stacks and styles the elements, onMeasure lays them out (logo above text when the text is
 * visible, else both logos centred in a fixed box), and onDestroy clears both network drawables.
 */
package com.tencent.qqlivetv.sidestatusbar.view;

import androidx.databinding.Observable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPBaseLogoTextAnimationRectComponent;

public class LogoTextUnderPicComponent extends CPBaseLogoTextAnimationRectComponent {
    private CssNetworkDrawable mainImage = new CssNetworkDrawable();
    /**
     * Only a BitmapDrawable result is shown; any other result, null included, empties logoImage.
     */
    private Observable.OnPropertyChangedCallback mainImageListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int i) {
            Drawable loadedDrawable = ((CssNetworkDrawable) sender).getDrawable();
            if (loadedDrawable instanceof BitmapDrawable) {
                logoImage.setDrawable(loadedDrawable);
            } else {
                logoImage.setDrawable(null);
            }
        }
    };


    private CssNetworkDrawable subImage = new CssNetworkDrawable();
    /**
     * Drives focusLogoImage and switches logoImage between unfocus-only and always-visible,
     * depending on whether a focus bitmap loaded.
     */
    private Observable.OnPropertyChangedCallback subImageListener = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int i) {
            Drawable loadedDrawable = ((CssNetworkDrawable) sender).getDrawable();
            if (loadedDrawable instanceof BitmapDrawable) {
                focusLogoImage.setDrawable(loadedDrawable);
                // with a focus logo, the plain logo is shown only while unfocused
                setUnFocusElement(logoImage);
            } else {
                focusLogoImage.setDrawable(null);
                // Without a focus bitmap, the plain logo goes back to being drawn in every state,
                // so focus never leaves the tile without a logo.
                setNormalElement(logoImage);
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        // The order here is the stacking order: the base has already added unfocusedElement (the
        // unfocused background) at the bottom, text on top.
        addElement(backgroundImage, logoImage, focusLogoImage, lottieDrawable, this.textView);
        // Both the focused background and the focus logo appear only on focus, while
        // unfocusedElement appears only without it.
        setFocusedElement(backgroundImage, focusLogoImage);
        setUnFocusElement(unfocusedElement);

        unfocusedElement.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray_corner_radius26));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_focus_radius26));
        this.textView.setTextSizeDesign(24);
        this.textView.setMarqueeEnabled(true, -1);

        this.textView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        this.textView.setEllipsize(TextUtils.TruncateAt.END);
        this.textView.setMarqueeRepeatLimit(-1);
        this.textView.setMaxLines(1);
    }


    @Override
    protected void onMeasure(int left, int top, boolean keepCurrentOffset, ComponentLayout.LayoutSize listener) {
        super.onMeasure(left, top, keepCurrentOffset, listener);
        int w = getWidth();
        int h = getHeight();

        // Both backgrounds reach 34 past every edge (17 * 2 is also 34); for w = 200 they span -34
        // to 234.
        unfocusedElement.setDesignRect(-34, -34, w + 34, h + 34);
        backgroundImage.setDesignRect(-17 * 2, -17 * 2, w + 17 * 2, h + 17 * 2);

        if (this.textView.isVisible()) {
            // Caps the logo at 48x48 but keeps smaller sizes: a 64x40 drawable gives 48x40,
            // centred by (w - 48) >> 1.
            int mainImgW = Math.min(this.logoImage.getDrawableWidth(), 48);
            int mainImgH = Math.min(this.logoImage.getDrawableHeight(), 48);

            // The logo rect is 5 taller than the image, and the text starts at that bottom edge;
            // with mainImgH = 40 the text top is 75.
            this.logoImage.setDesignRect((w - mainImgW) >> 1, 30, (w + mainImgW) >> 1, 30  + 5+ mainImgH);
            // The focus logo is always 48 wide, but it takes its height from the plain logo's
            // drawable.
            this.focusLogoImage.setDesignRect((w - 48) >> 1, 30, (w + 48) >> 1, 30 + 5 + mainImgH);

            int textWidth = this.textView.getTextWidth();
            int textHeight = this.textView.getTextHeight();
            int textTop = 30  + 5+ mainImgH;
            int textBottom = textTop + textHeight;

            // Centres the text and mirrors x for the right edge; a text wider than w gives a
            // negative x.
            int x = (w - textWidth) / 2;
            int x2 = w - x;
            this.textView.setDesignRect(x, textTop, x2, textBottom);
        } else {
            // With the text hidden, both logos get a fixed 56x56 box centred in the tile, whatever
            // their drawable size.
            this.logoImage.setDesignRect((w - 56) >> 1, (h - 56) >> 1, (w + 56) >> 1, (h + 56) >> 1);
            this.focusLogoImage.setDesignRect((w - 56) >> 1, (h - 56) >> 1, (w + 56) >> 1, (h + 56) >> 1);
        }
        lottieDrawable.setDesignRect(0, 0, w, h);
        setProgress(0.45f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears both network drawables so that loads started through loadMainImage and
        // loadSubImage are released with the tile.
        this.mainImage.clear();
        this.subImage.clear();
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(color);
    }

    public void setTextBold(boolean isBold) {
        this.textView.setBold(isBold);
    }


    /**
     * Registers the callback before setting the URL, so the loaded result reaches logoImage
     * through mainImageListener rather than directly.
     */
    public void loadMainImage(String urlFormat) {
        this.mainImage.addOnPropertyChangedCallback(this.mainImageListener);
        this.mainImage.setUrl(urlFormat);
        invalidate();
    }

    /**
     * Same pattern as loadMainImage, but the result goes to focusLogoImage through
     * subImageListener.
     */
    public void loadSubImage(String url) {
        this.subImage.addOnPropertyChangedCallback(this.subImageListener);
        this.subImage.setUrl(url);
        invalidate();
    }

    /**
     * Replaces only the unfocused background. setFocusDrawable replaces the focused one and also
     * invalidates.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        unfocusedElement.setDrawable(drawable);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        invalidate();
    }

    public CssNetworkDrawable getMainImage() {
        return this.mainImage;
    }

    public CssNetworkDrawable getSubImage() {
        return this.subImage;
    }
}
