/*
 * Draws a poster tile whose titles sit on the picture, switching between an unfocused text set
 * (main, secondary and corner text) and a focused set (main and secondary over a mask, plus a
 * label). setTextState records which texts exist and calls applyRoundType, which sets the
 * visibility of each of the ten text and background elements for the current focus.
 * updateLayoutSize then places the focused set, the unfocused set, or both when the size is fixed.
 * onLayoutChanged moves the bgCanvas strip to sit above the focused text band or at the bottom
 * edge and swaps its drawable. drawContent paints in a fixed order, so later elements cover
 * earlier ones.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;

public class PosterTextOnPicView extends PosterView implements PicTextLayoutListener {

    /**
     * These six flags are assigned only in setTextState; applyRoundType, updateLayoutSize,
     * hasSecondaryText and getPicBottom read them to choose which texts show and where the picture
     * ends.
     */
    private boolean hasMainText;
    private boolean hasFocusText;
    private boolean hasSecondaryText;
    private boolean hasFocusSecondary;
    /**
     * The corner text shows while unfocused only if cornerOnUnfocused is set, and while focused
     * only if cornerOnFocused is set.
     */
    private boolean cornerOnUnfocused;
    private boolean cornerOnFocused;

    private CanvasDrawableElement bgCanvas = new CanvasDrawableElement();
    private CanvasTextElement cornerTextCanvas = new CanvasTextElement();
    private CanvasTextElement secondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();

    /**
     * Single-line, end-ellipsized main title that sits at the bottom edge; it replaces the marquee
     * mainTextCanvas when there is no secondary text.
     */
    private CanvasTextElement unfocusedMainTextCanvas = new CanvasTextElement();
    /**
     * Holds the same text as cornerTextCanvas but is placed bottom-aligned beside
     * unfocusedMainTextCanvas, and is shown instead of cornerTextCanvas when there is no secondary
     * text.
     */
    private CanvasTextElement cornerTextShadowCanvas = new CanvasTextElement();

    private CanvasDrawableElement focusTextBgCanvas = new CanvasDrawableElement();
    private CanvasTextElement focusMainTextCanvas = new CanvasTextElement();

    private CanvasTextElement focusSecondaryTextCanvas = new CanvasTextElement();
    private CanvasTextElement labelTextCanvas = new CanvasTextElement();

    /**
     * Field initializers run after the superclass constructor, so this captures whatever
     * focusShadowCanvas holds at that point. getAnimatedCanvases hands the array out on focus
     * gain.
     */
    private BaseDrawableView[] focusCanvases = new BaseDrawableView[]{
            focusShadowCanvas, focusTextBgCanvas, focusMainTextCanvas,
            focusSecondaryTextCanvas, labelTextCanvas, bgCanvas};

    public PosterTextOnPicView(Context context) {
        this(context, null);
    }

    public PosterTextOnPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterTextOnPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    /**
     * The four-argument View constructor exists only from API 21, hence the annotation.
     */
    @TargetApi(21)
    public PosterTextOnPicView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    /**
     * Registers each element with addDrawElement, then fixes its colour, size, ellipsizing and
     * line limits. Both marquee elements (mainTextCanvas and labelTextCanvas) get a repeat limit
     * of -1.
     */
    private void initCanvases() {
        addDrawElement(bgCanvas);
        addDrawElement(cornerTextCanvas);
        addDrawElement(cornerTextShadowCanvas);
        addDrawElement(secondaryTextCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(unfocusedMainTextCanvas);
        addDrawElement(focusMainTextCanvas);

        addDrawElement(labelTextCanvas);
        addDrawElement(focusSecondaryTextCanvas);
        addDrawElement(focusTextBgCanvas);

        unfocusedMainTextCanvas.setGravity(6);
        // Initial strip drawable; onLayoutChanged later swaps between this and the corner
        // background depending on focus.
        bgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.barrage_intro_bkg));
        cornerTextCanvas.setTextColor(ColorUtils.getHighlightColor());
        cornerTextShadowCanvas.setTextColor(ColorUtils.getHighlightColor());
        secondaryTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_skin_title_text_color));

        mainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_text_color));
        unfocusedMainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_text_color));
        focusTextBgCanvas
                .setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        labelTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_text_color));
        focusMainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.common_focus_main_text_color));
        focusSecondaryTextCanvas
                .setTextColor(DrawableGetter.getColor(R.color.common_focus_supplementary_text_color));

        cornerTextCanvas.setTextSize(28.0F);
        cornerTextShadowCanvas.setTextSize(24.0F);
        secondaryTextCanvas.setTextSize(24.0F);
        mainTextCanvas.setTextSize(30.0F);

        unfocusedMainTextCanvas.setTextSize(30.0F);
        focusMainTextCanvas.setTextSize(30.0F);
        labelTextCanvas.setTextSize(28.0F);

        focusMainTextCanvas.setTextSize(30.0F);
        focusSecondaryTextCanvas.setTextSize(24.0F);

        mainTextCanvas.setMarqueeRepeatLimit(-1);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        unfocusedMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        unfocusedMainTextCanvas.setMaxLines(1);
        focusMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        focusSecondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        labelTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        labelTextCanvas.setMarqueeRepeatLimit(-1);
        focusMainTextCanvas.setMaxLines(2);
        focusSecondaryTextCanvas.setMaxLines(1);
        labelTextCanvas.setMaxLines(1);
    }

    /**
     * When focused, only the focused set is placed; when unfocused, only the unfocused set; a
     * fixed size places both so neither needs redoing on focus change. Example, focused, w=260,
     * h=200, main height 40, secondary height 32, both flags set: textW=236, bgH=40+3+32+13=88,
     * topH=156, then bgH=88+156+11=255. The focused main title spans 167–207 and the secondary
     * 210–242, leaving a 3-unit gap.
     */
    @Override
    protected void updateLayoutSize(int w, int h) {
        boolean fixedSize = isSizeFixed();
        boolean focused = isFocused();
        if (focused || fixedSize) {
            // Leaves 12 on each side, which matches the 12 and w-12 horizontal bounds of the
            // focused text rectangles below.
            int textW = w - 3 * 8;
            focusMainTextCanvas.setMaxWidth(textW);
            focusSecondaryTextCanvas.setMaxWidth(textW);
            int mainTextH = focusMainTextCanvas.getTextHeight();
            int secondaryH = focusSecondaryTextCanvas.getTextHeight();
            int bgH = 0;
            if (hasFocusText) {
                bgH += mainTextH;
            }
            if (hasFocusSecondary) {
                bgH += 3 + secondaryH;
            }
            // 13 is the margin under the last focused line; the matching 11 above the first line
            // is added with topH next.
            bgH += 13;
            // The picture ends 44 above the view bottom while focused text shows; getPicBottom and
            // onLayoutChanged use the same 44 offset.
            int topH = h - 44;
            // bgH now holds the bottom of the focused text background
            bgH += topH + 11;
            // The mask extends past the tile by the large border plus 4 on each side, and from the
            // border above topH down to the border below bgH.
            focusTextBgCanvas.setDesignRect(-4 - DesignUIUtils.getBorderLarge(),
                    topH - DesignUIUtils.getBorderLarge(),
                    DesignUIUtils.getBorderLarge() + w + 4,
                    DesignUIUtils.getBorderLarge() + bgH);
            focusMainTextCanvas.setDesignRect(12, topH + 11, w - 12,
                    topH + 11 + mainTextH);
            focusSecondaryTextCanvas.setDesignRect(12, bgH - 13 - secondaryH, w - 12,
                    bgH - 13);
            // The label gets its own width budget and is placed on the picture, with its bottom 12
            // above topH.
            int labelW = w - 92 - DesignUIUtils.getBorderNone() - 24;
            labelTextCanvas.setMaxWidth(labelW);
            int labelH = labelTextCanvas.getTextHeight();
            labelTextCanvas.setDesignRect(12, topH - 12 - labelH, 12 + labelW, topH - 12);
            // With focused text, the reported bottom is bgH, which can exceed h (255 versus 200 in
            // the example above); otherwise it is the plain view height.
            if (hasFocusText || hasFocusSecondary) {
                onLayoutPadding(0, 0, w, bgH);
            } else {
                onLayoutPadding(0, 0, w, h);
            }
        }
        // Secondary text is anchored 12 above the bottom and the main title 3 above it, with the
        // main title's right edge pulled in by the corner text width. Example, w=260 and corner
        // width 40: rightW=232, the main title spans 14–192, and the corner text spans 206–246,
        // with its bottom 12 above the secondary text.
        if (!focused || fixedSize) {
            int rightW = w - 28;
            secondaryTextCanvas.setMaxWidth(rightW);
            mainTextCanvas.setMaxWidth(rightW);
            unfocusedMainTextCanvas.setMaxWidth(rightW);
            int cornerTextW = cornerTextCanvas.getTextWidth();
            int cornerTexth = cornerTextCanvas.getTextHeight();
            int secondaryTexth = secondaryTextCanvas.getTextHeight();
            secondaryTextCanvas.setDesignRect(14, h - secondaryTexth - 12,
                    w - 14, h - 12);
            int mainH = mainTextCanvas.getTextHeight();
            mainTextCanvas.setDesignRect(14,
                    secondaryTextCanvas.getDesignRect().top - mainH - 3, rightW - cornerTextW,
                    secondaryTextCanvas.getDesignRect().top - 3);
            int unfuusedTextH = unfocusedMainTextCanvas.getTextHeight();
            unfocusedMainTextCanvas
                    .setDesignRect(14, h - unfuusedTextH - 12,
                            rightW - cornerTextW,
                            h - 12);
            cornerTextCanvas.setDesignRect(mainTextCanvas.getDesignRect().right + 14,
                    secondaryTextCanvas.getDesignRect().top - 12 - cornerTexth,
                    mainTextCanvas.getDesignRect().right + 14 + cornerTextW,
                    secondaryTextCanvas.getDesignRect().top - 12);
            // This copy of the corner text lines up with the bottom row at h-12 and follows the
            // single-line title, for the case where there is no secondary text.
            cornerTextShadowCanvas
                    .setDesignRect(unfocusedMainTextCanvas.getDesignRect().right + 14, h - 12 - cornerTexth,
                            unfocusedMainTextCanvas.getDesignRect().right + 14 + cornerTextW, h - 12);
        }
        // Visibility is refreshed on every layout pass, so a focus change that reaches here
        // switches the shown set even when onFocusChanged skipped it.
        applyRoundType();

        super.updateLayoutSize(w, h);
    }

    /**
     * Stores the animation drawable in the inherited lightDrawable field.
     */
    public void setmFlashDrawable(LightAnimDrawable flashDrawable) {
        lightDrawable = flashDrawable;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        // Visibility is switched right away only in these two cases; otherwise it waits for the
        // next updateLayoutSize.
        if (isDrawModeActive() || isSizeFixed()) {
            applyRoundType();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Adds the single-line main title to whatever the superclass draws as texts.
     */
    @Override
    protected void drawTexts(final Canvas canvas) {
        super.drawTexts(canvas);
        unfocusedMainTextCanvas.draw(canvas);
    }

    /**
     * Painting order sets the stacking: texts and picture first, the strip only over an actual
     * picture or gif, then the focus shadow, the focused texts, the unfocused texts, the ad icon,
     * tags, the foreground layer and the play icon.
     */
    @Override
    protected void drawContent(final Canvas canvas) {
        //draw texts
        textCanvas.draw(canvas);

        //draw background
        backgroundPicCanvas.draw(canvas);
        backgroundGifCanvas.draw(canvas);
        if (backgroundPicCanvas.hasDrawable() || backgroundGifCanvas.hasDrawable()) {
            bgCanvas.draw(canvas);
        }
        // With the focus mask showing, the shadow is drawn clipped to the measured size; otherwise
        // the plain focus shadow is used. The label is drawn only while focused.
        if (isFocused()) {
            if (focusTextBgCanvas.isVisible()) {
                drawShadowClipped(canvas, getMeasuredWidth(), getMeasuredHeight());
            } else {
                focusShadowCanvas.draw(canvas);
            }
            labelTextCanvas.draw(canvas);
        }
        focusTextBgCanvas.draw(canvas);
        focusMainTextCanvas.draw(canvas);
        focusSecondaryTextCanvas.draw(canvas);
        cornerTextCanvas.draw(canvas);
        secondaryTextCanvas.draw(canvas);
        unfocusedMainTextCanvas.draw(canvas);
        mainTextCanvas.draw(canvas);

        adIconCanvas.draw(canvas);
        // Entries of tagCanvases may be null and are skipped.
        for (CanvasDrawableElement canvas1 : tagCanvases) {
            if (null != canvas1) {
                canvas1.draw(canvas);
            }
        }

        drawForegroundLayer(canvas);

        // The play status icon appears only while focused or playing.
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }
    }

    /**
     * Clears the texts of this class's elements after the superclass clears its own.
     */
    @Override
    public void clearTexts() {
        super.clearTexts();
        mainTextCanvas.setText((CharSequence) null);
        secondaryTextCanvas.setText((CharSequence) null);
        cornerTextCanvas.setText((CharSequence) null);
        unfocusedMainTextCanvas.setText((CharSequence) null);
        focusMainTextCanvas.setText((CharSequence) null);
        focusSecondaryTextCanvas.setText((CharSequence) null);
        labelTextCanvas.setText((CharSequence) null);
    }

    /**
     * Nothing happens when the text is unchanged. Otherwise layout is requested, because the
     * corner width narrows the main titles in updateLayoutSize.
     */
    public void setCornerText(CharSequence text) {
        if (!TextUtils.equals(text, cornerTextCanvas.getText())) {
            cornerTextShadowCanvas.setText(text);
            cornerTextCanvas.setText(text);
            markDirtyAndRequestLayout();
        }
    }

    public void setLabelText(CharSequence text) {
        labelTextCanvas.setText(text);
    }

    /**
     * The same string feeds both the unfocused and the focused secondary element.
     */
    public void setSecondaryText(CharSequence text) {
        secondaryTextCanvas.setText(text);
        focusSecondaryTextCanvas.setText(text);
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        mainTextCanvas.setText(text);
        unfocusedMainTextCanvas.setText(text);
    }

    /**
     * Only a multi-line focused title triggers relayout, because its height can vary with the text
     * and feeds bgH in updateLayoutSize.
     */
    public void setMainTextForFocus(CharSequence text) {
        focusMainTextCanvas.setText(text);
        if (focusMainTextCanvas.getMaxLines() > 1) {
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Layout is requested only on an actual change, since the line count changes the focused title
     * height.
     */
    public void setMainTextForFocusMaxLines(int maxLines) {
        if (focusMainTextCanvas.getMaxLines() != maxLines) {
            focusMainTextCanvas.setMaxLines(maxLines);
            markDirtyAndRequestLayout();
        }
    }

    /**
     * While focused with any focused text, the unfocused set is hidden and the mask and label
     * show; the strip shows only if cornerOnFocused. Otherwise, with main text and no secondary
     * text, the single-line bottom title and the bottom-aligned corner copy show. With secondary
     * text, the marquee title above it and the regular corner text show instead.
     */
    private void applyRoundType() {
        if ((hasFocusText || hasFocusSecondary) && isFocused()) {
            mainTextCanvas.setVisible(false);
            cornerTextCanvas.setVisible(false);
            unfocusedMainTextCanvas.setVisible(false);
            cornerTextShadowCanvas.setVisible(false);
            secondaryTextCanvas.setVisible(false);
            focusTextBgCanvas.setVisible(true);
            labelTextCanvas.setVisible(true);

            focusMainTextCanvas.setVisible(hasFocusText);
            focusSecondaryTextCanvas.setVisible(hasFocusSecondary);
            bgCanvas.setVisible(cornerOnFocused);
        } else {
            mainTextCanvas.setVisible(hasMainText && hasSecondaryText);
            cornerTextCanvas
                    .setVisible(((!isFocused() && cornerOnUnfocused) || (isFocused() && cornerOnFocused))
                            && hasSecondaryText);
            secondaryTextCanvas.setVisible(hasSecondaryText);
            unfocusedMainTextCanvas.setVisible(hasMainText && !hasSecondaryText);
            cornerTextShadowCanvas
                    .setVisible(((!isFocused() && cornerOnUnfocused) || (isFocused() && cornerOnFocused))
                            && !hasSecondaryText);
            focusTextBgCanvas.setVisible(false);
            focusMainTextCanvas.setVisible(false);
            labelTextCanvas.setVisible(false);
            focusSecondaryTextCanvas.setVisible(false);
            // The strip shows whenever the current focus state has any text or corner flag set.
            bgCanvas.setVisible((isFocused() && (hasFocusText || hasFocusSecondary || cornerOnFocused)) ||
                    (!isFocused() && (hasMainText || hasSecondaryText || cornerOnUnfocused)));
        }
    }

    /**
     * A call with all six flags unchanged does nothing. Otherwise the flags are stored, visibility
     * is reapplied at once and layout is requested.
     */
    public void setTextState(boolean hasMainText, boolean hasFocusText, boolean hasSecondaryText,
            boolean hasFocusSecondary, boolean cornerOnUnfocused, boolean cornerOnFocused) {
        if (this.hasMainText != hasMainText
                || this.hasFocusText != hasFocusText
                || this.hasSecondaryText != hasSecondaryText
                || this.hasFocusSecondary != hasFocusSecondary
                || this.cornerOnUnfocused != cornerOnUnfocused
                || this.cornerOnFocused != cornerOnFocused) {
            this.hasMainText = hasMainText;
            this.hasFocusText = hasFocusText;
            this.hasSecondaryText = hasSecondaryText;
            this.hasFocusSecondary = hasFocusSecondary;
            this.cornerOnUnfocused = cornerOnUnfocused;
            this.cornerOnFocused = cornerOnFocused;
            applyRoundType();
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public CharSequence getMainText() {
        return mainTextCanvas.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return secondaryTextCanvas.getText();
    }

    public CharSequence getCornerText() {
        return cornerTextCanvas.getText();
    }

    /**
     * Example with design height 200: focused with the mask visible, the strip spans 56–156 with
     * the corner background; otherwise it spans 100–200 with the intro background.
     */
    @Override
    protected void onLayoutChanged() {
        if (isFocused() && focusTextBgCanvas.isVisible()) {
            int topH = getDesignHeight() - 44;
            bgCanvas.setDesignRect(0, topH - 100, getDesignWidth(), topH);
            bgCanvas.setDrawable(
                    DrawableGetter.getDrawable(R.drawable.barrage_advertising_corner_bkg));
        } else {
            int topH = getDesignHeight();
            bgCanvas.setDesignRect(0, topH - 100, getDesignWidth(), topH);
            bgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.barrage_intro_bkg));
        }
    }

    @Override
    public void onFocusAnimationEnd(boolean b) {
    }

    /**
     * Does not return the hasSecondaryText flag; it is true only while focused with focused text,
     * the same condition that shortens the picture in getPicBottom.
     */
    @Override
    public boolean hasSecondaryText() {
        return (isFocused() && (hasFocusText || hasFocusSecondary));
    }

    @Override
    public int getPicBottom() {
        if (isFocused() && (hasFocusText || hasFocusSecondary)) {
            return getDesignHeight() - 44;
        }
        return getDesignHeight();
    }

    /**
     * Returns the animated elements only when gaining focus while the focus mask is visible;
     * otherwise null.
     */
    @Override
    protected BaseDrawableView[] getAnimatedCanvases(boolean gainFocus) {
        if (gainFocus && focusTextBgCanvas.isVisible()) {
            return focusCanvases;
        }
        return null;
    }

    @Override
    public void setFocusTextLayoutBgDrawable(Drawable background) {
        focusTextBgCanvas.setDrawable(background);
    }

    @Override
    public void setFocusMainTextColor(int color) {
        focusMainTextCanvas.setTextColor(color);
    }

    @Override
    public void setFocusSecondaryTextColor(int color) {
        focusSecondaryTextCanvas.setTextColor(color);
    }

    /**
     * Applies the size to all three main-title elements, but not to the corner, label or secondary
     * text, and relayouts because their heights change.
     */
    @Override
    public void setMainTextSize(int mainTextSize) {
        float size = mainTextSize;
        mainTextCanvas.setTextSize(size);
        focusMainTextCanvas.setTextSize(size);
        unfocusedMainTextCanvas.setTextSize(size);
        markDirtyAndRequestLayout();
    }

}
