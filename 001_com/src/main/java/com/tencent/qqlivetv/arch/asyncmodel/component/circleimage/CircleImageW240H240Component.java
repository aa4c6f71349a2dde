/*
 * Draws a round image card like the 260 variant, with its own text offsets. It has a square canvas
 * and background as the circle, a centered bottom-aligned picture, and a corner mark overhanging
 * the top-right. Below the circle are a title with an optional badge and a marquee subtitle with
 * an optional tag; two description rows sit at the card's bottom. The width is both the circle
 * diameter and the reported image size. onMeasure stores the focus flag for onLayout and
 * onLayoutImage, and the image getters return the elements typed as DrawableTagSetter.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.DrawableTagSetter;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.shapes.RoundCornerDrawable;

import layout.ComponentLayout;
import app.ui.component.ViewSizeInfo;
import layout.ViewSizeInfoDefaults;

public class CircleImageW240H240Component extends AbstractCircleImageComponent
        implements ViewSizeInfo {

    ImageComponent background;
    ImageComponent focusFrame;
    ImageComponent picture;
    ImageComponent cornerMark;

    ImageComponent badgeImage;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable descriptionView;
    MarqueeTextDrawable descriptionView2;

    ImageComponent placeholder;
    ImageComponent tagImage;

    /**
     * The circle's image canvas; createImageCanvas makes it.
     */
    ImageComponent imageCanvas;

    /**
     * The tag's top sits this far above the circle's bottom. setTextSize changes it to 12.
     */
    private int markBottomOffset = 10;
    /**
     * The badge's top sits this far below the circle's bottom. setTextSize changes it to 23.
     */
    private int markTopOffset = 25;

    /**
     * Drawn by the image canvas built in createImageCanvas.
     */
    private RoundCornerDrawable defaultDrawable = new RoundCornerDrawable(1);
    private boolean focused;

    /**
     * Lays out the title/badge and subtitle/tag rows against diameter circleD. Zero skips layout
     * and keeps earlier bounds.
     */
    private void layoutBadge(int circleD) {
        if (circleD == 0) {
            return;
        }
        int titleWidth = titleView.getWidthDesign();
        int titleHeight = titleView.getHeightDesign();

        int titleLeft = (circleD - titleWidth) / 2;
        int badgeHeight = 32;
        int margin = 10;
        if (badgeImage.isVisible()) {
            // Centers the title plus a 32-wide badge and a 10 gap as one group. Diameter 240 with
            // a 100-wide title gives (240-100-42)/2 = 49: the title spans 49..149, and the badge
            // 159..191 from y 265 to 297 at the default offset 25.
            titleLeft = (circleD - titleWidth - badgeHeight - margin) / 2;
        }
        // Clamped so an over-wide title starts at the left edge instead of a negative offset.
        if (titleLeft < 0) {
            titleLeft = 0;
        }

        if (badgeImage.isVisible()) {
            titleView.setMaxWidthDesign(circleD - badgeHeight - margin);
            // With a badge the title row starts 20 below the circle and ends 10 before the badge.
            titleView.setVisibleBounds(titleLeft, circleD + 20, circleD - titleLeft - badgeHeight - margin,
                    circleD + 20 + titleHeight);
            badgeImage.setVisibleBounds(circleD - titleLeft - badgeHeight, circleD + markTopOffset,
                    circleD - titleLeft, circleD + markTopOffset + 32);
        } else {
            titleView.setMaxWidthDesign(circleD);
            // Without a badge the title row starts only 12 below the circle. Diameter 240 with a
            // 100-wide title gives 70..170 from y 252.
            titleView.setVisibleBounds(titleLeft, circleD + 12, circleD - titleLeft,
                    circleD + 12 + titleHeight);
        }

        if (tagImage.isVisible()) {
            // With a tag the subtitle keeps at least 18 from the left and ends 10 before the
            // 32-wide tag.
            int subtitleLeft = titleLeft >= 18 ? titleLeft : 18;

            // The subtitle starts 15 above the circle's bottom. The tag's top is markBottomOffset
            // above it, and the tag is 32 tall.
            subtitleView.setVisibleBounds(subtitleLeft, circleD - 15
                    , circleD - subtitleLeft - badgeHeight - margin, circleD - 15 + titleHeight);
            tagImage.setVisibleBounds(circleD - subtitleLeft - badgeHeight, circleD - markBottomOffset
                    , circleD - subtitleLeft, circleD - markBottomOffset + 32);
        } else {
            // Without a tag the subtitle keeps at least 30 on each side and starts 8 below the
            // circle, 4 above the unbadged title row. titleLeft 70 stays 70..170; titleLeft 0
            // becomes 30..210.
            int subtitleLeft = titleLeft >= 30 ? titleLeft : 30;

            subtitleView.setVisibleBounds(subtitleLeft, circleD + 8
                    , circleD - subtitleLeft, circleD + 8 + titleHeight);
        }
    }

    @Override
    protected void onLayoutImage() {
        super.onLayoutImage();
        int width = getWidth();

        if (focused) {
            // The canvas is a square of the width and is resized only in a focused pass.
            imageCanvas.setVisibleBounds(0, 0, width, width);
        }
    }

    @Override
    protected void createImageCanvas() {
        super.createImageCanvas();
        imageCanvas = ImageComponent.obtain();
        // The canvas carries the per-instance default drawable and is added before the elements
        // onCreate registers afterwards.
        imageCanvas.setDrawable(defaultDrawable);
        addElement(imageCanvas);
        setEasyDrawElement(imageCanvas);
    }

    public void setFocusFrameDrawable(Drawable drawable) {
        focusFrame.setDrawable(drawable);
    }

    @Override
    public void setFocusedTitleColor(int textColor) {
        // The focused title colour goes to subtitleView, which holds the title text.
        subtitleView.setTextColor(textColor);
    }

    @Override
    public void setFocusedSubtitleColor(int subtitleColor) {
        // The focused subtitle colour goes to descriptionView2, the second copy of the subtitle.
        descriptionView2.setTextColor(subtitleColor);
    }

    /**
     * The image elements are exposed through their DrawableTagSetter type.
     */
    public DrawableTagSetter getTagImage() {
        return tagImage;
    }

    public DrawableTagSetter getBackground() {
        return background;
    }

    public DrawableTagSetter getCornerMark() {
        return cornerMark;
    }

    public DrawableTagSetter getPicture() {
        return picture;
    }

    public DrawableTagSetter getBadgeImage() {
        return badgeImage;
    }

    public void setTagDrawable(Drawable drawable) {
        tagImage.setDrawable(drawable);
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        // Title and subtitle views always receive the same text.
        subtitleView.setTextIfChanged(title);
        setContentDescription(title);
        requestLayout();
    }

    public void setSubtitle(CharSequence title) {
        descriptionView.setTextIfChanged(title);
        // Both description rows carry the subtitle, at different heights and colours.
        descriptionView2.setTextIfChanged(title);
        requestLayout();
    }

    public void setPictureDrawable(Drawable drawable) {
        // Requests layout only when a drawable arrives while the picture is hidden, because
        // onLayout places the picture only when it is visible.
        boolean check = picture.isVisible();
        picture.setDrawable(drawable);
        if (drawable != null && !check) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createImageCanvas();

        addElement(background, titleView, descriptionView,
                focusFrame, placeholder, subtitleView, descriptionView2, tagImage);

        // Splits elements by focus state: frame, placeholder, subtitle, second description and tag
        // in one set; title and first description in the other.
        setFocusedElements(focusFrame, placeholder, subtitleView, descriptionView2, tagImage);
        setUnfocusedElements(titleView, descriptionView);

        placeholder.setDrawable(DrawableGetter.getDrawable(R.drawable.defaultDrawable));

        titleView.setTextSizeDesign(36);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.largeTitleColor));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

        subtitleView.setTextSizeDesign(36);
        subtitleView.setLoopCount(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);

        descriptionView.setTextSizeDesign(32);
        descriptionView.setTextColor(DrawableGetter.getColor(ResourceIds.normalTitleColor));
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setMaxLines(1);

        descriptionView2.setTextSizeDesign(32);
        descriptionView2.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView2.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        this.focused = focused;
        super.onMeasure(width, height, focused, layoutSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        onLayoutImage();
        int width = getWidth();
        int height = getHeight();

        if (focused) {
            // In a focused pass the background becomes the width×width circle and the frame
            // overhangs by 37 on every side.
            background.setVisibleBounds(0, 0, width, width);
            focusFrame.setVisibleBounds(-37, -37, width + 37, width + 37);
        }

        if (picture.isVisible()) {
            int pictureWidth = picture.getDrawableWidth();
            int pictureHeight = picture.getDrawableHeight();
            int pictureLeft = (width - pictureWidth) / 2;
            // Centered horizontally and bottom-aligned to the background at the drawable's size.
            // Width 240, a 180×120 drawable and background bottom 240 give (30,120)-(210,240). The
            // background must be placed first.
            int pictureTop = background.getVisibleRect().bottom - pictureHeight;
            picture.setVisibleBounds(pictureLeft, pictureTop, width - pictureLeft,
                    background.getVisibleRect().bottom);
        }

        if (cornerMark.isVisible()) {
            int cornerMarkWidth = cornerMark.getDrawableWidth();
            int cornerMarkHeight = cornerMark.getDrawableHeight();
            // The mark's right edge overhangs by 20 and its top is 10 down. A 50-wide mark on a
            // 240 card spans 210..260.
            cornerMark.setVisibleBounds(width - cornerMarkWidth + 5 * 4, 10,
                    width + 5 * 4, cornerMarkHeight + 10);
        }
        layoutBadge(width);
        // Wraps the subtitle row by 40 vertically and 20 past each side. It reads the subtitle
        // rect, so it must follow layoutBadge.
        placeholder.setVisibleBounds(-20, subtitleView.getVisibleRect().top - 40,
                width + 20, subtitleView.getVisibleRect().bottom + 40);

        int titleWidth = descriptionView.getWidthDesign();
        int titleHeight = descriptionView.getHeightDesign();
        // Both description rows center on descriptionView's measured width, clamped at 0.
        int descLeft = (width - titleWidth) / 2;
        if (descLeft < 0) {
            descLeft = 0;
        }
        descriptionView.setMaxWidthDesign(width);

        // descriptionView is bottom-aligned to the card and descriptionView2 sits 16 higher.
        // Height 320 with row height 40 gives 280..320 and 264..304.
        int titleTop = height - titleHeight;
        descriptionView.setVisibleBounds(descLeft, titleTop, width - descLeft, height);

        int subtitleTop = height - 16 - titleHeight;
        descriptionView2.setVisibleBounds(descLeft, subtitleTop, width - descLeft, subtitleTop + titleHeight);
    }

    @Override
    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        placeholder.setDrawable(placeholderDrawable);
    }

    @Override
    public int getOffsetY() {
        return ViewSizeInfoDefaults.getOffsetY(this);
    }

    @Override
    public int getImageWidth() {
        // The image is the square circle, so both dimensions equal the width; the card's height
        // also covers the text rows.
        return getWidth();
    }

    @Override
    public int getImageHeight() {
        return getWidth();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background.setDrawable(drawable);

        // A background drawable makes the picture visible; null hides it, so onLayout skips the
        // picture.
        if (drawable != null) {
            picture.setVisible(true);
        } else {
            picture.setVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        focused = false;
    }

    public void setTextSize(int textSize) {
        // Shifts the badge and tag offsets together with the new text size. No layout is
        // requested, so the bounds change on the next pass.
        markTopOffset = 23;
        markBottomOffset = 12;
        titleView.setTextSizeDesign(textSize);
        subtitleView.setTextSizeDesign(textSize);
    }

    public void setCornerMarkDrawable(Drawable drawable) {
        // Uses the visibility from before the change. A hidden mark that now gets a drawable needs
        // layout, since onLayout sizes only visible marks. A visible mark that is cleared only
        // needs a redraw.
        boolean check = cornerMark.isVisible();
        cornerMark.setDrawable(drawable);
        if (drawable != null && !check) {
            requestLayout();
        } else if (drawable == null && check) {
            cornerMark.notifyInvalidate();
        }
    }

    @Override
    public int getOffsetX() {
        return ViewSizeInfoDefaults.getOffsetX(this);
    }

    @Override
    public int getType() {
        return 3;
    }
}
