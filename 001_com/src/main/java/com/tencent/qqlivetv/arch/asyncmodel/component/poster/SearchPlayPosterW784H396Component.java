/*
 * Search result poster 784 wide and 396 high that grows to 440 when focused by moving content up
 * and extending the bottom. onFocusChanged stores focus in its own flag, which isFocused returns,
 * then calls markFocusedLayout or markUnfocusedLayout. Both of those run layoutAll, which places
 * background, corner icon, image, title, subtitle, tags and primary text in that order; the order
 * matters because the primary text stacks above whichever of tags or subtitle is visible. setImage
 * sizes the content image from the drawable's aspect ratio and swaps it with the title.
 * setGradientColors builds the left and background gradients from one color.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import app.cardstyle.CssColorHelper;
import app.score.ClearNode;
import app.score.ScoreTextCanvas;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.shapes.GradientBuilder;

import java.util.List;

public class SearchPlayPosterW784H396Component extends CPPosterComponent {

    /**
     * Radius in pixels, converted once from 4 design units and shared by the gradients, the
     * background and the main image.
     */
    private static final int cornerRadius = AutoDesignUtils.designpx2px(4.0F);

    private int offsetY = 0; // 聚焦时向上的偏移
    private int footerHeight = 0; // 底部的预留高度
    ImageComponent imageView; // 内容图
    MarqueeTextDrawable titleView; // 顶部标题
    MarqueeTextDrawable subtitleView; // 底部的副标题（简介）
    ScoreTextCanvas tagListView; // 底部的标签列表
    MarqueeTextDrawable primaryTextView; // 底部的主要内容（媒资文案）
    ImageComponent leftGradient; // 左侧
    ImageComponent bottomGradient; // 底部
    ImageComponent backgroundView;
    ClearNode focusFrame; // 焦点边框
    /**
     * Used only to measure the title at size 32 when choosing between one and two lines.
     */
    private final Paint textPaint = new Paint();
    /**
     * Content image size in design units, set by setImage; both are zero when there is no usable
     * image.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;
    /**
     * Set first in onFocusChanged, so isFocused already reports the new state during
     * super.onFocusChanged and the layouts that follow.
     */
    private boolean focused = false;

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public int getViewHeight() {
        // Returns 440 while focused, otherwise whatever getContentHeight reports.
        return isFocused() ? getFocusedHeight() : getContentHeight();
    }

    public int getWidth() {
        return 784;
    }

    public int getNormalHeight() {
        return 396;
    }

    public int getFocusedHeight() {
        return 440;
    }

    private int getFooterHeight() {
        // Computed lazily as offset + 1, which is 23 with the fixed heights; zero means not
        // computed yet.
        if (footerHeight == 0) {
            footerHeight = getOffsetY() + 1;
        }

        return footerHeight;
    }

    private int getOffsetY() {
        if (offsetY == 0) {
            // (440 - 396) >> 1 = 22, cached after the first call.
            offsetY = (getFocusedHeight() - getNormalHeight()) >> 1;
        }

        return offsetY;
    }
    /**
     * Places the primary text 20 above the tag list if it is visible, else 20 above the subtitle,
     * else on the bottom baseline. It reads those views' current rects, so it must run after
     * layoutTags and layoutSubtitle, as layoutAll does.
     */
    private void layoutPrimaryText(boolean focused) {
        final int right = 24 + primaryTextView.getTextDesignWidth();
        final int top, bottom;

        if (tagListView.isVisibleFlag()) {
            bottom = tagListView.getVisibleTop() - 20;
        } else if (subtitleView.isVisibleFlag()) {
            bottom = subtitleView.getVisibleTop() - 20;
        } else {
            // Baseline shared with the subtitle and tags: 102 above the design bottom, pushed down
            // by the footer when focused. For a design height of 396 focused, this gives 396 - 102
            // + 23 = 317.
            bottom = getDesignHeight() - 102 + (focused ? getFooterHeight() : 0); // 素材信息在底部
        }

        top = bottom - primaryTextView.getTextDesignHeight();
        primaryTextView.setDesignRect(24, top, right, bottom);
    }

    private void layoutTags(boolean focused) {
        int defaultBottom = getDesignHeight() - 102 + (focused ? getFooterHeight() : 0); // 素材信息在底部

        // The subtitle top is computed again from its text height rather than read from its rect,
        // so the tags sit 20 above where the subtitle goes.
        int subtitleTop = defaultBottom - AutoDesignUtils.px2designpx(subtitleView.getTextHeightPx());
        int bottom;

        if (!TextUtils.isEmpty(subtitleView.getText())) {
            bottom = subtitleTop - 20;
        } else {
            // With an empty subtitle text, the tags drop to the baseline.
            bottom = defaultBottom; // 默认显示在底部遮罩之上
        }

        final boolean showingTags = tagListView.isVisibleFlag();
        int top = bottom - AutoDesignUtils.px2designpx(tagListView.measureHeight());
        tagListView.setDesignRect(24, top, 24 + AutoDesignUtils.px2designpx(tagListView.measureWidth()), bottom);

        // 标签列表在布局后被隐藏时需要重新刷新
        final boolean syncLottieVisibility = showingTags && !tagListView.isVisibleFlag();
        if (syncLottieVisibility) {
            invalidate();
        }
    }

    private void layoutTitle(boolean focused) {
        // The title moves up by the offset when focused. Its right edge is fixed at 324 (24 + the
        // 300 max width).
        final int top = 24 + (focused ? -getOffsetY() : 0);
        final int bottom = top + AutoDesignUtils.px2designpx(titleView.getTextHeightPx());
        titleView.setDesignRect(24, top, 324, bottom);
    }

    private void layoutSubtitle(boolean focused) {
        final int bottom = getDesignHeight() - 102 + (focused ? getFooterHeight() : 0); // 素材信息在底部
        final int top = bottom - AutoDesignUtils.px2designpx(subtitleView.getTextHeightPx());
        subtitleView.setDesignRect(24, top, 404, bottom);
    }

    private void layoutImage(boolean focused) {
        final int top = 32 + (focused ? -getOffsetY() : 0);
        // An image of 300x75 unfocused takes 24..324 by 32..107.
        imageView.setDesignRect(24, top, 24 + imageWidth, top + imageHeight);
    }

    private void layoutBackground(boolean focused) {
        // All four layers share one vertical span: 0..396 unfocused, and -offsetY..396 + footer
        // when focused, which is -22..419 once the values are cached. The left gradient ends at x
        // = 396, and the bottom gradient starts at 276.
        mainImage.setDesignRect(0, focused ? -offsetY : 0, getWidth(), focused ? getNormalHeight() + getFooterHeight() : getNormalHeight()); // 铺满背景
        lottieDrawable.setDesignRect(0, focused ? -offsetY : 0, getWidth(), focused ? getNormalHeight() + getFooterHeight() : getNormalHeight()); // 铺满lottie
        leftGradient.setDesignRect(0, focused ? -offsetY : 0, getNormalHeight(), focused ? getNormalHeight() + getFooterHeight() : getNormalHeight()); // 左侧渐变
        bottomGradient.setDesignRect(0, focused ? 276 - offsetY : 276, getWidth(), focused ? getNormalHeight() + getFooterHeight() : getNormalHeight()); // 底部渐变
    }

    private void layoutAll(boolean focused) {
        layoutBackground(focused);
        layoutFrame(focused);
        layoutImage(focused);
        layoutTitle(focused);
        layoutSubtitle(focused);
        layoutTags(focused);
        layoutPrimaryText(focused);
    }

    /**
     * Pins the corner icon to the top-right at its own image size, shifted up with the rest when
     * focused.
     */
    private void layoutFrame(boolean focused) {
        int width = iconImage.getImageWidth();
        int height = iconImage.getImageHeight();
        iconImage.setDesignRect(getWidth() - width, focused ? -offsetY : 0, getWidth(), focused ? height - offsetY : height);
    }

    /**
     * Vertical shift callers can apply to match the focused layout: -22 when focused, 0 otherwise.
     */
    public int getFocusOffset() {
        return isFocused() ? -getOffsetY() : 0;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        this.focused = focused;
        super.onFocusChanged(focused);

        highlightImage.setVisible(focused);
        if (focused) {
            // Design width, design height and content height go in as left, top and right; the
            // overrides below use the first one as the width.
            markFocusedLayout(getDesignWidth(), getDesignHeight(), getContentHeight());
        } else {
            markUnfocusedLayout(getDesignWidth(), getDesignHeight(), getContentHeight());
        }
    }

    public ImageComponent getBackgroundView() {
        return backgroundView;
    }

    public ImageComponent getImageView() {
        return imageView;
    }

    public void setPrimaryText(CharSequence text) {
        primaryTextView.setText(text);
        invalidate();
    }

    public void setImage(Drawable drawable) {
        int width = 0;
        int height = 0;
        if (drawable != null) {
            width = drawable.getIntrinsicWidth();
            height = drawable.getIntrinsicHeight();
        }

        // Without a drawable, or with a zero intrinsic size, the title text shows instead and the
        // image size is zeroed.
        if (drawable == null || width == 0 || height == 0) {
            titleView.setVisible(true);
            imageView.setVisible(false);
            this.imageWidth = 0;
            this.imageHeight = 0;
            return;
        }
        // 素材尽可能少变形
        float ratio = (float) width / (float) height;
        if (ratio >= 3.5) {
            imageWidth = 300;
            imageHeight = (int) (imageWidth / ratio);
        } else if (ratio >= 2.5) {
            imageWidth = 270;
            imageHeight = (int) (imageWidth / ratio);
        } else if (ratio >= 2.1) {
            imageWidth = 240;
            imageHeight = (int) (imageWidth / ratio);
        } else {
            imageWidth = (int) (ratio * 116);
            imageHeight = 116;
        }

        titleView.setVisible(false);
        imageView.setDrawable(drawable);
        imageView.setVisible(true);

        // Only the image is laid out again here, using the current focus.
        layoutImage(isFocused());
        invalidate();
    }

    public void setGradientColors(String colorStr) {
        // 左侧渐变色的设置
        int leftColor = CssColorHelper.parseColorOrDefault(colorStr, Color.TRANSPARENT);
        GradientBuilder leftGradientBuilder = GradientBuilder.create();
        leftGradientBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Keeps the RGB of the parsed color and replaces its alpha: solid up to 25%, alpha 0xC0 at
        // 65%, and alpha 0 at the right edge.
        int leftColors[] = {leftColor,leftColor,leftColor & 0xFFFFFF | 0xC0000000,leftColor & 0xFFFFFF | 0};
        float leftPositions[] = {0, 0.25f, 0.65f, 1f};
        leftGradientBuilder.setColorsAndPositions(leftColors, leftPositions);
        leftGradient.setDrawable(leftGradientBuilder);

        GradientBuilder bottomGradientBuilder = GradientBuilder.create();
        bottomGradientBuilder.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // A fixed dark shade fading from alpha 0xCC at the bottom to 0 at the top; it does not
        // depend on the given color.
        int bottomColors[] = {0xcc101010, 0x00101010};
        float bottomPositions[] = {0, 1f};
        bottomGradientBuilder.setColorsAndPositions(bottomColors, bottomPositions);
        bottomGradient.setDrawable(bottomGradientBuilder);

        GradientBuilder builder = GradientBuilder.create();
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);

        // The background runs from the solid color to half alpha (0x80) at the right edge.
        int colors[] = {leftColor,leftColor,leftColor & 0xFFFFFF| 0x80000000};
        float positions[] = {0, 0.25f, 1f};
        builder.setColorsAndPositions(colors, positions);
        backgroundView.setDrawable(builder);


    }

    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
        // Visibility follows emptiness, which layoutPrimaryText checks through isVisibleFlag;
        // layoutTags checks the text instead.
        subtitleView.setVisible(!TextUtils.isEmpty(text));
        invalidate();
    }

    public void setTags(List<CharSequence> tags) {
        // Replaces the nodes without changing the list's visibility.
        tagListView.setTexts(tags);
        invalidate();
    }

    public void clearTags() {
        tagListView.notifyInvalidate();
    }

    @Override
    public void layoutImages(int left, int top) {
        super.layoutImages(left, top);

        focusFrame.setDesignRect(0, -getOffsetY(), left, getDesignHeight() + getFooterHeight());
    }

    @Override
    protected void markFocusedLayout(int left, int top, int right) {
        super.markFocusedLayout(left, top, right);

        // Frame and highlight extend up by offsetY and down by the footer; the highlight also
        // grows by the large border on every side.
        setFrameBounds(0, -offsetY, left, getContentHeight() + getFooterHeight());
        highlightImage.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge() - offsetY, left + DesignUIUtils.getBorderLarge(), getDesignHeight() + DesignUIUtils.getBorderLarge() + getFooterHeight());
        backgroundView.setDesignRect(0, -offsetY, getWidth(), getNormalHeight() + getFooterHeight());

        // The focus passed to layoutAll matches the branch taken in onFocusChanged, because the
        // flag is set before super.onFocusChanged runs.
        layoutAll(isFocused());
    }

    @Override
    public boolean isFocused() {
        return focused;
    }

    @Override
    public void setContentDesc(CharSequence contentDesc) {
        super.setContentDesc(contentDesc);
        titleView.setText(contentDesc);

        // Measures with a plain Paint at size 32 and allows two lines once the text passes 300,
        // the title's max width.
        textPaint.setTextSize(32);
        int textWidth = (int) textPaint.measureText(contentDesc.toString());

        if (textWidth <= 300) {
            titleView.setMaxLines(1);
        } else {
            titleView.setMaxLines(2);
        }

        titleView.setTextSize(32);
        invalidate();
    }

    @Override
    protected void markUnfocusedLayout(int left, int top, int right) {
        super.markUnfocusedLayout(left, top, right);

        layoutAll(isFocused());
    }

    @Override
    public void onInitViews() {
        super.onInitViews();

        // clipMask and focusFrame go in through addBottomElement, separately from the content
        // layers added next.
        addBottomElement(clipMask);
        addBottomElement(focusFrame);

        addElement(leftGradient);
        addElement(bottomGradient);
        addElement(backgroundView);
        addElement(titleView);
        addElement(imageView);
        addElement(tagListView);
        addElement(subtitleView);
        addElement(primaryTextView);
        addElement(highlightImage);

        setNormalElement(backgroundView, highlightImage);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorPrimary));
        titleView.setMaxLines(1);
        titleView.setMaxWidth(300);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(32);
        titleView.setBold(true);
        titleView.setLineSpacing(0f, 1.1f);

        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorPrimary));
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(380);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(26);
        subtitleView.setBold(true);

        tagListView.setTextSize(26);
        tagListView.setMaxLines(1);
        tagListView.setSpacing(12);
        tagListView.setItemBackgroundEnabled(true);
        tagListView.setMaxCount(4);

        primaryTextView.setTextSize(26);
        primaryTextView.setTextColor(DrawableGetter.getColor(ResourceIds.textColorInfo));
        primaryTextView.setMaxLines(1);
        primaryTextView.setMaxWidth(300);
        primaryTextView.setEllipsize(TextUtils.TruncateAt.END);


        leftGradient.setCornerRadius(cornerRadius);
        leftGradient.setRoundType(RoundType.LEFT);

        bottomGradient.setCornerRadius(cornerRadius);
        bottomGradient.setRoundType(RoundType.BOTTOM);

        backgroundView.setCornerRadius(cornerRadius);
        backgroundView.setRoundType(RoundType.ALL);



        mainImage.setCornerRadius(cornerRadius);
        // When ClipUtils.isClipPathError() is true, the three rounded layers turn clip paths off;
        // mainImage keeps only its radius.
        if (ClipUtils.isClipPathError()) {
            leftGradient.setClipPathEnabled(false);
            bottomGradient.setClipPathEnabled(false);
            backgroundView.setClipPathEnabled(false);


        }

        focusFrame.setVisible(false); // 默认不显示
    }
}
