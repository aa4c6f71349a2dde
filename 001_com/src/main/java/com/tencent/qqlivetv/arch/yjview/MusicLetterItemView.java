/*
 * Draws a single letter-style item whose text colour tracks focus, selection and a highlighted
 * flag, with a focus background painted only while focused. State changes set colorDirty and
 * invalidate the view. drawAll then picks the colour, checking focused first, then selected,
 * highlighted and normal. layoutContent fixes the height at 56 and sets the width to the text
 * width plus 36.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class MusicLetterItemView extends SpecifySizeView {
    private final CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();

    private final CanvasTextElement textCanvas = new CanvasTextElement();

    private int selectedColor;
    private int focusedColor;
    private int normalColor;
    /**
     * Starts as the same theme colour as the default focused colour; setFocusMainTextColor changes
     * only the focused one.
     */
    private int highlightedColor;
    private boolean highlighted;
    /**
     * Set by markDirty; makes drawAll recompute the text colour before painting.
     */
    private boolean colorDirty;

    public MusicLetterItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MusicLetterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public MusicLetterItemView(Context context) {
        this(context, null);
    }

    public MusicLetterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        addDrawElement(focusShadowCanvas);
        addDrawElement(textCanvas);
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        normalColor = DrawableGetter.getColor(R.color.ui_theme_level_4);
        focusedColor = DrawableGetter.getColor(R.color.ui_theme_level_3);
        selectedColor = DrawableGetter.getColor(R.color.ui_theme_level_1);
        highlightedColor = DrawableGetter.getColor(R.color.ui_theme_level_3);
        textCanvas.setTextSize(40.0f);
        // Immediately overridden by updateTextColor below, which picks normalColor for a view that
        // is neither focused, selected nor highlighted.
        textCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_theme_level_4));
        updateTextColor();
        setDrawMode(4);
    }

    private void updateTextColor() {
        if (isFocused()) {
            textCanvas.setTextColor(focusedColor);
        } else if (isSelected()) {
            textCanvas.setTextColor(selectedColor);
        } else if (highlighted) {
            textCanvas.setTextColor(highlightedColor);
        } else {
            textCanvas.setTextColor(normalColor);
        }
    }

    private void markDirty() {
        colorDirty = true;
        invalidate();
    }

    @Override
    public void onViewSizeChanged(int w, int h) {
        super.onViewSizeChanged(w, h);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        int viewWidth = textCanvas.getTextWidth();
        int viewHeight = textCanvas.getTextHeight();
        // Adds 36 px of total padding; for example, a 40-wide text gives a width of 76 with the
        // text at 18..58.
        int margin = 40 - 4;
        int totalWidth = viewWidth + margin;
        int left = (totalWidth - viewWidth) / 2;
        // Centres the text vertically within the fixed 56 height, not the height passed in.
        int top = (56 - viewHeight) / 2;
        int right = left + viewWidth;
        int bottom = top + viewHeight;
        textCanvas.setDesignRect(left, top, right, bottom);
        // The focus background reaches 20 px beyond each side of the 56-high box.
        focusShadowCanvas.setDesignRect(-20, -20, totalWidth + 20, 56 + 20);
        // The base layout gets the computed size, so the width and height passed in are not used.
        super.layoutContent(totalWidth, 56, changed);
    }

    @Override
    public void setSelected(boolean selected) {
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

    public void setHighLighted(boolean val) {
        if(highlighted != val) {
            highlighted = val;
            markDirty();
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        if (colorDirty) {
            updateTextColor();
        }
        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
        }
        textCanvas.draw(canvas);
    }

    /**
     * Only stores the colour; it appears when drawAll next runs updateTextColor with colorDirty
     * set.
     */
    public void setFocusMainTextColor(int color) {
        focusedColor = color;
    }

    public void setSelectedTextColor(int color) {
        selectedColor = color;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        drawAll(canvas);
    }

    public void setText(String text) {
        textCanvas.setText(text);
        // Sets the design size from the measured text size; layoutContent later applies its own
        // padded, 56-high size.
        setDesignSize(textCanvas.getTextWidth(), textCanvas.getTextHeight());
        markDirtyAndInvalidate();
    }

    @Override
    public void resetState() {
        super.resetState();
        // Clears only the text; colours and the highlighted flag keep their values.
        textCanvas.setText((CharSequence)null);
    }

    public CanvasTextElement getTextCanvas() {
        return textCanvas;
    }
}
