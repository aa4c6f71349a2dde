/*
 * Lays out a title block measured upward from the component's bottom edge. Its upper line is
 * either a poster image or, when there is no poster, a title text. Below that is a 56-unit row
 * built left to right from x=90: an optional badge, an optional 72-wide icon, then a tag
 * background sized around the subtitle text. The setters store drawables, text and sizes, and most
 * of them request a layout. onLayout then reads the poster size computed by setPosterDrawable and
 * the badge size from setBadgeSize. The child elements are assigned in
 * RankListTitleInfoComponentInitializer.onAttached, and onConfigure adds and styles them.
 */
package com.tencent.qqlivetv.arch.list.compositive.title;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class RankListTitleInfoComponent extends TVBaseComponent {
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    ImageComponent iconImage;
    ImageComponent tagImage;
    MarqueeTextDrawable subtitleText;
    ImageComponent badgeImage;

    private int posterWidth = 0;
    private int posterHeight = 0;
    /**
     * Both stay 0 until setBadgeSize is called; onLayout uses them to size the badge and center it
     * vertically in the 56-high row.
     */
    private int badgeWidth;
    private int badgeHeight;
    private boolean showTag = true;

    public void setSubtitleColor(int color) {
        this.subtitleText.setTextColor(color);
    }

    public void setBadgeDrawable(Drawable drawable) {
        this.badgeImage.setDrawable(drawable);
        requestLayout();
    }

    /**
     * No layout is requested here, so the new size takes effect on the next layout, for example
     * the one requested by setBadgeDrawable.
     */
    public void setBadgeSize(int width, int height) {
        this.badgeWidth = width;
        this.badgeHeight = height;
    }

    @Override
    protected void onLayout(int width, int height, boolean changed, ComponentLayout.LayoutSize result) {
        super.onLayout(width, height, changed, result);
        int Whole_Start = 90;
        // Despite its name this is the full component height; every vertical position below is
        // measured up from the bottom edge.
        int topMargin = getHeight();
        if (this.posterImage.hasDrawable()) {
            // The poster's bottom sits 152 above the component bottom. With height 400 and
            // posterHeight 100, the poster spans y 148 to 248.
            this.posterImage.setVisibleBounds(Whole_Start, (topMargin - 152) - this.posterHeight, Whole_Start + this.posterWidth, ((topMargin - 152) - this.posterHeight) + this.posterHeight);
        } else {
            // The title text shares the same bottom line; its bounds are only updated when no
            // poster drawable is present.
            this.titleText.setVisibleBounds(Whole_Start, (topMargin - 152) - this.titleText.getHeightDesign(), Whole_Start + this.titleText.getWidthDesign(), ((topMargin - 152) - this.titleText.getHeightDesign()) + this.titleText.getHeightDesign());
        }
        // The row's bottom is 60 above the component bottom and the row is 56 high: with height
        // 400 it spans y 284 to 340.
        int topMargin2 = topMargin - 60;
        int top = topMargin2 - 56;
        boolean hasBadge = this.badgeImage.hasDrawable();
        if (hasBadge) {
            this.badgeImage.setVisible(true);
            // The badge is centered in the row. With badgeHeight 40 the offset is (56-40)/2 = 8;
            // for odd differences integer division rounds down. The x position then advances past
            // the badge.
            this.badgeImage.setVisibleBounds(Whole_Start, top + ((56 - this.badgeHeight) / 2), Whole_Start + this.badgeWidth, (top + ((56 - this.badgeHeight) / 2)) + this.badgeHeight);
            Whole_Start += this.badgeWidth;
        } else {
            this.badgeImage.setVisible(false);
        }
        boolean hasIcon = this.iconImage.hasDrawable();
        if (hasIcon) {
            this.iconImage.setVisible(true);
            this.iconImage.setVisibleBounds(Whole_Start, top, Whole_Start + 72, top + 56);
        } else {
            this.iconImage.setVisible(false);
        }
        // x only advances past the icon's fixed 72 width when an icon is present.
        int Whole_Start2 = Whole_Start + (hasIcon ? 72 : 0);
        int paddingLeft = 18;
        int paddingRight = 18;
        // The tag wraps the subtitle with 18 of padding on each side and fills the row height.
        // With no badge or icon and a 200-wide subtitle, it spans x 90 to 326.
        this.tagImage.setVisibleBounds(Whole_Start2, top, Whole_Start2 + paddingLeft + this.subtitleText.getWidthDesign() + paddingRight, top + 56);
        // The subtitle is centered in the row: with text height 36, its bottom is (56-36)/2 = 10
        // above the row bottom.
        this.subtitleText.setVisibleBounds(Whole_Start2 + paddingLeft, topMargin2 - ((56 - this.subtitleText.getHeightDesign()) / 2) - this.subtitleText.getHeightDesign(), Whole_Start2 + paddingLeft + this.subtitleText.getWidthDesign(), (topMargin2 - ((56 - this.subtitleText.getHeightDesign()) / 2) - this.subtitleText.getHeightDesign()) + this.subtitleText.getHeightDesign());
        boolean showTagImage = true;
        // Visibility of the tag depends on the title text, not the subtitle, so an empty or null
        // title hides it even when a poster is shown.
        if (!this.showTag || TextUtils.isEmpty(this.titleText.getText())) {
            showTagImage = false;
        }
        this.tagImage.setVisible(showTagImage);
    }

    public void setIconDrawable(Drawable drawable) {
        this.iconImage.setDrawable(drawable);
        if (drawable != null) {
            // The tag background is replaced on every call and chosen by whether an icon is set.
            this.tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tagDrawableWithPoster));
        } else {
            this.tagImage.setDrawable(DrawableGetter.getDrawable(R.drawable.tagDrawableNoPoster));
        }
        requestLayout();
    }

    public ImageComponent getPosterImage() {
        return this.posterImage;
    }

    public MarqueeTextDrawable getTitleText() {
        return this.titleText;
    }

    public ImageComponent getBadgeImage() {
        return this.badgeImage;
    }

    public ImageComponent getIconImage() {
        return this.iconImage;
    }

    /**
     * The row height and icon width here are the 56 and 72 design units that onLayout uses,
     * converted to pixels.
     */
    public int getRowHeight() {
        return AutoDesignUtils.designpx2px(56.0f);
    }

    public int getIconWidth() {
        return AutoDesignUtils.designpx2px(72.0f);
    }

    public void setPosterDrawable(Drawable drawable) {
        int intrinsicWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int intrinsicHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        // Poster width is picked from the aspect ratio in buckets and the height follows from it,
        // truncated by the int cast. For example, 900x200 (4.5) gives 450x100, 600x200 (3.0) gives
        // 405x135, and 440x200 (2.2) gives 360x163. Narrower images keep a height of 174, so
        // 300x200 (1.5) gives 261x174.
        if (drawable != null && intrinsicWidth != 0 && intrinsicHeight != 0) {
            float f = (intrinsicWidth * 1.0f) / intrinsicHeight;
            if (f >= 3.5d) {
                this.posterWidth = 450;
                this.posterHeight = (int) (450 / f);
            } else if (f >= 2.5d) {
                this.posterWidth = 405;
                this.posterHeight = (int) (405 / f);
            } else if (f >= 2.1d) {
                this.posterWidth = 360;
                this.posterHeight = (int) (360 / f);
            } else {
                this.posterWidth = (int) (174.0f * f);
                this.posterHeight = 174;
            }
            this.titleText.setVisible(false);
            this.posterImage.setDrawable(drawable);
            this.posterImage.setVisible(true);
            requestLayout();
            return;
        }
        // A null drawable, or one with a zero intrinsic width or height, falls back to the text
        // title and zeroes the poster size.
        this.posterImage.setDrawable(null);
        this.posterImage.setVisible(false);
        this.titleText.setVisible(true);
        this.posterWidth = 0;
        this.posterHeight = 0;
        requestLayout();
    }

    public void setTitle(String title) {
        // A null title is stored as empty text, which also hides the tag at layout time.
        if (title == null) {
            title = "";
        }
        this.titleText.setTextIfChanged(title);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        // Titles of at most 10 characters use one line at size 64 with no width cap (-1). Longer
        // titles use size 48, wrap to at most 2 lines within 640, and are ellipsized at the end.
        if (title.length() <= 10) {
            this.titleText.setMaxWidthDesign(-1);
            this.titleText.setTextSizeDesign(64.0f);
            this.titleText.setMaxLines(1);
        } else {
            this.titleText.setMaxWidthDesign(640);
            this.titleText.setTextSizeDesign(48.0f);
            this.titleText.setMaxLines(2);
        }
        requestLayout();
    }

    @Override
    public void onConfigure() {
        super.onConfigure();
        addElement(this.posterImage, this.titleText, this.badgeImage, this.iconImage, this.tagImage, this.subtitleText);
        this.posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.titleText.setFakeBold(true);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_lx_2));
        this.iconImage.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        this.iconImage.setRoundType(RoundType.LEFT);
        this.subtitleText.setMaxLines(1);
        // Capping the subtitle at one line of width 634 also caps the tag width at 634 + 36.
        this.subtitleText.setMaxWidthDesign(634);
        this.subtitleText.setTextSizeDesign(28.0f);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setSubtitle(String subtitle) {
        // No layout is requested here, so a change in subtitle width only moves the tag on the
        // next layout.
        this.subtitleText.setTextIfChanged(subtitle);
    }

    public void setShowTag(boolean showTag) {
        this.showTag = showTag;
    }
}
