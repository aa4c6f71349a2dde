/*
 * Adds a large one-line label, an optional logo before it and a full-size shadow image to
 * PosterLoopView. The shadow is requested once at construction through TvGlide from a configured
 * address. setLabelText and setLabelTextLogoDrawable fill the label, updateLayoutSize positions
 * it, and drawAll layers the elements over the picture.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;

public class PosterLoopLargeLabelView extends PosterLoopView {

    private CanvasDrawableElement labelLogoCanvas = new CanvasDrawableElement();
    private CanvasTextElement labelTextCanvas = new CanvasTextElement();
    private CanvasDrawableElement shadowCanvas = new CanvasDrawableElement();

    public PosterLoopLargeLabelView(Context context) {
        this(context, null);
    }

    public PosterLoopLargeLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterLoopLargeLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCanvases();
    }

    private void initCanvases() {
        addElement(labelTextCanvas);
        addElement(labelLogoCanvas);
        addElement(shadowCanvas);

        labelTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        labelTextCanvas.setTextSize(48.0F);
        labelTextCanvas.setMaxLines(1);
        labelTextCanvas.setEllipsize(TextUtils.TruncateAt.END);

        // The shadow element is filled asynchronously from the configured value; it is not loaded
        // again after a reset.
        TvGlide.loadUrlWithTagSetterView(PosterLoopLargeLabelView.this, ConfigHelper.getInstance().getConfigValue("poster_loop_showdow"), shadowCanvas);
    }

    /**
     * With a label height of 60, the block is 76 tall and centerY is 54, so the 48-pixel logo
     * spans x 28..76 and y 30..78.
     */
    @Override
    protected void updateLayoutSize(int width, int height) {
        int labelHeight = this.labelTextCanvas.getTextHeight();
        int totalLabelHeight = labelHeight + 16;
        int centerY = (totalLabelHeight)/2 + 16;

        labelLogoCanvas.setDesignRect(28, centerY-24, 76, centerY+24);

        int textPadding = 28;
        // When a logo drawable is present the text starts at 82, leaving 6 pixels after the logo;
        // otherwise it starts at 28.
        if (labelLogoCanvas.hasDrawable()) {
            textPadding = 82;
        }

        // The text's right edge and max width use getWidth(), while the shadow uses the width
        // argument.
        labelTextCanvas.setDesignRect(textPadding, centerY - (labelHeight/2), getWidth() - 8, centerY + (labelHeight/2));
        labelTextCanvas.setMaxWidth(getWidth() - textPadding - 8);
        shadowCanvas.setDesignRect(0, 0, width, height);
        super.updateLayoutSize(width, height);
    }

    /**
     * Logo visibility follows the text, so a logo is hidden whenever the label is empty; no layout
     * is requested here.
     */
    public void setLabelText(String labelText) {
        labelTextCanvas.setText(labelText);
        if (TextUtils.isEmpty(labelText)) {
            labelTextCanvas.setVisible(false);
            labelLogoCanvas.setVisible(false);
        } else {
            labelTextCanvas.setVisible(true);
            labelLogoCanvas.setVisible(true);
        }
    }

    @Override
    public void setLabelTextLogoDrawable(Drawable logoDrawable) {
        labelLogoCanvas.setDrawable(logoDrawable);
        markDirtyAndRequestLayout();
    }

    @Override
    public void setLabelTextBgDrawable(Drawable shadowDrawable) {
    }

    @Override
    protected void drawAll(Canvas canvas) {
        // The shadow is drawn over the picture, and the label, logo and tags over the shadow; the
        // foreground follows the tags, and the play icon comes last, shown while focused or
        // playing.
        textCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);
        shadowCanvas.draw(canvas);

        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
        }

        labelLogoCanvas.draw(canvas);
        labelTextCanvas.draw(canvas);

        for (CanvasDrawableElement tag : tagCanvases) {
            if (tag != null) {
                tag.draw(canvas);
            }
        }

        drawForeground(canvas);

        // draw paused status icon
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }
    }

    /**
     * Own elements are cleared before the super reset runs; the shadow, loaded only in the
     * constructor, is kept.
     */
    @Override
    public void resetContent() {
        labelLogoCanvas.setDrawable(null);
        labelTextCanvas.setText((CharSequence) null);
        super.resetContent();
    }
}
