/*
 * A full-bleed poster card with an extra backdrop layer drawn over the poster, a 160-tall text
 * background band at the bottom with only its bottom corners rounded, and a one-line title
 * centered above the bottom edge. Like the other embed posters, it keeps a static titleText for
 * the unfocused state and a marqueeText for the focused state, both written by setTitle and placed
 * in one rect. A corner icon carries a half-scale lottie animation. Image rects are set only on a
 * size change; text is placed on every layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CartoonEmbedPosterComponent extends CPLottieComponent {

    ColorNode background;
    DrawableNode posterImage;
    /**
     * This class sets no drawable on backdropImage; it is reached through getBackdropImage and
     * covers the same rect as the poster, above it in draw order.
     */
    DrawableNode backdropImage;
    DrawableNode textBackground;
    DrawableNode focusShadow;
    TextNode titleText;
    TextNode marqueeText;
    DrawableNode cornerIcon;

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean expanded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Draw order is poster, backdrop, text band, marquee title, shadow, static title, lottie,
        // then icon, so the text band lies over both images.
        addElement(background, new Element[]{posterImage, backdropImage, textBackground, marqueeText, focusShadow,
                titleText, lottieDrawable, cornerIcon});
        setFocusedElement(marqueeText, focusShadow);
        setUnFocusElement(new Element[]{titleText});
        setNormalElement(lottieDrawable, cornerIcon);
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        posterImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
        // Bottom-only rounding lets the band follow the card's rounded lower corners without
        // rounding its own top edge.
        textBackground.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        textBackground.setRoundType(RoundType.BOTTOM);

        background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        textBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.cartoon_embed_poster_default_text_bg));

        // This is only the default; setFocusShadowDrawable replaces it.
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        titleText.setTextSize(32.0F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);

        marqueeText.setTextSize(32.0F);
        marqueeText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeText.setMarqueeRepeatLimit(-1);
        marqueeText.setMaxLines(1);
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize visitor) {
        super.onLayout(left, top, changed, visitor);
        final int width = getDesignWidth();
        final int height = getDesignHeight();

        if (changed) {
            layoutImages(width, height);
        }

        // Example: width 300 gives contentWidth 252. A title 400 wide gives an offset of
        // (300-400)/2 = -50, clamped to 24, so the rect spans 24 to 276 and ends 24 above the
        // bottom.
        int padding = 48;
        int contentWidth = width - padding;
        int titleTextWidth = titleText.getTextWidth();
        int titleTextHeight = titleText.getTextHeight();
        int textOffsetX = (width - titleTextWidth) / 2;
        if (textOffsetX < padding/2) {
            textOffsetX = padding/2;
        }
        titleText.setMaxWidth(contentWidth);
        titleText.setDesignRect(textOffsetX, height - padding/2 - titleTextHeight,
                textOffsetX + Math.min(titleTextWidth, contentWidth), height - padding/2);
        marqueeText.setMaxWidth(contentWidth);
        // The marquee copy reuses titleText's measurements, so the focused and unfocused titles
        // coincide.
        marqueeText.setDesignRect(textOffsetX, height - padding/2 - titleTextHeight,
                textOffsetX + Math.min(titleTextWidth, contentWidth), height - padding/2);
    }

    private void layoutImages(int width, int height) {
        int horizontalPadding = 60;
        background.setDesignRect(0, 0, width, height);
        posterImage.setDesignRect(0, 0, width, height);
        backdropImage.setDesignRect(0, 0, width, height);
        focusShadow.setDesignRect(-1 * horizontalPadding, -1 * horizontalPadding, width + horizontalPadding,
                height + horizontalPadding);
        // The band always covers the bottom 160 units; a height of 400 puts it from 240 to 400.
        textBackground.setDesignRect(0, height - 160, width, height);
        // Same corner geometry as the other embed posters: a 92 square icon overhanging the bottom
        // by 32, with a 160 box for the lottie offset 34 up and to the left.
        cornerIcon.setDesignRect(width - horizontalPadding - 32, height - horizontalPadding,
                width, height + 32);
        lottieDrawable.setDesignRect(cornerIcon.getDesignRect().left - 34, cornerIcon.getDesignRect().top - 34,
                cornerIcon.getDesignRect().left - 34 + 160, cornerIcon.getDesignRect().top - 34 + 160);
        lottieDrawable.setScale(0.5f);
    }

    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setCornerIconDrawable(Drawable drawable) {
        cornerIcon.setDrawable(drawable);
    }

    public void setCornerIconVisible(boolean visible) {
        this.cornerIcon.setVisible(visible);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleText.setText(title);
        marqueeText.setText(title);
        requestLayout();
    }

    /**
     * Unlike AnimeStarEmbedPosterComponent there is no default icon; a null poster only brings
     * back the tinted background. backdropImage and textBackground are left as they are.
     */
    public void setPoster(Drawable poster) {
        if (poster != null) {
            background.setVisible(false);
            posterImage.setVisible(true);
        } else {
            background.setVisible(true);
            posterImage.setVisible(false);
        }
        posterImage.setDrawable(poster);
    }

    /**
     * Replaces the band drawable installed in onCreate.
     */
    public void setTextBackground(Drawable drawable) {
        textBackground.setDrawable(drawable);
    }

    public DrawableNode getBackdropImage() { return backdropImage; }
    public DrawableNode getTextBackground() { return textBackground; }
    public DrawableNode getPosterImage() { return posterImage; }
}
