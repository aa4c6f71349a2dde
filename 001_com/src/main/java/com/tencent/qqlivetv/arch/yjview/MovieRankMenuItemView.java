/*
 * Draws one horizontal entry of a movie ranking menu: a text label, a focus background and an
 * underline below the text. Focus, selection and the highlighted flag call markDirty, and the next
 * draw recomputes the text colour and which elements are visible. The precedence is focused, then
 * selected, then highlighted, then normal. layoutContent sizes the view to the text width plus 40
 * and rejects wrap sizes.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class MovieRankMenuItemView extends SpecifySizeView {
    private final CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private final CanvasDrawableElement underlineCanvas = new CanvasDrawableElement();

    private final CanvasTextElement textCanvas = new CanvasTextElement();
    /**
     * Gap in pixels between the bottom of the text and the top of the underline, read in
     * layoutContent.
     */
    private int lineTextMargin = 10;

    private int selectedColor;
    private int focusedColor;
    private int normalColor;
    private boolean highlighted;
    /**
     * Set by markDirty; makes drawAll run updateColors before painting.
     */
    private boolean needsRefresh;

    public MovieRankMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MovieRankMenuItemView(Context context) {
        // Only this constructor calls setFocusable(true) after delegating.
        this(context, null);
        setFocusable(true);
    }

    public MovieRankMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void requestRelayout() {
        super.requestRelayout();
    }

    public void setLineTextMargin(int margin) {
        lineTextMargin = margin;
    }

    private void initView() {
        addDrawElement(focusShadowCanvas);
        addDrawElement(underlineCanvas);
        addDrawElement(textCanvas);
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        underlineCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_horizontal_normal));
        focusedColor = Color.WHITE;
        normalColor = DrawableGetter.getColor(R.color.ui_theme_level_4);
        selectedColor = DrawableGetter.getColor(R.color.ui_theme_level_1);
        textCanvas.setTextSize(40.0f);
        // Applies the initial state-based colours at construction time.
        updateColors();
        setDrawMode(4);
    }

    /**
     * drawContent, drawForeground and drawAll all end up painting through drawAll.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        if (needsRefresh) {
            updateColors();
        }
        focusShadowCanvas.draw(canvas);
        textCanvas.draw(canvas);
        underlineCanvas.draw(canvas);
    }

    private void updateColors() {
        // Element invalidation is blocked between this call and the matching one below, so the
        // setters in between run without triggering canvas invalidation.
        setBlockCanvasInvalidate(true);
        focusShadowCanvas.setVisible(isFocused());
        if (isFocused()) {
            textCanvas.setTextColor(focusedColor);
            underlineCanvas.setVisible(false);
        } else if (isSelected()) {
            textCanvas.setTextColor(selectedColor);
            underlineCanvas.setVisible(true);
        } else if(highlighted) {
            textCanvas.setTextColor(focusedColor);
            underlineCanvas.setVisible(false);
        } else {
            textCanvas.setTextColor(normalColor);
            underlineCanvas.setVisible(false);
        }
        setBlockCanvasInvalidate(false);

    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        // Rejects -1 for either dimension with an exception, because the width here is derived
        // from the text.
        if (height == -1 || width == -1) {
            throw new IllegalArgumentException("VerticalMenuItemView can not use a wrap height or width");
        }
        int viewWidth = textCanvas.getTextWidth();
        int viewHeight = textCanvas.getTextHeight();
        // (40 + viewWidth - viewWidth) / 2 is always 20, so the text starts 20 px in and the 40 px
        // padding splits evenly.
        int left = (40 + viewWidth - viewWidth) / 2;
        int top = (height - viewHeight) / 2;
        int right = left + viewWidth;
        int bottom = top + viewHeight;
        textCanvas.setDesignRect(left, top, right, bottom);

        // Puts the underline lineTextMargin below the text; for example, text at 30..70 with
        // margin 10 puts the underline top at 80.
        int underlineBottom = top + viewHeight + lineTextMargin;
        int underlineTop = underlineBottom;
        // Centres the underline on the padded width. For example, a 100-wide text with a 60-wide
        // underline gives left (140-60)/2 = 40 and right (60+140)/2 = 100.
        int underlineLeft = (40 + viewWidth - underlineCanvas.getIntrinsicWidth()) / 2;
        underlineCanvas.setDesignRect(underlineLeft, underlineTop, (underlineCanvas.getIntrinsicWidth() + 40 + viewWidth) / 2, underlineTop + underlineCanvas.getIntrinsicHeight());
        // The focus background overhangs by 25 px horizontally and 15 px vertically around the
        // padded text width.
        focusShadowCanvas.setDesignRect(-25, -15, viewWidth + 25 + 40, height + 15);
        // Passes the text-derived width, not the width it was given, up to the base layout.
        super.layoutContent(viewWidth + 40, height, changed);
    }

    @Override
    public void setSelected(boolean selected) {
        // Marks the view dirty only when the selection state actually changes.
        boolean changed = isSelected() != selected;
        super.setSelected(selected);
        if(changed) {
            markDirty();
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        markDirty();
    }

    public void setHighlighted(boolean val) {
        if(highlighted != val) {
            highlighted = val;
            markDirty();
        }
    }

    private void markDirty() {
        needsRefresh = true;
        invalidate();
    }

    public void setLineText(String lineText, int textSize) {
        // Requests a relayout only if the measured width differs once both the new text and the
        // new size are applied.
        int oldValue = textCanvas.getTextWidth();
        textCanvas.setText(lineText);
        textCanvas.setTextSize((float) textSize);
        if (textCanvas.getTextWidth() != oldValue) {
            requestRelayout();
        }
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        // Applies the colour at once only in the selected, unfocused state; otherwise it is used
        // at the next colour refresh.
        if (isSelected() && !isFocused()) {
            textCanvas.setTextColor(selectedColor);
        }
    }

    public void setFocusShadow(Drawable focusShadowDrawable) {
        focusShadowCanvas.setDrawable(focusShadowDrawable);
    }

    public void setUnderLine(Drawable drawable) {
        underlineCanvas.setDrawable(drawable);
    }

    @Override
    public void resetState() {
        super.resetState();
        textCanvas.setText((CharSequence)null);
        underlineCanvas.setDrawable(null);
        // Recomputes colours for the current state after clearing the text. The underline has no
        // drawable until setUnderLine supplies one.
        updateColors();
        setDrawMode(4);
    }
}
