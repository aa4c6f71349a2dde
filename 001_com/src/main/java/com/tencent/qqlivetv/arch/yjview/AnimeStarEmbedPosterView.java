/*
 * Draws a poster card as a stack of canvas elements registered with the parent view: a rounded
 * placeholder colour, a centred default image, an optional background, a fixed-size poster, a
 * one-line title and a play icon. Until setBgDrawable receives a non-null drawable, the
 * placeholder layers show; a drawable swaps them for the background. Layout runs in two steps:
 * layoutCanvases places the size-bound elements, and onSpecifyLayout recentres the title on every
 * pass because its width depends on text set through setMainText, which requests a new layout.
 * Focus switches the title from an ellipsized copy to a marquee copy and shows the focus shadow.
 * The play icon is drawn while focused or while the playing flag is set.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class AnimeStarEmbedPosterView extends SpecifySizeView {

    /**
     * Poster box size in pixels, used by layoutCanvases to centre the poster horizontally 30
     * pixels below the top edge.
     */
    private int posterWidth = 260;
    private int posterHeight = 260;
    private CanvasColorElement maskCanvas = new CanvasColorElement();
    protected CanvasDrawableElement imageCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedTextCanvas = new CanvasTextElement();
    private CanvasDrawableElement playIconCanvas = new CanvasDrawableElement();

    /**
     * Set through setPlaying and cleared by reset; onDrawContent draws the play icon while this is
     * true even when the card has no focus.
     */
    private boolean playing = false;

    public AnimeStarEmbedPosterView(Context context) {
        this(context, null);
    }

    public AnimeStarEmbedPosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimeStarEmbedPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    /**
     * Runs once from the constructor, before any layout. Every element is registered first, then
     * only five of them get an explicit level, while the rest keep the element default. The two
     * title elements share size and colour and differ only in truncation, so focus can switch
     * copies without resetting text.
     */
    private void initCanvases() {
        addDrawElement(maskCanvas);
        addDrawElement(imageCanvas);
        addDrawElement(backgroundCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(focusedTextCanvas);
        addDrawElement(playIconCanvas);

        maskCanvas.setLevel(7);
        imageCanvas.setLevel(1);
        backgroundCanvas.setLevel(6);
        playIconCanvas.setLevel(6);
        mainTextCanvas.setLevel(6);

        maskCanvas.setRadius(8.0F);
        maskCanvas.setRoundType(RoundType.ALL);
        backgroundCanvas.setRadius(8.0F);
        backgroundCanvas.setRoundCorner(true, RoundType.ALL);

        maskCanvas.setColor(DrawableGetter.getColor(R.color.image_default_bkg));
        imageCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_default_tv));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_child));

        mainTextCanvas.setTextSize(32.0F);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_color_grey_100));
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        mainTextCanvas.setMaxLines(1);

        focusedTextCanvas.setTextSize(32.0F);
        focusedTextCanvas.setTextColor(DrawableGetter.getColor(R.color.ui_color_grey_100));
        focusedTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusedTextCanvas.setMarqueeRepeatLimit(-1);
        focusedTextCanvas.setMaxLines(1);

    }

    @Override
    public void onSpecifySizeChanged(int w, int h) {
        super.onSpecifySizeChanged(w, h);
        layoutCanvases(w, h);
    }


    @Override
    public void onSpecifyLayout(int w, int h, boolean changed) {
        super.onSpecifyLayout(w, h, changed);
        if (changed) {
            layoutCanvases(w, h);
        }

        int padding = 16;
        int textAreaWidth = w - padding * 2;
        int textWidth = mainTextCanvas.getTextWidth();
        int textHeight = mainTextCanvas.getTextHeight();
        int x = (w - textWidth) / 2;
        if (x < padding) {
            x = padding;
        }
        mainTextCanvas.setMaxWidth(textAreaWidth);
        mainTextCanvas.setRect(x, h - padding - textHeight, x + Math.min(textWidth, textAreaWidth), h - padding);

        focusedTextCanvas.setMaxWidth(textAreaWidth);
        focusedTextCanvas.setRect(x, h - padding - textHeight, x + Math.min(textWidth, textAreaWidth), h - padding);
    }

    /**
     * Example for a 260x260 card with a 100x80 default image: the image is centred at (80, 90,
     * 180, 170). For a 300-wide card the poster spans 20 to 280 horizontally and 30 to 290
     * vertically.
     */
    private void layoutCanvases(int w, int h) {
        maskCanvas.setRect(0, 0, w, h);
        imageCanvas.setRect((w - imageCanvas.getDrawableWidth()) / 2, ((h - imageCanvas.getDrawableHeight()) / 2), ((w + imageCanvas.getDrawableWidth()) / 2), (h + imageCanvas.getDrawableHeight()) / 2);
        backgroundCanvas.setRect(0, 0, w, h);
        // When the card is narrower than posterWidth, the poster shrinks to the full card width,
        // keeping its fixed height.
        int left = w < posterWidth ? 0 : ((w - posterWidth) >> 1);
        int right = w < posterWidth ? w : (left + posterWidth);
        int margin = 30;
        posterCanvas.setRect(left, margin, right, posterHeight + margin);
        // The shadow extends 60 pixels past every edge, so it paints outside the card bounds.
        focusShadowCanvas.setRect(-60, -60, w + 60, h + 60);
        // A 92x92 square against the right edge that overhangs the bottom edge by 32 pixels.
        playIconCanvas.setRect(w - 92, h - 60, w, h + 32);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        maskCanvas.drawBackground(canvas);
        imageCanvas.drawBackground(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        maskCanvas.draw(canvas);
        imageCanvas.draw(canvas);

        backgroundCanvas.draw(canvas);
        posterCanvas.draw(canvas);
        if (isFocused()) {
            focusedTextCanvas.draw(canvas);
            focusShadowCanvas.draw(canvas);
        } else {
            mainTextCanvas.draw(canvas);
        }
        if (isFocused() || isPlaying()) {
            playIconCanvas.draw(canvas);
        }
    }

    @Override
    protected void onDrawOverlay(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focusShadowCanvas.setVisible(gainFocus);
    }

    @Override
    public void reset() {
        super.reset();
        imageCanvas.setVisible(true);
        maskCanvas.setVisible(true);

        posterCanvas.setDrawable(null);
        backgroundCanvas.setDrawable(null);

        mainTextCanvas.setText((CharSequence) null);
        focusedTextCanvas.setText((CharSequence) null);

        playing = false;
        playIconCanvas.setDrawable(null);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playIconCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        playIconCanvas.setVisible(visible);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Both title copies receive the same text, and the layout request makes onSpecifyLayout
     * recompute the title box from the new text width.
     */
    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
        focusedTextCanvas.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * A null drawable restores the placeholder colour and default image and hides the background
     * element.
     */
    public void setBgDrawable(Drawable drawable) {
        if (drawable != null) {
            maskCanvas.setVisible(false);
            imageCanvas.setVisible(false);
            backgroundCanvas.setVisible(true);
        } else {
            maskCanvas.setVisible(true);
            imageCanvas.setVisible(true);
            backgroundCanvas.setVisible(false);
        }
        backgroundCanvas.setDrawable(drawable);
    }

    /**
     * Returns the element itself, so callers can change it beyond what the setters cover.
     */
    public CanvasDrawableElement getBackgroundCanvas() {
        return backgroundCanvas;
    }

    public void setPosterDrawable(Drawable drawable) {
        posterCanvas.setDrawable(drawable);
    }

    public CanvasDrawableElement getPosterCanvas() {
        return posterCanvas;
    }

}
