/*
 * Draws a poster with text below its picture, in two layouts chosen by the base class.
 * markUnfocusedLayout places topTitle and bottomText under the poster and topText over the
 * poster's lower edge. markFocusedLayout draws a tag background that overlaps the poster bottom by
 * 20, with titleText and bottomTagText inside it and topSubText over the poster. The setters store
 * text or visibility and call requestLayout, which reruns these layouts; onLayoutDone then places
 * arrowIcon. initViews must run first, because it registers every element and sets its colors,
 * sizes and line limits.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPPosterTextBellowPicTypedTagComponent extends CPPosterComponent {
    /**
     * Backs the focused tag text; setTagVisibility shows it only while titleText or bottomTagText
     * is visible, and hiding it keeps the focused frame at the poster's own height.
     */
    ImageComponent tagBackground;
    ImageComponent arrowIcon;
    /**
     * Single-line title used in the unfocused layout; it receives the same text that titleText
     * gets from setContentDesc.
     */
    MarqueeTextDrawable topTitle;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable topText;
    MarqueeTextDrawable topSubText;
    ImageComponent bottomIconImage;
    MarqueeTextDrawable bottomText;
    MarqueeTextDrawable bottomTagText;

    public ImageComponent getBottomIcon() {
        return bottomIconImage;
    }

    public boolean isTagVisible() {
        boolean b1 = bottomText.isVisibleFlag();
        boolean b2 = bottomTagText.isVisibleFlag();
        // The result depends on the selected state. Unselected, it follows bottomText; selected,
        // it follows bottomTagText. A selected item whose bottomTagText is hidden gives false even
        // if bottomText is shown.
        return (!isSelected() && b1) || (isSelected() && b2);
    }

    public void setTitleMaxLines(int maxLines) {
        if (maxLines != titleText.getMaxLines()) {
            titleText.setMaxLines(maxLines);
            requestLayout();
        }
    }

    /**
     * topText (unfocused) and topSubText (focused) always hold the same text, so both are cleared
     * and refilled together.
     */
    public void setTopText(CharSequence text) {
        if (!TextUtils.equals(topText.getText(), text)) {
            if (!TextUtils.isEmpty(topText.getText())) {
                topText.setTextIfChanged(null);
            }
            if (!TextUtils.isEmpty(topSubText.getText())) {
                topSubText.setTextIfChanged(null);
            }
            topText.setTextIfChanged(text);
            topSubText.setTextIfChanged(text);
            // Null or empty text hides both lines and the arrow without a relayout. Other text
            // shows the arrow only when an image is present, the same rule updateImageVisibility
            // applies.
            if (TextUtils.isEmpty(text)) {
                topText.setVisible(false);
                topSubText.setVisible(false);
                arrowIcon.setVisible(false);
            } else {
                topText.setVisible(true);
                topSubText.setVisible(true);
                arrowIcon.setVisible(hasAnyImage());
                requestLayout();
            }
        }
    }

    public void setTitleAndTag(CharSequence text, CharSequence tag) {
        super.setContentDesc(text);
        topTitle.setTextIfChanged(text);
        titleText.setTextIfChanged(tag);
        // A relayout is requested only when either field may wrap. titleText starts with two lines
        // in initViews, so this relayouts unless setTitleMaxLines has lowered that.
        if (titleText.getMaxLines() > 1 || topTitle.getMaxLines() > 1) {
            requestLayout();
        }
    }

    public void setSubTitleMaxLines(int maxLines) {
        if (maxLines != topTitle.getMaxLines()) {
            topTitle.setMaxLines(maxLines);
            requestLayout();
        }
    }

    /**
     * Resizes both title fields together, and always relayouts because their heights feed the
     * bounds math.
     */
    public void setTextSize(int sizeDesign) {
        topTitle.setTextSizeDesign((float) sizeDesign);
        titleText.setTextSizeDesign((float) sizeDesign);
        requestLayout();
    }

    public void setTagVisibility(boolean showToptext, boolean showTopTag, boolean showBottomText, boolean showBottomTag) {
        topTitle.setVisible(showToptext);
        bottomText.setVisible(showBottomText);
        // topTitle and bottomText are applied without a check. Only a change to either tag line
        // touches the background, the clip mask and the layout.
        boolean changed = titleText.isVisibleFlag() != showTopTag || bottomTagText.isVisibleFlag() != showBottomTag;
        if (changed) {
            titleText.setVisible(showTopTag);
            bottomTagText.setVisible(showBottomTag);
            // The background and the clip mask stay enabled while at least one tag line is
            // showing.
            if (titleText.isVisibleFlag() || bottomTagText.isVisibleFlag()) {
                tagBackground.setVisible(true);
                clipMask.setClipEnabled(true);
            } else {
                tagBackground.setVisible(false);
                clipMask.setClipEnabled(false);
            }
            requestLayout();
        }
    }

    public void setBottomTexts(CharSequence text, CharSequence tag) {
        bottomText.setTextIfChanged(text);
        bottomTagText.setTextIfChanged(tag);
        requestLayout();
    }

    /**
     * Changes visibility only and requests no layout, so the current bounds stay until the next
     * layout pass.
     */
    public void setBottomTextVisible(boolean visible) {
        bottomText.setVisible(visible);
        bottomTagText.setVisible(visible);
    }

    /**
     * Replaces the default tag background drawable set in initViews.
     */
    public void setImageDrawable(Drawable drawable) {
        tagBackground.setDrawable(drawable);
    }

    public int getDisplayHeight() {
        return getContentHeight();
    }

    @Override
    protected void markFocusedLayout(int itemWidth, int itemHeight, int contentHeight) {
        super.markFocusedLayout(itemWidth, itemHeight, contentHeight);
        final int paddingTag = 32;
        final int marginTextToTag = 14;
        titleText.setMaxWidthDesign(itemWidth - paddingTag);
        bottomTagText.setMaxWidthDesign(itemWidth - paddingTag);
        int heightTitle = titleText.getHeightDesign();
        int heightBottomTag = bottomTagText.getHeightDesign();
        final int topTitlePaddingTop = 16;
        final int topTitlePaddingBottom = 16;
        final int bottomMarginBottom = 12;
        final int bottomMarginTop = 8;
        // the tag background overlaps the bottom of the poster
        final int tagOverlap = 20;
        // Example with contentHeight 300, heightTitle 80 and heightBottomTag 34: tagTop is 280,
        // and tagBottom is 80 + 34 + 14 + 16 + 16 + 280 = 440.
        int tagTop = contentHeight - tagOverlap;
        int tagBottom = heightTitle + heightBottomTag + marginTextToTag + topTitlePaddingTop + topTitlePaddingBottom + tagTop;
        // With the background hidden, the tag bottom falls back to the poster bottom (300 in the
        // example). With it visible, contentHeight shrinks to tagTop (280), so every element below
        // anchors to the overlapped edge.
        if (!tagBackground.isVisibleFlag()) {
            tagBottom = contentHeight;
        } else {
            contentHeight = tagTop;
        }

        final int paddingBackground = 4;
        // The background reaches beyond the item by 4 plus the large border on each side, and by
        // the large border above and below the tag area.
        tagBackground.setVisibleBounds(
                -paddingBackground - DesignUIUtils.getBorderLarge(), contentHeight - DesignUIUtils.getBorderLarge(), DesignUIUtils.getBorderLarge() + itemWidth + paddingBackground, DesignUIUtils.getBorderLarge() + tagBottom
        );

        int marginTop = contentHeight + topTitlePaddingTop;
        // In the example the title spans 296 to 376, and the bottom tag line starts 14 lower,
        // spanning 390 to 424.
        titleText.setVisibleBounds(paddingTag / 2, marginTop, itemWidth - paddingTag / 2, marginTop + heightTitle);
        bottomTagText.setVisibleBounds(paddingTag / 2, titleText.getVisibleRect().bottom + marginTextToTag, itemWidth - paddingTag / 2, titleText.getVisibleRect().bottom + marginTextToTag + heightBottomTag);
        // The corner mark is anchored 12 from the right edge and 8 above the content bottom, which
        // may already be the reduced tagTop.
        cornerMark.setVisibleBounds(itemWidth - cornerMark.getDrawableWidth() - bottomMarginBottom, contentHeight - bottomMarginTop - cornerMark.getDrawableHeight(), itemWidth - bottomMarginBottom, contentHeight - bottomMarginTop);

        topSubText.setMaxWidthDesign(itemWidth - paddingTag);
        int heightTopSubText = topSubText.getHeightDesign();
        // topSubText sits 16 above the content bottom, just over the point where the tag
        // background begins.
        topSubText.setVisibleBounds(paddingTag / 2, contentHeight - topTitlePaddingBottom - heightTopSubText, itemWidth - paddingTag + paddingTag / 2, contentHeight - topTitlePaddingBottom);

        // The frame reaches the tag bottom (440 in the example) only when some tag text can show.
        // Otherwise it keeps the poster height.
        if (titleText.isVisibleFlag() || isTagVisible()) {
            setFrameBounds(0, 0, itemWidth, tagBottom);
        } else {
            setFrameBounds(0, 0, itemWidth, getContentHeight());
        }
    }

    @Override
    public void setContentDesc(CharSequence contentDesc) {
        // The same description fills both titles, and the same multi-line rule as setTitleAndTag
        // decides the relayout.
        super.setContentDesc(contentDesc);
        topTitle.setTextIfChanged(contentDesc);
        titleText.setTextIfChanged(contentDesc);
        if (titleText.getMaxLines() > 1 || topTitle.getMaxLines() > 1) {
            requestLayout();
        }
    }

    @Override
    public void setMainTextColor(int textColor) {
        titleText.setTextColor(textColor);
    }

    public void setProgress(int progress) {

    }

    @Override
    public void setPlaying(boolean playing) {
        // The old state is read before super changes it, so a relayout happens only on a real
        // change.
        boolean lastPlaying = isPlaying();
        super.setPlaying(playing);
        if (lastPlaying != playing) {
            requestLayout();
        }
    }

    @Override
    protected void markUnfocusedLayout(int itemWidth, int itemHeight, int contentHeight) {
        super.markUnfocusedLayout(itemWidth, itemHeight, contentHeight);
        // With itemWidth 260, text is capped at 228 wide from x 16 to 244. topTitle starts 16
        // below the poster, and bottomText starts 16 below topTitle.
        int paddingTag = 32;
        int alignMarginLeft = 16;
        int marginTag = 16;
        topTitle.setMaxWidthDesign(itemWidth - paddingTag);
        bottomText.setMaxWidthDesign(itemWidth - paddingTag);
        int h1 = topTitle.getHeightDesign();
        topTitle.setVisibleBounds(paddingTag / 2, contentHeight + marginTag, itemWidth - paddingTag / 2, contentHeight + marginTag + h1);
        int h2 = bottomText.getHeightDesign();
        bottomText.setVisibleBounds(paddingTag / 2, topTitle.getVisibleRect().bottom + marginTag, itemWidth - paddingTag / 2, topTitle.getVisibleRect().bottom + marginTag + h2);

        topText.setMaxWidthDesign(itemWidth - paddingTag);
        int h3 = topText.getHeightDesign();
        // topText ends 16 above the poster bottom; its right edge is itemWidth - 32 + 16, which is
        // 244 for a 260-wide item.
        topText.setVisibleBounds(paddingTag / 2, contentHeight - marginTag - h3, itemWidth - paddingTag + alignMarginLeft, contentHeight - marginTag);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // The arrow is shown only when an image exists and topSubText is visible.
        if (hasAnyImage()) {
            arrowIcon.setVisible(topSubText.isVisibleFlag());
        } else {
            arrowIcon.setVisible(false);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        addElement(clipMask, arrowIcon, bottomIconImage);
        addElement(cornerMark, topTitle, bottomText, topText, tagBackground, titleText, bottomTagText, topSubText);
        // These lists split the elements between the two layouts: topTitle, topText and bottomText
        // appear unfocused; the tag background, titleText, topSubText and bottomTagText appear
        // focused.
        setUnFocusElement(topTitle, topText, bottomText);

        setFocusedElement(tagBackground, titleText, topSubText, bottomTagText);
        allDrawables = new BaseDrawableView[]{
                mainImage, tagBackground, titleText, topSubText, bottomTagText, arrowIcon,
        };
        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.typedTagBackground));
        arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.arrowIconNormal));

        topTitle.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        topText.setTextColor(DrawableGetter.getColor(ResourceIds.topTextColor));
        topSubText.setTextColor(DrawableGetter.getColor(ResourceIds.primaryTextColor));
        bottomText.setTextColor(DrawableGetter.getColor(ResourceIds.bottomTextColor));
        bottomTagText.setTextColor(DrawableGetter.getColor(ResourceIds.bottomTagTextColor));

        topTitle.setTextSizeDesign(32f);
        titleText.setTextSizeDesign(32f);
        topText.setTextSizeDesign(26f);
        topSubText.setTextSizeDesign(26f);
        bottomText.setTextSizeDesign(26f);
        bottomTagText.setTextSizeDesign(26f);

        topTitle.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        topText.setEllipsize(TextUtils.TruncateAt.END);
        topSubText.setEllipsize(TextUtils.TruncateAt.END);
        bottomText.setEllipsize(TextUtils.TruncateAt.END);
        bottomTagText.setEllipsize(TextUtils.TruncateAt.END);

        topTitle.setMaxLines(1);
        // titleText alone may wrap to two lines; every other text is a single ellipsized line.
        titleText.setMaxLines(2);
        topText.setMaxLines(1);
        topSubText.setMaxLines(1);
        bottomText.setMaxLines(1);
        bottomTagText.setMaxLines(1);

        titleText.setFakeBold(true);
        // Tightens the line spacing of the focused subtext.
        topSubText.setLineSpacingDesign(-3f, 1f);
    }

    @Override
    protected void onLayoutDone() {
        // Selected with the tag visible, the arrow's bottom rises by the same 20 the tag overlaps
        // and it uses the selected drawable. With contentHeight 300 it spans 160 to 280 instead of
        // 180 to 300.
        if (isSelected() && tagBackground.isVisibleFlag()) {
            int posterHeight = getContentHeight() - 20;
            int h = 120;
            int leftTop = 0;
            int rightBottom = posterHeight;
            arrowIcon.setVisibleBounds(leftTop, rightBottom - h, getPosterWidth(), rightBottom);
            arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.arrowIconSelected));
        } else {
            int posterHeight = getContentHeight();
            int h = 120;
            int leftTop = 0;
            int rightBottom = posterHeight;
            arrowIcon.setVisibleBounds(leftTop, rightBottom - h, getPosterWidth(), rightBottom);
            arrowIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.arrowIconNormal));
        }
    }

    @Override
    public void onShowAnimationEnd(boolean showAnimation) {

    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
        allDrawables = null;
    }

    private BaseDrawableView[] allDrawables;

}
