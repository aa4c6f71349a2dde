/*
 * Draws a poster card with its title below the picture and a one-line description label, a
 * background behind it and an optional badge icon near the bottom. setMainText writes the same
 * text into titleText, which shows while unfocused, and subtitleText, a focused copy of up to
 * three lines, so the title swaps between them on focus. Each focused or unfocused layout pass
 * sets its own text bounds and then calls onLayoutDone, which places the description group from
 * the current focus and subtitle state. On focus, the frame and clip mask turn on only if
 * subtitleText is visible. onCreate must run first, because it rebuilds the element list and sets
 * every style.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterLoopComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPPosterLoopTextBellowPicComponent extends CPPosterLoopComponent {
    ImageComponent posterImage;
    ImageComponent lightImage;
    ImageComponent iconImage2;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable descriptionText;
    private BaseDrawableView[] layerViews;

    /**
     * Replaces the focus frame that onCreate loads into posterImage, drawn around the focused
     * block.
     */
    public void setFocusFrameDrawable(Drawable drawable) {
        this.posterImage.setDrawable(drawable);
    }

    @Override
    public void setLoopImage(Drawable drawable) {
        // lightImage is the rounded background behind the description label, not a poster image.
        this.lightImage.setDrawable(drawable);
    }

    @Override
    public void setLoopBadge(Drawable drawable) {
        this.iconImage2.setDrawable(drawable);
        // Redraws only when the description background already has a drawable.
        if (this.lightImage.hasDrawable()) {
            invalidate();
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        // The frame and clip mask are on only when focused with a visible subtitle; every other
        // case turns both off. The base class is called afterwards, so it sees the updated state.
        if (focused) {
            if (this.subtitleText.isVisibleFlag()) {
                this.posterImage.setVisible(true);
                this.clipMask.setClipEnabled(true);
            } else {
                this.posterImage.setVisible(false);
                this.clipMask.setClipEnabled(false);
            }
        } else {
            this.posterImage.setVisible(false);
            this.clipMask.setClipEnabled(false);
        }
        super.onFocusChanged(focused);
    }

    public void setDescription(CharSequence charSequence) {
        // Unchanged text returns at once, so visibility is not toggled again.
        if (!TextUtils.equals(charSequence, this.descriptionText.getText())) {
            this.descriptionText.setTextIfChanged(charSequence);
            // Empty text hides the label, its background and its icon together and returns without
            // a redraw.
            if (TextUtils.isEmpty(charSequence)) {
                this.lightImage.setVisible(false);
                this.descriptionText.setVisible(false);
                this.iconImage2.setVisible(false);
                return;
            }
            this.lightImage.setVisible(true);
            this.descriptionText.setVisible(true);
            this.iconImage2.setVisible(true);
            if (this.lightImage.hasDrawable()) {
                invalidate();
            }
        }
    }

    public void setDescriptionColor(int color) {
        this.descriptionText.setTextColor(color);
    }

    public void setTitleColor(int i) {
        this.titleText.setTextColor(i);
    }

    /**
     * Both copies of the main text get the same size, so the title does not jump when focus swaps
     * them.
     */
    public void setTitleTextSize(int textSize) {
        this.titleText.setTextSizeDesign((float) textSize);
        this.subtitleText.setTextSizeDesign((float) textSize);
        invalidate();
    }

    @Override
    public void setMainText(CharSequence charSequence) {
        super.setMainText(charSequence);
        // titleText is the unfocused element and subtitleText the focused one, so both must hold
        // the text.
        this.titleText.setTextIfChanged(charSequence);
        this.subtitleText.setTextIfChanged(charSequence);
    }

    public void setFocusedTextColor(int color) {
        this.subtitleText.setTextColor(color);
    }

    @Override
    public int getDesignHeight() {
        return getContentHeight();
    }

    @Override
    protected boolean shouldApplyMask() {
        return true;
    }

    @Override
    protected void markFocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        super.markFocusedLayout(componentWidth, componentHeight, textbarHeight);
        // Leaves 12 design pixels on each side, matching the 12 to componentWidth - 12 bounds below.
        this.subtitleText.setMaxWidthDesign(componentWidth - 24);
        // The measured height still sets the subtitle bounds below, but it only counts toward the
        // block's bottom when the subtitle is visible.
        int heightDesign = this.subtitleText.getHeightDesign();
        int subtitleHeight = 0;
        if (this.subtitleText.isVisibleFlag()) {
            subtitleHeight = 0 + heightDesign;
        }
        // The focused block starts 44 above textbarHeight and stacks 13 + subtitle height + 11. With textbarHeight = 300
        // and a 40 high subtitle: 13 + 40 + 11 + 256 = 320.
        int top = 13 + subtitleHeight + 11 + (textbarHeight - 44);
        // The frame reaches 4 plus the large border past each side, and from one large border
        // above the block to one below its bottom.
        this.posterImage.setVisibleBounds(-4 - DesignUIUtils.getBorderLarge(), (textbarHeight - 44) - DesignUIUtils.getBorderLarge(), componentWidth + 4 + DesignUIUtils.getBorderLarge(), top + DesignUIUtils.getBorderLarge());
        this.subtitleText.setVisibleBounds(12, (textbarHeight - 44) + 11, componentWidth - 12, (textbarHeight - 44) + 11 + heightDesign);
        // Runs after the subtitle bounds are set, because onLayoutDone reads subtitle visibility
        // and focus to place the description.
        onLayoutDone();
        // With a visible subtitle the frame ends at the bottom of the focused block; otherwise it
        // covers the full content height.
        if (this.subtitleText.isVisibleFlag()) {
            setFrameBounds(0, 0, componentWidth, top);
        } else {
            setFrameBounds(0, 0, componentWidth, getContentHeight());
        }
    }

    @Override
    protected void markUnfocusedLayout(int componentWidth, int componentHeight, int textbarHeight) {
        super.markUnfocusedLayout(componentWidth, componentHeight, textbarHeight);
        this.titleText.setMaxWidthDesign(componentWidth - 28);
        // The unfocused title sits 12 below textbarHeight, with 14 on each side matching the max width of componentWidth -
        // 28.
        int titleTop = textbarHeight + 12;
        this.titleText.setVisibleBounds(14, titleTop, componentWidth - 14, this.titleText.getHeightDesign() + titleTop);
        onLayoutDone();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Clears the elements the base onCreate added, then adds base and local elements back
        // together in the order listed.
        removeAllElements();
        addElement(this.backgroundCanvas, this.mainImage, this.primaryDrawable, this.clipMask, this.posterImage, this.subtitleText, this.titleText, this.lightImage, this.iconImage2, this.descriptionText, this.overlayImage, this.lottieDrawable);
        // posterImage and subtitleText show only while focused, and titleText only while not.
        setFocusedElement(this.posterImage, this.subtitleText);
        setUnFocusElement(this.titleText);
        this.layerViews = new BaseDrawableView[]{this.highlightImage, this.posterImage, this.subtitleText};
        this.posterImage.setDrawable(DrawableGetter.getDrawable(R.drawable.loopPosterFocusFrame));
        this.lightImage.setDrawable(DrawableGetter.getDrawable(R.drawable.loopDescriptionBackground));
        this.titleText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryText));
        this.descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.neutralColor));
        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.focusedTitleText));
        this.titleText.setTextSizeDesign(30.0f);
        this.descriptionText.setTextSizeDesign(28.0f);
        this.subtitleText.setTextSizeDesign(30.0f);
        // The description is held to one line at most 260 wide, with an ending ellipsis.
        this.descriptionText.setMaxWidthDesign(260);
        this.descriptionText.setMaxLines(1);
        this.descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxLines(1);
        // Only the focused copy of the title may wrap, up to three lines.
        this.subtitleText.setMaxLines(3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.layerViews = null;
    }

    // Places the description label, its background and its icon along the bottom of the card.
    @Override
    protected void onLayoutDone() {
        // When not focused, or with a hidden subtitle, the group is centred at contentHeight - 12
        // - (h + 16) / 2; with content height 400 and h = 30 that is 400 - 12 - 23 = 365.
        // Otherwise the label's bottom sits at contentHeight - 60, so its centre is 340 - 15 =
        // 325.
        int widthDesign = this.descriptionText.getWidthDesign();
        int heightDesign = this.descriptionText.getHeightDesign();
        int contentHeight = getContentHeight() - 44;
        if (!this.subtitleText.isVisibleFlag() || !isFocused()) {
            int contentHeight2 = (getContentHeight() - 12) - ((heightDesign + 16) / 2);
            // The 24 by 24 icon starts at the small border plus 8. When it has a drawable, the
            // label and its background shift right by 30, leaving 6 past the icon.
            int borderSmall = DesignUIUtils.getBorderSmall() + 8;
            this.iconImage2.setVisibleBounds(borderSmall, contentHeight2 - 12, borderSmall + 24, contentHeight2 + 12);
            // The background is the label width plus a small border on each side, drawn from x =
            // 8.
            int borderSmall2 = (DesignUIUtils.getBorderSmall() * 2) + widthDesign;
            if (this.iconImage2.hasDrawable()) {
                borderSmall += 30;
                borderSmall2 += 30;
            }
            this.descriptionText.setVisibleBounds(borderSmall, contentHeight2 - (heightDesign / 2), borderSmall + widthDesign, (heightDesign / 2) + contentHeight2);
            // The background is the label height plus a medium border above and below, centred on
            // the label.
            this.lightImage.setVisibleBounds(8, contentHeight2 - (((DesignUIUtils.getBorderMedium() * 2) + heightDesign) / 2), borderSmall2 + 8, contentHeight2 + ((heightDesign + (DesignUIUtils.getBorderMedium() * 2)) / 2));
            return;
        }
        int labelBottom = contentHeight - 16;
        // Same placement as the other branch, only centred higher, above the focused block.
        int labelCenterY = labelBottom - (heightDesign / 2);
        int borderSmall3 = DesignUIUtils.getBorderSmall() + 8;
        this.iconImage2.setVisibleBounds(borderSmall3, labelCenterY - 12, borderSmall3 + 24, labelCenterY + 12);
        int borderSmall4 = (DesignUIUtils.getBorderSmall() * 2) + widthDesign;
        if (this.iconImage2.hasDrawable()) {
            borderSmall3 += 30;
            borderSmall4 += 30;
        }
        this.descriptionText.setVisibleBounds(borderSmall3, labelCenterY - (heightDesign / 2), borderSmall3 + widthDesign, (heightDesign / 2) + labelCenterY);
        this.lightImage.setVisibleBounds(8, labelCenterY - (((DesignUIUtils.getBorderMedium() * 2) + heightDesign) / 2), borderSmall4 + 8, labelCenterY + ((heightDesign + (DesignUIUtils.getBorderMedium() * 2)) / 2));
    }

    /**
     * Does nothing, so the base class's handling of this event never runs.
     */
    @Override
    public void onShowAnimationEnd(boolean show) {
    }
}
