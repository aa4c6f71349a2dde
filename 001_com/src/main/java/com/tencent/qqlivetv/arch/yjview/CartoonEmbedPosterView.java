/*
 * Draws a full-bleed poster card as a stack of canvas elements registered with the parent view: a
 * rounded placeholder colour, a centred default image, an optional background, the poster, a
 * darkened strip behind the title, a one-line title and a play icon. A non-null drawable passed to
 * setBgDrawable hides the placeholder layers and shows the background; null brings them back.
 * layoutCanvases places the size-bound elements, and onSpecifyLayout recentres the title on every
 * pass because its width follows text set through setMainText, which requests a new layout. Focus
 * swaps the ellipsized title for a marquee copy and shows the focus shadow. The play icon is drawn
 * while focused or while the playing flag is set.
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
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class CartoonEmbedPosterView extends SpecifySizeView {

    private CanvasColorElement maskCanvas = new CanvasColorElement();
    protected CanvasDrawableElement imageCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement textBackgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    private CanvasTextElement focusedTextCanvas = new CanvasTextElement();
    /**
     * Built only when the light drawable lookup returns non-null, so it stays null otherwise and
     * any use must check for that.
     */
    protected LightAnimDrawable lightAnimDrawable = null;

    private CanvasDrawableElement playIconCanvas = new CanvasDrawableElement();

    /**
     * Set through setPlaying and cleared by reset; onDrawContent draws the play icon while this is
     * true even without focus.
     */
    private boolean playing = false;

    public CartoonEmbedPosterView(Context context) {
        this(context, null);
    }

    public CartoonEmbedPosterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CartoonEmbedPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initCanvases();
    }

    /**
     * Runs once from the constructor, before any layout. Every element is registered, six get an
     * explicit level and the rest keep the element default. The text strip rounds only its bottom
     * corners, matching the card's rounded bottom edge. The two title elements differ only in
     * truncation, so focus can switch copies without resetting text.
     */
    private void initCanvases() {
        addDrawElement(maskCanvas);
        addDrawElement(imageCanvas);
        addDrawElement(backgroundCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(textBackgroundCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(focusedTextCanvas);
        addDrawElement(playIconCanvas);

        maskCanvas.setLevel(7);
        imageCanvas.setLevel(1);
        backgroundCanvas.setLevel(6);
        textBackgroundCanvas.setLevel(6);
        playIconCanvas.setLevel(6);
        mainTextCanvas.setLevel(6);

        maskCanvas.setRadius(8.0F);
        maskCanvas.setRoundType(RoundType.ALL);
        backgroundCanvas.setRadius(8.0F);
        backgroundCanvas.setRoundCorner(true, RoundType.ALL);
        textBackgroundCanvas.setRadius(8.0F);
        textBackgroundCanvas.setRoundCorner(true, RoundType.BOTTOM);

        maskCanvas.setColor(DrawableGetter.getColor(R.color.image_default_bkg));
        imageCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_default_tv));
        textBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.text_background_image));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        Drawable lightBitmapDrawable = DrawableGetter.getDrawable(R.drawable.common_light);
        if (lightBitmapDrawable != null) {
            lightAnimDrawable = new LightAnimDrawable(lightBitmapDrawable);
        }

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

        int padding = 24;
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
     * Example for a 300x400 card with a 100x80 default image: the image centres at (100, 160, 200,
     * 240), and the text strip covers 240 to 400. The poster fills the whole card.
     */
    private void layoutCanvases(int w, int h) {
        maskCanvas.setRect(0, 0, w, h);
        imageCanvas.setRect((w - imageCanvas.getDrawableWidth()) / 2, ((h - imageCanvas.getDrawableHeight()) / 2), ((w + imageCanvas.getDrawableWidth()) / 2), (h + imageCanvas.getDrawableHeight()) / 2);
        backgroundCanvas.setRect(0, 0, w, h);
        posterCanvas.setRect(0, 0, w, h);
        // The shadow extends 60 pixels past every edge, so it paints outside the card bounds.
        focusShadowCanvas.setRect(-60, -60, w + 60, h + 60);
        textBackgroundCanvas.setRect(0, h - 160, w, h);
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
        textBackgroundCanvas.draw(canvas);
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
        textBackgroundCanvas.setDrawable(null);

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
     * recompute the title box from the new width.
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

    public void setTextBackgroundDrawable(Drawable drawable) {
        textBackgroundCanvas.setDrawable(drawable);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterCanvas.setDrawable(drawable);
    }

    /**
     * Clears the three image layers; going through setBgDrawable(null) also brings the placeholder
     * layers back into view.
     */
    public void resetDrawables() {
        setPosterDrawable(null);
        setBgDrawable(null);
        setTextBackgroundDrawable(null);
    }

    /**
     * Returns the element itself, so callers can change it beyond what the setters cover.
     */
    public CanvasDrawableElement getPosterCanvas() {
        return posterCanvas;
    }

    public CanvasDrawableElement getTextBackgroundCanvas() {
        return textBackgroundCanvas;
    }

    public CanvasDrawableElement getBackgroundCanvas() {
        return backgroundCanvas;
    }
}
