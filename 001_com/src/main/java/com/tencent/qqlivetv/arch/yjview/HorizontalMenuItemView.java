/*
 * Draws a horizontal menu tab: a label, an underline and a focus background whose visibility and
 * colour follow the item's state. Focus, selection and highlight changes set a dirty flag and
 * invalidate; drawAll then calls refreshState, which applies the priority focused, then selected,
 * then highlighted, then normal. The tab requires concrete width and height specs but sizes its
 * own width as the label width plus 40, centring the label and placing the underline a
 * configurable margin below it.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class HorizontalMenuItemView extends SpecifySizeView {
    private final CanvasDrawableElement bgBlock = new CanvasDrawableElement();
    private final CanvasDrawableElement underline = new CanvasDrawableElement();
    private final CanvasTextElement menuText = new CanvasTextElement();
    private int normalColor;
    private int selectedColor;
    private int focusedColor;
    private int highlightedColor;
    private boolean highlighted;
    private boolean dirty;
    /**
     * Vertical gap between the label's bottom and the underline; it is read only in
     * layoutElements, so a change takes effect on the next layout.
     */
    private int lineTextMargin = 10;
    /**
     * Scratch rect passed to getBottomOffset during layout.
     */
    private final Rect textBounds = new Rect();

    public HorizontalMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Only this constructor makes the view focusable itself; the other constructors leave
     * focusability to attributes or callers.
     */
    public HorizontalMenuItemView(Context context) {
        this(context, null);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public HorizontalMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void requestSizeUpdate() {
        super.requestSizeUpdate();
    }

    public void setLineTextMargin(int lineTextMargin) {
        this.lineTextMargin = lineTextMargin;
    }

    private void initViews() {
        this.addDrawElement(bgBlock);
        this.addDrawElement(underline);
        this.addDrawElement(menuText);

        bgBlock.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        underline.setDrawable(DrawableGetter.getDrawable(R.drawable.common_navigate_underline_horizontal_normal));
        focusedColor = 0xffffffff;
        highlightedColor = 0xffffffff;
        normalColor = DrawableGetter.getColor(R.color.homejingping_background_color);
        selectedColor = DrawableGetter.getColor(R.color.dark_black_60);

        menuText.setTextSize(36.0F);
        refreshState();
        setDrawMode(4);
    }

    @Override
    protected void drawBlock(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    /**
     * All three elements are drawn every time; refreshState hides the background and underline
     * through their visibility flags.
     */
    @Override
    protected void drawAll(Canvas canvas) {
        if (dirty) {
            refreshState();
        }
            bgBlock.draw(canvas);
            menuText.draw(canvas);
            underline.draw(canvas);
    }

    private void refreshState() {
        setBlockCanvasInvalidate(true);
        // The background is only visible while focused, and the underline only while selected and
        // unfocused.
        bgBlock.setVisible(isFocused());
        if (isFocused()) {
            menuText.setTextColor(focusedColor);
            underline.setVisible(false);
        } else if (isSelected()) {
            menuText.setTextColor(selectedColor);
            underline.setVisible(true);
        } else if (highlighted) {
            menuText.setTextColor(highlightedColor);
            underline.setVisible(false);
        } else {
            menuText.setTextColor(normalColor);
            underline.setVisible(false);
        }
        setBlockCanvasInvalidate(false);
    }


    @Override
    public void layoutElements(int widthSpec, int heightSpec, boolean changed) {
        // Wrap specs are rejected even though the width spec is then ignored in favour of the
        // label width.
        if (heightSpec == -1 || widthSpec == -1) {
            throw new IllegalArgumentException("VerticalMenuItemView can not use a wrap height or width");
        }

        int cw = menuText.getTextWidth();
        int ch = menuText.getTextHeight();
        // 20 of padding on each side, e.g. a 100-wide label gives a 140-wide tab with the label at
        // x 20.
        int w = cw + 40;
        int h = heightSpec;

        // The background extends 25 past each side and 15 above and below.
        bgBlock.setRect(-25, -15, w + 25, h + 15);

        int left = (w - cw) / 2;
        // Shifts the centred label down by half of the bottom offset measured into textBounds.
        int top = (h - ch + menuText.getBottomOffset(textBounds)) / 2;
        menuText.setRect(left, top, left + cw, top + ch);

        // The underline top is the label bottom plus lineTextMargin, centred horizontally on the
        // tab.
        top += ch;
        top += lineTextMargin;
        int l = (w - underline.getDrawableWidth()) / 2;
        underline.setRect(l, top, (w + underline.getDrawableWidth()) / 2, top + underline.getDrawableHeight());

        // The computed width replaces the incoming width spec for the base layout.
        super.layoutElements(w, h, changed);
    }

    @Override
    public void setSelected(boolean selected) {
        // The old state is read before super updates it, so only a real change schedules a
        // refresh.
        final boolean isSelected = isSelected();
        super.setSelected(selected);
        if (isSelected != selected) {
            markDirty();
        }
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        markDirty();
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            markDirty();
        }
    }

    private void markDirty() {
        this.dirty = true;
        invalidate();
    }

    /**
     * A size update is requested only when the measured label width changes, since the tab width
     * is derived from it.
     */
    public void setMenuText(String main, int fullSize) {
        int cw = menuText.getTextWidth();
        menuText.setText(main);
        menuText.setTextSize((float) fullSize);
        int w = menuText.getTextWidth();
        if ((w != cw)) {
            requestSizeUpdate();
        }
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Applies at once only in the state where refreshState would pick the selected colour;
        // otherwise it waits for the next refresh.
        if (isSelected() && !isFocused()) {
            menuText.setTextColor(this.selectedColor);
        }
    }

    public void setFocusedColor(int focusedColor) {
        this.focusedColor = focusedColor;
        // Applies at once only when the tab is both selected and focused; a focused but unselected
        // tab gets the new colour at the next refresh.
        if (isSelected() && isFocused()) {
            menuText.setTextColor(this.focusedColor);
        }
    }

    /**
     * Stores the colour only; it is used at the next refresh of a highlighted, unfocused,
     * unselected tab.
     */
    public void setHighLightColor(int highlightColor) {
        this.highlightedColor = highlightColor;
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        bgBlock.setDrawable(drawable);
    }

    public void setUnderLine(Drawable underLine) {
        underline.setDrawable(underLine);
    }

    /**
     * Clears the label and the underline drawable, so no underline is drawn until setUnderLine
     * supplies one again.
     */
    @Override
    public void reset() {
        super.reset();
        menuText.setText((CharSequence) null);
        underline.setDrawable(null);
        refreshState();
        setDrawMode(4);
    }
}
