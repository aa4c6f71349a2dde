/*
 * Draws a poster card whose title and subtitle sit centered over the lower part of the picture,
 * switching to a plate of focused text that extends below the picture when focused. Four flags,
 * set through updateTextState, decide what shows. applyRoundType turns those flags and the focus
 * state into setShown calls; it runs on state updates, on every updateLayoutSize, and on focus
 * changes when draw mode is active or the size is fixed. updateLayoutSize centers each text
 * horizontally with a 12-unit minimum left edge before the base layout. onDrawContent renders
 * every text element each frame and relies on their shown state.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

/**
 * 封面海报类，文字居中显示在图片中下位置
 */
public class PosterTextCenterOnPicView extends PosterView implements PicTextLayoutListener {
    /**
     * Supplied by updateTextState. These flags, not the texts themselves, decide which focused
     * lines count toward the plate height and whether the focused layout is used at all.
     */
    private boolean hasFocusMainText;
    private boolean hasFocusSecondaryText;

    private CanvasDrawableElement bgMask = new CanvasDrawableElement();
    private CanvasTextElement secondaryText = new CanvasTextElement();
    private CanvasTextElement mainText4 = new CanvasTextElement();//主标题内容（图片底部）
    private CanvasTextElement mainTextAlt = new CanvasTextElement();//底部居中的主标题

    private CanvasDrawableElement focusBg = new CanvasDrawableElement();
    private CanvasTextElement focusMainText = new CanvasTextElement();//焦点下的主标题
    private CanvasTextElement focusSecondaryText = new CanvasTextElement();//焦点下的第二标题
    /**
     * Built at field initialization, so it holds the references these fields had at that moment.
     */
    private BaseDrawableView[] focusViews = new BaseDrawableView[]{focusShadowCanvas, focusBg, focusMainText, focusSecondaryText, bgMask};

    private boolean hasMainText;
    /**
     * When true, the unfocused layout shows the subtitle with mainText4 stacked above it; when
     * false, only mainTextAlt shows at the bottom.
     */
    private boolean showSecondaryFirst;

    public PosterTextCenterOnPicView(Context context) {
        this(context, null);
    }

    public PosterTextCenterOnPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterTextCenterOnPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterTextCenterOnPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initCanvases();
    }

    /**
     * Registers and styles every element: mainText4 scrolls as a marquee without a repeat limit,
     * mainTextAlt is one ellipsized line, and the focused title may take two lines.
     */
    private void initCanvases() {
        addDrawElement(bgMask);
        addDrawElement(secondaryText);
        addDrawElement(mainText4);
        addDrawElement(mainTextAlt);
        addDrawElement(focusMainText);
        addDrawElement(focusSecondaryText);
        addDrawElement(focusBg);
        mainTextAlt.setLineSpacing(6f, 1.0f);

        bgMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask));
        secondaryText.setTextColor(DrawableGetter.getColor(R.color.color_undefined));
        mainText4.setTextColor(DrawableGetter.getColor(R.color.color_cccccc));
        mainTextAlt.setTextColor(DrawableGetter.getColor(R.color.color_cccccc));
        focusBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        focusMainText.setTextColor(DrawableGetter.getColor(R.color.color_white));
        focusSecondaryText.setTextColor(DrawableGetter.getColor(R.color.color_black_80per));

        secondaryText.setTextSize((float) 24);
        mainText4.setTextSize((float) 30);
        mainTextAlt.setTextSize((float) 30);
        focusMainText.setTextSize((float) 30);
        focusMainText.setTextSize((float) 30);
        focusSecondaryText.setTextSize((float) 24);

        mainText4.setMarqueeRepeatLimit(-1);
        mainText4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainTextAlt.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        mainTextAlt.setMaxLines(1);
        focusMainText.setEllipsize(TextUtils.TruncateAt.END);
        focusSecondaryText.setEllipsize(TextUtils.TruncateAt.END);
        focusMainText.setMaxLines(2);
        focusSecondaryText.setMaxLines(1);
    }

    @Override
    protected void updateLayoutSize(int w, int h) {
        boolean isSizeFixed = isSizeFixed();
        boolean focus = isFocused();
        if (focus || isSizeFixed) { // 焦点态文字布局
            focusMainText.setMaxWidth(w - 24);
            focusSecondaryText.setMaxWidth(w - 24);
            final int focusMainTextHeight = focusMainText.getTextHeight();
            final int focusSecondaryTextHeight = focusSecondaryText.getTextHeight();
            // Counts focused lines by flag. For a 40-unit title alone: 40 + 13 = 53, plus 11 gives
            // 64, so the plate spans h - 44 to h + 20.
            int focusTextHeight = 0;
            if (hasFocusMainText) {
                focusTextHeight += focusMainTextHeight;
            }
            if (hasFocusSecondaryText) {
                focusTextHeight += 3 + focusSecondaryTextHeight;
            }

            focusTextHeight += 2 * 6 + 1;
            int shadowPadding = 44;
            int plateTop = h - shadowPadding;
            // 修正底板高度
            int textHeight = focusTextHeight + 11;
            int plateBottom = plateTop + textHeight;
            focusBg.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), plateTop - DesignUIUtils.getBorderLarge(), w + 4 + DesignUIUtils.getBorderLarge(), plateBottom + DesignUIUtils.getBorderLarge());
            final int focusMainTextWidth = focusMainText.getTextWidth();
            final int focusSecondaryTextWidth = focusSecondaryText.getTextWidth();
            // Centers each line, clamping the left edge to 12; for w = 300, a width of 200 gives
            // left 50, while a width of 280 gives 10, which is raised to 12.
            int focusMainTextLeft = (w - focusMainTextWidth) / 2;
            int focusSecondaryTextLeft = (w - focusSecondaryTextWidth) / 2;
            if (focusSecondaryTextLeft < 12) {
                focusSecondaryTextLeft = 12;
            }
            if (focusMainTextLeft < 12) {
                focusMainTextLeft = 12;
            }
            focusMainText.setDesignRect(focusMainTextLeft, plateTop + 11, focusMainTextWidth + focusMainTextLeft, plateTop + 11 + focusMainTextHeight);
            focusSecondaryText.setDesignRect(focusSecondaryTextLeft, plateBottom - 13 - focusSecondaryTextHeight, focusSecondaryTextWidth + focusSecondaryTextLeft, plateBottom - 13);
            // Without focused text the padding ends at h, the picture bottom.
            if (!hasFocusMainText && !hasFocusSecondaryText) {
                onLayoutPadding(0, 0, w, h);
            } else {
                onLayoutPadding(0, 0, w, plateBottom);
            }
        }

        if (!focus || isSizeFixed) { // 非焦点态文字布局
            secondaryText.setMaxWidth(w - 14 - 14);
            mainText4.setMaxWidth(w - 14 - 14);
            mainTextAlt.setMaxWidth(w - 14 - 14);
            final int secondaryTextHeight = secondaryText.getTextHeight();
            final int secondaryTextWidth = focusSecondaryText.getTextWidth();
            int secondaryTextLeft = (w - secondaryTextWidth) / 2;
            if (secondaryTextLeft < 12) {
                secondaryTextLeft = 12;
            }

            // The subtitle's bottom sits 12 units above the picture bottom.
            secondaryText.setDesignRect(secondaryTextLeft, h - 12 - secondaryTextHeight, secondaryTextLeft + secondaryTextWidth, h - 12);

            final int mainTextWidth = focusMainText.getTextWidth();
            final int mainTextHeight4 = mainText4.getTextHeight();
            int mainTextLeft = (w - mainTextWidth) / 2;
            if (mainTextLeft < 12) {
                mainTextLeft = 12;
            }
            // mainText4 is stacked 3 units above the subtitle's top, read back from its rect, so
            // the subtitle must be placed first.
            mainText4.setDesignRect(mainTextLeft, secondaryText.getDesignRect().top - mainTextHeight4 - 3, mainTextLeft + mainTextWidth, secondaryText.getDesignRect().top - 3);

            final int secondaryTextWidth2 = focusMainText.getTextWidth();
            final int mainTextHeightAlt = mainTextAlt.getTextHeight();
            int mainTextLeft2 = (w - secondaryTextWidth2) / 2;
            if (mainTextLeft2 < 12) {
                mainTextLeft2 = 12;
            }

            // mainTextAlt shares the subtitle's bottom line at h - 12; applyRoundType shows either
            // mainTextAlt or the mainText4/subtitle pair, never both.
            mainTextAlt.setDesignRect(mainTextLeft2, h - mainTextHeightAlt - 12, mainTextLeft2 + secondaryTextWidth2, h - 12);
        }

        // Reapplied on each layout so visibility matches the current focus before the base layout
        // runs.
        applyRoundType();
        super.updateLayoutSize(w, h);
    }

    public void setmFlashDrawable(LightAnimDrawable traditionalFlashDrawable) {
        // Stores the drawable in the inherited lightDrawable field.
        this.lightDrawable = traditionalFlashDrawable;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Visibility depends on focus, so it is reapplied before the base handling when in draw
        // mode or with a fixed size.
        if (isDrawModeActive() || isSizeFixed()) {
            applyRoundType();
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void drawTexts(Canvas canvas) {
        // Adds mainTextAlt to the base class's text drawing.
        super.drawTexts(canvas);
        mainTextAlt.render(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        textCanvas.render(canvas);
        backgroundPicCanvas.render(canvas);
        backgroundGifCanvas.render(canvas);
        // The mask is drawn only when a picture or GIF has loaded.
        if (backgroundPicCanvas.hasDrawable() || backgroundGifCanvas.hasDrawable()) {
            bgMask.render(canvas);
        }
        if (isFocused()) {
            if (focusBg.isShown()) {
                drawShadowClipped(canvas, getMeasuredWidth(), getMeasuredHeight());
            } else {
                focusShadowCanvas.render(canvas);
            }
        }
        // Drawn unconditionally; elements hidden by applyRoundType through setShown do not appear.
        focusBg.render(canvas);
        focusMainText.render(canvas);
        focusSecondaryText.render(canvas);
        secondaryText.render(canvas);
        mainTextAlt.render(canvas);
        mainText4.render(canvas);


        adIconCanvas.render(canvas);
        for (CanvasDrawableElement tagCanvas : tagCanvases) {
            if (tagCanvas != null) {
                tagCanvas.render(canvas);
            }
        }

        drawForegroundLayer(canvas);

        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.render(canvas);
        }

    }

    @Override
    public void clearTexts() {
        super.clearTexts();
        mainText4.setText((CharSequence) null);
        secondaryText.setText((CharSequence) null);
        mainTextAlt.setText((CharSequence) null);
        focusMainText.setText((CharSequence) null);
        focusSecondaryText.setText((CharSequence) null);
    }

    /**
     * The same text goes to both the unfocused and the focused subtitle, and the layout is always
     * redone.
     */
    public void setSecondaryText(CharSequence text) {
        secondaryText.setText(text);
        focusSecondaryText.setText(text);
        markDirtyAndRequestLayout();
    }

    @Override
    public void setMainText(CharSequence text) {
        // Sets the base title, mainText4 and mainTextAlt; the focused title is set separately
        // through setMainTextForFocus.
        super.setMainText(text);
        mainText4.setText(text);
        mainTextAlt.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * Only the focused title is set here; it always relayouts.
     */
    public void setMainTextForFocus(CharSequence text) {
        focusMainText.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setMainTextForFocusMaxLines(int maxLines) {
        // Relayouts only when the limit changes.
        if (maxLines != focusMainText.getMaxLines()) {
            focusMainText.setMaxLines(maxLines);
            markDirtyAndRequestLayout();
        }
    }

    private void applyRoundType() {
        // The unfocused layout is used when not focused, or when focused with no focused text. For
        // example, hasMainText with showSecondaryFirst false shows only mainTextAlt, while both
        // true shows mainText4 and the subtitle. The mask shows only while unfocused with some
        // text; the focused branch leaves the mask's shown state as it was.
        if ((!hasFocusMainText && !hasFocusSecondaryText) || !isFocused()) {
            mainText4.setShown(hasMainText && showSecondaryFirst);
            secondaryText.setShown(showSecondaryFirst);
            mainTextAlt.setShown(hasMainText && !showSecondaryFirst);
            focusBg.setShown(false);
            focusMainText.setShown(false);
            focusSecondaryText.setShown(false);
            bgMask.setShown(!isFocused() && (hasMainText || showSecondaryFirst));
        } else {
            mainText4.setShown(false);
            mainTextAlt.setShown(false);
            secondaryText.setShown(false);
            focusBg.setShown(true);
            focusMainText.setShown(hasFocusMainText);
            focusSecondaryText.setShown(hasFocusSecondaryText);
        }
    }

    public void updateTextState(boolean hasMainText, boolean hasFocusMainText, boolean showSecondaryFirst, boolean hasFocusSecondaryText) {
        // Returns early when all four flags are unchanged, so repeated identical updates cost no
        // layout.
        if (this.hasMainText == hasMainText && this.hasFocusMainText == hasFocusMainText &&
                this.showSecondaryFirst == showSecondaryFirst && this.hasFocusSecondaryText == hasFocusSecondaryText) {
            return;
        }
        this.hasMainText = hasMainText;
        this.hasFocusMainText = hasFocusMainText;
        this.showSecondaryFirst = showSecondaryFirst;
        this.hasFocusSecondaryText = hasFocusSecondaryText;
        applyRoundType();
        markDirtyAndRequestLayout();
    }

    @Override
    public CharSequence getMainText() {
        return mainText4.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return secondaryText.getText();
    }

    @Override
    protected void onLayoutChanged() {
        // The mask is 100 units tall and ends at the picture bottom, or 44 units higher with the
        // with_text drawable when focused with the plate.
        if (isFocused() && focusBg.isShown()) {
            int y = getDesignHeight() - 44;
            bgMask.setDesignRect(0, y - 100, getDesignWidth(), y);
            bgMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask_with_text));
        } else {
            int y = getDesignHeight();
            bgMask.setDesignRect(0, y - 100, getDesignWidth(), y);
            bgMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask));
        }
    }

    @Override
    public boolean hasSecondaryText() {
        // True only when focused with at least one focused line flagged, the same condition that
        // selects the focused branch of applyRoundType.
        return isFocused() && (hasFocusMainText || hasFocusSecondaryText);
    }

    @Override
    public int getPicBottom() {
        // The picture ends 44 units above the design height when the plate is in use, matching
        // plateTop in updateLayoutSize.
        return isFocused() && (hasFocusMainText || hasFocusSecondaryText) ? getDesignHeight() - 44 : getDesignHeight();
    }

    @Override
    protected BaseDrawableView[] getAnimatedCanvases(boolean focus) {
        // Only a focus gain with the plate showing animates the focus elements; otherwise null is
        // returned.
        if (focus && focusBg.isShown()) {
            return focusViews;
        }
        return null;
    }

    @Override
    public void setFocusTextLayoutBgDrawable(Drawable drawable) {
        focusBg.setDrawable(drawable);
    }

    @Override
    public void setFocusMainTextColor(int color) {
        focusMainText.setTextColor(color);
    }

    @Override
    public void setFocusSecondaryTextColor(int color) {
        focusSecondaryText.setTextColor(color);
    }

    @Override
    public void setMainTextSize(int textSize) {
        // Applies to all three titles and relayouts, since their heights follow the font size.
        mainText4.setTextSize((float) textSize);
        focusMainText.setTextSize((float) textSize);
        mainTextAlt.setTextSize((float) textSize);
        markDirtyAndRequestLayout();
    }

    @Override
    public void onFocusAnimationEnd(boolean isFocus) {

    }
}
