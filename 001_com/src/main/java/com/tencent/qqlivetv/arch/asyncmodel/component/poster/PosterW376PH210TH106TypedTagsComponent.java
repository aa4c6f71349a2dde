/*
 * Lays out a 376-wide poster card with a title/subtitle row, a badge, two tag rows and two masks,
 * arranged differently by focus. Setters store text or lists and call requestLayout; those that
 * change tag, label or badge state also call refreshDrawables, because mask size depends on which
 * rows are shown. The focused and unfocused layout hooks place the masks and tag rows, and
 * onLayoutDone places the title row. Mask drawables are built lazily in compact and full variants,
 * cached until onDestroy, and recolored on every refresh.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.text.TextUtils;
import android.view.Gravity;

import app.detail2.ListUtils;
import app.drawable.ColorableDrawable;
import app.drawable.FocusBorderDrawable;
import app.drawable.FocusGradientDrawable;
import app.drawable.GradientBorderDrawable;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import java.util.List;

public class PosterW376PH210TH106TypedTagsComponent extends CPPosterComponent {

    ImageComponent topMask;
    ImageComponent bottomMask;
    MarqueeTextDrawable badgeText;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    ScoreTextCanvas labelsView;
    ScoreTextCanvas tagsView;

    /**
     * The Focus-named fields hold the compact variant and the others the full one, whatever the
     * focus state; the variant is chosen by shouldShrinkText.
     */
    private ColorableDrawable bottomFocusDrawable;
    private ColorableDrawable bottomDrawable;
    private ColorableDrawable topFocusDrawable;
    private ColorableDrawable topDrawable;

    private String defaultTextColor = "#232323";
    /**
     * Stored so layoutTitleRow can measure these strings rather than the text views.
     */
    private String title;
    private String subtitle;

    private ColorableDrawable getBottomDrawable(boolean compact) {
        if (compact) {
            if (bottomFocusDrawable == null) {
                bottomFocusDrawable = createBottomDrawable(true);
            }
            return bottomFocusDrawable;
        }
        if (bottomDrawable == null) {
            bottomDrawable = createBottomDrawable(false);
        }
        return bottomDrawable;
    }

    private ColorableDrawable getTopDrawable(boolean compact) {
        if (compact) {
            if (topFocusDrawable == null) {
                topFocusDrawable = createTopDrawable(true);
            }
            return topFocusDrawable;
        }
        if (topDrawable == null) {
            topDrawable = createTopDrawable(false);
        }
        return topDrawable;
    }

    /**
     * Passes 258 minus the current mask height. Called from getBottomDrawable, that is 258 - 78 =
     * 180 for compact and 258 - 112 = 146 for full, because the compact flag and the mask height
     * both come from shouldShrinkText(true).
     */
    protected ColorableDrawable createBottomDrawable(boolean compact) {
        if (compact) {
            return new FocusBorderDrawable(AutoDesignUtils.designpx2px(258 - getBottomMaskHeight()), AutoDesignUtils.designpx2px(376.0F), AutoDesignUtils.designpx2px(30.0F), AutoDesignUtils.designpx2px(48.0F));
        }
        return new GradientBorderDrawable(AutoDesignUtils.designpx2px(258 - getBottomMaskHeight()), AutoDesignUtils.designpx2px(376.0F), AutoDesignUtils.designpx2px(40.0F), AutoDesignUtils.designpx2px(72.0F));
    }

    protected ColorableDrawable createTopDrawable(boolean compact) {
        if (compact) {
            return new FocusBorderDrawable(AutoDesignUtils.designpx2px(180.0F), AutoDesignUtils.designpx2px(376.0F), AutoDesignUtils.designpx2px(30.0F), AutoDesignUtils.designpx2px(40.0F));
        }
        return new FocusGradientDrawable(AutoDesignUtils.designpx2px(144.0F), AutoDesignUtils.designpx2px(376.0F), AutoDesignUtils.designpx2px(66.0F), AutoDesignUtils.designpx2px(40.0F));
    }

    /**
     * The bottom mask is 78 px when the focused rows are empty and 112 px otherwise; the top
     * offset below uses 70 or 106 px according to the unfocused rows.
     */
    protected int getBottomMaskHeight() {
        return shouldShrinkText(true) ? 78 : 112;
    }

    protected int getMaskHeightOffset() {
        return shouldShrinkText(false) ? 70 : 106;
    }

    /**
     * Focused rows count as empty when tags and badge are each hidden or have nothing to show; the
     * unfocused case checks only labels. Before creation it returns false, which selects the
     * full-size masks.
     */
    protected boolean shouldShrinkText(boolean isFocus) {
        if (!isCreated()) {
            return false;
        }
        if (!isFocus) {
            return !labelsView.isVisibleFlag() || !labelsView.hasVisibleNodes();
        }
        return (!tagsView.isVisibleFlag() || !tagsView.hasVisibleNodes())
                && (!badgeText.isVisibleFlag() || !badgeText.hasText());
    }

    /**
     * Picks each mask's variant from the current visibility, lays out both masks, and applies the
     * text color. It must therefore run after any change to tags, labels or badge.
     */
    protected void refreshDrawables() {
        boolean shrinkTop = shouldShrinkText(false);
        boolean shrinkBottom = shouldShrinkText(true);
        ColorableDrawable topDrawable = getTopDrawable(shrinkTop);
        ColorableDrawable bottomDrawable = getBottomDrawable(shrinkBottom);
        layoutTopMask(getWidth(), getHeight());
        layoutBottomMask(getWidth());

        topDrawable.setColor(defaultTextColor);
        bottomDrawable.setColor(defaultTextColor);

        topMask.setDrawable(topDrawable);
        bottomMask.setDrawable(bottomDrawable);
    }

    /**
     * Spans from getBottomHeight minus the mask height up to getBottomHeight, e.g. 146..258 for
     * full or 180..258 for compact.
     */
    protected void layoutBottomMask(int width) {
        bottomMask.setVisibleBounds(0, 0 + getBottomHeight() - getBottomMaskHeight(), width, 0 + getBottomHeight());
    }

    protected int getBottomHeight() {
        return 258;
    }

    /**
     * Anchored to the component's bottom edge: with height 300 and offset 106 it covers 194..300.
     */
    private void layoutTopMask(int width, int height) {
        topMask.setVisibleBounds(0, 0 + height - getMaskHeightOffset(), width, 0 + height);
    }

    /**
     * Tags show only beside a visible badge, and both share bottom 242. With width 376 and 80 px
     * tags, the badge is capped at 376 - 48 - 80 - 12 = 236 and starts 12 px right of the tags.
     * Without tags, the badge spans 24 to width - 24.
     */
    protected void layoutTagsRow(int width, int height) {
        tagsView.setVisible(tagsView.hasVisibleNodes() && badgeText.isVisibleNow());
        if (tagsView.isVisibleFlag()) {
            int tagWidth = tagsView.getDesignWidth();
            int tagHeight = tagsView.getDesignHeight();
            tagsView.setVisibleBounds(24, 242 - tagHeight, tagWidth + 24, 242);
            tagsView.notifyInvalidate();
            badgeText.setMaxWidthDesign(width - 48 - tagWidth - 12);
            int badgeHeight = badgeText.getHeightDesign();
            badgeText.setVisibleBounds(tagsView.getDesignRight() + 12, 242 - badgeHeight, width - 24, 242);
        } else {
            int badgeWidth = width - 48;
            int badgeHeight = badgeText.getHeightDesign();
            badgeText.setMaxWidthDesign(badgeWidth);
            badgeText.setVisibleBounds(24, 242 - badgeHeight, 24 + badgeWidth, 242);
        }
    }

    /**
     * An empty list hides the tags but leaves their previous texts in place. refreshDrawables runs
     * before layout so the mask size follows the new visibility.
     */
    public void setTags(List<CharSequence> labels) {
        if (ListUtils.isEmpty(labels)) {
            tagsView.setVisible(false);
        } else {
            tagsView.setTexts(labels);
            tagsView.setVisible(true);
        }
        refreshDrawables();
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        subtitleText.setTextIfChanged(subtitle);
        requestLayout();
    }


    public void setTitle(String title) {
        this.title = title;
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    public void setBadge(String badge) {
        badgeText.setTextIfChanged(badge);
        refreshDrawables();
        requestLayout();
    }

    @Override
    public int getPosterHeight() {
        return getContentHeight();
    }

    /**
     * An empty or null color falls back to the default.
     */
    public void setDefaultTextColor(String color) {
        defaultTextColor = TextUtils.isEmpty(color) ? "#232323" : color;
        refreshDrawables();
    }

    public void setLabels(List<CharSequence> labels) {
        if (ListUtils.isEmpty(labels)) {
            this.labelsView.setVisible(false);
        } else {
            labelsView.setTexts(labels);
            labelsView.setVisible(true);
        }
        refreshDrawables();
        requestLayout();
    }

    /**
     * Labels end at 190 and span 24..356 whatever the width.
     */
    protected void layoutSecondTags(int width, int height) {
        labelsView.setVisibleBounds(24, 190 - labelsView.getDesignHeight(), 356, 190);
        labelsView.notifyInvalidate();
    }

    /**
     * Called from onCreate, so a subclass override changes what gets attached. The top mask goes
     * before clipMask and every other element before cornerMark.
     */
    protected void attachViews() {
        addElementBefore(clipMask, topMask);
        addElementBefore(cornerMark, bottomMask, titleText, subtitleText, labelsView, tagsView, badgeText);
        setUnfocusedElements(topMask, labelsView);
        setFocusedElements(tagsView, badgeText, bottomMask);
    }

    public void refreshTagsView() {
        refreshDrawables();
        tagsView.notifyInvalidate();
    }

    public void refreshLabelsView() {
        refreshDrawables();
        labelsView.notifyInvalidate();
    }

    /**
     * Ignores the passed height and sizes the background to the component's own height;
     * backgroundCanvas may be null here.
     */
    @Override
    protected void layoutLottie(int width, int height) {
        height = getHeight();
        if (backgroundCanvas != null) {
            backgroundCanvas.setVisibleBounds(0, 0, width, height);
        }
    }

    /**
     * Only when ClipUtils reports a clip-path error are the masks' clip paths turned off while
     * selected and back on when unselected.
     */
    @Override
    public void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        if (ClipUtils.isClipPathError()) {
            topMask.setClipPathEnabled(!selected);
            bottomMask.setClipPathEnabled(!selected);
        }
    }

    /**
     * The highlight extends the large border width past every side, with its bottom at
     * getBottomHeight rather than the full height.
     */
    @Override
    protected void markFocusedLayout(int width, int height, int shadow) {
        super.markFocusedLayout(width, height, shadow);
        layoutBottomMask(width);
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), width + DesignUIUtils.getBorderLarge(), getBottomHeight() + DesignUIUtils.getBorderLarge());
        layoutTagsRow(width, height);
    }

    @Override
    public int getComponentHeight() {
        return getHeight();
    }

    /**
     * Always passes false, so the argument has no effect.
     */
    public void setShadowEnabled(boolean enabled) {
        super.setShadowEnabled(false);
    }

    @Override
    protected void markUnfocusedLayout(int width, int height, int shadow) {
        super.markUnfocusedLayout(width, height, shadow);
        layoutTopMask(width, height);
        layoutSecondTags(width, height);
    }

    /**
     * attachViews runs right after super and before the styling below. Tags and labels start
     * hidden until setTags or setLabels supplies texts.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        attachViews();
        topMask.setRoundType(RoundType.BOTTOM);
        bottomMask.setRoundType(RoundType.BOTTOM);

        titleText.setTextSizeDesign(28);
        titleText.setMaxLines(1);
        titleText.setFakeBold(true);
        titleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        badgeText.setTextSizeDesign(24);
        badgeText.setMaxLines(1);
        badgeText.setFakeBold(true);
        badgeText.setTextColor(DrawableGetter.getColor(R.color.textHighlight));
        badgeText.setEllipsize(TextUtils.TruncateAt.END);


        subtitleText.setTextSizeDesign(24);
        subtitleText.setMaxLines(1);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.textPrimary));
        subtitleText.setAlpha(204);
        subtitleText.setMaxWidthDesign(332);
        subtitleText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        labelsView.setMaxLines(1);
        labelsView.setTextSize(24);
        labelsView.setBold(true);
        labelsView.setVisible(false);

        tagsView.setMaxLines(1);
        tagsView.setTextSize(24);
        tagsView.setBold(true);
        tagsView.setVisible(false);
    }

    /**
     * The row bottom is 258 when focused or 250 when not, lifted 60 px when focused with a badge
     * and 16 px otherwise. The title width gets 3 extra px. If title, subtitle and the 12 px gap
     * reach 332, the subtitle is right-aligned and the title fills to 12 px before it; otherwise
     * they sit side by side. Example, focused with a badge: the row bottom is 198, and a 200 px
     * title (203) plus a 100 px subtitle totals 315, so the title spans 24..227 and the subtitle
     * 239..339.
     */
    private void layoutTitleRow(boolean isFocus) {
        final int measureWidth = getWidth();
        int titleBottom = isFocus ? 258 : 250;
        boolean hasBadge = isFocus && !TextUtils.isEmpty(badgeText.getText());
        int underBottomTopMaskHeight = hasBadge ? 60 : 16;

        int titleRowBottom = titleBottom - underBottomTopMaskHeight;
        int titleWidth = DesignUIUtils.measureTextWidth(title, 28) + 3;
        int subtitleWidth = DesignUIUtils.measureTextWidth(subtitle, 24);
        if (subtitleWidth + titleWidth + 12 >= 332) {
            int subtitleRight = measureWidth - 24;
            int subtitleLeft = subtitleRight - subtitleWidth;
            subtitleText.setVisibleBounds(subtitleLeft, titleRowBottom - subtitleText.getHeightDesign(), subtitleRight, titleRowBottom);
            titleText.setVisibleBounds(24, titleRowBottom - titleText.getHeightDesign(), subtitleLeft - 12, titleRowBottom);
            titleText.setMaxWidthDesign(measureWidth - 48 - subtitleWidth - 12);
        } else {
            int titleRight = 24 + titleWidth;
            int subtitleLeft = titleRight + 12;
            titleText.setVisibleBounds(24, titleRowBottom - titleText.getHeightDesign(), titleRight, titleRowBottom);
            titleText.setMaxWidthDesign(332);
            subtitleText.setVisibleBounds(subtitleLeft, titleRowBottom - subtitleText.getHeightDesign(), subtitleLeft + subtitleWidth, titleRowBottom);
        }
    }


    /**
     * The title marquees with loop count -1 only while selected; unselected titles end with an
     * ellipsis.
     */
    @Override
    protected void onLayoutDone() {
        if (isSelected()) {
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setLoopCount(-1);
            layoutTitleRow(true);
        } else {
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            layoutTitleRow(false);
        }
    }

    /**
     * Clearing the caches makes the next refreshDrawables build new drawables, and the color
     * returns to its default.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        topDrawable = null;
        topFocusDrawable = null;
        bottomDrawable = null;
        bottomFocusDrawable = null;
        defaultTextColor = "#232323";
    }
}
