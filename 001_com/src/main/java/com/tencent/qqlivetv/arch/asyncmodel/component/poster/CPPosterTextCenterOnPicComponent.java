/*
 * Draws a poster whose captions sit centered over the bottom of the picture, with two sets of
 * text: title, subtitle and description for the unfocused look, and a focus mask carrying name and
 * tag for the focused look. Callers set texts through setTopText, setMainText and setBottomText,
 * and four flags through setStateFlags. updateViewStates turns those flags and the focus state
 * into visibility for the captions, the mask and the label background. The parent's layout pass
 * calls markFocusedLayout and markUnfocusedLayout to place each set, and relayout and
 * onFocusChanged refresh visibility before deferring to the parent. onLayoutLabel and
 * getLabelBottom reuse the 44-unit lift that the focused mask uses.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPPosterTextCenterOnPicComponent extends CPPosterComponent {
    /**
     * Computed only in the unfocused-or-untagged branch of updateViewStates, and combined with
     * isLabelEnabled by isLabelShown.
     */
    private boolean labelVisible;
    private app.ui.text.BaseDrawableView[] hiveViews;
    com.lanvenex.video.hive.canvas.DrawableCanvas labelBackground;
    com.lanvenex.video.hive.canvas.TextCanvas titleView;
    com.lanvenex.video.hive.canvas.TextCanvas subtitleView;
    com.lanvenex.video.hive.canvas.TextCanvas descriptionView;
    com.lanvenex.video.hive.canvas.DrawableCanvas focusMaskView;
    com.lanvenex.video.hive.canvas.TextCanvas nameView;
    com.lanvenex.video.hive.canvas.TextCanvas tagView;
    /**
     * These four flags are written together by setStateFlags and cleared by onReset; when focused,
     * hasTopTag shows nameView and hasBottomTag shows tagView.
     */
    private boolean selectedFlag;
    private boolean hasTopTag;
    private boolean hasFocusTag;
    private boolean hasBottomTag;

    public void setExtraTextVisible(boolean show) {
        // intentionally left empty
    }

    @Override
    public void onCreate() {
        super.onCreate();
        hiveViews = new app.ui.text.BaseDrawableView[]{highlightImage, focusMaskView, nameView, tagView, labelBackground};
        // The label background is inserted ahead of labelLayer, and every caption and the mask
        // ahead of the corner mark, in the element list.
        addElementBefore(this.labelLayer, labelBackground);
        addElementBefore(this.cornerMark, focusMaskView, nameView, tagView, titleView, descriptionView, subtitleView);
        // Titles are registered as unfocused elements and the mask, name and tag as focused ones;
        // updateViewStates narrows further which of each set is visible.
        setUnFocusElement(titleView, subtitleView, descriptionView);
        setFocusedElement(focusMaskView, nameView, tagView);


        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_gray_1_100));
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        descriptionView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        focusMaskView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        nameView.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        tagView.setTextColor(com.tencent.qqlivetv.arch.yjviewutils.ThemeColors.getTagTextColor());
        titleView.setTextSize(24f);
        subtitleView.setTextSize(30f);
        descriptionView.setTextSize(30f);
        nameView.setTextSize(30f);
        nameView.setTextSize(30f);
        tagView.setTextSize(24f);

        // The subtitle uses marquee ellipsizing while the others end-truncate; description and tag
        // are capped at one line and name at two.
        subtitleView.setMarqueeRepeat(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setMaxLines(2);
        tagView.setMaxLines(1);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clearing every flag means the next setStateFlags call with any true flag counts as a
        // change and is not skipped by its early return.
        hiveViews = null;
        selectedFlag = false;
        hasTopTag = false;
        hasFocusTag = false;
        hasBottomTag = false;
        labelVisible = false;

    }

    @Override
    protected void markFocusedLayout(int w, int h, int picW) {
        super.markFocusedLayout(w, h, picW);
        int iH = 0;
        int namePadding = 12;
        int h2 = h;
        int contentW = w - namePadding * 2;
        nameView.setMaxWidth(contentW);
        tagView.setMaxWidth(contentW);
        //计算name和tag的高度，以及背景
        final int nameH = nameView.getTextHeight();
        final int tagH = tagView.getTextHeight();
        int nameAndTagGap = 3;
        int padding = 11;
        int bottomPadding = 13;
        int h8 = 0;
        // Background height stacks the name, then the tag plus a 3 gap: with both tags, nameH 40
        // and tagH 32 give iH 75 and bgH 88; with only the bottom tag iH is tagH + 3.
        if (hasTopTag) {
            iH = 0 + nameH;
        }
        if (hasBottomTag) {
            h8 = iH + tagH + nameAndTagGap;
            iH = h8;
        }
        int bgH = iH + bottomPadding;
        //view 的位置
        int y = h2 - (padding + 33);
        int y2 = y + bgH + padding;
        // The mask is widened by the large border plus 4 on each side and by the large border
        // above and below.
        focusMaskView.setDesignRect(-DesignUIUtils.getBorderLarge() - 4, y - DesignUIUtils.getBorderLarge(), w + DesignUIUtils.getBorderLarge() + 4, y2 + DesignUIUtils.getBorderLarge());

        //name/tag
        final int nameW = nameView.getTextWidth();
        final int tagW = tagView.getTextWidth();
        final int fixedNameX = namePadding;
        final int fixedTagX = namePadding;
        // Name and tag are centered but never start left of x 12; their widths were already capped
        // at w - 24 above.
        int nameX = (w - nameW) / 2;
        int tagX = (w - tagW) / 2;
        if (tagX < fixedTagX) {
            tagX = fixedTagX;
        }
        if (nameX < fixedNameX) {
            nameX = fixedNameX;
        }

        // Name sits 11 below the mask top and tag 13 above the mask bottom: with the numbers
        // above, nameY is 267 and tagY is 355 - 13 - 32 = 310.
        int nameY = y + padding;
        nameView.setDesignRect(nameX, nameY, nameX + nameW, nameY + nameH);
        int tagY = y2 - bottomPadding - tagH;

        tagView.setDesignRect(tagX, tagY, tagX + tagW, tagY + tagH);


    }


    @Override
    protected void markUnfocusedLayout(int w, int h, int picW) {
        super.markUnfocusedLayout(w, h, picW);

        // Text may use the width minus 14 per side, while centered positions are clamped to start
        // no further left than 12.
        int iW = w - 14 * 2;
        titleView.setMaxWidth(iW);
        subtitleView.setMaxWidth(iW);
        descriptionView.setMaxWidth(iW);
        final int fixedTitleX = 12;
        final int dist2Img = 12;
        final int lineDist = 3;
        final int moveUpUnit = 0;
        int titleTagH = titleView.getTextHeight();

        // Title width is taken from tagView and subtitle and description widths from their own
        // views; this holds because setTopText feeds titleView and tagView the same text.
        int titleTagW = tagView.getTextWidth();
        int titleTagX = (w - titleTagW) / 2;
        if (titleTagX < fixedTitleX)
            titleTagX = fixedTitleX;
        // The title's bottom sits 12 above the component's bottom.
        titleView.setDesignRect(titleTagX, h - titleTagH - dist2Img - moveUpUnit, titleTagX + titleTagW, h - dist2Img - moveUpUnit);
        int subtitleW = subtitleView.getTextWidth();
        int subtitleH = subtitleView.getTextHeight();
        int x = (w - subtitleW) / 2;
        if (x < fixedTitleX)
            x = fixedTitleX;
        // Subtitle bottom is 3 above the title top, so its rect height is subtitleH.
        subtitleView.setDesignRect(x, titleView.getDesignRect().top - subtitleH - lineDist - moveUpUnit, x + subtitleW, titleView.getDesignRect().top - lineDist - moveUpUnit);


        // Description takes the title's bottom slot; in the unfocused branch updateViewStates
        // shows the title only with hasFocusTag and the description only without it, so they never
        // show together.
        int descriptionW = descriptionView.getTextWidth();
        int descriptionH = descriptionView.getTextHeight();
        int descriptionX = (w - descriptionW) / 2;
        if (descriptionX < fixedTitleX)
            descriptionX = fixedTitleX;
        descriptionView.setDesignRect(descriptionX, h - descriptionH - dist2Img - moveUpUnit, descriptionX + descriptionW, h - dist2Img - moveUpUnit);


    }

    @Override
    public void relayout(int w, int h) {
        // Visibility is settled first so the parent's layout pass sees views that match the
        // current focus and flags.
        updateViewStates();
        super.relayout(w, h);

    }

    @Override
    public void onFocusChanged(boolean selected) {
        // Guarded by isCreated so updateViewStates only touches canvases after onCreate has
        // configured them.
        if (isCreated()) {
            updateViewStates();
        }
        super.onFocusChanged(selected);

    }

    /**
     * Top text feeds both the unfocused title and the focused tag view, which is what lets
     * markUnfocusedLayout read the title width from tagView.
     */
    public void setTopText(CharSequence value) {
        titleView.setText(value);
        tagView.setText(value);
        requestLayout();
    }

    //主title
    @Override
    public void setMainText(CharSequence value) {
        // Main text also goes to subtitle and description; hasFocusTag and the selected flag
        // decide which of them appears.
        super.setMainText(value);
        subtitleView.setText(value);
        descriptionView.setText(value);
        requestLayout();
    }

    public void setBottomText(CharSequence value) {

        nameView.setText(value);
        // Layout is always requested, since the name width changes even on a single line.
        requestLayout();
    }

    private void updateViewStates() {

        // Covers every unfocused case plus focused with no tag: captions follow the flags and the
        // mask set hides. E.g. selected with hasFocusTag shows title and subtitle; selected
        // without it shows only the description.
        if (!hasTopTag && !hasBottomTag || !isFocused()) {
            subtitleView.setVisible(this.selectedFlag && this.hasFocusTag);
            titleView.setVisible(this.hasFocusTag);
            descriptionView.setVisible(this.selectedFlag && !this.hasFocusTag);
            focusMaskView.setVisible(false);
            nameView.setVisible(false);
            tagView.setVisible(false);
            labelLayer.setHighlighted(false);
            // The label shows only while unfocused and either selected or focus-tagged, so focused
            // with no tags hides it.
            labelVisible = !isFocused() && (selectedFlag || hasFocusTag);

            labelBackground.setVisible(isLabelShown());

        } else {
            // Focused with at least one tag: captions hide and the mask shows; labelVisible and
            // the label background keep whatever the other branch last set.
            subtitleView.setVisible(false);
            descriptionView.setVisible(false);
            titleView.setVisible(false);
            focusMaskView.setVisible(true);
            labelLayer.setHighlighted(true);
            nameView.setVisible(this.hasTopTag);
            tagView.setVisible(this.hasBottomTag);

        }
    }

    public void setStateFlags(boolean selectedFlag, boolean hasTopTag, boolean hasFocusTag, boolean hasBottomTag) {
        // Unchanged flags return early, skipping a redundant visibility pass and layout request.
        if (this.selectedFlag == selectedFlag && this.hasTopTag == hasTopTag && this.hasFocusTag == hasFocusTag && this.hasBottomTag == hasBottomTag)
            return;
        this.selectedFlag = selectedFlag;
        this.hasTopTag = hasTopTag;
        this.hasFocusTag = hasFocusTag;
        this.hasBottomTag = hasBottomTag;
        updateViewStates();

        requestLayout();
    }

    protected void onLayoutLabel() {
        // With the mask showing, the 100-tall label background ends 44 above the bottom, matching
        // the mask top, and uses the square drawable; otherwise it ends at the bottom with the
        // round one.
        if (isFocused() && focusMaskView.isVisible()) {
            int top = getHeight() - 44;
            labelBackground.setDesignRect(0, top - 100, getWidth(), top);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
        } else {
            int top = getHeight();
            labelBackground.setDesignRect(0, top - 100, getWidth(), top);
            labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        }
    }

    public int getLabelBottom() {
        int height = getHeight();
        if (isFocused()) {
            // Lifted by 44 only when focused with a top or bottom tag, the case in which
            // updateViewStates shows the mask.
            if (hasTopTag || hasBottomTag) {
                height = getHeight() - 44;
            }
        }

        return height;
    }

    public void setFocusMaskDrawable(Drawable drawable) {
        focusMaskView.setDrawable(drawable);
    }

    public void setFocusMainTextColor(int fontColor) {
        nameView.setTextColor(fontColor);
    }

    public void setFocusSecondaryTextColor(int fontColor) {
        tagView.setTextColor(fontColor);
    }

    /**
     * Only subtitle, name and description change size; title and tag keep the sizes set in
     * onCreate.
     */
    public void setMainTextSize(int fontSize) {
        subtitleView.setTextSize(fontSize);
        nameView.setTextSize(fontSize);
        descriptionView.setTextSize(fontSize);
        requestLayout();
    }

    public boolean isLabelShown() {
        // True only when updateViewStates last enabled the label and the parent's isLabelEnabled
        // also allows it.
        return labelVisible && isLabelEnabled();
    }

}
