/*
 * A poster card that fills its area with a rounded poster, places a fixed 260×260 top band image
 * centered 30 from the top, and shows a one-line title along the bottom edge. A lottie animation
 * is anchored to a corner icon. The title is held twice: titleText is the unfocused element and
 * marqueeText, with the focus shadow, is the focused one, and setTitle writes both so they stay
 * the same. setPoster switches between the real poster and a tinted background with a centered
 * default icon. Image rects are recomputed only when the size changes; text rects are recomputed
 * on every layout because they depend on the current title's measured width.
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

public class AnimeStarEmbedPosterComponent extends CPLottieComponent {

    ColorNode background;
    DrawableNode posterImage;
    DrawableNode topBand;
    DrawableNode focusShadow;
    TextNode titleText;
    TextNode marqueeText;
    DrawableNode cornerIcon;
    protected DrawableNode defaultImage;

    /**
     * posterWidth and posterHeight size only topBand; posterImage always fills the whole
     * component.
     */
    private int posterWidth = 260;
    private int posterHeight = 260;
    /**
     * Only stored and returned by setExpanded and isExpanded; nothing in this class reads it.
     */
    private boolean expanded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // Order of the child array is draw order: marqueeText sits under focusShadow, while
        // titleText, lottieDrawable and cornerIcon draw above it.
        addElement(background, new Element[]{defaultImage, posterImage, topBand, marqueeText, focusShadow,
                titleText, lottieDrawable, cornerIcon});
        // Registers the scrolling copy and the shadow for the focused state and the static copy
        // for the unfocused state, so the two title copies take turns in the same rect.
        setFocusedElement(marqueeText, focusShadow);
        setUnFocusElement(new Element[]{titleText});
        // Binding lottieDrawable to cornerIcon links the animation to the corner icon element.
        setNormalElement(lottieDrawable, cornerIcon);
        background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        posterImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
        background.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        defaultImage.setDrawable(DrawableGetter.getDrawable(R.drawable.default_image_icon));


        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_child));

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

        // Image rects depend only on width and height, so they are skipped when the size has not
        // changed.
        if (changed) {
            layoutImages(width, height);
        }

        // Example: width 260 gives contentWidth 228. A title 300 wide gives textOffsetX =
        // (260-300)/2 = -20, which is clamped to 16, so the rect spans 16 to 244. A title 100 wide
        // is centered from 80 to 180. The bottom of the text always sits 16 above the component's
        // bottom.
        int padding = 32;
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
        // marqueeText uses titleText's measured size, not its own, so both copies occupy exactly
        // the same rect.
        marqueeText.setMaxWidth(contentWidth);
        marqueeText.setDesignRect(textOffsetX, height - padding/2 - titleTextHeight,
                textOffsetX + Math.min(titleTextWidth, contentWidth), height - padding/2);
    }

    private void layoutImages(int width, int height) {
        int padding = 30;
        int offsetX = 0;
        int horizontalPadding = 60;
        background.setDesignRect(0, 0, width, height);
        // The default icon keeps its intrinsic size and is centered. For example, width 260 with
        // an 80-wide icon gives left 90 and right 170.
        defaultImage.setDesignRect((width - defaultImage.getDrawableWidth()) / 2, (height - defaultImage.getDrawableHeight()) / 2,
                (defaultImage.getDrawableWidth() + width) / 2, (defaultImage.getDrawableHeight() + height) / 2);
        posterImage.setDesignRect(0, 0, width, height);
        // Width 300 gives offsetX (300-260)>>1 = 20 and a band from 20 to 280. Width 200 keeps
        // offsetX 0, and right is cut to 200. The band's top is 30 and its bottom is 290 whatever
        // the height.
        if (width >= posterWidth) {
            offsetX = (width - posterWidth) >> 1 ;
        }

        int right = width < posterWidth ? width : posterWidth + offsetX;
        topBand.setDesignRect(offsetX, padding, right, posterHeight + padding);
        // The shadow extends 60 beyond every edge of the card.
        focusShadow.setDesignRect(-1 * horizontalPadding, -1 * horizontalPadding, width + horizontalPadding,
                height + horizontalPadding);
        // The icon is 92 square and overhangs the bottom edge by 32. For example, a 260×260 card
        // gives a rect of (168,200,260,292).
        cornerIcon.setDesignRect(width - horizontalPadding - 32, height - horizontalPadding,
                width, height + 32);
        // A 160 square box starting 34 left of and 34 above the icon, drawn at half scale. With
        // the icon above, the box is (134,166,294,326).
        lottieDrawable.setDesignRect(cornerIcon.getDesignRect().left - 34, cornerIcon.getDesignRect().top - 34,
                cornerIcon.getDesignRect().left - 34 + 160, cornerIcon.getDesignRect().top - 34 + 160);
        lottieDrawable.setScale(0.5f);
    }

    public void onSelectedChanged(boolean selected) {
        super.onSelectedChanged(selected);
        // Shadow visibility also follows selection, on top of its registration as a focused
        // element.
        focusShadow.setVisible(selected);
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
        // Layout is requested because the text rects are computed from the new title's measured
        // width.
        requestLayout();
    }

    public void setPoster(Drawable poster) {
        // A null poster shows the background and default icon, and is still passed to posterImage,
        // which clears any earlier drawable.
        if (poster != null) {
            background.setVisible(false);
            defaultImage.setVisible(false);
            posterImage.setVisible(true);
        } else {
            background.setVisible(true);
            defaultImage.setVisible(true);
            posterImage.setVisible(false);
        }
        posterImage.setDrawable(poster);
    }

    public DrawableNode getPosterImage() { return posterImage; }
    public DrawableNode getTopBand() { return topBand; }
}
