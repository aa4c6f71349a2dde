/*
 * Renders a small card with a centred bold marquee title, a corner mark on the top-right corner, a
 * light-sweep mask, and normal and focused shadows. shadowCanvas is registered for the unfocused
 * state. posterImage holds the focused shadow, unless setFocusShadowDrawable swaps in another
 * drawable, and is registered for the focused state. The title and corner-mark setters request a
 * new layout, while setTitleTextColors only updates the text drawable. setIconDrawable and
 * setFocusedIconDrawable are empty.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPLogoTextRectW260H96Component extends AbstractLogoTextComponent {
    ImageComponent shadowCanvas;
    private LightAnimDrawable lightDrawable = null;
    ImageComponent posterImage, logoImage;
    MarqueeTextDrawable titleText;
    AnimatedDrawableView maskImage;

    @Override
    protected void onLayoutShadow() {
        super.onLayoutShadow();
        int w = getWidth();
        int h = getHeight();
        // The normal shadow reaches 20 px past every edge.
        shadowCanvas.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(l, t, changed, size);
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

    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // This replaces the focused shadow that onCreate loads into posterImage.
        posterImage.setDrawable(drawable);
    }

    public void setFocusedIconDrawable(Drawable drawable) {

    }

    public void setTitleTextColors(ColorStateList csl) {
        titleText.setTextColors(csl);
    }

    public void setCornerMarkVisible(boolean visible) {
        // Layout is requested only when the visibility actually changes.
        if (logoImage.isVisibleFlag() != visible) {
            logoImage.setVisible(visible);
            requestLayout();
        }
    }

    /**
     * The layout pass is requested on every call, even when the text is unchanged.
     */
    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleText.setTextIfChanged(title);

        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onCreateShadow();
        addElement(posterImage, maskImage, titleText, logoImage);

        setFocusedElement(posterImage);
        setUnFocusElement(shadowCanvas);

        // The drawable may be missing; lightDrawable then stays null and focus attaches nothing to
        // the mask.
        Drawable lightAnim = DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.lightAnim);
        if (lightAnim != null) {
            lightDrawable = new LightAnimDrawable(lightAnim);
        }
        posterImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.shadowFocused));

        logoImage.setDrawable(DrawableGetter.getDrawable(com.lanvenex.video.R.drawable.cornerMark));
        // The corner mark starts hidden until setCornerMarkVisible(true) is called.
        logoImage.setVisible(false);

        titleText.setTextSizeDesign(36.f);
        titleText.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.colorTitle));
        titleText.setLoopCount(-1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setMaxLines(1);
        titleText.setFakeBold(true);

        maskImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        maskImage.setRoundType(RoundType.ALL);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);

        if (focused) {
            maskImage.setDrawable(lightDrawable);
        } else {
            maskImage.setDrawable(null);
        }

        // When clip paths fail, the mask is also hidden while unfocused.
        if (ClipUtils.isClipPathError()) {
            maskImage.setVisible(focused);
        }
    }

    @Override
    public void onLayout() {
        super.onLayout();
        onLayoutShadow();

        int cpWidth = getWidth();
        int cpHeight = getHeight();
        // The focused shadow uses the same 20 px outset as shadowCanvas, so both shadows cover the
        // same area.
        posterImage.setVisibleBounds(-20, -20, cpWidth + 20, cpHeight + 20);
        maskImage.setVisibleBounds(0, 0, cpWidth, cpHeight);

        int logoWidth = logoImage.getDrawableWidth();
        int logoHeight = logoImage.getDrawableHeight();
        // The corner mark is centred on the top-right corner, half outside the card. A 40x40 mark
        // on a 260-wide card spans 240..280 and -20..20.
        logoImage.setVisibleBounds(cpWidth - logoWidth / 2, -logoHeight / 2, cpWidth + logoWidth / 2, logoHeight / 2);

        int titleWidth = titleText.getWidthDesign();
        int titleHeight = titleText.getHeightDesign();
        // Centres the title and keeps at least 20 px per side. For width 260, a 180 title gives
        // left 40. A 250 title would give 5, which becomes 20, so the title spans 20..240.
        int titleLeft = (cpWidth - titleWidth) / 2;
        if (titleLeft < 20) {
            titleLeft = 20;
        }
        // The title is also centred vertically: for height 96 and text height 50, it spans 23..73.
        int top = (cpHeight - titleHeight) /2;
        titleText.setVisibleBounds(titleLeft, top, cpWidth - titleLeft, cpHeight - top);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
