/*
 * Draws a large round image card: an image canvas and background sized as the circle, a picture
 * bottom-aligned inside it, and a corner mark overhanging the top-right. Below the circle sit a
 * title with an optional badge, and a marquee subtitle with an optional tag framed by a
 * placeholder highlight. At the card's bottom, two description rows both hold the subtitle text.
 * The component width is the circle diameter, and getImageWidth and getImageHeight report it.
 * onMeasure stores the focus flag that onLayout and onLayoutImage read.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.circleimage;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractCircleImageComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import app.shapes.RoundCornerDrawable;

import layout.ComponentLayout;
import app.ui.component.ViewSizeInfo;
import layout.ViewSizeInfoDefaults;

public class CPCircleImageW260H260Component extends AbstractCircleImageComponent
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
     * Drawn by the image canvas that createImageCanvas builds.
     */
    private RoundCornerDrawable defaultDrawable = new RoundCornerDrawable(1);
    private boolean focused;

    /**
     * Lays out the title/badge and subtitle/tag rows against diameter circleD. A zero diameter
     * skips layout and keeps earlier bounds.
     */
    private void layoutBadge(int circleD) {
        if (circleD == 0) {
            return;
        }
        // draw title and subtitle
        int titleWidth = titleView.getWidthDesign();
        int titleHeight = titleView.getHeightDesign();

        int titleLeft = (circleD - titleWidth) / 2;
        int badgeHeight = 32;
        int badgeMargin = 10;
        if (badgeImage.isVisible()) {
            // Centers the title plus a 32-wide badge and a 10 gap as one group. circleD 260 with a
            // 120-wide title gives (260-120-42)/2 = 49: the title spans 49..169, and the badge
            // spans 179..211 from y 285 to 317 with the default offset 25.
            titleLeft = (circleD - titleWidth - badgeHeight - badgeMargin) / 2;
        }
        if (titleLeft < 0) {
            // Clamped so a title wider than the room starts at the left edge instead of a negative
            // offset.
            titleLeft = 0;
        }

        int titleMarginTop = 20;
        int subtitleMarginTop = 15;

        // badge和title限定的最大宽度
        if (badgeImage.isVisible()) {
            titleView.setMaxWidthDesign(circleD - badgeHeight - badgeMargin);
            titleView.setVisibleBounds(titleLeft, circleD + titleMarginTop,
                    circleD - titleLeft - badgeHeight - badgeMargin, circleD + titleMarginTop + titleHeight);
            // The badge has a fixed height of 32 and its own top offset, independent of the title
            // height.
            badgeImage.setVisibleBounds(circleD - titleLeft - badgeHeight, circleD + markTopOffset,
                    circleD - titleLeft, circleD + markTopOffset + 32);
        } else {
            titleView.setMaxWidthDesign(circleD);
            titleView.setVisibleBounds(titleLeft, circleD + titleMarginTop, circleD - titleLeft,
                    circleD + titleMarginTop + titleHeight);
        }

        if (tagImage.isVisible()) {
            // 视频标签视图和视频标签限定的最大宽度
            int subtitleLeft = titleLeft >= 18 ? titleLeft : 18;

            // The subtitle row starts 15 above the circle's bottom, overlapping it.
            subtitleView.setVisibleBounds(subtitleLeft, circleD - subtitleMarginTop,
                    circleD - subtitleLeft - badgeHeight - badgeMargin, circleD - subtitleMarginTop + titleHeight);
            tagImage.setVisibleBounds(circleD - subtitleLeft - badgeHeight, circleD - markBottomOffset,
                    circleD - subtitleLeft, circleD - markBottomOffset + 32);
        } else {
            // Without a tag, the inset is at least 34 on both sides. On a 260 circle, titleLeft 70
            // keeps 70..190 and titleLeft 0 becomes 34..226.
            int subtitleLeft = titleLeft >= 34 ? titleLeft : 34;

            subtitleView.setVisibleBounds(subtitleLeft, circleD - subtitleMarginTop,
                    circleD - subtitleLeft, circleD - subtitleMarginTop + titleHeight);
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
        // The canvas carries the per-instance default drawable and is added before the elements
        // onCreate registers after this call.
        imageCanvas = ImageComponent.obtain();
        imageCanvas.setDrawable(defaultDrawable);
        addElement(imageCanvas);
        setEasyDrawElement(imageCanvas);
    }

    public void setFocusFrameDrawable(Drawable drawable) {
        focusFrame.setDrawable(drawable);
    }

    @Override
    public void setFocusedTitleColor(int textColor) {
        // The focused title colour goes to subtitleView, which holds the same text as the title.
        subtitleView.setTextColor(textColor);
    }

    @Override
    public void setFocusedSubtitleColor(int subtitleColor) {
        // The focused subtitle colour goes to descriptionView2, which holds the same text as
        // descriptionView.
        descriptionView2.setTextColor(subtitleColor);
    }

    public ImageComponent getTagImage() {
        return tagImage;
    }

    public ImageComponent getBackground() {
        return background;
    }

    public ImageComponent getCornerMark() {
        return cornerMark;
    }

    public ImageComponent getPicture() {
        return picture;
    }

    public ImageComponent getBadgeImage() {
        return badgeImage;
    }

    public void setTagDrawable(Drawable drawable) {
        // Tag visibility selects the subtitle branch in layoutBadge.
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
        // Both description rows carry the subtitle; they differ in position and colour.
        descriptionView2.setTextIfChanged(title);
        requestLayout();
    }

    public void setPictureDrawable(Drawable drawable) {
        // Requests layout only when a drawable arrives while the picture is hidden, because
        // onLayout positions the picture only when it is visible. setBackgroundDrawable controls
        // the picture's visibility.
        boolean check = picture.isVisible();
        picture.setDrawable(drawable);
        if (drawable != null && !check) {
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The canvas is created before the remaining elements are added.
        createImageCanvas();

        addElement(background, picture, titleView, descriptionView, badgeImage,
                focusFrame, placeholder, subtitleView, descriptionView2, tagImage, cornerMark);

        setFocusedElements(focusFrame, placeholder, subtitleView, descriptionView2, tagImage);
        setUnfocusedElements(titleView, descriptionView, badgeImage);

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
            background.setVisibleBounds(0, 0, width, width);
            // In a focused pass the background becomes the width×width circle and the frame
            // overhangs by 37 on every side.
            focusFrame.setVisibleBounds(-37, -37, width + 37, width + 37);
        }

        if (picture.isVisible()) {
            int pictureWidth = picture.getDrawableWidth();
            int pictureHeight = picture.getDrawableHeight();
            int pictureLeft = (width - pictureWidth) / 2;
            // The picture is centered horizontally and its bottom aligned with the background's
            // bottom, at its drawable's own size. Width 260, a 200×150 drawable and background
            // bottom 260 give (30,110)-(230,260). This reads the background rect, so the
            // background must be placed first.
            int pictureTop = background.getVisibleRect().bottom - pictureHeight;
            picture.setVisibleBounds(pictureLeft, pictureTop, width - pictureLeft,
                    background.getVisibleRect().bottom);
        }

        if (cornerMark.isVisible()) {
            int cornerMarkWidth = cornerMark.getDrawableWidth();
            int cornerMarkHeight = cornerMark.getDrawableHeight();
            // The mark's right edge overhangs the card by 20 and its top is 10 down. A 60-wide
            // mark on a 260 card spans 220..280.
            cornerMark.setVisibleBounds(width - cornerMarkWidth + 5 * 4, 10,
                    width + 5 * 4, cornerMarkHeight + 10);
        }
        layoutBadge(width);
        // The placeholder wraps the subtitle row by 40 above and below and 20 past each side. It
        // reads the subtitle rect, so it must follow layoutBadge.
        placeholder.setVisibleBounds(-20, subtitleView.getVisibleRect().top - 40,
                width + 20, subtitleView.getVisibleRect().bottom + 40);

        // 内层标题和副标题
        int titleWidth = descriptionView.getWidthDesign();
        int titleHeight = descriptionView.getHeightDesign();
        // Both description rows center on descriptionView's measured width, clamped at 0.
        int descLeft = (width - titleWidth) / 2;
        if (descLeft < 0) {
            descLeft = 0;
        }
        descriptionView.setMaxWidthDesign(width);

        // descriptionView is bottom-aligned to the card, and descriptionView2 sits 16 higher with
        // the same height. Height 340 with row height 40 gives 300..340 and 284..324.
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
        // The image is the square circle, so both image dimensions are the width; the card's
        // height also covers the text rows.
        return getWidth();
    }

    @Override
    public int getImageHeight() {
        return getWidth();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        // A background drawable makes the picture visible; null hides it, and onLayout then skips
        // the picture.
        background.setDrawable(drawable);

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
        // Also shifts the badge and tag offsets to suit the new size. No layout is requested here,
        // so the bounds change on the next layout pass.
        markTopOffset = 23;
        markBottomOffset = 12;
        titleView.setTextSizeDesign(textSize);
        subtitleView.setTextSizeDesign(textSize);
    }

    public void setCornerMarkDrawable(Drawable drawable) {
        // Compares with the visibility from before the new drawable. A newly filled mark that was
        // hidden needs layout, because onLayout sizes only a visible mark. A visible mark that is
        // cleared only needs a redraw.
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

    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setDrawable(drawable);
        // Badge visibility changes title centering in layoutBadge, so the rows must be laid out
        // again.
        requestLayout();
    }

}
