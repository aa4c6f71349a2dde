/*
 * Lays out a 1920 by 630 player background: the base background image on the right from x 800, a
 * full-width bottom-to-top black shade, a full-width horizontal gradient, and a title with a
 * content image above it. onConfigure builds both gradients and registers the elements. onLayout
 * measures the title so the content image ends just above it. setGradientColors rebuilds the
 * horizontal gradient from configured colors, reusing one cached builder. onRecycle detaches both
 * gradients and releases their builders.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.lanvenex.video.data.jce.tvVideoSuper.BackgroundColor;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.recycler.utils.RecyclerUtils;

import com.lanvenex.video.ResourceIds;
import app.cardstyle.CssColorHelper;
import app.shapes.GradientBuilder;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

// 全屏播放底板，底色可配置
public class FilmPlayerBgFullWidthComponent extends FilmPlayerBgBaseComponent {
    ImageComponent contentView;
    MarqueeTextDrawable titleText;
    ImageComponent bottomShade;
    ImageComponent gradientOverlay;
    /**
     * Kept only so onRecycle can release the shade gradient built in onConfigure.
     */
    private GradientBuilder bottomGradient;
    /**
     * Cached horizontal gradient. buildHorizontalGradient creates it lazily, so after onRecycle
     * nulls it the next call builds a new one.
     */
    private GradientBuilder horizontalGradient;

    private GradientBuilder buildHorizontalGradient(int startColor, int endColor) {
        if (horizontalGradient == null) {
            horizontalGradient = GradientBuilder.create();
        }
        horizontalGradient.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // startColor holds from 0 to 42% of the width, blends to endColor by 70%, then endColor
        // holds; across 1920 design px the blend runs from about x 806 to x 1344.
        horizontalGradient.setColorsAndPositions(new int[]{
                        startColor,
                        startColor,
                        endColor,
                        endColor
                },
                new float[]{0f, 0.42f, 0.70f, 1f});
        return horizontalGradient;
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize size) {
        super.onLayout(l, t, changed, size);
        // decorView and backgroundView cover only x 800 to 1920, while the shade and the overlay
        // span the full 1920 by 630.
        decorView.setVisibleBounds(800, 0, 1920, 630);
        backgroundView.setVisibleBounds(800, 0, 1920, 630);
        bottomShade.setVisibleBounds(0, 0, 1920, 630);
        gradientOverlay.setVisibleBounds(0, 0, 1920, 630);
        int titleH = titleText.getHeightDesign();
        int titleW = titleText.getWidthDesign();
        // The title's bottom is pinned at 332 and it grows upward; a title 40 high and 300 wide
        // gets bounds 90, 292, 390, 332.
        int titleT = 332 - titleH;
        titleText.setVisibleBounds(90, titleT, 90 + titleW, 332);
        // The content image ends 16 above the title top; with that title it spans y 0 to 276.
        contentView.setVisibleBounds(90, 0, 890, titleT - 16);
    }

    public ImageComponent getContentView() {
        return contentView;
    }

    public void setTitle(CharSequence text) {
        titleText.setTextIfChanged(text);
        notifyContentChanged();
    }

    public void setContentDrawable(Drawable drawable) {
        contentView.setDrawable(drawable);
    }

    public void setGradientColors(BackgroundColor colors) {
        // Without colors the overlay falls back to opaque black to transparent, the same gradient
        // onConfigure sets.
        int startColor = 0xFF000000;
        int endColor = 0x00000000;
        if (colors != null) {
            // Each field is parsed on its own with the matching fallback, so one bad value does
            // not discard the other.
            startColor = CssColorHelper.parseColorOrDefault(colors.startColor, 0xFF000000);
            endColor = CssColorHelper.parseColorOrDefault(colors.endColor, 0x00000000);
        }
        GradientBuilder builder = buildHorizontalGradient(startColor, endColor);
        gradientOverlay.setDrawable(builder);
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        addElement(backgroundView, decorView, gradientOverlay, bottomShade, contentView, titleText);
        decorView.setVisible(false);

        titleText.setMaxLines(1);
        titleText.setTextSizeDesign(28);
        titleText.setMaxWidthDesign(540);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.playerTitleColor));

        GradientBuilder gradientBuilder = GradientBuilder.create();
        // Opaque black at the bottom fading to transparent at the top.
        gradientBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        gradientBuilder.setColorsAndPositions(new int[]{0xFF000000, 0x00000000}, new float[]{0f, 1f});

        bottomShade.setDrawable(gradientBuilder);
        bottomGradient = gradientBuilder;

        GradientBuilder horizontalBuilder = buildHorizontalGradient(0xFF000000, 0x00000000);
        gradientOverlay.setDrawable(horizontalBuilder);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        // Each drawable is detached from its element before its builder is released and the field
        // nulled.
        gradientOverlay.setDrawable(null);
        RecyclerUtils.release(horizontalGradient);
        horizontalGradient = null;
        bottomShade.setDrawable(null);
        RecyclerUtils.release(bottomGradient);
        bottomGradient = null;
    }
}
