/*
 * Lays out a pay button from a background, a glow that extends past the button, an optional logo
 * with shadow, and a title and subtitle that share one text box. onCreate registers all six
 * elements and splits them into a focused set (glow, logo shadow, subtitle) and an unfocused set
 * (background, logo, title). It also sets default drawables and marquee text styles. onMeasure
 * centres the text, shifting it right past the logo when one is set. Every setter does nothing
 * before the component is created, except that setText records the content description at any
 * time.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class PayButtonLogoTextCurve72Component extends BaseComponent {
    ImageComponent background;
    MarqueeTextDrawable titleText ;
    ImageComponent glow ;
    ImageComponent logo ;
    MarqueeTextDrawable subtitleText ;
    ImageComponent logoShadow;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);
        int wPx = getWidth();
        int hPx = getHeight();
        background.setVisibleBounds(0, 0, wPx, hPx);
        // the glow reaches 20 past every edge of the button
        glow.setVisibleBounds(-20, -20,
                wPx+ 20, hPx+ 20);

        int left;
        // With a logo, the text cap drops from 288 to 248, and the logo and text are centred
        // together with the text starting 40 after the logo's left edge (8 past the 32-wide logo).
        // For example, width 300 and title 200 give left = (300-200-40)/2 = 30, so the logo spans
        // 30..62 and the text starts at 70.
        if( logo.hasDrawable() ) {
            int iconHeight = 32;
            int iconGapMarginH = 40;
            // The cap has to be set before getWidthDesign is read below, so that the measured
            // title width already reflects it.
            titleText.setMaxWidthDesign(248);
            subtitleText.setMaxWidthDesign(248);
            left = (wPx - titleText.getWidthDesign()- iconGapMarginH)/2;
            int top = (hPx - iconHeight) / 2;
            logo.setVisibleBounds(left, top, left+iconHeight, hPx-top);
            logoShadow.setVisibleBounds(left, top, left+iconHeight, hPx-top);
            left += iconGapMarginH;
        }else {
            titleText.setMaxWidthDesign(288);
            subtitleText.setMaxWidthDesign(288);
            left = (wPx - titleText.getWidthDesign())/2;
        }

        // The title's design height centres the text vertically. The subtitle gets the same box,
        // and the two sit in opposite focus sets.
        int y = (hPx - titleText.getHeightDesign()) / 2;
        titleText.setVisibleBounds(left, y, left+titleText.getWidthDesign(), hPx-y);
        subtitleText.setVisibleBounds(left, y, left+titleText.getWidthDesign(), hPx-y);
    }

    public void setLogo(Drawable drawable) {
        if( isCreated() ) {
            logo.setDrawable(drawable);
            requestLayout();
        }
    }

    /**
     * Requests a layout after recolouring. setSubtitleColorSilently sets the same colour without
     * that request.
     */
    public void setSubtitleColor(int color) {
        if( isCreated() ) {
            subtitleText.setTextColor(color);
            requestLayout();
        }
    }

    public void setGlow(Drawable drawable) {
        if( isCreated() ) {
            glow.setDrawable(drawable);
        }
    }

    public void setLogoShadow(Drawable drawable) {
        if( isCreated() ) {
            logoShadow.setDrawable(drawable);
            requestLayout();
        }
    }

    public ImageComponent getBackgroundImage() { return background; }

    public ImageComponent getLogoShadow() { return logoShadow; }

    public ImageComponent getGlow() { return glow; }

    public void setSubtitleColorSilently(int color) {
        if( isCreated() ) {
            subtitleText.setTextColor(color);
        }
    }

    public ImageComponent getLogo() {
        return logo;
    }

    public void setBackgroundImage(Drawable drawable) {
        if( isCreated() ) {
            background.setDrawable(drawable);
        }
    }

    /**
     * The content description is set before the isCreated check, so it changes even when the
     * drawables cannot. Both text drawables receive the same text.
     */
    public void setText(CharSequence text) {
        setContentDescription(text);
        if( isCreated() ) {
            titleText.setTextIfChanged(text);
            subtitleText.setTextIfChanged(text);
            requestLayout();
        }
    }

    public void setTitleColor(int color) {
        if( isCreated() ) {
            titleText.setTextColor(color);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(background, glow, logo, logoShadow, titleText, subtitleText);
        // The title and subtitle get different colours below, one for each focus set.
        setFocusedElement(glow, logoShadow, subtitleText);
        setUnFocusElement(background, logo, titleText);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.payButtonBackground));
        glow.setDrawable(DrawableGetter.getDrawable(R.drawable.payButtonGlow));

        titleText.setTextSizeDesign(28.0f);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorButtonText));
        titleText.setLoopCount(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMaxLines(1);

        subtitleText.setTextSizeDesign(28.0f);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorButtonTextFocused));
        subtitleText.setLoopCount(-1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
