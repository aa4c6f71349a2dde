/*
 * Draws a round image with a focus frame, a corner mark near its top, and two text groups. The
 * first is a title with an optional badge plus a description; the second is a marquee subtitle
 * with an optional tag and a highlight icon. Layout uses the component width as the circle
 * diameter and ignores the height for the image. Setters that change which optional images show
 * call requestLayout, because layoutContents branches on badge and tag visibility. onMeasure
 * stores the focus flag before onLayout uses it.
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

public class CPCircleImageW186H186Component extends AbstractCircleImageComponent {

    ImageComponent background;
    ImageComponent focusFrame;
    ImageComponent picture;
    ImageComponent cornerMark;

    ImageComponent badgeImage;
    ImageComponent markIcon;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable descriptionView;

    ImageComponent tagImage;

    /**
     * Per-instance default background. setPictureDrawable shows it while there is no picture.
     */
    private RoundCornerDrawable defaultDrawable = new RoundCornerDrawable(1);
    private boolean focused;

    /**
     * Positions the text rows relative to diameter circleD. A zero diameter skips everything and
     * leaves the earlier bounds in place.
     */
    private void layoutContents(int circleD) {
        if (circleD == 0) {
            return;
        }
        // draw title and subtitle
        int titleWidth = titleView.getWidthDesign();
        int titleHeight = titleView.getHeightDesign();

        int titleLeft = (circleD - titleWidth) / 2;
        int badgeHeight = 32;
        int margin = 10;
        if (badgeImage.isVisible()) {
            // A visible badge is 32 wide with a 10 gap after the title, so title plus badge are
            // centered as one group. Diameter 186 with a 100-wide title gives (186-100-42)/2 = 22:
            // the title spans 22..122 and the badge 132..164. Without a badge the title spans
            // 43..143.
            titleLeft = (circleD - titleWidth - badgeHeight - margin) / 2;
        }
        // A title wider than the room would give a negative offset, so it is clamped to start at
        // the left edge.
        if (titleLeft < 0) {
            titleLeft = 0;
        }

        int descWidth = descriptionView.getWidthDesign();
        int descHeight = descriptionView.getHeightDesign();
        int descLeft = (circleD - descWidth) / 2;
        if (descLeft < 0) {
            descLeft = 0;
        }

        int titleGap = 18;
        int subtitleLeft = titleLeft;

        if (badgeImage.isVisible()) {
            titleView.setMaxWidthDesign(circleD - badgeHeight - margin);
            // The title row starts 18 below the circle. With a badge, the title ends 10 before the
            // badge, and the badge ends titleLeft from the right edge.
            titleView.setVisibleBounds(titleLeft, circleD + titleGap, circleD - titleLeft - badgeHeight - margin,
                    circleD + titleGap + titleHeight);
            badgeImage.setVisibleBounds(circleD - titleLeft - badgeHeight, circleD + titleGap,
                    circleD - titleLeft, circleD + titleGap + titleHeight);
        } else {
            titleView.setMaxWidthDesign(circleD);
            titleView.setVisibleBounds(titleLeft, circleD + titleGap, circleD - titleLeft,
                    circleD + titleGap + titleHeight);
            // The description is laid out only when no badge shows, 8 below the title row. With a
            // badge it keeps whatever bounds it had.
            descriptionView.setMaxWidthDesign(circleD);

            descriptionView.setVisibleBounds(descLeft, circleD
                            + titleGap + titleHeight + 8, circleD - descLeft,
                    circleD + titleGap + titleHeight + 8 + descHeight);
        }

        // The subtitle reuses the title's inset but stays at least 18 inside each edge. titleLeft
        // 43 gives 43..143 on a 186 circle; titleLeft 0 gives 18..168.
        if (subtitleLeft < 18) {
            subtitleLeft = 18;
        }
        int subtitleRight = circleD - subtitleLeft;
        if (subtitleRight > circleD - 18) {
            subtitleRight = circleD - 18;
        }
        if (tagImage.isVisible()) {
            // The subtitle row starts 5 above the circle's bottom, overlapping it. A visible tag
            // takes the last 32 before subtitleRight, with a 10 gap before it.
            subtitleView.setVisibleBounds(subtitleLeft, circleD - 5
                    , subtitleRight - badgeHeight - margin, circleD - 5 + titleHeight);
            tagImage.setVisibleBounds(subtitleRight - badgeHeight, circleD - 5
                    , subtitleRight, circleD - 5 + titleHeight);
        } else {
            subtitleView.setVisibleBounds(subtitleLeft, circleD - 5
                    , subtitleRight, circleD - 5 + titleHeight);
        }
        // The icon wraps the subtitle row by 30 above and below and extends 16 past each side of
        // the circle. It reads the subtitle bounds set just above, so it must come after them.
        markIcon.setVisibleBounds(-16, subtitleView.getVisibleRect().top - 30,
                circleD + 16, subtitleView.getVisibleRect().bottom + 30);

    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = getWidth();

        if (focused) {
            // In a focused pass the image layers are set to width×width squares and the frame
            // overhangs by 24 on every side. Unfocused passes leave these bounds untouched.
            background.setVisibleBounds(0, 0, width, width);
            picture.setVisibleBounds(0, 0, width, width);
            focusFrame.setVisibleBounds(-24, -24, width + 24, width + 24);
        }

        if (cornerMark.isVisible()) {
            int cornerMarkWidth = cornerMark.getDrawableWidth();
            int cornerMarkHeight = cornerMark.getDrawableHeight();
            // The mark's left edge is fixed at 125 and its top at 0, sized to its drawable.
            cornerMark.setVisibleBounds(25 * 5, 0,
                    cornerMarkWidth + 25 * 5, cornerMarkHeight);
        }
        layoutContents(width);
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        // Records focus for the following onLayout.
        this.focused = focused;
        super.onMeasure(width, height, focused, layoutSize);
    }

    public void setFocusFrameDrawable(Drawable drawable) {
        focusFrame.setDrawable(drawable);
    }

    public void setFocusedTitleColor(int textColor) {
    }

    public void setFocusedSubtitleColor(int subtitleColor) {
    }

    public ImageComponent getTagImage() {
        return tagImage;
    }

    public ImageComponent getPicture() {
        return picture;
    }

    public ImageComponent getCornerMark() {
        return cornerMark;
    }

    public ImageComponent getBadgeImage() {
        return badgeImage;
    }

    public void setTagDrawable(Drawable drawable) {
        tagImage.setDrawable(drawable);
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        // Title and subtitle carry the same text; the subtitle is the looping marquee copy.
        subtitleView.setTextIfChanged(title);
        setContentDescription(title);
        requestLayout();
    }

    public void setPictureDrawable(Drawable drawable) {
        picture.setDrawable(drawable);

        // A picture shows the corner mark and hides the default background; null does the reverse.
        if (drawable != null) {
            cornerMark.setVisible(true);
            background.setVisible(false);
        } else {
            cornerMark.setVisible(false);
            background.setVisible(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, picture, focusFrame, cornerMark, titleView,
                badgeImage, markIcon, subtitleView, tagImage, descriptionView);

        // Splits elements by focus state: frame, icon, subtitle and tag in one set; title,
        // description and badge in the other.
        setFocusedElements(focusFrame, markIcon, subtitleView, tagImage);
        setUnfocusedElements(titleView, descriptionView, badgeImage);

        background.setDrawable(defaultDrawable);

        markIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.markIcon));
        titleView.setTextSizeDesign(28);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.normalTitleColor));
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        titleView.setMaxLines(1);

        subtitleView.setTextSizeDesign(28);
        subtitleView.setLoopCount(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.focusedTitleColor));

        descriptionView.setTextSizeDesign(22);
        descriptionView.setTextColor(DrawableGetter.getColor(ResourceIds.normalTitleColor));
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setMaxLines(1);
    }


    public void setCornerMarkDrawable(Drawable drawable) {
        // Compares with the visibility from before the new drawable. A mark that was hidden and
        // now gets a drawable needs layout, since onLayout sizes the mark only when visible. A
        // visible mark losing its drawable only needs a redraw. The other two cases do nothing.
        boolean check = cornerMark.isVisible();
        cornerMark.setDrawable(drawable);
        if (drawable != null && !check) {
            requestLayout();
        } else if (drawable == null && check) {
            cornerMark.notifyInvalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        focused = false;
    }

    public void setBadgeDrawable(Drawable drawable) {
        badgeImage.setDrawable(drawable);
        // Badge visibility changes title centering and whether the description is laid out.
        requestLayout();
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {

    }
}
