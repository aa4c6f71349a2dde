/*
 * Builds a rectangular card from a normal shadow, a focused shadow, two poster images, a
 * light-sweep mask, a title, a subtitle drawn twice in normal and focused colours, and a
 * corner-mark image. onCreate registers the elements and splits them into a focused set and an
 * unfocused set, so gaining focus swaps which shadow, which image and which subtitle colour are
 * shown. The setters store text, offsets and the logo type and then request layout. onLayout reads
 * those fields to place each text a given offset above the bottom edge, then passes the title's
 * top-right corner to layoutLogo, which places the corner mark. onDestroy puts the offsets, the
 * type and the alignment flag back to their defaults.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextRectLogoComponent extends AbstractLogoTextComponent {
    ImageComponent shadowCanvas;
    protected MarqueeTextDrawable primaryText;

    ImageComponent cornerImage;

    protected MarqueeTextDrawable secondaryText;

    ImageComponent iconImage, backgroundImage;

    AnimatedDrawableView highlightMask;

    protected MarqueeTextDrawable tertiaryText;

    protected ImageComponent logoView;

    /**
     * -1 means no type has been set. setLogoType only acts when the value changes, so the first
     * call with any other value always applies.
     */
    private int logoType = -1;

    /**
     * Only stored and returned by isAlignRight; onDestroy resets it to false.
     */
    private boolean alignRight;

    /**
     * Stays null when the lightAnim resource is missing, and then a focused card shows nothing in
     * highlightMask.
     */
    private LightAnimDrawable lightDrawable = null;

    /**
     * Distances in px from the bottom edge of the card to the bottom of the title and of the
     * subtitle, read in onLayout.
     */
    private int titleOffset = 0, subtitleOffset = 0;

    @Override
    protected void onLayoutShadow() {
        super.onLayoutShadow();
        int w = getWidth();
        int h = getHeight();
        // The normal shadow reaches 20 px past every edge of the card.
        shadowCanvas.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    public void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
    }

    @Override
    protected void onCreateShadow() {
        super.onCreateShadow();
        // Called from onCreate before the other elements are added, so the shadow is registered
        // ahead of them.
        shadowCanvas = ImageComponent.obtain();
        shadowCanvas.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowNormal));
        addElement(shadowCanvas);
        setUnFocusElement(shadowCanvas);
    }

    public void setIconDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        cornerImage.setDrawable(drawable);
    }

    public void setFocusedIconDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void setLogoType(int type) {
        // Type 6 hides the normal shadow entirely. Any other type registers it again as
        // unfocused-only, so changing back from 6 restores it.
        if (logoType != type) {
            logoType = type;
            if (type == 6) {
                hideElements(shadowCanvas);
            } else {
                setUnFocusElement(shadowCanvas);
            }
            setTextSizes(logoType);
        }
    }

    public void setCornerMarkVisible(boolean visible) {
        logoView.setVisible(visible);
    }

    public void setTitle(CharSequence title, int titleOffset) {
        // Returns early when both the offset and the text are unchanged, which avoids a new layout
        // pass for a rebind with the same data.
        if (this.titleOffset != titleOffset || !TextUtils.equals(primaryText.getText(), title)) {
            setContentDescription(title);
            primaryText.setTextIfChanged(title);
            this.titleOffset = titleOffset;
            setContentDescription(title);
            requestLayout();
        }
    }

    public void setSubtitle(CharSequence subtitle, int subtitleOffset) {
        // The same subtitle goes into secondaryText, which is shown unfocused, and tertiaryText,
        // which is shown focused. Only the colour set in onCreate differs between the two.
        if (this.subtitleOffset != subtitleOffset || !TextUtils.equals(secondaryText.getText(), subtitle)) {
            secondaryText.setTextIfChanged(subtitle);
            tertiaryText.setTextIfChanged(subtitle);
            this.subtitleOffset = subtitleOffset;
            requestLayout();
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        onCreateShadow();
        addElement(cornerImage, iconImage, secondaryText, backgroundImage, tertiaryText, highlightMask, primaryText, logoView);

        // Focus swaps the focused shadow, backgroundImage and tertiaryText in for the normal
        // shadow, iconImage and secondaryText.
        setFocusedElement(cornerImage, backgroundImage, tertiaryText);
        setUnFocusElement(shadowCanvas, iconImage, secondaryText);

        // The drawable may be missing; lightDrawable is then left null.
        Drawable lightAnim = DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.lightAnim);
        if (lightAnim != null) {
            lightDrawable = new LightAnimDrawable(lightAnim);
        }

        cornerImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowFocused));
        logoView.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.cornerMark));
        // The corner mark starts hidden until setCornerMarkVisible(true) is called.
        logoView.setVisible(false);

        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        iconImage.setRoundType(RoundType.ALL);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setRoundType(RoundType.ALL);

        primaryText.setTextSizeDesign(32.0f);
        primaryText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitle));
        primaryText.setLoopCount(-1);
        primaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        secondaryText.setTextSizeDesign(26.f);
        secondaryText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorSubtitleNormal));
        secondaryText.setLoopCount(-1);
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        tertiaryText.setTextSizeDesign(26.f);
        tertiaryText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorSubtitleFocused));
        tertiaryText.setLoopCount(-1);
        tertiaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        highlightMask.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        highlightMask.setRoundType(RoundType.ALL);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        titleOffset = subtitleOffset = 0;
        logoType = -1;
        alignRight = false;
    }

    /**
     * Type 156 uses 29 for the title and 24 for both subtitles. Every other type gets 32 and 26,
     * the same sizes onCreate sets.
     */
    private void setTextSizes(int type) {
        boolean isQuick = type == 156;
        primaryText.setTextSizeDesign(isQuick ? 29.0f : 32.0f);
        secondaryText.setTextSizeDesign(isQuick ? 24.0f : 26.0f);
        tertiaryText.setTextSizeDesign(isQuick ? 24.0f : 26.0f);
    }

    public boolean isAlignRight() {
        return alignRight;
    }

    public void setTitleTextColors(ColorStateList csl) {
        primaryText.setTextColors(csl);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // The sweep drawable is attached only while focused. When clip paths fail, the mask is
        // also hidden outright whenever the card is not focused.
        if (focused) {
            highlightMask.setDrawable(lightDrawable);
        } else {
            highlightMask.setDrawable(null);
        }

        if (ClipUtils.isClipPathError()) {
            highlightMask.setVisible(focused);
        }
    }

    @Override
    public void onLayout() {
        super.onLayout();
        onLayoutShadow();

        int cpWidth = getWidth();
        int cpHeight = getHeight();
        // The focused shadow reaches 20 px past each edge, or 60 px for type 6.
        if (logoType != 6) {
            cornerImage.setVisibleBounds(-20, -20, cpWidth + 20, cpHeight + 20);
        }else{
            cornerImage.setVisibleBounds(-60, -60, cpWidth + 60, cpHeight + 60);
        }
        iconImage.setVisibleBounds(0, 0, cpWidth, cpHeight);
        backgroundImage.setVisibleBounds(0, 0, cpWidth, cpHeight);
        highlightMask.setVisibleBounds(0, 0, cpWidth, cpHeight);

        // This places the corner mark centred on the card's top-right corner; layoutLogo below
        // recomputes the position and sets the bounds that take effect.
        int logoWidth = logoView.getDrawableWidth();
        int logoHeight = logoView.getDrawableHeight();
        logoView.setVisibleBounds(cpWidth - logoWidth / 2, -logoHeight / 2, cpWidth + logoWidth / 2, logoHeight / 2);

        int titleWidth = primaryText.getWidthDesign();
        int titleHeight = primaryText.getHeightDesign();
        // Centres the title and keeps at least 20 px on each side, with the right edge mirroring
        // the left. For width 400 and title 300, left is 50 and the bounds run 50..350. For a 390
        // title, left would be 5, is clamped to 20, and the bounds run 20..380.
        int titleLeft = (cpWidth - titleWidth) / 2;
        if (titleLeft < 20) {
            titleLeft = 20;
        }
        // The bottom sits titleOffset above the card bottom. For height 200, offset 10 and text
        // height 40, the title spans 150..190.
        primaryText.setVisibleBounds(titleLeft, cpHeight - titleOffset - titleHeight, cpWidth - titleLeft, cpHeight - titleOffset);
        // The title's right edge and top are passed as the anchor for the corner mark.
        layoutLogo(cpWidth - titleLeft, cpHeight - titleOffset - titleHeight, cpWidth, cpHeight);

        int subWidth = secondaryText.getWidthDesign();
        int subHeight = secondaryText.getHeightDesign();
        // Both subtitle drawables get the same centred rectangle, ending subtitleOffset above the
        // bottom, so focus changes only the colour.
        int subLeft = (cpWidth - subWidth) / 2;
        secondaryText.setVisibleBounds(subLeft, cpHeight - subtitleOffset - subHeight, cpWidth - subLeft, cpHeight - subtitleOffset);
        tertiaryText.setVisibleBounds(subLeft, cpHeight - subtitleOffset - subHeight, cpWidth - subLeft, cpHeight - subtitleOffset);
    }

    /**
     * By default the mark is centred on the card's top-right corner. For types 5 and 156 with a
     * non-empty title, it is centred on the title's top-right corner and moved 10 px right.
     * Example: titleRight 380, title top 150 and a 40x30 mark give 370..410 horizontally and
     * 135..165 vertically.
     */
    protected void layoutLogo(int titleRight, int titleRealTop, int cpWidth, int cpHeight) {
        int logoWidth = logoView.getDrawableWidth();
        int logoHeight = logoView.getDrawableHeight();
        int logoLeft = cpWidth - logoWidth / 2;
        int logoTop = -logoHeight / 2;
        int logoRight = logoLeft + logoWidth;
        int logoBottom = logoTop + logoHeight;
        if ((logoType == 5 || logoType == 156) && !TextUtils.isEmpty(primaryText.getText())) {
            logoLeft = titleRight - logoWidth / 2 + 10;
            logoTop = titleRealTop - logoHeight / 2;
            logoRight = logoLeft + logoWidth;
            logoBottom = logoTop + logoHeight;
        }
        logoView.setVisibleBounds(logoLeft, logoTop, logoRight, logoBottom);
    }
}
