/*
 * Renders a poster card whose text has two layouts. When unfocused, a one-line title and subtitle
 * sit below the image and a tag sits over the image's bottom edge. When focused, a background
 * panel overlaps the image bottom and holds a two-line first line, a one-line second line and a
 * remark above them. Each text setter writes the same value to its unfocused and focused elements
 * (title/first line, subtitle/second line, tag/remark), so whichever layout is active shows the
 * current content. The visibility flags set by setLineVisibility decide whether the panel and clip
 * mask are on, and markFocusedLayout reads the same flags to size the panel and the frame.
 * onLayoutDone then places the bottom cover image arrowIcon against the content height.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class PosterTextBellowCenterComponent extends CPPosterComponent {
    ImageComponent backgroundImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    /**
     * Focused-state counterparts of titleText and subtitleText; they receive the same text through
     * setContentDesc and setSecondaryText.
     */
    MarqueeTextDrawable firstLineText;
    MarqueeTextDrawable secondLineText;

    /**
     * tagText is shown unfocused over the image bottom, and remarkText is its focused counterpart
     * above the panel; setBadgeText fills both.
     */
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable remarkText;
    ImageComponent arrowIcon;

    private BaseDrawableView[] components;
    @Override
    public void initViews() {
        super.initViews();
        // Kept only as a reference array; onReset drops it.
        components = new BaseDrawableView[]{highlightImage, backgroundImage, firstLineText, secondLineText, remarkText, arrowIcon};

        // arrowIcon is inserted ahead of clipMask, and the text and panel elements ahead of
        // cornerMark, in the element list.
        addElementBefore(clipMask, arrowIcon);
        addElementBefore(cornerMark, titleText, subtitleText, tagText, backgroundImage, firstLineText, secondLineText, remarkText);
        // subtitleText is in both sets, so it stays visible whether or not the card is focused.
        setUnfocusedElements(titleText, subtitleText, tagText);
        setFocusedElements(subtitleText, firstLineText, secondLineText, remarkText, backgroundImage);

        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_focus_text_background));
        arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_bottom_cover));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_primary));
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.text_secondary));
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.text_tag));
        remarkText.setTextColor(DrawableGetter.getColor(ResourceIds.text_tag));
        firstLineText.setTextColor(DrawableGetter.getColor(ResourceIds.text_focused_title));
        secondLineText.setTextColor(ColorUtils.getHighlightColor());

        // Sizes are design units; setTitleTextSize later overrides the title and first-line sizes
        // together.
        titleText.setTextSizeDesign(30);
        subtitleText.setTextSizeDesign(24);
        tagText.setTextSizeDesign(28);
        remarkText.setTextSizeDesign(28);
        firstLineText.setTextSizeDesign(30);
        secondLineText.setTextSizeDesign(24);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        firstLineText.setEllipsize(TextUtils.TruncateAt.END);
        secondLineText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        remarkText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        // Only the first line may wrap, to two lines; markFocusedLayout measures its height after
        // the width limit is set, so wrapping grows the panel.
        firstLineText.setMaxLines(2);
        secondLineText.setMaxLines(1);
        tagText.setMaxLines(1);
        remarkText.setMaxLines(1);
        firstLineText.setGravity(Gravity.CENTER_HORIZONTAL);
        secondLineText.setGravity(Gravity.CENTER_HORIZONTAL);
        titleText.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleText.setGravity(Gravity.CENTER_HORIZONTAL);

        remarkText.setLineSpacingDesign(-3, 1);
    }

    @Override
    public void onShowAnimationEnd(boolean isFocused) {

    }

    /**
     * One call fills the unfocused subtitle and the focused second line, keeping the two layouts
     * in sync.
     */
    public void setSecondaryText(CharSequence text) {
        subtitleText.setTextIfChanged(text);
        secondLineText.setTextIfChanged(text);
        requestInvalidate();
    }

    /**
     * Title and subtitle visibility is applied on every call without an invalidate; the panel is
     * reconsidered only when a line flag actually changes.
     */
    public void setLineVisibility(boolean title, boolean subtitle, boolean line1, boolean line2) {
        titleText.setVisible(title);
        this.subtitleText.setVisible(subtitle);

        if (firstLineText.isVisibleFlag() != line1 || secondLineText.isVisibleFlag() != line2) {
            firstLineText.setVisible(line1);
            secondLineText.setVisible(line2);
            // The panel and clipping are on when at least one focused line is visible, the same
            // test markFocusedLayout uses to decide the frame height.
            if (firstLineText.isVisibleFlag() || secondLineText.isVisibleFlag()) {
                backgroundImage.setVisible(true);
                clipMask.setClipEnabled(true);
            } else {
                backgroundImage.setVisible(false);
                clipMask.setClipEnabled(false);
            }
            requestInvalidate();
        }
    }

    public void setTitleTextSize(int size) {
        titleText.setTextSizeDesign(size);
        firstLineText.setTextSizeDesign(size);
        requestInvalidate();
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public int getTotalHeight() {
        return getContentHeight();
    }

    @Override
    public void setContentDesc(CharSequence text) {
        titleText.setTextIfChanged(text);
        firstLineText.setTextIfChanged(text);
        requestInvalidate();
    }

    @Override
    public void getContentRect(Rect bounds) {
        super.getContentRect(bounds);
        // Keeps the top from super but replaces the bottom with the content height converted from
        // design units to pixels.
        bounds.bottom = bounds.top + AutoDesignUtils.designpx2px(getContentHeight());
    }

    public void setFirstLineColor(int firstLineColor) {
        firstLineText.setTextColor(firstLineColor);
    }

    public void setSecondLineColor(int secondLineColor) {
        secondLineText.setTextColor(secondLineColor);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        isPlaying();
        super.setPlaying(isPlaying);
    }

    @Override
    protected void onLayoutDone() {
        // With the panel visible while focused, the 100-unit cover is raised 44 units. For
        // example, with a content height of 400 it spans 256..356; otherwise it spans 300..400 and
        // uses the unfocused drawable.
        if (isFocused() && backgroundImage.isVisibleFlag()) {
            int bottom = getContentHeight() - 44;
            arrowIcon.setVisibleBounds(0, bottom - 100, getComponentWidth(), bottom);
            arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_bottom_cover_focused));
        } else {
            int bottom = getContentHeight();
            arrowIcon.setVisibleBounds(0, bottom - 100, getComponentWidth(), bottom);
            arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.poster_bottom_cover));
        }
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int imageHeight) {
        super.markUnfocusedLayout(width, height, imageHeight);

        // The unfocused text uses 14 units of padding on each side, so the width limit is width
        // minus 28. The title starts 12 below the image and the subtitle 9 below the title.
        titleText.setMaxWidthDesign(width - 28);
        subtitleText.setMaxWidthDesign(width - 28);
        int titleTextHeight = titleText.getHeightDesign();
        int subtitleTextHeight = subtitleText.getHeightDesign();
        titleText.setVisibleBounds(14, 12 + imageHeight, width - 14, imageHeight + 12 + titleTextHeight);
        subtitleText.setVisibleBounds(14, titleText.getVisibleRect().bottom + 9, width - 14,titleText.getVisibleRect().bottom + 9 + subtitleTextHeight);

        tagText.setMaxWidthDesign(width - 28);
        int tagTextHeight = tagText.getHeightDesign();
        // The tag is bottom-aligned 12 units above the image's bottom edge, so it sits inside the
        // image.
        tagText.setVisibleBounds(14, imageHeight -12 -tagTextHeight, width - 28 + 14, imageHeight -12);
    }

    @Override
    protected void markFocusedLayout(int width, int height, int imageHeight) {
        super.markFocusedLayout(width, height, imageHeight);
        // Focused text uses 12-unit side margins, so it is 24 narrower than the card; the widths
        // are set before measuring so the heights reflect wrapping.
        int maxWidth = width - 24;
        firstLineText.setMaxWidthDesign(maxWidth);
        secondLineText.setMaxWidthDesign(maxWidth);

        int firstLineTextHeight = firstLineText.getHeightDesign();
        int secondLineTextHeight = secondLineText.getHeightDesign();
        int textViewHeight = 0;
        // Only visible lines count toward the height, and the second line adds a 3-unit gap above
        // itself.
        textViewHeight += firstLineText.isVisibleFlag() ? firstLineTextHeight : 0;
        textViewHeight += secondLineText.isVisibleFlag() ? 3 + secondLineTextHeight : 0;

        int top = imageHeight - 44;
        int clipHeight = 13 + textViewHeight + 11;
        int bottom = top + clipHeight;
        // The background extends past the card by 4 plus the large border on each side and by the
        // border above and below the panel.
        int backgroundLeft = - 4 - DesignUIUtils.getBorderLarge();
        int backgroundTop = top - DesignUIUtils.getBorderLarge();
        int backgroundRight = width + 4 + DesignUIUtils.getBorderLarge();
        int backgroundBottom = bottom + DesignUIUtils.getBorderLarge();
        backgroundImage.setVisibleBounds(backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);

        // The first line hangs 11 below the panel top, while the second line is anchored 13 above
        // the panel bottom, so each keeps its edge when the other is hidden.
        firstLineText.setVisibleBounds(12, top + 11, width - 12 , top + 11 + firstLineTextHeight);
        secondLineText.setVisibleBounds(12, bottom - 13 - secondLineTextHeight, width -12 , bottom - 13);

        remarkText.setMaxWidthDesign(width - 28);
        int remarkTextHeight = remarkText.getHeightDesign();
        // The remark and the corner mark sit just above the panel top, 12 and 8 units up, with the
        // corner mark right-aligned 12 units in.
        remarkText.setVisibleBounds(12, top - 12 - remarkTextHeight, width - 28 + 12, top - 12);

        cornerMark.setVisibleBounds(width - cornerMark.getDrawableWidth() - 12, top - 8 - cornerMark.getDrawableHeight(), width - 12, top - 8 );

        // With a visible line the frame reaches down to the panel bottom, which can lie beyond the
        // image; otherwise it ends at the content height.
        if (firstLineText.isVisibleFlag() || secondLineText.isVisibleFlag()) {
            setFrameBounds(0,0, width , top + clipHeight);
        } else {
            setFrameBounds(0,0, width , getContentHeight());
        }
    }

    /**
     * The same text is written to the unfocused tag and the focused remark. Empty text hides both
     * plus the cover and returns without invalidating; non-empty text shows them, with the cover
     * only if an image exists.
     */
    public void setBadgeText(CharSequence text) {
        if (TextUtils.equals(tagText.getText(), text)) {
            return;
        }
        if (!TextUtils.isEmpty(tagText.getText())) {
            tagText.setTextIfChanged(null);
        }
        if (!TextUtils.isEmpty(remarkText.getText())) {
            remarkText.setTextIfChanged(null);
        }
        tagText.setTextIfChanged(text);
        remarkText.setTextIfChanged(text);
        if (TextUtils.isEmpty(text)) {
            tagText.setVisible(false);
            remarkText.setVisible(false);
            arrowIcon.setVisible(false);
        } else {
            tagText.setVisible(true);
            remarkText.setVisible(true);
            arrowIcon.setVisible(hasAnyImage());
            requestInvalidate();
        }
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();

        if (hasAnyImage()) {
            arrowIcon.setVisible(tagText.isVisibleFlag());
        } else {
            arrowIcon.setVisible(false);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        components = null;
    }
}
