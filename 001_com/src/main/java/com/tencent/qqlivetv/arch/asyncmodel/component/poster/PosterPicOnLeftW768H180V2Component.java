/*
 * Lays out a 768×180 design-pixel card with the picture on the left and, to its right, a title, a
 * description and one of two rows of score-style texts. Sizes live in protected fields.
 * initComponents lets applyDesignParams overwrite them before it applies text sizes and widths, so
 * a subclass can rescale the card. Each layout pass, focused or not, runs the superclass layout
 * and then layoutTexts. Focus changes go through updateTextStyle, which swaps colors and
 * ellipsizing and shows firstLineText when unfocused and secondLineText when focused.
 * setFadeProgress cross-fades the content against highlightImage.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.MarqueeTextDrawable;
import app.score.ScoreTextCanvas;
import app.detail2.ListUtils;

import java.util.List;

public class PosterPicOnLeftW768H180V2Component extends PosterPicOnLeftComponent {
    /**
     * All dimensions are in design pixels, and the derived fields are computed once, at
     * construction, from the values above them.
     */
    protected int designWidth = 768;
    protected int designHeight = 180;
    protected int picWidth = 320;
    protected int textLeft = picWidth + 32;
    protected int rightMargin = 22;
    protected int titleTop = 20;
    protected int subtitleTop = 80;
    protected int textTop = 128;
    protected int textGap = 16;
    /**
     * With the defaults, textLeft = 320 + 32 = 352 and textWidth = 768 - 352 - 22 = 394. An
     * applyDesignParams override that changes picWidth, designWidth or rightMargin must recompute
     * textLeft and textWidth itself.
     */
    protected int textWidth = designWidth - textLeft - rightMargin;
    protected int titleTextSize = 40;
    protected int subtitleTextSize = 28;

    /**
     * Both rows are laid out in the same rectangle at textTop, and updateTextStyle shows only one
     * of them at a time.
     */
    ScoreTextCanvas firstLineText;
    ScoreTextCanvas secondLineText;


    @Override
    protected void markFocusedLayout(int width, int height, int picHeight) {
        // Runs the superclass focused layout and then places the texts, which use the same
        // positions in both focus states.
        super.markFocusedLayout(width, height, picHeight);
        layoutTexts();
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int picHeight) {
        super.markUnfocusedLayout(width, height, picHeight);
        layoutTexts();
    }

    /**
     * Title and description take their measured design size at fixed tops. The row item limit
     * comes only from firstLineText's node widths, is capped at 3, and is applied to both rows so
     * they hold the same number of items.
     */
    protected void layoutTexts() {
        titleText.setVisibleBounds(textLeft, titleTop, textLeft + titleText.getWidthDesign(), titleTop + titleText.getHeightDesign());
        descriptionText.setVisibleBounds(textLeft, subtitleTop, textLeft + descriptionText.getWidthDesign(), subtitleTop + descriptionText.getHeightDesign());
        int count = countVisibleItems(firstLineText, textWidth, textGap);
        int realCount = Math.min(3, count);
        firstLineText.setMaxCount(realCount);
        secondLineText.setMaxCount(realCount);

        // Row heights are measured in pixels and converted to design pixels before being used as
        // bounds.
        int firstLineH = AutoDesignUtils.px2designpx(firstLineText.measureHeight());
        boolean firstLineOldState = firstLineText.isVisibleFlag();
        firstLineText.setVisibleBounds(textLeft, textTop, designWidth - rightMargin, textTop + firstLineH);
        // If placing the row flips it from visible to not visible, a new layout pass is requested
        // so the change is picked up.
        if (firstLineOldState && !firstLineText.isVisibleFlag()) {
            invalidateLayout();
        }
        int secondLineH = AutoDesignUtils.px2designpx(secondLineText.measureHeight());
        boolean secondLineOldState = secondLineText.isVisibleFlag();
        secondLineText.setVisibleBounds(textLeft, textTop, designWidth - rightMargin, textTop + secondLineH);
        if (secondLineOldState && !secondLineText.isVisibleFlag()) {
            invalidateLayout();
        }
    }

    /**
     * Counts how many leading items fit in maxWidth, adding gap after each one. With widths 120,
     * 150 and 130, gap 16 and maxWidth 394, the loop counts 120 (running total 136) and 150 (286 <
     * 394, total 302), then stops at 302 + 130 = 432 and returns 2. Null or empty nodes return 0.
     */
    protected int countVisibleItems(ScoreTextCanvas canvas, int maxWidth, int gap) {
        List<MarqueeTextDrawable> nodes = canvas.getNodes();
        if (ListUtils.isEmpty(nodes)) {
            return 0;
        }
        int currentWidth = 0;
        int index = 0;
        for (MarqueeTextDrawable marqueeTextDrawable : nodes) {
            int width = marqueeTextDrawable.getFirstLineWidth();
            // Items of width 0 or less are skipped; they are not counted and add no gap.
            if (width <= 0) {
                continue;
            }
            // Because the test is >=, an item that would end exactly at maxWidth is also left out.
            if (currentWidth + width >= maxWidth) {
                break;
            }
            // The gap is added after each counted item, so the next item's check includes the
            // spacing before it.
            currentWidth += width + gap;
            index++;
        }
        return index;
    }


    /**
     * When focused, the title scrolls as a marquee, colors switch to the focused resources and the
     * second row replaces the first. When unfocused, this is reversed and the title is
     * end-ellipsized. The round type is reset to LEFT on every call.
     */
    public void updateTextStyle(boolean focused) {
        mainImage.setRoundType(RoundType.LEFT);
        if (focused) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_focused_title));
            descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.color_focused_subtitle));
            firstLineText.setVisible(false);
            secondLineText.setVisible(true);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_title));
            descriptionText.setTextColor(DrawableGetter.getColor(ResourceIds.color_normal_subtitle));
            firstLineText.setVisible(true);
            secondLineText.setVisible(false);
        }
    }

    /**
     * Both rows are invalidated only while focused; the single-row methods below invalidate
     * without checking focus.
     */
    public void startMarqueeIfFocused() {
        if (isFocused()) {
            firstLineText.notifyInvalidate();
            secondLineText.notifyInvalidate();
        }
    }

    public void startFirstLineMarquee() {
        firstLineText.notifyInvalidate();
    }

    public void startSecondLineMarquee() {
        secondLineText.notifyInvalidate();
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // Must run before the size and width setters below, because they read the fields a
        // subclass may change there.
        applyDesignParams();
        addElement(titleText, firstLineText, secondLineText);
        mainImage.setRoundType(RoundType.LEFT);
        titleText.setMaxLines(1);
        titleText.setTextSizeDesign(titleTextSize);
        titleText.setMaxWidthDesign(textWidth);
        titleText.setLoopCount(-1);
        titleText.setFakeBold(true);

        descriptionText.setMaxLines(1);
        descriptionText.setTextSizeDesign(subtitleTextSize);
        descriptionText.setMaxWidthDesign(textWidth);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);

        firstLineText.setTextSizeDesign(24);
        firstLineText.setMaxLines(1);
        // Item spacing uses the same textGap that countVisibleItems adds, converted to pixels.
        firstLineText.setSpacing(AutoDesignUtils.designpx2px(textGap));
        firstLineText.setMaxCount(3);
        firstLineText.setTextSize(textWidth);

        secondLineText.setTextSizeDesign(24);
        secondLineText.setMaxLines(1);
        secondLineText.setSpacing(AutoDesignUtils.designpx2px(textGap));
        secondLineText.setMaxCount(3);
        secondLineText.setTextSize(textWidth);
        // Starts in the unfocused style, with the first row shown and the second hidden.
        updateTextStyle(false);
        // highlightImage starts fully transparent, which matches setFadeProgress(0).
        highlightImage.setVisibility(0);
    }

    /**
     * Hook for subclasses to overwrite the dimension fields; it is empty here, so the 768×180
     * defaults apply.
     */
    protected void applyDesignParams() {

    }

    public void setFirstLineTexts(List<CharSequence> texts) {
        secondLineText.setTexts(texts);
        invalidateLayout();
    }


    public void setSecondLineTexts(List<CharSequence> texts) {
        firstLineText.setTexts(texts);
        invalidateLayout();
    }


    @Override
    public int getPicWidth() {
        return picWidth;
    }

    /**
     * Returns the picture width, the same value as getPicWidth.
     */
    public int getContentWidth() {
        return picWidth;
    }

    @Override
    protected void layoutBackground() {
        // The background covers only the picture area on the left, not the text area.
        if (backgroundCanvas != null) {
            backgroundCanvas.setVisibleBounds(0, 0, getPicWidth(), getDesignHeight());
        }
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        updateTextStyle(focused);


    }

    /**
     * The empty body does not call super, so the superclass handling of visibility changes is not
     * run for this card.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * Progress is expected from 0 to 1. At 0 the content is opaque and highlightImage is hidden;
     * at 0.25 the content alpha is (int)(255 * 0.75) = 191 and the highlight is 64. Nothing clamps
     * the value, so input outside 0–1 yields alpha outside 0–255.
     */
    public void setFadeProgress(float progress) {
        // Calls made before the component is created are ignored.
        if (!isCreated()) {
            return;
        }
        int alpha = (int) (255 * (1.0f - progress));
        titleText.setVisibility(alpha);
        descriptionText.setVisibility(alpha);
        firstLineText.setVisibility(alpha);
        secondLineText.setVisibility(alpha);
        mainImage2.setVisibility(alpha);
        shadowImage.setVisibility(alpha);
        highlightImage.setVisibility(255 - alpha);
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        shadowImage.setVisibleBounds(0, 0, width, height);
        // highlightImage extends getBorderLarge() past each edge of the picture only, while
        // shadowImage covers the whole card.
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), getPicWidth()
                + DesignUIUtils.getBorderLarge(), height + DesignUIUtils.getBorderLarge());
    }
}
