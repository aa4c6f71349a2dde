/*
 * Draws a fixed 260x128 status-bar entry tile with a main text line and an optional secondary row
 * made of text plus a 32-unit-high poster. Each part exists as an unfocused copy and a focused
 * copy, and layoutTitleRow places each copy with the same geometry. An integer state decides which
 * lines show and how they overflow. applyState applies it from setState and again on each layout
 * pass, and it does nothing while detached. applyState ends in updateStyle, which reapplies the
 * colours for the current selection through setSelected.
 */
package com.tencent.qqlivetv.statusbar.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * W260H128 状态栏 Entrance
 */
public class StatusBarW260H128EntranceComponent extends TVBaseComponent {

    /**
     * The background and shadow are drawn larger than the tile. The three unfocused and three
     * focused elements pair up for layoutTitleRow as main line, secondary line and poster.
     */
    ImageComponent backgroundView;
    ImageComponent shadowView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    MarqueeTextDrawable secondTitleView;
    MarqueeTextDrawable secondSubtitleView;
    ImageComponent posterView;
    ImageComponent focusPosterView;

    private int currentState = 0;
    private boolean selected = false;

    /**
     * These hold colour resource ids, not colours; setSelected resolves them when it applies them.
     */
    int normalTitleColor = ResourceIds.colorNormalTitle;
    int focusTitleColor = ResourceIds.colorFocusedTitle;
    int normalSubtitleColor = ResourceIds.colorNormalTitle;
    int focusSubtitleColor = ResourceIds.colorFocusedTitle;

    /**
     * State 2 switches the secondary-line colours to the accent pair. Every other state restores
     * the normal pair. The selection colours are then applied again so the change shows at once.
     */
    private void updateStyle(int state) {
        normalSubtitleColor = state == 2
                ? ResourceIds.colorAccentNormal : ResourceIds.colorNormalTitle;
        focusSubtitleColor = state == 2
                ? ResourceIds.colorAccentFocused : ResourceIds.colorFocusedSubtitle;

        setSelected(selected);
    }

    /**
     * The background and shadow overhang by 20 on each side, so at 260x128 they span -20,-20 to
     * 280,148.
     */
    private void layoutBackgroundAndPoster(int width, int height) {
        backgroundView.setVisibleBounds(
                -20,
                -20,
                width + 20,
                height + 20
        );
        shadowView.setVisibleBounds(
                -20,
                -20,
                width + 20,
                height + 20
        );

        layoutTitleRow(width, height, titleView, secondTitleView, posterView);
        layoutTitleRow(width, height, subtitleView, secondSubtitleView, focusPosterView);
    }

    /**
     * Centres the main line and the optional secondary row vertically in the tile. The secondary
     * text comes first in that row, followed by the poster.
     */
    private void layoutTitleRow(
            int width,
            int height,
            MarqueeTextDrawable mainTitleView,
            MarqueeTextDrawable subtitleTextView,
            ImageComponent subtitlePosterView
    ) {
        // At the fixed width this is 260 - 48 = 212 units.
        int mainTitleWidth = width - 48;
        mainTitleView.setMaxWidthDesign(mainTitleWidth);
        int mainTitleHeight = mainTitleView.getContentHeight();
        // The secondary text adds height only when it is visible and not empty.
        int subtitleHeight = subtitleTextView.isVisible()
                && !TextUtils.isEmpty(subtitleTextView.getText())
                ? subtitleTextView.getContentHeight() : 0;

        int subtitleTextWidth = subtitleTextView.getContentWidth();
        // The row is as tall as the taller of the 32-unit poster band and the secondary text.
        int rowHeight = Math.max(subtitlePosterView.isVisible()
                && subtitlePosterView.hasDrawable()
                ? 32 : 0, subtitleHeight);
        // The 10-unit gap is added only when the row exists.
        int rowHeightDivision = rowHeight > 0 ? rowHeight + 10 : 0;
        int mainTitleTop = (height - (mainTitleHeight + rowHeightDivision)) >> 1;
        mainTitleView.setVisibleBounds(
                24,
                mainTitleTop,
                width - 24,
                mainTitleTop + mainTitleHeight);
        int subTitleTop = mainTitleTop + mainTitleHeight + 10;
        int subPosterLeft = 24;
        int posterHeight = subtitlePosterView.isVisible()
                && subtitlePosterView.hasDrawable()
                ? 32 : 0;
        // Worked out from the 32-unit height while keeping the image's aspect ratio.
        int posterWidth = subtitlePosterView.getDrawableHeight() > 0
                ? subtitlePosterView.getDrawableWidth() * posterHeight
                / subtitlePosterView.getDrawableHeight()
                : subtitlePosterView.getDrawableWidth();
        // The width is forced to 0 when the poster is hidden or not loaded. Otherwise the
        // raw-width fallback above could reserve space for it.
        posterWidth = subtitlePosterView.isVisible()
                && subtitlePosterView.hasDrawable()
                ? posterWidth : 0;
        // A loaded poster reserves its width plus an 8-unit gap. A 64-wide poster leaves 212 - 72
        // = 140 units for the secondary text.
        int subTitleMaxWidth = mainTitleWidth - (posterWidth > 0 ? 8 + posterWidth : 0);
        subtitleTextView.setMaxWidthDesign(subTitleMaxWidth);
        int subtitleTextRealWidth = Math.min(
                subTitleMaxWidth,
                subtitleTextWidth
        );
        // When neither the text nor the poster takes space, neither element gets new bounds.
        if (rowHeight > 0) {
            subtitleTextView.setVisibleBounds(
                    subPosterLeft,
                    subTitleTop,
                    subPosterLeft + subtitleTextRealWidth,
                    subTitleTop + subtitleHeight
            );
            // The poster starts 8 units after the text's actual width and is centred in the row. A
            // row 40 high offsets it by (40 - 32) >> 1 = 4.
            subPosterLeft += subtitleTextRealWidth + 8;
            subtitlePosterView.setVisibleBounds(
                    subPosterLeft,
                    subTitleTop + ((rowHeight - 32) >> 1),
                    subPosterLeft + posterWidth,
                    subTitleTop + ((rowHeight - 32) >> 1) + 32
            );
        }
    }

    public void setPosterDrawable(Drawable drawable) {
        focusPosterView.setDrawable(drawable);
        invalidate();
    }

    public void setDescription(CharSequence text) {
        secondSubtitleView.setTextIfChanged(text);
        invalidate();
    }

    /**
     * Colours only the unfocused main and secondary lines. The unfocused poster is fully opaque
     * (255) when selected and dimmed to 76 of 255, about 30 percent, otherwise.
     */
    public void setSelected(boolean isSelected) {
        selected = isSelected;

        int titleColor = isSelected ? focusTitleColor : normalTitleColor;
        int subtitleColor = isSelected ? focusSubtitleColor : normalSubtitleColor;

        titleView.setTextColor(resolveColor(titleColor));
        secondTitleView.setTextColor(resolveColor(subtitleColor));
        posterView.setVisibility(isSelected ? 255 : 76);
    }

    @Override
    protected void onUpdateLayout(int width, int height, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onUpdateLayout(width, height, changed, layoutSize);

        // Runs on every layout, so a state set while detached, when applyState returned early,
        // takes effect here.
        applyState(currentState);
        // Ignores the size passed in; the layout and the reported size are always 260x128.
        layoutBackgroundAndPoster(260, 128);

        layoutSize.setSize(260, 128);
    }

    /**
     * Sets the unfocused poster. The focused poster receives the same drawable only if it has none
     * yet, so a drawable from setPosterDrawable is not overwritten.
     */
    public void setFocusPosterDrawable(Drawable url) {
        posterView.setDrawable(url);
        if (focusPosterView != null && !focusPosterView.hasDrawable()) {
            focusPosterView.setDrawable(url);
        }
        invalidate();
    }

    public ImageComponent getFocusPosterView() {
        return focusPosterView;
    }

    /**
     * Sets the unfocused secondary line and fills the focused copy only while that copy is empty.
     */
    public void setTagText(CharSequence text) {
        secondTitleView.setTextIfChanged(text);
        if (TextUtils.isEmpty(secondSubtitleView.getText())) {
            secondSubtitleView.setTextIfChanged(text);
        }
        invalidate();
    }

    public ImageComponent getPosterView() {
        return posterView;
    }

    /**
     * In state 3 the lines are single-line, the focused main line scrolls with no gap and both
     * posters are hidden. In state 4 the main lines wrap to two lines with an ellipsis, and the
     * secondary row and posters are hidden. Any other state uses single lines, scrolling focused
     * lines with a 10-unit marquee gap, and visible posters.
     */
    private void applyState(int state) {
        if (!isAttached()) {
            return;
        }
        if (state == 3) {
            titleView.setVisible(true);
            subtitleView.setVisible(true);
            titleView.setMaxLines(1);
            subtitleView.setMaxLines(1);

            subtitleView.setLoopCount(-1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setMarqueeGap(0F);
            subtitleView.setTextColor(resolveColor(ResourceIds.colorFocusedLine));
            subtitleView.setFakeBold(true);

            secondTitleView.setVisible(true);
            secondSubtitleView.setVisible(true);
            secondSubtitleView.setMaxLines(1);
            secondSubtitleView.setEllipsize(TextUtils.TruncateAt.END);
            secondSubtitleView.setFakeBold(true);
            secondSubtitleView.setTextColor(resolveColor(ThemeResUtils.getTextColorRes()));

            focusPosterView.setVisible(false);
            posterView.setVisible(false);
        } else if (state == 4) {
            titleView.setVisible(true);
            subtitleView.setVisible(true);
            titleView.setMaxLines(2);
            subtitleView.setMaxLines(2);

            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setMarqueeGap(0F);
            subtitleView.setTextColor(resolveColor(ResourceIds.colorFocusedLine));
            subtitleView.setFakeBold(true);

            secondTitleView.setVisible(false);
            secondSubtitleView.setVisible(false);
            secondSubtitleView.setFakeBold(true);
            focusPosterView.setVisible(false);
            posterView.setVisible(false);
        } else {
            titleView.setVisible(true);
            subtitleView.setVisible(true);
            titleView.setMaxLines(1);
            subtitleView.setMaxLines(1);

            subtitleView.setLoopCount(-1);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setMarqueeGap(10F);
            subtitleView.setFakeBold(true);
            subtitleView.setTextColor(resolveColor(ThemeResUtils.getTextColorRes()));

            secondTitleView.setVisible(true);
            secondSubtitleView.setVisible(true);
            secondSubtitleView.setMaxLines(1);
            secondSubtitleView.setLoopCount(-1);
            secondSubtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            secondSubtitleView.setFakeBold(true);
            secondSubtitleView.setTextColor(resolveColor(ResourceIds.colorFocusedLine));

            focusPosterView.setVisible(true);
            posterView.setVisible(true);
        }

        updateStyle(state);
    }

    /**
     * Repeating the current state returns early. Since currentState starts at 0, setState(0) on a
     * fresh tile applies nothing until the next layout.
     */
    public void setState(int state) {
        if (currentState == state) {
            return;
        }
        currentState = state;
        applyState(state);
    }

    public void setBadgeDrawable(Drawable url) {
        shadowView.setDrawable(url);
    }

    public void setBackgroundVisible(boolean visible) {
        backgroundView.setVisible(visible);
    }

    /**
     * Sets the unfocused main line and copies the text to the focused main line only while that
     * line is empty. A later setSubtitle can then set it on its own.
     */
    public void setTitle(CharSequence text) {
        titleView.setTextIfChanged(text);
        if (TextUtils.isEmpty(subtitleView.getText())) {
            subtitleView.setTextIfChanged(text);
        }
        invalidate();
    }

    @Override
    public void onInitView() {
        super.onInitView();

        addElement(
                backgroundView,
                shadowView,
                titleView,
                subtitleView,
                secondTitleView,
                secondSubtitleView,
                posterView,
                focusPosterView
        );

        // The background belongs to neither set. Its visibility is controlled only through
        // setBackgroundVisible.
        setUnFocusElement(
                titleView,
                secondTitleView,
                posterView
        );
        setFocusedElement(
                subtitleView,
                secondSubtitleView,
                focusPosterView,
                shadowView
        );

        backgroundView.setRoundType(RoundType.TOP);
        backgroundView.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundView.setDrawable(getDrawable(R.drawable.posterBackground));
        // The background starts hidden until setBackgroundVisible(true) is called.
        setBackgroundVisible(false);
        shadowView.setDrawable(getDrawable(R.drawable.shadow));

        titleView.setTextColor(resolveColor(ResourceIds.colorFocusedTitle));
        titleView.setTextSizeDesign(26);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subtitleView.setTextColor(resolveColor(ResourceIds.colorFocusedLine));
        subtitleView.setTextSizeDesign(26);
        subtitleView.setMaxLines(1);
        subtitleView.setLoopCount(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        secondTitleView.setTextSizeDesign(26);
        secondTitleView.setMaxLines(1);
        secondTitleView.setEllipsize(TextUtils.TruncateAt.END);

        secondSubtitleView.setTextColor(resolveColor(ResourceIds.colorFocusedLine));
        secondSubtitleView.setTextSizeDesign(26);
        secondSubtitleView.setMaxLines(1);
        secondSubtitleView.setEllipsize(TextUtils.TruncateAt.END);

        // Applies the unfocused colours and the dimmed poster from the start.
        setSelected(false);
    }

    /**
     * The value becomes the design text size of both main-line copies; the secondary lines stay at
     * 26.
     */
    public void setTextSize(int width) {
        titleView.setTextSizeDesign(width);
        subtitleView.setTextSizeDesign(width);
    }

    /**
     * The flag turns fake bold on or off for both main-line copies.
     */
    public void setTextVisible(boolean changeTextStyle) {
        titleView.setFakeBold(changeTextStyle);
        subtitleView.setFakeBold(changeTextStyle);
    }

    @Override
    protected void onReset() {
        super.onReset();
        selected = false;
        // Resets the state to 0. If it already is 0, nothing is applied again until the next
        // layout.
        setState(0);
    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setTextIfChanged(text);
        invalidate();
    }
}
