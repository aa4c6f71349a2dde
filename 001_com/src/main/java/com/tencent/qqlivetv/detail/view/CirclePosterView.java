/*
 * Draws a focusable poster as canvas elements: a square image area as wide as the view, a white
 * fallback background, a focus shadow reaching 18 units past the square, and a centered caption in
 * the strip under the square, with an optional second caption stacked below it. Each caption has
 * two elements, one for the unfocused state and one for focus, and every text setter writes both
 * so they stay in step. onLayoutElements sizes the captions from their measured text, clamped to
 * the view width and to the height left below the square, and onDrawContent picks which set to
 * paint from hasFocus(). The next layout and draw read the flag set by setHaveRoleName.
 */
package com.tencent.qqlivetv.detail.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class CirclePosterView extends SpecifySizeView {
    /**
     * Holds the poster image; callers set its drawable through getContent(), and while it has none
     * the white background is drawn in its place.
     */
    private CanvasDrawableElement content = new CanvasDrawableElement();
    private CanvasDrawableElement background = new CanvasDrawableElement();
    /**
     * Drawn only while the view has focus; it has no drawable until setFocusShadow supplies one.
     */
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasTextElement primaryText = new CanvasTextElement();

    /**
     * Focus twin of primaryText: same size and rect, but it scrolls as a marquee instead of ending
     * in an ellipsis.
     */
    private CanvasTextElement primaryFocusText = new CanvasTextElement();

    private CanvasTextElement secondaryText = new CanvasTextElement();
    private CanvasTextElement secondaryFocusText = new CanvasTextElement();

    /**
     * When true, the second caption is laid out and drawn, and the first caption moves up by the
     * second caption's height; it defaults to false.
     */
    private boolean roleNameShown = false;

    @TargetApi(21)
    public CirclePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CirclePosterView(Context context) {
        super(context);
        initViews();
    }

    public CirclePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setHaveRoleName(boolean tag){
        roleNameShown = tag;
    }

    /**
     * Each constructor calls this after its super constructor.
     */
    private void initViews() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        addDrawElement(background);
        addDrawElement(content);
        addDrawElement(focusShadow);
        addDrawElement(primaryText);
        addDrawElement(primaryFocusText);
        addDrawElement(secondaryText);
        addDrawElement(secondaryFocusText);

        background.setDrawMode(7);
        // recycle sets this same drawable again.
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_white));

        primaryText.setTextSize(28.0F);
        primaryText.setEllipsize(TextUtils.TruncateAt.END);
        primaryText.setMaxLines(1);

        primaryFocusText.setTextSize(28.0F);
        primaryFocusText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        primaryFocusText.setMarqueeRepeatLimit(0xffffffff);
        primaryFocusText.setMaxLines(1);

        secondaryText.setTextSize(22.0F);
        secondaryText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryText.setMaxLines(1);

        secondaryFocusText.setTextSize(22.0F);
        secondaryFocusText.setEllipsize(TextUtils.TruncateAt.END);
        secondaryFocusText.setMaxLines(1);
    }

    @Override
    public void onDesignSizeChanged(int width, int height) {
        super.onDesignSizeChanged(width, height);
        // square background sized by the width
        background.setDesignRect(0, 0, width, width);
    }

    @Override
    public void onLayoutElements(int specWidth, int specHeight, boolean changed) {
        super.onLayoutElements(specWidth, specHeight, changed);
        // The image is width by width, so the caption strip is the design height minus the width.
        content.setDesignRect(0, 0, specWidth, specWidth);
        // Example: for width 200 the shadow spans -18 to 218 on both axes.
        focusShadow.setDesignRect(-18, -18, specWidth+18, specWidth+18);
        // Widths are clamped to the view width and heights to the strip below the square. Example:
        // a 200x260 design leaves a 60-unit strip, so a 34-high line stays 34 and a 70-high one
        // becomes 60.
        int primaryTextWidth = Math.min(primaryText.getTextWidth(), getDesignWidth());
        int primaryTextHeight = Math.min(primaryText.getTextHeight(), getDesignHeight() - getDesignWidth());
        // The second caption sits flush with the bottom and the first directly above it. Example:
        // width 200, height 260, first caption 120x34, second 26 high gives a first rect of (40,
        // 200, 160, 234), since (200 - 120) >> 1 = 40 and 260 - 34 - 26 = 200.
        if(roleNameShown) {
            int secTextWidth = Math.min(secondaryText.getTextWidth(), getDesignWidth());
            int secTextHeight = Math.min(secondaryText.getTextHeight(), getDesignHeight() - getDesignWidth());
            primaryText.setDesignRect((getDesignWidth() - primaryTextWidth) >> 1,
                    getDesignHeight() - primaryTextHeight - secTextHeight,
                    (getDesignWidth() + primaryTextWidth) >> 1,
                    getDesignHeight() - secTextHeight
            );
            // Limits the text to the full view width even though its rect may be narrower.
            primaryText.setMaxWidth(getDesignWidth());

            // The focus twin gets the identical rect, so the text does not shift when focus
            // changes.
            primaryFocusText.setDesignRect((getDesignWidth() - primaryTextWidth) >> 1,
                    getDesignHeight() - primaryTextHeight - secTextHeight,
                    (getDesignWidth() + primaryTextWidth) >> 1,
                    getDesignHeight() - secTextHeight
            );
            primaryFocusText.setMaxWidth(getDesignWidth());

            secondaryText.setDesignRect((getDesignWidth() - secTextWidth) >> 1, getDesignHeight()-secTextHeight,(getDesignWidth() + secTextWidth) >> 1, getDesignHeight());
            secondaryText.setMaxWidth(getDesignWidth());

            secondaryFocusText.setDesignRect((getDesignWidth() - secTextWidth) >> 1, getDesignHeight()-secTextHeight,(getDesignWidth() + secTextWidth) >> 1, getDesignHeight());
            secondaryFocusText.setMaxWidth(getDesignWidth());

        }else {
            // Without the second caption the first sits flush with the bottom edge; the
            // second-caption elements keep whatever rects they had and are not drawn.
            primaryText.setDesignRect((getDesignWidth() - primaryTextWidth) >> 1, getDesignHeight() - primaryTextHeight, (getDesignWidth() + primaryTextWidth) >> 1, getDesignHeight());
            primaryText.setMaxWidth(getDesignWidth());

            primaryFocusText.setDesignRect((getDesignWidth() - primaryTextWidth) >> 1, getDesignHeight() - primaryTextHeight, (getDesignWidth() + primaryTextWidth) >> 1, getDesignHeight());
            primaryFocusText.setMaxWidth(getDesignWidth());
        }

    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        background.drawBackground(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        // Both branches draw the image or its fallback; focus adds the shadow and swaps in the
        // marquee twins.
        if (hasFocus()) {
            if (content.hasDrawable()) {
                content.draw(canvas);
            } else {
                background.draw(canvas);
            }
            focusShadow.draw(canvas);
            primaryFocusText.draw(canvas);
            if(roleNameShown) {
                secondaryFocusText.draw(canvas);
            }
        } else {
            if (content.hasDrawable()) {
                content.draw(canvas);
            } else {
                background.draw(canvas);
            }
            primaryText.draw(canvas);
            if(roleNameShown) {
                secondaryText.draw(canvas);
            }
        }
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        // Delegates, so the focused look is chosen by the hasFocus() check inside onDrawContent.
        onDrawContent(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the drawables and restores the background set in initViews.
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_white));
        // With no image, the next draw falls back to the background until a drawable is set again;
        // roleNameShown and text sizes and colors are kept.
        content.setDrawable(null);
        focusShadow.setDrawable(null);
        primaryText.setText((CharSequence) null);
        primaryFocusText.setText((CharSequence) null);
        secondaryText.setText((CharSequence) null);
        secondaryFocusText.setText((CharSequence) null);
    }

    /**
     * Returns the element itself, not a copy, so callers set the poster drawable on it directly.
     */
    public CanvasDrawableElement getContent() {
        return content;
    }

    public void setFocusShadow(Drawable d) {
        focusShadow.setDrawable(d);
    }

    /**
     * Requests layout because the caption rect is computed from the measured text width.
     */
    public void setText(String text) {
        primaryText.setText(text);
        primaryFocusText.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setText2(String text) {
        secondaryText.setText(text);
        secondaryFocusText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * The rects pick up the new measurements at the next onLayoutElements.
     */
    public void setTextSize(int size) {
        primaryText.setTextSize(size);
        primaryFocusText.setTextSize(size);
    }

    public void setTextSize2(int size) {
        secondaryText.setTextSize(size);
        secondaryFocusText.setTextSize(size);
    }

    public void setTextColor(int color) {
        primaryText.setTextColor(color);
        primaryFocusText.setTextColor(color);
    }

    public void setTextColor2(int color) {
        secondaryText.setTextColor(color);
        secondaryFocusText.setTextColor(color);
    }
}
