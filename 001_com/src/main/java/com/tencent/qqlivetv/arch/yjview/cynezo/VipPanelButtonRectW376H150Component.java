/*
 * Draws a fixed 376 by 150 button over a background image and a focus image, with two stacks, each
 * made of an optional icon above a title that has a subtitle to its right. Its pooled fields must
 * already be assigned, as VipPanelButtonRectW376H150Binder does, when onCreate adds them as
 * elements, splits them into focused and unfocused sets and styles the texts. Texts given before
 * creation are only cached and are applied in onCreate; later texts are applied at once with a
 * relayout. onMeasure places both images and lays out each stack with layoutItems.
 */
package com.tencent.qqlivetv.arch.yjview.cynezo;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class VipPanelButtonRectW376H150Component extends TVBaseComponent {
    /**
     * Package-private so the binder can assign and release them; they stay null until it does.
     */
    ImageComponent bgImage;
    ImageComponent focusImage;

    MarqueeTextDrawable leftTitle;
    MarqueeTextDrawable rightTitle;

    MarqueeTextDrawable leftSubtitle;
    MarqueeTextDrawable rightSubtitle;

    ImageComponent leftIcon;
    ImageComponent rightIcon;

    /**
     * Caches that let texts set before onCreate reach the text drawables once onCreate configures
     * them.
     */
    private CharSequence leftTitleText;
    private CharSequence rightTitleText;
    private CharSequence leftSubtitleText;
    private CharSequence rightSubtitleText;

    /**
     * Centres one stack inside a width-by-height box. The block height is the title height plus 46
     * for an icon row, and that row counts only when the title height is nonzero. A present icon
     * is a 36-unit square centred horizontally at the block top. The title and subtitle, 12 apart,
     * are centred together as one row. Any piece with no drawable or zero width gets empty bounds.
     */
    private void layoutItems(int width, int height, ImageComponent icon, MarqueeTextDrawable title, MarqueeTextDrawable subtitle) {
        boolean hasIcon = icon.hasDrawable();
        int titleHeight = title.getHeightDesign();

        int totalHeight = 0;
        if (titleHeight > 0) {
            totalHeight += titleHeight;
            if (hasIcon) {
                totalHeight += 46;
            }
        }
        // Example: in the 376 by 150 box, with an icon and a title 40 high, totalHeight is 86 and
        // top is 32. The icon spans 170..206 by 32..68, and the text row starts at 78.
        int top = (height - totalHeight) / 2;
        if (hasIcon) {
            int left = (width - 36) / 2;
            icon.setVisibleBounds(left, top, left + 36, top + 36);
            top += 46;
        } else {
            icon.setVisibleBounds(0, 0, 0, 0);
        }

        int titleWidth = title.getWidthDesign();
        int subtitleWidth = subtitle.getWidthDesign();

        int allWidth = 0;
        if (subtitleWidth > 0) {
            allWidth += subtitleWidth + 12;
        }
        allWidth += titleWidth;

        // Example: a title 100 wide and a subtitle 60 wide give allWidth 172 and left 102. The
        // title spans 102..202, and left then moves to 214 for the subtitle.
        int left = (width - allWidth) / 2;
        if (titleWidth > 0) {
            title.setVisibleBounds(left, top, left + titleWidth, top + titleHeight);
            left += 12 + titleWidth;
        } else {
            title.setVisibleBounds(0, 0, 0, 0);
        }

        int subtitleHeight = subtitle.getHeightDesign();
        // With a title, the subtitle's bottom is the title's visible bottom, so a 30-high subtitle
        // after a title at 78..118 spans 88..118. Without a title, the subtitle starts at top.
        int subtitleBottom = titleWidth > 0 ? title.getVisibleBottom() : top + subtitleHeight;
        if (subtitleWidth > 0) {
            subtitle.setVisibleBounds(left, subtitleBottom - subtitleHeight, left + subtitleWidth, subtitleBottom);
        } else {
            subtitle.setVisibleBounds(0, 0, 0, 0);
        }
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(l, t, changed, layoutSize);

        layoutSize.setSize(376, 150);

        int outsetLT = -20;
        int outsetRB = 376 + 20;

        // Both images reach 20 units past each edge, from -20 to 396 across and from -20 to 170
        // down.
        bgImage.setVisibleBounds(outsetLT, outsetLT, outsetRB, 150 + 20);
        focusImage.setVisibleBounds(outsetLT, outsetLT, outsetRB, 150 + 20);

        // Both stacks are laid out in the same full box, so they cover the same area; onCreate
        // puts the right stack in the focused set and the left stack in the unfocused set.
        layoutItems(376, 150, leftIcon, leftTitle, leftSubtitle);
        layoutItems(376, 150, rightIcon, rightTitle, rightSubtitle);
    }

    public void setLeftIconDrawable(Drawable drawable) {
        this.leftIcon.setDrawable(drawable);
        requestLayout();
    }

    public void setRightIconDrawable(Drawable drawable) {
        this.rightIcon.setDrawable(drawable);
        requestLayout();
    }

    public ImageComponent getRightIcon() {
        return this.rightIcon;
    }

    public ImageComponent getLeftIcon() {
        return this.leftIcon;
    }

    /**
     * Sets the titles of both stacks, left to leftTitle and right to rightTitle; setRightTexts
     * does the same for the two subtitles.
     */
    public void setLeftTexts(CharSequence left, CharSequence right) {
        leftTitleText = left;
        rightTitleText = right;
        // Before onCreate the values are only cached; afterwards they are applied directly and a
        // relayout is requested, because text widths drive layoutItems.
        if (isCreated()) {
            leftTitle.setTextIfChanged(left);
            rightTitle.setTextIfChanged(right);
            requestLayout();
        }
    }

    public void setRightTexts(CharSequence left, CharSequence right) {
        leftSubtitleText = left;
        rightSubtitleText = right;
        if (isCreated()) {
            leftSubtitle.setTextIfChanged(left);
            rightSubtitle.setTextIfChanged(right);
            requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(bgImage, focusImage, rightIcon, leftIcon, leftTitle, rightTitle, leftSubtitle, rightSubtitle);
        // The focus image and the right stack form the focused set and the left stack the
        // unfocused set; bgImage is in neither list.
        setFocusedElement(focusImage, rightIcon, rightTitle, rightSubtitle);
        setUnFocusElement(leftIcon, leftTitle, leftSubtitle);
        bgImage.setDrawable(DrawableGetter.getDrawable(R.drawable.buttonBackground));
        focusImage.setDrawable(DrawableGetter.getDrawable(R.drawable.focusBackground));
        leftTitle.setMaxLines(1);
        leftTitle.setTextSizeDesign(28.0f);
        leftTitle.setTextColor(TVBaseComponent.getColor(ResourceIds.colorSecondary));
        // Empty cached text is skipped, leaving whatever text the drawable already holds.
        if (!TextUtils.isEmpty(leftTitleText)) {
            leftTitle.setTextIfChanged(leftTitleText);
        }
        rightTitle.setMaxLines(1);
        rightTitle.setTextSizeDesign(28.0f);
        rightTitle.setTextColor(TVBaseComponent.getColor(ResourceIds.colorPrimary));
        if (!TextUtils.isEmpty(rightTitleText)) {
            rightTitle.setTextIfChanged(rightTitleText);
        }
        leftSubtitle.setMaxLines(1);
        leftSubtitle.setTextSizeDesign(28.0f);
        leftSubtitle.setTextColor(TVBaseComponent.getColor(ResourceIds.colorSubtitleNormal));
        if (!TextUtils.isEmpty(leftSubtitleText)) {
            leftSubtitle.setTextIfChanged(leftSubtitleText);
        }
        rightSubtitle.setMaxLines(1);
        rightSubtitle.setTextSizeDesign(28.0f);
        rightSubtitle.setTextColor(TVBaseComponent.getColor(ResourceIds.colorSubtitleFocused));
        if (!TextUtils.isEmpty(rightSubtitleText)) {
            rightSubtitle.setTextIfChanged(rightSubtitleText);
        }
    }
}
