/*
 * Draws a 220x72 small tile in one of two looks chosen by setStyle. Style 5 uses a short-goods
 * background and frame, the emphasis title colour and a playing animation, and hides
 * backgroundImage; any other value uses the default background and frame. setText writes one
 * string to the title (unfocused), the marquee (focused) and the subtitle (selected), so the focus
 * state decides which copy is seen. layoutItems reads style to shift the marquee past the
 * animation, so that offset changes only when a layout runs after setStyle.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class PosterW220H72Component extends TVBaseComponent {
    /**
     * 5 selects the short-goods look; setStyle writes this value, and layoutItems and setAnimating
     * read it.
     */
    private int style;

    ImageComponent backgroundImage;
    ImageComponent tagImage;
    ImageComponent cornerImage;
    ImageComponent leftStripImage;
    AnimatedDrawableView rankAnimationView;

    MarqueeTextDrawable titleText;
    MarqueeTextDrawable marqueeText;
    MarqueeTextDrawable subtitleText;
    private AnimationDrawable animationDrawable;

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundImage, tagImage, cornerImage, titleText, marqueeText, subtitleText, leftStripImage, rankAnimationView);
        // The title shows only when unfocused; the frame, marquee and animation show only when
        // focused; the subtitle and the left accent strip show only when selected.
        setUnfocusedElements(tagImage);
        setUnFocusElement(true, titleText);
        setFocusedElements(cornerImage, marqueeText, rankAnimationView);
        setSelectedElement(subtitleText, leftStripImage);

        backgroundImage.setRoundType(RoundType.ALL);
        tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.small_poster_background));
        cornerImage.setDrawable(DrawableGetter.getDrawable(R.drawable.small_poster_frame));
        leftStripImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.accent));
        leftStripImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        // The 6-unit accent strip is rounded on its left side only, so it follows the tile's left
        // corners.
        leftStripImage.setClipRoundType(RoundType.LEFT);

        titleText.setTextSizeDesign(28);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_primary));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        marqueeText.setTextSizeDesign(28);
        marqueeText.setTextColor(DrawableGetter.getColor(ResourceIds.text_focused));
        // The focused copy scrolls instead of being truncated; setStyle keeps MARQUEE in both
        // branches.
        marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeText.setMaxLines(1);
        marqueeText.setFakeBold(true);
        subtitleText.setTextSizeDesign(28);
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.accent));
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(1);

        // The cast requires the resource to be an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.playing_animation);
        rankAnimationView.setDrawable(animationDrawable);
        rankAnimationView.setVisible(false);
        // When clip paths are reported as failing, the tag and the strip are drawn without path
        // clipping.
        if (ClipUtils.isClipPathError()) {
            tagImage.setUseClipPath(false);
            leftStripImage.setUseClipPath(false);
        }
    }

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.layoutItems(width, height, changed, layoutSize);

        // Fixed design coordinates: backgroundImage covers only the right 128 units (92..220), and
        // the frame overhangs each edge by 1 unit.
        backgroundImage.setVisibleBounds(92, 0, 220, 72);
        tagImage.setVisibleBounds(0, 0, 220, 72);
        cornerImage.setVisibleBounds(-1, -1, 221, 73);
        leftStripImage.setVisibleBounds(0, 0, 6, 72);

        titleText.setVisibleBounds(20, 22, getComponentWidth() - 20, 72);
        // In style 5 the marquee starts at 65, past the 30-unit animation at 25..55. On a 220-wide
        // tile this gives a maximum width of 135 instead of 180.
        if (style == 5) {
            marqueeText.setVisibleBounds(65, 22, getComponentWidth() - 20, 72);
            marqueeText.setMaxWidthDesign(getComponentWidth() - 65 - 20);
        } else {
            marqueeText.setVisibleBounds(20, 22, getComponentWidth() - 20, 72);
            marqueeText.setMaxWidthDesign(getComponentWidth() - 20 * 2);
        }
        subtitleText.setVisibleBounds(20, 22, getComponentWidth() - 20, 72);

        titleText.setMaxWidthDesign(getComponentWidth() - 20 * 2);
        subtitleText.setMaxWidthDesign(getComponentWidth() - 20 * 2);

        rankAnimationView.setVisibleBounds(25, 23, 25 + 30, 23 + 30);
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public void setStyle(int style) {
        this.style = style;
        // Every branch resets the tag shape, colours, frame and animation visibility, so switching
        // styles back and forth leaves no leftover settings; it only invalidates and does not lay
        // out again.
        if (style == 5) {
            tagImage.setDrawable(DrawableGetter.getDrawable(ResourceIds.short_goods_background));
            tagImage.setRoundType(RoundType.ALL);
            tagImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
            marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_emphasis));
            rankAnimationView.setVisible(true);
            backgroundImage.setVisible(false);
            cornerImage.setDrawable(DrawableGetter.getDrawable(R.drawable.small_poster_frame_short_goods));
        } else {
            tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.small_poster_background));
            tagImage.setRoundType(RoundType.NONE);
            tagImage.setRadius(0);
            marqueeText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_primary));
            rankAnimationView.setVisible(false);
            backgroundImage.setVisible(true);
            cornerImage.setDrawable(DrawableGetter.getDrawable(R.drawable.small_poster_frame));
        }
        requestInvalidate();
    }

    public void setText(CharSequence text) {
        titleText.setTextIfChanged(text);
        marqueeText.setTextIfChanged(text);
        subtitleText.setTextIfChanged(text);
        requestInvalidate();
    }

    public void setAnimating(boolean run) {
        // Non-style-5 tiles ignore the call; otherwise the animation is shown even when stopped.
        if (style != 5) return;
        rankAnimationView.setVisible(true);
        if (run) {
            rankAnimationView.start();
        } else {
            rankAnimationView.stop();
        }
        requestInvalidate();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
        requestInvalidate();
    }
}
