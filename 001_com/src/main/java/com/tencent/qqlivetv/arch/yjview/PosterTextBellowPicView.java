/*
 * Draws a poster card whose title, subtitle and label appear below or over the picture, using two
 * parallel sets of text elements: one drawn when unfocused, and one drawn on a focus plate that
 * hangs below the picture. The constructors register and style every element. The setters push
 * each text into both the unfocused and the focused copy, and changes that alter text height call
 * markDirtyAndRequestLayout. refreshLayout positions the focused set, the unfocused set, or both
 * when the size is fixed, then defers to the base layout; onDrawContent picks which set to render
 * from isFocusState. designHeight, stored by setSizeAndMarkDirty, is the height that getPicBottom,
 * getFocusedRect, onLayoutChanged and the tag container measure against.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.utils.log.TVCommonLog;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasFlashElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 封面海报类，文字显示在图片下方
 */
public class PosterTextBellowPicView extends PosterView implements PicTextLayoutListener {
    /**
     * Read once when the class loads; every log call in the two animator listeners is gated on it.
     */
    private static final boolean debug = TVCommonLog.isDebug();

    private CanvasDrawableElement bottomMask = new CanvasDrawableElement();
    private CanvasTextElement mainText3 = new CanvasTextElement();//主标题
    private CanvasTextElement secondaryText = new CanvasTextElement();//第二标题
    private CanvasDrawableElement focusBg = new CanvasDrawableElement();
    private CanvasTextElement focusMainText = new CanvasTextElement();//焦点下的主标题
    private CanvasTextElement focusSecondaryText = new CanvasTextElement();//焦点下的第二标题
    private CanvasTextElement labelText = new CanvasTextElement();
    private CanvasTextElement focusLabelText = new CanvasTextElement();

    private CanvasFlashElement flashAnim = new CanvasFlashElement();
    /**
     * Built during field initialization, so it captures the references these fields hold at that
     * moment; reassigning any of them later does not change the array returned by
     * getAnimatedCanvases.
     */
    private BaseDrawableView[] focusViews = new BaseDrawableView[]{focusShadowCanvas, focusBg, focusMainText, focusSecondaryText, focusLabelText, bottomMask};

    /**
     * Height in design units last passed to setSizeAndMarkDirty; the unfocused title and subtitle
     * are laid out beyond it, and the focus plate starts 44 units above it.
     */
    private int designHeight;

    /**
     * Android's Animator calls onAnimationEnd after onAnimationCancel too, so this listener
     * reports the focus end even when the animation was cancelled.
     */
    private AnimatorListenerAdapter focusAnimListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "focus animator start " + PosterTextBellowPicView.this.hashCode());
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "focus animator cancel " + PosterTextBellowPicView.this.hashCode());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "focus animator end " + PosterTextBellowPicView.this.hashCode());
            }
            onFocusAnimationEnd(true);
        }
    };

    private AnimatorListenerAdapter unfocusAnimListener = new AnimatorListenerAdapter() {
        // Set by a cancel so that the end callback which follows it skips
        // onFocusAnimationEnd(false); the end callback clears it again so the listener can be
        // reused for the next run.
        private boolean cancelled;

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "unfocus animator start " + PosterTextBellowPicView.this.hashCode());
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);
            cancelled = true;
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "unfocus animator cancel " + PosterTextBellowPicView.this.hashCode());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (!cancelled) {
                onFocusAnimationEnd(false);
            }

            // Reset on every end, whether or not a cancel came first, so one cancel affects only
            // the run it happened in.
            cancelled = false;
            if (debug) {
                TVCommonLog.d("PosterTextBellowPicView", "unfocus animator end " + PosterTextBellowPicView.this.hashCode());
            }
        }
    };


    public PosterTextBellowPicView(Context context) {
        this(context, null);
    }

    public PosterTextBellowPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterTextBellowPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructor chains reach applyRoundType: the first two delegate here, and the
        // four-argument constructor calls it itself.
        applyRoundType();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterTextBellowPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyRoundType();
    }

    /**
     * Registers every element with addDrawElement and applies the fixed styling: colors, sizes in
     * design units, ellipsis and line limits. The focused title allows two lines and the unfocused
     * title one, so the focus plate can grow taller than the text shown under the picture.
     * focusLabelText scrolls as a marquee that repeats without limit (-1) instead of ellipsizing.
     */
    private void applyRoundType() {
        addDrawElement(mainText3);
        addDrawElement(secondaryText);
        addDrawElement(focusMainText);
        addDrawElement(focusSecondaryText);
        addDrawElement(labelText);
        addDrawElement(focusLabelText);
        addDrawElement(focusBg);

        addDrawElement(bottomMask);
        addDrawElement(flashAnim);
        // Adds 6 units between lines with a multiplier of 1.0; this only shows once
        // setMainTextMaxLines raises mainText3 above one line.
        mainText3.setLineSpacing(6f, 1.0f);

        focusBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        bottomMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask));

        mainText3.setTextColor(DrawableGetter.getColor(R.color.color_cccccc));
        secondaryText.setTextColor(DrawableGetter.getColor(R.color.color_8c8c93));
        labelText.setTextColor(DrawableGetter.getColor(R.color.color_999999));
        focusLabelText.setTextColor(DrawableGetter.getColor(R.color.color_cccccc));

        focusMainText.setTextColor(DrawableGetter.getColor(R.color.color_white));
        focusSecondaryText.setTextColor(DrawableGetter.getColor(R.color.color_black_80per));

        mainText3.setTextSize((float) 30);
        secondaryText.setTextSize((float) 24);
        labelText.setTextSize((float) 28);
        focusLabelText.setTextSize((float) 28);

        focusMainText.setTextSize((float) 30);
        focusSecondaryText.setTextSize((float) 24);

        mainText3.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        focusMainText.setEllipsize(TextUtils.TruncateAt.END);
        focusSecondaryText.setEllipsize(TextUtils.TruncateAt.END);
        labelText.setEllipsize(TextUtils.TruncateAt.END);
        focusLabelText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusLabelText.setMarqueeRepeatLimit(-1);
        mainText3.setMaxLines(1);
        secondaryText.setMaxLines(1);
        focusMainText.setMaxLines(2);
        focusSecondaryText.setMaxLines(1);
        labelText.setMaxLines(1);
        focusLabelText.setMaxLines(1);
    }

    /**
     * Left empty here, so the focus listeners' calls have no further effect in this class.
     */
    @Override
    public void onFocusAnimationEnd(boolean focused) {

    }

    @Override
    protected void refreshLayout(int w, int radius, int h) {

        // With a fixed size both branches run, so focused and unfocused geometry are both ready
        // and a focus change needs no new layout; otherwise only the set for the current focus is
        // placed.
        boolean isSizeFixed = isSizeFixed();
        boolean focus = isFocused();
        if (focus || isSizeFixed) { // 焦点态文字布局
            focusMainText.setMaxWidth(w - 24);
            focusSecondaryText.setMaxWidth(w - 24);
            final int focusMainTextHeight = focusMainText.getTextHeight();
            final int focusSecondaryTextHeight = focusSecondaryText.getTextHeight();
            // Plate text height is built only from lines that are shown. For example, with a
            // 40-unit title and a 32-unit subtitle, the sum is 40 + (3 + 32) + 13 = 88, and adding
            // 11 gives 99, so the plate runs from h - 44 to h + 55.
            int focusTextHeight = 0;
            if (focusMainText.isShown()) {
                focusTextHeight += focusMainTextHeight;
            }
            if (focusSecondaryText.isShown()) {
                focusTextHeight += 3 + focusSecondaryTextHeight;
            }

            focusTextHeight += 2 * 6 + 1;
            int shadowPadding = 44;
            // The plate overlaps the picture by 44 units; getPicBottom and onLayoutChanged use the
            // same 44, so these values must change together.
            int plateTop = h - shadowPadding;
            // 修正底板高度
            int textHeight = focusTextHeight + 11;
            int plateBottom = plateTop + textHeight;
            // The plate background reaches 4 units plus the large border past each side, and the
            // large border beyond its top and bottom, so it covers the focus border.
            focusBg.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), plateTop - DesignUIUtils.getBorderLarge(), w + 4 + DesignUIUtils.getBorderLarge(), plateBottom + DesignUIUtils.getBorderLarge());
            // The title hangs 11 units below the plate top, while the subtitle is anchored 13
            // units above the plate bottom; with both shown, the 3-unit gap in the height sum
            // keeps them apart.
            focusMainText.setDesignRect(12, plateTop + 11, w - 12, plateTop + 11 + focusMainTextHeight);
            focusSecondaryText.setDesignRect(12, plateBottom - 13 - focusSecondaryTextHeight, w - 12, plateBottom - 13);
            // 更新标签文字

            int marqueeWidth = w - 92 - DesignUIUtils.getBorderNone() - 12 - 12;
            focusLabelText.setMaxWidth(marqueeWidth);
            int labelTextHeight = focusLabelText.getTextHeight();
            focusLabelText.setDesignRect(12, plateTop - 12 - labelTextHeight, marqueeWidth + 12, plateTop - 12);

            // The ad icon is right-aligned 12 units from the edge and sits 8 units above the plate
            // top, next to the label line that ends 12 above it.
            int adIconLeft = w - adIconCanvas.getWidth() - 12;
            adIconCanvas.setDesignRect(adIconLeft, (plateTop - 8 - (int) adIconCanvas.getHeight()), w - 12, plateTop - 8);


            // Limits the flash animation to the plate's vertical range.
            flashAnim.setFlashParams(plateTop, plateBottom, 200, 70, null, null);
            // With no focused text the plate adds nothing, so the layout padding stops at
            // designHeight instead of at the plate bottom.
            if (!focusMainText.isShown() && !focusSecondaryText.isShown()) {
                onLayoutPadding(0, 0, w, designHeight);
            } else {
                onLayoutPadding(0, 0, w, plateBottom);
            }
        }

        if (!focus || isSizeFixed) { // 非焦点态文字布局
            // The unfocused texts use 14-unit side margins against 12 for the focused ones.
            mainText3.setMaxWidth(w - 14 - 14);
            secondaryText.setMaxWidth(w - 14 - 14);
            final int mainTextHeight3 = mainText3.getTextHeight();
            // The title starts 12 units below the picture bottom h. The subtitle then reads that
            // rect back to sit 3 units under it, so these two setDesignRect calls must keep this
            // order.
            mainText3.setDesignRect(14, h + 12, w - 14, h + 12 + mainTextHeight3);

            final int secondaryTextHeight = secondaryText.getTextHeight();
            secondaryText.setDesignRect(14, mainText3.getDesignRect().bottom + 3, w - 14, mainText3.getDesignRect().bottom + 3 + secondaryTextHeight);

            int labelTextWidth = w - 14 - 14;
            // 更新标签文字
            if (isPlaying()) {
                labelTextWidth = w - 92 - DesignUIUtils.getBorderNone() - 14 - 14;
            }
            labelText.setMaxWidth(labelTextWidth);
            int labelTextHeight = labelText.getTextHeight();
            labelText.setDesignRect(14, h - 12 - labelTextHeight, 14 + labelTextWidth, h - 12);
        }

        // Runs after the text rects are set, so the base layout sees the final positions.
        super.refreshLayout(w, radius, h);
    }

    @Override
    public void setSizeAndMarkDirty(int w, int radius, int h) {
        // Stored before the base call so that the layout pass it triggers already uses the new
        // height; the pivot is the center in real pixels, e.g. w = 300 gives designpx2px(150).
        designHeight = h;
        setPivotX(AutoDesignUtils.designpx2px(w / 2.0f));
        setPivotY(AutoDesignUtils.designpx2px(h / 2.0f));
        super.setSizeAndMarkDirty(w, radius, h);
    }

    @Override
    public void setMainText(CharSequence text) {
        super.setMainText(text);
        mainText3.setText(text);
        focusMainText.setText(text);
        // Text height only changes with the text when more than one line is allowed, so
        // single-line titles skip the relayout.
        if (focusMainText.getMaxLines() > 1 || mainText3.getMaxLines() > 1) {
            markDirtyAndRequestLayout();
        }
    }

    /**
     * Only the unfocused title shows the spanned version; the base class and the focused title get
     * the plain text.
     */
    public void setMainTextWithSpan(CharSequence text, SpannableString spannableString) {
        super.setMainText(text);
        mainText3.setText(spannableString);
        focusMainText.setText(text);
        if (focusMainText.getMaxLines() > 1 || mainText3.getMaxLines() > 1) {
            markDirtyAndRequestLayout();
        }
    }

    public void setMainTextMaxLines(int maxLines) {
        // Relayouts only when the limit actually changes, since the limit decides mainText3's
        // height.
        if (maxLines != mainText3.getMaxLines()) {
            mainText3.setMaxLines(maxLines);
            markDirtyAndRequestLayout();
        }
    }

    public void setFocusMainTextMaxLines(int maxLines) {
        if (maxLines != focusMainText.getMaxLines()) {
            focusMainText.setMaxLines(maxLines);
            markDirtyAndRequestLayout();
        }
    }

    /**
     * The same text goes to both the unfocused and the focused subtitle.
     */
    public void setSecondaryText(CharSequence text) {
        secondaryText.setText(text);
        focusSecondaryText.setText(text);
    }

    /**
     * The unfocused subtitle shows the spanned version and the focused one shows plain text.
     */
    public void setSecondaryTextWithSpan(CharSequence text, SpannableString spannableString) {
        secondaryText.setText(spannableString);
        focusSecondaryText.setText(text);
    }

    /**
     * Unfocused visibility is applied every call. Focused visibility, and the plate with it, is
     * touched only when a focused flag changes, followed by a relayout, because the plate height
     * depends on which focused lines show. The plate is shown exactly when at least one focused
     * line is.
     */
    public void updateTextState(boolean hasMainText, boolean hasSecondaryText, boolean hasFocusMainText, boolean hasFocusSecondaryText) {
        mainText3.setShown(hasMainText);
        secondaryText.setShown(hasSecondaryText);
        if (focusMainText.isShown() != hasFocusMainText ||
                focusSecondaryText.isShown() != hasFocusSecondaryText) {
            focusMainText.setShown(hasFocusMainText);
            focusSecondaryText.setShown(hasFocusSecondaryText);
            if (focusMainText.isShown() || focusSecondaryText.isShown()) {
                focusBg.setShown(true);
            } else {
                focusBg.setShown(false);
            }

            markDirtyAndRequestLayout();
        }
    }

    @Override
    public boolean hasSecondaryText() {
        final boolean hasMainText = mainText3.isShown();
        final boolean hasSubText = secondaryText.isShown();
        final boolean hasFocusMainText = focusMainText.isShown();
        final boolean hasFocusSubText = focusSecondaryText.isShown();

        // Answers for the text set that onDrawContent would render in the current focus state.
        return (!isFocusState() && (hasMainText || hasSubText)) ||
                (isFocusState() && (hasFocusMainText || hasFocusSubText));
    }

    @Override
    public int getPicBottom() {
        // When focused with the plate showing, the picture ends 44 units above designHeight,
        // matching plateTop in refreshLayout.
        if (isFocusState() && focusBg.isShown()) {
            return designHeight - 44;
        }
        return designHeight;
    }

    @Override
    public void setPlaying(boolean playing) {
        // Read before the base call so that a real change can be detected afterwards.
        boolean lastPlaying = isPlaying();
        super.setPlaying(playing);
        if (lastPlaying != playing) {
            updatePicLayout();
            markDirtyAndRequestLayout();
        }
    }

    public void setLabelText(CharSequence labelText) {
        // TextUtils.equals treats null and "" as different, so switching between them still runs
        // this block. Null or empty text hides the label, the focused label and the bottom mask
        // without a relayout; non-empty text shows all three and relayouts.
        if (!TextUtils.equals(this.labelText.getText(), labelText)) {
            if (!TextUtils.isEmpty(this.labelText.getText())) {
                this.labelText.setText((CharSequence) null);
            }
            if (!TextUtils.isEmpty(this.focusLabelText.getText())) {
                this.focusLabelText.setText((CharSequence) null);
            }
            this.labelText.setText(labelText);
            this.focusLabelText.setText(labelText);
            if (TextUtils.isEmpty(labelText)) {
                this.labelText.setShown(false);
                this.focusLabelText.setShown(false);
                this.bottomMask.setShown(false);
            } else {
                this.labelText.setShown(true);
                this.focusLabelText.setShown(true);
                this.bottomMask.setShown(true);
                markDirtyAndRequestLayout();
            }
        }
    }

    @Override
    public void setFocusMainTextColor(int color) {
        this.focusMainText.setTextColor(color);
    }

    @Override
    public void setFocusSecondaryTextColor(int color) {
        this.focusSecondaryText.setTextColor(color);
    }

    @Override
    public void setMainTextSize(int textSize) {
        // Font size changes the height of both titles, so the layout is redone.
        mainText3.setTextSize((float) textSize);
        focusMainText.setTextSize((float) textSize);
        markDirtyAndRequestLayout();
    }

    @Override
    public void setFocusTextLayoutBgDrawable(Drawable drawable) {
        focusBg.setDrawable(drawable);
    }

    public void setMainTextColor(int color) {
        mainText3.setTextColor(color);
    }

    public void setSecondaryTextColor(int color) {
        secondaryText.setTextColor(color);
    }

    @Override
    public void clearTexts() {
        // Only the texts are cleared; visibility flags set by updateTextState and setLabelText
        // stay as they were.
        super.clearTexts();
        mainText3.setText((CharSequence) null);
        secondaryText.setText((CharSequence) null);
        focusMainText.setText((CharSequence) null);
        focusSecondaryText.setText((CharSequence) null);
        labelText.setText((CharSequence) null);
        focusLabelText.setText((CharSequence) null);
    }

    @Override
    protected void drawTexts(Canvas canvas) {
        // Adds the unfocused title to the base class's text drawing.
        super.drawTexts(canvas);
        mainText3.render(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        textCanvas.render(canvas);
        backgroundPicCanvas.render(canvas);
        backgroundGifCanvas.render(canvas);
        bottomMask.render(canvas);
        if (isFocusState()) {
            if (focusBg.isShown()) {
                // With the plate showing, the shadow is drawn by drawShadowClipped within the
                // measured width and designHeight; otherwise the plain focus shadow element is
                // rendered.
                drawShadowClipped(canvas, getMeasuredWidth(), designHeight);
            } else {
                focusShadowCanvas.render(canvas);
            }

            focusBg.render(canvas);
            focusMainText.render(canvas);
            focusSecondaryText.render(canvas);
            focusLabelText.render(canvas);
        } else {
            mainText3.render(canvas);
            secondaryText.render(canvas);
            labelText.render(canvas);
        }

        adIconCanvas.render(canvas);
        for (CanvasDrawableElement tagCanvas : tagCanvases) {
            if (tagCanvas != null) {
                tagCanvas.render(canvas);
            }
        }

        drawForegroundLayer(canvas);

        // The play-status icon appears only when focused or playing.
        if (isFocusState() || isPlaying()) {
            playStatusIconCanvas.render(canvas);
        }
    }


    @Override
    public int getTagsContainerHeight() {
        // Tags are placed within the picture height, not over the text laid out below it.
        return designHeight;
    }

    @Override
    public CharSequence getMainText() {
        return mainText3.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return secondaryText.getText();
    }

    @Override
    public void getFocusedRect(Rect r) {
        super.getFocusedRect(r);
        // Trims the focus rect to the picture height, converted to real pixels.
        r.bottom = r.top + AutoDesignUtils.designpx2px(designHeight);
    }

    @Override
    protected void onLayoutChanged() {
        if (isFocusState() && focusBg.isShown()) {
            int y = designHeight - 44;
            bottomMask.setDesignRect(0, y - 100, getDesignWidth(), y);
            bottomMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask_with_text));
        } else {
            int y = designHeight;
            bottomMask.setDesignRect(0, y - 100, getDesignWidth(), y);
            bottomMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_round_pic_bottom_mask));
        }
    }

    @Override
    protected BaseDrawableView[] getAnimatedCanvases(boolean focus) {
        // Only a focus gain with the plate showing animates the focus elements; every other case
        // returns null.
        if (focus && focusBg.isShown()) {
            return focusViews;
        } else {
            return null;
        }
    }

}
