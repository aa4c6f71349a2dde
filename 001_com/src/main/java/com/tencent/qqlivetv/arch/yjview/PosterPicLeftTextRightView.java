/*
 * Draws a horizontal card with a 164-wide poster area on the left and three single-line texts on
 * the right: title, subtitle and detail. The constructors create eight draw elements, and initView
 * registers them, sets text sizes, a width cap of 192 with an end ellipsis, default drawables and
 * colours, and rounds the poster's left corners. Layout uses fixed coordinates except for the
 * right edges and the detail bottom, which follow w and h. updateTextColors picks the text colours
 * from focus and selection; it runs on every focus change and before every full draw, so a change
 * in selection shows on the next full draw.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.canvas.TextCanvas;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.lanvenex.video.kit.RoundType;

public class PosterPicLeftTextRightView extends SpecifySizeView {
    private DrawableCanvas focusTextBgCanvas;
    /**
     * Colour for all three texts while focused; setFocusTextColor only stores it, and
     * updateTextColors applies it.
     */
    private int focusTextColor;
    /**
     * Protected, so subclasses can reach the placeholder that is drawn when no poster is set.
     */
    protected DrawableCanvas leftBackgroundCanvas;
    private DrawableCanvas posterCanvas;
    private TextCanvas subtitleCanvas;
    private TextCanvas detailCanvas;
    private DrawableCanvas selectedShadowCanvas;
    private TextCanvas titleCanvas;
    private DrawableCanvas unfocusedBgCanvas;

    public PosterPicLeftTextRightView(Context context) {
        this(context, null);
    }

    public PosterPicLeftTextRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterPicLeftTextRightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.posterCanvas = new DrawableCanvas();
        this.leftBackgroundCanvas = new DrawableCanvas();
        this.selectedShadowCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        this.subtitleCanvas = new TextCanvas();
        this.detailCanvas = new TextCanvas();
        this.focusTextBgCanvas = new DrawableCanvas();
        this.unfocusedBgCanvas = new DrawableCanvas();
        initView();
    }

    public PosterPicLeftTextRightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.posterCanvas = new DrawableCanvas();
        this.leftBackgroundCanvas = new DrawableCanvas();
        this.selectedShadowCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        this.subtitleCanvas = new TextCanvas();
        this.detailCanvas = new TextCanvas();
        this.focusTextBgCanvas = new DrawableCanvas();
        this.unfocusedBgCanvas = new DrawableCanvas();
        initView();
    }

    private void initView() {
        addDrawElement(this.leftBackgroundCanvas);
        addDrawElement(this.posterCanvas);
        addDrawElement(this.selectedShadowCanvas);
        addDrawElement(this.titleCanvas);
        addDrawElement(this.subtitleCanvas);
        addDrawElement(this.detailCanvas);
        addDrawElement(this.focusTextBgCanvas);
        addDrawElement(this.unfocusedBgCanvas);
        this.titleCanvas.setTextSize((float) 32);
        this.subtitleCanvas.setTextSize((float) 24);
        this.detailCanvas.setTextSize((float) 24);
        this.titleCanvas.setMaxLines(1);
        this.subtitleCanvas.setMaxLines(1);
        this.detailCanvas.setMaxLines(1);
        this.titleCanvas.setMaxWidth(192);
        this.titleCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleCanvas.setMaxWidth(192);
        this.subtitleCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.detailCanvas.setMaxWidth(192);
        this.detailCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.leftBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(2131165504));
        this.unfocusedBgCanvas.setDrawable(DrawableGetter.getDrawable(2131165792));
        this.focusTextBgCanvas.setDrawable(DrawableGetter.getDrawable(2131165791));
        this.selectedShadowCanvas.setDrawable(DrawableGetter.getDrawable(2131165919));
        this.titleCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        this.subtitleCanvas.setTextColor(DrawableGetter.getColor(2131034323));
        this.detailCanvas.setTextColor(DrawableGetter.getColor(2131034323));
        // Goes through setFocusTextColor, which only stores the value; the texts take it once the
        // view is focused.
        setFocusTextColor(DrawableGetter.getColor(2131034313));
        // The poster's corner radius is the shared border width, and only its left corners are
        // rounded, where it meets the card's left edge.
        this.posterCanvas.setRadius((float) DesignUIUtils.DesignConstants.borderWidth);
        this.posterCanvas.setRoundCorner(true, RoundType.LEFT);
    }

    @Override
    public void onSizeMeasured(int w, int h) {
        super.onSizeMeasured(w, h);
    }

    @Override
    public void layoutCanvas(int w, int h, boolean sizeChanged) {
        super.layoutCanvas(w, h, sizeChanged);
        // The placeholder and poster share columns 0 to 164, and the text backgrounds start at
        // 163, so the two areas overlap by one unit.
        this.leftBackgroundCanvas.setDesignRect(0, 0, 164, h);
        this.posterCanvas.setDesignRect(0, 0, 164, h);
        this.focusTextBgCanvas.setDesignRect(163, 0, w, h);
        this.unfocusedBgCanvas.setDesignRect(163, 0, w, h);
        // The text rows have fixed tops: the title spans 42 to 87, the subtitle 115 to 149, and
        // the detail runs from 159 to 35 above the bottom; every row ends 32 before the right
        // edge.
        this.titleCanvas.setDesignRect(184, 42, w - 32, 87);
        this.subtitleCanvas.setDesignRect(184, (42 + 42) + 31, w - 32, 149);
        this.detailCanvas.setDesignRect(184, 42 + 117, w - 32, h - 35);
        // The selected shadow is a 6-high strip across the full top.
        this.selectedShadowCanvas.setDesignRect(0, 0, w, 6);
    }

    /**
     * Returns the live canvas, so callers can change the poster element directly.
     */
    public DrawableCanvas getPosterCanvas() {
        return this.posterCanvas;
    }

    public void setPosterDrawable(Drawable poster) {
        this.posterCanvas.setDrawable(poster);
    }

    /**
     * No layout is requested, because layoutCanvas places all text rects from fixed numbers and
     * never reads the text sizes.
     */
    public void setTexts(String title, String subtitle, String detail) {
        this.titleCanvas.setText(title);
        this.subtitleCanvas.setText(subtitle);
        this.detailCanvas.setText(detail);
    }

    public void setFocusTextColor(int color) {
        this.focusTextColor = color;
    }

    public DrawableCanvas getSelectedShadowCanvas() {
        return this.selectedShadowCanvas;
    }

    public DrawableCanvas getFocusTextBgCanvas() {
        return this.focusTextBgCanvas;
    }

    public void setFocusTextBgDrawable(Drawable drawable) {
        this.focusTextBgCanvas.setDrawable(drawable);
    }

    public void setSelectedShadowDrawable(Drawable drawable) {
        this.selectedShadowCanvas.setDrawable(drawable);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Colours are refreshed as soon as focus changes; onDrawFull refreshes them again before
        // each full draw.
        updateTextColors();
    }

    @Override
    protected void onDrawSimple(Canvas canvas) {
        // The simple path draws only the placeholder and the unfocused text background, without
        // poster or texts.
        this.leftBackgroundCanvas.draw(canvas);
        this.unfocusedBgCanvas.draw(canvas);
    }

    private void updateTextColors() {
        // Focus takes priority over selection: a focused view uses the stored focus colour and a
        // bold title, a selected unfocused view uses the selected colours, and any other view gets
        // the same colour resources initView sets.
        if (isFocused()) {
            this.titleCanvas.setBold(true);
            this.titleCanvas.setTextColor(this.focusTextColor);
            this.subtitleCanvas.setTextColor(this.focusTextColor);
            this.detailCanvas.setTextColor(this.focusTextColor);
        } else if (isSelected()) {
            this.titleCanvas.setBold(false);
            this.titleCanvas.setTextColor(DrawableGetter.getColor(2131034295));
            this.subtitleCanvas.setTextColor(DrawableGetter.getColor(2131034296));
            this.detailCanvas.setTextColor(DrawableGetter.getColor(2131034296));
        } else {
            this.titleCanvas.setBold(false);
            this.titleCanvas.setTextColor(DrawableGetter.getColor(2131034317));
            this.subtitleCanvas.setTextColor(DrawableGetter.getColor(2131034323));
            this.detailCanvas.setTextColor(DrawableGetter.getColor(2131034323));
        }
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        // The text background follows focus, and the placeholder is drawn only when no poster
        // drawable is set.
        if (isFocused()) {
            this.focusTextBgCanvas.draw(canvas);
        } else {
            this.unfocusedBgCanvas.draw(canvas);
        }
        if (this.posterCanvas.hasDrawable()) {
            this.posterCanvas.draw(canvas);
        } else {
            this.leftBackgroundCanvas.draw(canvas);
        }
        updateTextColors();
        this.titleCanvas.draw(canvas);
        this.subtitleCanvas.draw(canvas);
        this.detailCanvas.draw(canvas);
        // The selected strip is drawn last, over everything else, and only when the view is
        // selected but not focused.
        if (isSelected() && !isFocused()) {
            this.selectedShadowCanvas.draw(canvas);
        }
    }
}
