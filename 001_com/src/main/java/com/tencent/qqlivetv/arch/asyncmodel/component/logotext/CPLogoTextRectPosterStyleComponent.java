/*
 * Lays out a poster-style card: an 80 px square cover image is centred above a single-line title,
 * framed by a normal shadow and a larger focused background. The title string goes to two text
 * drawables that share one rectangle. titleText is shown unfocused with an end ellipsis, and
 * subtitleText is shown focused as a marquee in the focused title colour. logoImage copies the
 * cover's rectangle and is in the focused set, so the drawable given to setFocusedIconDrawable
 * replaces the cover while focused.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

public class CPLogoTextRectPosterStyleComponent extends AbstractLogoTextComponent {
    ImageComponent shadowCanvas;
    ImageComponent backgroundImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ImageComponent coverImage;
    ImageComponent logoImage;


    @Override
    protected void onLayoutShadow() {
        super.onLayoutShadow();
        int w = getWidth();
        int h = getHeight();
        // The normal shadow reaches 20 px past every edge.
        shadowCanvas.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    protected void onCreateShadow() {
        super.onCreateShadow();
        shadowCanvas = ImageComponent.obtain();
        shadowCanvas.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowNormal));
        addElement(shadowCanvas);
        setUnFocusElement(shadowCanvas);
    }

    public void setIconDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    /**
     * Accepts and ignores the colour list; the title colours here are fixed in onCreate.
     */
    public void setTitleTextColors(ColorStateList csl) {}

    public void setCornerMarkVisible(boolean visible) {}


    public void setFocusedIconDrawable(Drawable drawable) {
        logoImage.setDrawable(drawable);
    }

    public ImageComponent getLogoImage() {
        return logoImage;
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    /**
     * Layout is always requested because the title height decides where the cover and title block
     * is centred.
     */
    public void setTitle(String title) {
        titleText.setTextIfChanged(title);
        subtitleText.setTextIfChanged(title);
        requestLayout();

        setContentDescription(title);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateShadow();
        addElement(backgroundImage, titleText, subtitleText, coverImage, logoImage);

        setFocusedElement(backgroundImage, subtitleText, logoImage);
        setUnFocusElement(titleText, coverImage);

        titleText.setTextSizeDesign(32.0f);
        titleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitle));
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);

        subtitleText.setTextSizeDesign(32.f);
        subtitleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitleFocused));
        subtitleText.setMaxLines(1);
        subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleText.setLoopCount(-1);
        subtitleText.setGravity(Gravity.CENTER);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowFocusedLarge));
    }

    @Override
    public void onLayout() {
        super.onLayout();
        onLayoutShadow();

        final int w = getWidth();
        final int h = getHeight();

        // The focused background reaches 60 px past each edge.
        backgroundImage.setVisibleBounds(-60, -60, w + 60, h + 60);

        final int textPadding = 16;
        // Both texts are capped at the card width minus 16; once centred, this leaves 8 px on each
        // side.
        final int maxWidth = w - textPadding;
        titleText.setMaxWidthDesign(maxWidth);
        subtitleText.setMaxWidthDesign(maxWidth);

        int titleH = titleText.getHeightDesign();

        // 80 为封面图高度，8 为封面图与标题的间隔
        int subtitleH = 80 + 8 + titleH;
        // Centres the cover-plus-title block vertically. For h 240 and a title height of 40, the
        // block is 128 tall, so top is 56: the cover spans 56..136 and the title 144..184.
        int top = (h - subtitleH) / 2;
        coverImage.setVisibleBounds((w - 80) / 2, top, (w + 80) / 2, top + 80);
        // This must follow setting the cover bounds, because it copies the rectangle just
        // computed.
        logoImage.setVisibleRect(coverImage.getVisibleRect());

        top = top + 80 + 8;
        titleText.setVisibleBounds((w - maxWidth) / 2, top, (w + maxWidth) / 2, top + titleH);
        // This copies the title rectangle, so both title drawables sit in the same place.
        subtitleText.setVisibleRect(titleText.getVisibleRect());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
