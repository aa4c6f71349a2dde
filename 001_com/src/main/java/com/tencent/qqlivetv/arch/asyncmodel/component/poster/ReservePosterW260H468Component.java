/*
 * Lays out and styles a 260x468 poster card whose arrangement changes with focus. Setters push
 * text, colors, badge state and tags into the child elements and then invalidate. onLayoutItem
 * picks layoutFocused or layoutUnfocused to place those elements, and onFocusChanged reruns
 * updateVisibility and updateMarquee. Most setters return early until isCreated() is true, so they
 * only work after the views exist; setSubtitleText has no such check and only stores its text for
 * the next focused layout. extraVisible, set by setBadge, decides whether the badge or the
 * subtitle shows when focused, and onReset clears it together with subtitleText.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;

import jq.ColorParser;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import app.shapes.GradientBuilder;
import app.colors.ColorUtils;
import layout.ComponentLayout;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.detail2.ListUtils;

import java.util.List;

public class ReservePosterW260H468Component extends CPPosterComponent {
    ImageComponent topGradient;
    ImageComponent backgroundView;
    MarqueeTextDrawable topLabelView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    /**
     * Override text for the line under the title in the focused layout when no badge is shown; an
     * empty value there falls back to defaultSubtitle.
     */
    private String subtitleText;
    /**
     * Subtitle given to setSubtitle. The unfocused layout always shows it, and the focused layout
     * uses it when subtitleText is empty.
     */
    private String defaultSubtitle;
    /**
     * True after setBadge asked for the badge. When focused, it swaps the subtitle for the badge
     * and lifts the title from 344 to 328.
     */
    private boolean extraVisible;
    ScoreTextCanvas tagListView;
    MarqueeTextDrawable tipView;
    MarqueeTextDrawable badgeView;
    ImageComponent badgeBackground;
    ImageComponent bottomGradient;

    /**
     * Focused arrangement: the colored band runs down to 436 instead of 384, and under the title
     * sits either the badge or the subtitle, chosen by extraVisible. The height parameter is not
     * read.
     */
    private void layoutFocused(int width, int height) {
        mainImage.setDesignRect(0, 0, width, 364);
        bottomGradient.setDesignRect(0, 268, width, 340);
        backgroundView.setDesignRect(0, 338, width, 436);

        topGradient.setDesignRect(0, 0, width, 160);
        topLabelView.setDesignRect(16, 16, 146, 16 + topLabelView.getTextDesignHeight());

        if (extraVisible) {
            titleView.setDesignRect(16, 328, 16 + titleView.getTextDesignWidth(), 328 + titleView.getTextDesignHeight());
            // The badge background is the text width plus 48 and the text height plus 16. For text
            // measuring 100x30 it spans 16..164 by 372..418. The text then gets the same rect, so
            // its centered gravity puts it in the middle.
            badgeBackground.setDesignRect(16, 372, 16 + badgeView.getTextDesignWidth() + 48, 372 + badgeView.getTextDesignHeight() + 16);
            badgeView.setDesignRect(badgeBackground.getVisibleLeft(), badgeBackground.getVisibleTop(), badgeBackground.getVisibleRight(), badgeBackground.getVisibleBottom());
        } else {
            titleView.setDesignRect(16, 344, 16 + titleView.getTextDesignWidth(), 344 + titleView.getTextDesignHeight());
            // The subtitle text is rewritten on every focused layout, so the override from
            // setSubtitleText only appears at layout time; layoutUnfocused puts defaultSubtitle
            // back.
            subtitleView.setText(TextUtils.isEmpty(subtitleText) ? defaultSubtitle : subtitleText);
            subtitleView.setDesignRect(16, 388, 16 + subtitleView.getTextDesignWidth(), 388 + subtitleView.getTextDesignHeight());
        }
    }

    /**
     * Unfocused arrangement: a shorter band (338..384), then the tag list or the tip at 344, the
     * title at 400 and the subtitle 16 below the title's visible bottom.
     */
    private void layoutUnfocused(int width, int height) {
        mainImage.setDesignRect(0, 0, width, 364);
        bottomGradient.setDesignRect(0, 268, width, 340);
        backgroundView.setDesignRect(0, 338, width, 384);
        topGradient.setDesignRect(0, 0, width, 160);
        int iconTop = 16;
        topLabelView.setDesignRect(16, iconTop, 146, iconTop + topLabelView.getTextDesignHeight());

        // Visibility is read before the branch so that a list hidden by this layout can trigger a
        // redraw below.
        final boolean showingTags = tagListView.isVisibleFlag();
        int labelLeft = 16;

        // Tags win over the tip whenever the list still holds nodes. setTip with text and setTags
        // with an empty list clear the nodes so the tip can take this slot.
        if (tagListView.getNodes() != null && !tagListView.getNodes().isEmpty()) {
            // ScoreTextCanvas reports the list's height through measureWidth; the rect reaches 344
            // plus that value.
            final int labelHeight = AutoDesignUtils.px2designpx(tagListView.measureHeight());
            tagListView.setDesignRect(labelLeft, 344, 244, 344 + labelHeight);
            tipView.setVisible(false);
            tagListView.setVisible(true);
        } else {
            tagListView.setVisible(false);
            tipView.setVisible(true);
            tipView.setDesignRect(16, 344, 16 + tipView.getTextDesignWidth(), 344 + tipView.getTextDesignHeight());
        }

        // 标签列表在布局后被隐藏时需要重新刷新
        final boolean syncLottieVisibility = showingTags && !tagListView.isVisibleFlag();
        if (syncLottieVisibility) {
            invalidate();
        }

        titleView.setDesignRect(16, 400, 16 + titleView.getTextDesignWidth(), 400 + titleView.getTextDesignHeight());

        // The subtitle stacks under wherever the title ended; a title bottom of 436 puts the
        // subtitle top at 452.
        iconTop = titleView.getVisibleBottom();
        subtitleView.setText(defaultSubtitle);
        subtitleView.setDesignRect(16, iconTop + 16, 16 + subtitleView.getTextDesignWidth(), iconTop + 16 + subtitleView.getTextDesignHeight());
    }

    /**
     * Titles scroll only while focused and are cut with an ellipsis otherwise.
     */
    private void updateMarquee() {
        if (!isCreated()) {
            return;
        }

        titleView.setEllipsize(isFocused() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        subtitleView.setEllipsize(isFocused() ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }

    /**
     * The top gradient shows only behind a non-empty top label. Subtitle and badge exclude each
     * other: the badge pair shows only when focused with extraVisible, and the subtitle shows in
     * every other case. The tag list is hidden whenever the card is focused.
     */
    private void updateVisibility() {
        if (!isCreated()) {
            return;
        }

        topGradient.setVisible(!TextUtils.isEmpty(topLabelView.getText()));
        subtitleView.setVisible(!isFocused() || !extraVisible);
        badgeView.setVisible(isFocused() && extraVisible);
        badgeBackground.setVisible(isFocused() && extraVisible);
        tagListView.setVisible(!isFocused());
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // Visibility and ellipsis follow the new focus before the redraw is requested.
        updateVisibility();
        updateMarquee();
        invalidate();
    }

    /**
     * 设置标题
     */
    public void setTitle(String text) {
        if (!isCreated()) {
            return;
        }

        titleView.setText(text);
        invalidate();
    }

    @Override
    protected void onLayoutItem(int itemWidth, int itemHeight, boolean sizeChanged, ComponentLayout.LayoutSize suggestedSize) {
        super.onLayoutItem(itemWidth, itemHeight, sizeChanged, suggestedSize);
        // The size is fixed at 260x468 and the same numbers are passed on, so itemWidth and
        // itemHeight do not affect placement.
        suggestedSize.setSize(260, 468);

        if (isFocused()) {
            layoutFocused(260, 468);
        } else {
            layoutUnfocused(260, 468);
        }
    }

    /**
     * 设置背景的线性渐变色
     *
     * @param color 颜色
     */
    public void setGradientColor(String color) {
        if (!isCreated()) {
            return;
        }

        // Three stops are built from the parsed color with alpha arguments 255, 153
        // ((int)(0.6f*255)) and 0.
        int baseColor = ColorParser.parseColor(color);
        int topColor = ColorUtils.withAlpha(baseColor, 255);
        int midColor = ColorUtils.withAlpha(baseColor, (int) (0.6f * 255));
        int bottomColor = ColorUtils.withAlpha(baseColor, 0);

        topGradient.setDrawable(new GradientBuilder(new int[]{topColor, midColor, bottomColor}, new float[]{0f, 0.5f, 1f}, GradientDrawable.Orientation.TOP_BOTTOM));
        // The top gradient is solid at the card top and fades down over 0..160. The bottom one is
        // solid at 340 and fades up to 268, meeting the solid band that starts at 338 so the image
        // blends into it.
        bottomGradient.setDrawable(new GradientBuilder(new int[]{topColor, midColor, bottomColor}, new float[]{0f, 0.5f, 1f}, GradientDrawable.Orientation.BOTTOM_TOP));
        backgroundView.setDrawable(new ColorDrawable(baseColor));
    }

    /**
     * 设置角标
     */
    public void setBadge(boolean visible, String text) {
        if (!isCreated()) {
            return;
        }

        extraVisible = visible;
        badgeView.setText(text);

        updateVisibility();
        invalidate();
    }

    /**
     * 设置上方的小标签
     *
     * @param text 文字
     */
    public void setTopLabel(String text) {
        if (!isCreated()) {
            return;
        }

        topLabelView.setText(text);
        invalidate();
    }

    /**
     * 设置聚焦时标题下方的文字，为空时使用默认文字
     *
     * @param text 文字
     */
    public void setSubtitleText(String text) {
        // Empty input resets to defaultSubtitle. layoutFocused would also fall back to it for an
        // empty value, so both paths show the same text.
        if (TextUtils.isEmpty(text)) {
            subtitleText = defaultSubtitle; // 还原
        } else {
            subtitleText = text; // 当前显示的文字
        }

        invalidate();
    }

    /**
     * 设置标题下方的文字
     *
     * @param text 文字
     */
    public void setSubtitle(String text) {
        if (!isCreated()) {
            return;
        }

        // The value is kept in defaultSubtitle because both layouts rewrite the subtitle text;
        // without the field this text would be lost after the next layout.
        defaultSubtitle = text;
        subtitleView.setText(text);
        invalidate();
    }

    /**
     * 显示底部通用的浮层文字
     */
    public void setTip(String text) {
        if (!isCreated()) {
            return;
        }

        // A non-empty tip hides the tag list and drops its nodes; an empty one only hides the tip
        // and leaves the tags as they are.
        if (!TextUtils.isEmpty(text)) {
            tipView.setText(text);
            tagListView.clear();
            tagListView.setVisible(false);
            tipView.setVisible(true);
        } else {
            tipView.setVisible(false);
        }

        invalidate();
    }

    /**
     * 显示底部通用的标签列表
     */
    public void setTags(List<CharSequence> tags) {
        if (!isCreated()) {
            return;
        }

        // Null or empty tags hide the list and drop the old nodes, so no layout shows them again.
        if (!ListUtils.isEmpty(tags)) {
            tagListView.setTexts(tags);
            tagListView.setVisible(true);
            tipView.setVisible(false);
        } else {
            tagListView.clear();
            tagListView.setVisible(false);
        }

        invalidate();
    }

    /**
     * Unlike setTags with an empty list and setTip with text, this calls notifyInvalidate on the
     * list rather than clear().
     */
    public void clearTags() {
        tagListView.notifyInvalidate();
    }

    @Override
    protected void layoutLottie(int width, int height) {
        // The lottie layer (backgroundCanvas, as getLottieLayer returns it) covers only the image
        // area, height 364.
        if (backgroundCanvas != null) {
            backgroundCanvas.setDesignRect(0, 0, width, 364);
        }
    }

    @Override
    public void onInitViews() {
        super.onInitViews();
        addElement(bottomGradient);
        addElement(backgroundView);
        addElement(topLabelView);
        addElement(titleView);
        addElement(subtitleView);
        addElement(tagListView);
        addElement(tipView);
        addElement(badgeBackground);
        addElement(badgeView);

        // iconImage and topGradient are added through addBottomElement, separately from the text
        // and badge elements above.
        addBottomElement(iconImage);
        addBottomElement(topGradient);

        // Tag list and tip share one slot; no state style, their visibility is set by hand.
        setNormalElement(tagListView, tipView);

        clipMask.setClipEnabled(false);

        topLabelView.setMaxLines(2);
        topLabelView.setBold(true);
        topLabelView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorPrimary));
        // A max width of 130 matches the fixed rect 16..146 that both layouts give the top label.
        topLabelView.setMaxWidth(130);
        topLabelView.setTextSize(28f);

        tipView.setMaxLines(1);
        // A max width of 228 for the tip, title and subtitle leaves 16 on each side of the 260
        // card (16 + 228 + 16).
        tipView.setMaxWidth(228);
        tipView.setTextSize(24f);
        tipView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSecondary));

        tagListView.setMaxLines(1);
        // ScoreTextCanvas takes the text size through setTextAlpha and the max width through
        // setTextSize.
        tagListView.setTextSizeDesign(24);
        tagListView.setTextSize(228);
        tagListView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSecondary));
        tagListView.setMaxCount(1);

        titleView.setMaxLines(1);
        titleView.setMaxWidth(228);
        titleView.setTextSize(28f);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setBold(true);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorPrimary));

        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(228);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMarqueeRepeatLimit(-1);
        subtitleView.setTextSize(24f);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorSecondary));

        badgeView.setMaxLines(1);
        // With a badge text capped at 180, its background is at most 180 + 48 = 228 wide, the same
        // as the other texts.
        badgeView.setMaxWidth(180);
        badgeView.setEllipsize(TextUtils.TruncateAt.END);
        badgeView.setTextSize(24f);
        badgeView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorBadge));
        badgeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        badgeBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.bgBadge));

        // Starting visibility and ellipsis come from the initial focus state, since onFocusChanged
        // has not run yet.
        updateVisibility();
        updateMarquee();
    }

    @Override
    protected void onReset() {
        super.onReset();

        // Badge flag and override subtitle go back to their defaults; defaultSubtitle and the
        // element texts are not touched here.
        extraVisible = false;
        subtitleText = null;
    }

    @Override
    public int getViewHeight() {
        // 436 is where the focused band ends, not the 468 layout size.
        return 436;
    }
}
