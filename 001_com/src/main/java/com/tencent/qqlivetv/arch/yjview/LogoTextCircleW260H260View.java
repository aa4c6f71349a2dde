/*
 * Draws a round tile with a gray background, a square logo area on top and one line of centered
 * text below it. All drawing goes through canvas elements that initViews registers. layoutContent
 * places them from the view width, so the picture area is always width by width and the text fills
 * the strip from width + 20 down to the height. Callers set the text through setMainText, which
 * triggers a new layout. They supply the logo through the element returned by getLogoPicCanvas.
 * The text is a single-line marquee with a repeat limit of -1.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCircleW260H260View extends SpecifySizeView {
    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement logoPicCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();

    public LogoTextCircleW260H260View(Context context) {
        this(context, null);
    }

    public LogoTextCircleW260H260View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextCircleW260H260View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public LogoTextCircleW260H260View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Registers the four elements with the base view, then sets their fixed styling. The
     * background image and text style are settled here, while the text and logo content come later
     * from callers.
     */
    private void initViews() {
        addDrawElement(backgroundCanvas);
        addDrawElement(logoPicCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainTextCanvas);

        backgroundCanvas.setDrawFlags(7);
        logoPicCanvas.setDrawFlags(6);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_260_gray_round));

        mainTextCanvas.setTextSize(36.0F);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034324));
        mainTextCanvas.setMarqueeRepeatLimit(-1);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainTextCanvas.setMaxLines(1);

    }

    @Override
    public void onSizeSpecified(int width, int height) {
        super.onSizeSpecified(width, height);
        // the circular background is a square sized by the width
        backgroundCanvas.setDesignRect(-20, -20, width + 20, width + 20);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);
        backgroundCanvas.setDesignRect(-20, -20, width + 20, width + 20);
        logoPicCanvas.setDesignRect(0, 0, width, width);
        focusShadowCanvas.setDesignRect(-20, -20, width + 20, width + 20);
        int mainTextWidth = mainTextCanvas.getTextWidth();
        // Centers the text horizontally and clamps its left edge at 0 when the text is wider than
        // the view. Width 260 with text 200 gives left 30 and a rect from 30 to 230; text 300
        // gives -20, clamped to 0, so the rect spans 0 to 260.
        int mainTextLeft = (width - mainTextWidth) / 2;
        mainTextLeft = mainTextLeft >= 0 ? mainTextLeft : 0;
        // The text top equals the background's bottom edge, width + 20, so the text sits just
        // below the gray round area.
        mainTextCanvas.setDesignRect(mainTextLeft, width + 20, width - mainTextLeft, height);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundCanvas.drawUnderlay(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // While focused, the focus shadow goes above the background but below the logo and text,
        // so it frames the picture without covering it.
        if (isFocused()) {
            backgroundCanvas.draw(canvas);
            focusShadowCanvas.draw(canvas);
            logoPicCanvas.draw(canvas);
            mainTextCanvas.draw(canvas);
        } else {
            backgroundCanvas.draw(canvas);
            logoPicCanvas.draw(canvas);
            mainTextCanvas.draw(canvas);
        }
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        drawForeground(canvas);
    }

    @Override
    public void clearContent() {
        // Drops the text and logo so a reused view shows nothing stale; the gray background set in
        // initViews is kept.
        super.clearContent();
        mainTextCanvas.setText((CharSequence) null);
        logoPicCanvas.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
        // A layout pass is needed, not just a redraw, because layoutContent derives the text rect
        // from the text width.
        markDirtyAndRequestLayout();
    }
    
    public void setMainTextColor(ColorStateList textColor) {
        mainTextCanvas.setTextColors(textColor);
    }
    
    public CanvasDrawableElement getLogoPicCanvas() {
        return logoPicCanvas;
    }

    @Override
    public void setFocusShadowDrawable(Drawable background) {
        this.focusShadowCanvas.setDrawable(background);
    }

}
