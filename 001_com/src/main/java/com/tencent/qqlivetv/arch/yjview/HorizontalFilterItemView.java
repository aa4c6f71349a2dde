/*
 * Draws a horizontal filter chip: a one-line label with a button background painted only while the
 * item is focused. The label colour follows a priority of focused, then selected, then
 * highlighted, then normal; setSelected, focus changes and setHighLighted set the dirty flag and
 * invalidate, and drawAll re-applies the colour when the flag is set. The chip always lays out at
 * 56 high and as wide as its label plus the 56-button padding, whatever size it is offered.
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
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class HorizontalFilterItemView extends SpecifySizeView {
    private final CanvasDrawableElement bgBlock = new CanvasDrawableElement();
    private final CanvasTextElement mainText = new CanvasTextElement();
    private int selectedTextColor;
    private int focusTextColor;
    private int normalTextColor;
    private int highlightedTextColor;
    private boolean highlighted;
    /**
     * Set by markDirty and checked in drawAll to re-apply the label colour before painting.
     */
    private boolean dirty;

    public HorizontalFilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HorizontalFilterItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public HorizontalFilterItemView(Context context) {
        this(context, null);
    }

    public HorizontalFilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        this.addDrawElement(bgBlock);
        this.addDrawElement(mainText);

        bgBlock.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_normal));
        normalTextColor = DrawableGetter.getColor(R.color.homejingping_background_color);
        focusTextColor = DrawableGetter.getColor(R.color.white);
        selectedTextColor = DrawableGetter.getColor(R.color.dark_black_60);
        highlightedTextColor = DrawableGetter.getColor(R.color.white);

        mainText.setTextSize(32.0F);
        mainText.setTextColor(DrawableGetter.getColor(R.color.homejingping_background_color));
        // Overrides the colour set just above with the one matching the current focus and
        // selection state.
        refreshTextColor();
        setDrawMode(4);
    }

    private void refreshTextColor() {
        if (isFocused()) {
            mainText.setTextColor(focusTextColor);
        } else if (isSelected()) {
            mainText.setTextColor(selectedTextColor);
        } else if (highlighted) {
            mainText.setTextColor(highlightedTextColor);
        } else {
            mainText.setTextColor(normalTextColor);
        }
    }

    private void markDirty() {
        this.dirty = true;
        invalidate();
    }

    @Override
    public void onDesignSizeChanged(int widthMeasureSpec, int heightMeasureSpec) {
        super.onDesignSizeChanged(widthMeasureSpec,heightMeasureSpec);
    }

    /**
     * Both specs are ignored: the height is fixed at 56 and the width comes from the label. E.g. a
     * 100-wide, 40-high label with padding p gives width 100 + 2p, label left p, label top 8.
     */
    @Override
    public void layoutElements(int widthSpec, int heightSpec, boolean changed) {
        int cw = mainText.getTextWidth();
        int ch = mainText.getTextHeight();
        int h = 56;

        int totalW = cw + 2 * DesignUIUtils.BUTTON.BUTTON_56.getHorizontalPadding();

        int left = (totalW - cw) / 2;
        int top = (h - ch) / 2;
        mainText.setRect(left, top, left + cw, top + ch);
        // The background reaches 20 beyond every edge of the chip.
        bgBlock.setRect(-20, -20, totalW + 20, h + 20);
        super.layoutElements(totalW, h, changed);
    }

    @Override
    public void setSelected(boolean selected) {
        // The old state is read before super updates it, so only a real change schedules a colour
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

    /**
     * Highlight only shows when the chip is neither focused nor selected, per the order in
     * refreshTextColor.
     */
    public void setHighLighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            markDirty();
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        bgBlock.setDrawable(drawable);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        if (dirty) {
            refreshTextColor();
        }
        // The background only appears under focus; unfocused chips show the label alone.
        if(isFocused()) {
            bgBlock.draw(canvas);
        }
        mainText.draw(canvas);
    }

    /**
     * Stores the colour only; it is applied the next time drawAll runs refreshTextColor.
     */
    public void setFocusMainTextColor(int focusMainTextColor) {
        this.focusTextColor = focusMainTextColor;
    }

    public void setSelectedTextColor(int selectedColor) {
        this.selectedTextColor = selectedColor;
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
     * Feeds the label's measured size to setDesignSize before requesting layout, although
     * layoutElements computes its own 56-high size from the text.
     */
    public void setText(String text){
        mainText.setText(text);
        setDesignSize(mainText.getTextWidth(), mainText.getTextHeight());
        markDirtyAndRequestLayout();
    }

    /**
     * Only the label is cleared; colours and highlight keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        mainText.setText((CharSequence) null);
    }
}
