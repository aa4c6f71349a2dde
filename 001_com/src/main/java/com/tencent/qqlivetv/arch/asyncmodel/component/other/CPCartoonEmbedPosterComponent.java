/*
 * Draws a rounded cartoon poster card: a poster image, a plain color fill shown when no poster
 * drawable is set, a bottom text background, a focus shadow and one centered line of text. The
 * same text goes into two text canvases placed at one rect, one in the focused group and one in
 * the unfocused group, so focus swaps them in place. setText calls invalidateLayout so that
 * layoutChildren re-centers the text for its new width. Poster, shadow and text background bounds
 * are set in layoutChildren only while the flag taken from the last onMeasure call is true, and
 * onReset clears that flag.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPCartoonEmbedPosterComponent extends CPLottieComponent {
    ImageCanvas posterImage; // covers all
    ImageCanvas backgroundImage; // covers all
    ImageCanvas textBackground; // starts 160 above the bottom
    ImageCanvas focusShadow; //focus shadow
    TextCanvas titleText; // 1 line only
    TextCanvas subtitleText;
    ColorCanvas backgroundCanvas; // shown while no poster drawable is set

    private boolean selected = false;

    @Override
    public void initViews() {
        super.initViews();
        // Add order sets draw order: lottieDrawable is drawn last, above the title.
        addElement(this.posterImage, this.backgroundImage, this.textBackground, this.subtitleText, this.focusShadow, this.titleText, this.lottieDrawable);
        // subtitleText and focusShadow belong to the focused group and titleText to the unfocused
        // group, so the one string is drawn by a different canvas in each state.
        setFocusedElement(this.subtitleText, this.focusShadow);
        setUnFocusElement(this.titleText);
        setNormalElement(this.lottieDrawable);

        this.posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.posterImage.setRoundType(RoundType.ALL);
        // Only the bottom corners are rounded, because this strip sits on the bottom 160 rows of
        // the card, where it meets the poster's rounded bottom edge.
        this.textBackground.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.textBackground.setRoundType(RoundType.BOTTOM);
        this.textBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.cartoon_embed_poster_default_text_bg));
        this.focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        this.titleText.setTextSize(32.0F);
        this.titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        this.titleText.setMaxLines(1);
        this.subtitleText.setTextSize(32.0F);
        this.subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_black_100));
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        this.subtitleText.setMaxLines(1);
    }

    /**
     * Despite its name, this holds the init argument of the last onMeasure call; it decides
     * whether layoutChildren sets the poster, shadow and text background bounds.
     */
    private boolean hasFocus;

    @Override
    protected void onMeasure(int width, int height, boolean init, ComponentLayout.LayoutSize models) {
        hasFocus = init;
        super.onMeasure(width, height, init, models);
    }

    @Override
    protected void initBackground() {
        super.initBackground();
        // The fill is added as a normal element and given the full component size in
        // layoutBackground; setPosterDrawable shows or hides it.
        backgroundCanvas = ColorCanvas.obtain();
        backgroundCanvas.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundCanvas.setRoundType(RoundType.ALL);
        backgroundCanvas.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        addElement(backgroundCanvas);
        setNormalElement(backgroundCanvas);
    }

    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        backgroundCanvas.setDesignRect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void layoutChildren() {
        super.layoutChildren();
        int width = getWidth();
        int height = getHeight();
        if (hasFocus) {
            setPosterBounds(width, height);
        }
        // Worked example at width 400: textWidth is 352; a 200-wide title gives left 100 and right
        // 300, and a 380-wide title gives left (400-380)/2 = 10, which is raised to 24, with right
        // 24 + min(380, 352) = 376.
        int padding = 24;
        int textWidth = width - padding * 2;
        final int titleWidth = this.titleText.getTextWidth(), titleHeight = this.titleText.getTextHeight();
        int left;
        if ((left = (width - titleWidth) / 2) < padding) {
            left = padding;
        }
        this.titleText.setMaxWidth(textWidth);
        // The text bottom sits 24 above the card bottom, and Math.min keeps the right edge within
        // the 24 padding.
        this.titleText.setDesignRect(left, height - padding - titleHeight, left + Math.min(titleWidth, textWidth), height - padding);
        this.subtitleText.setMaxWidth(textWidth);
        // The subtitle is sized from titleText's measurement, which fits because setText gives
        // both the same text and initViews gives both the same size and color.
        this.subtitleText.setDesignRect(left, height - padding - titleHeight, left + Math.min(titleWidth, textWidth), height - padding);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Clearing the flag means a reset component sets no poster bounds until onMeasure again
        // passes true.
        hasFocus = false;
    }

    private void setPosterBounds(int width, int height) {
        this.posterImage.setDesignRect(0, 0, width, height);
        this.backgroundImage.setDesignRect(0, 0, width, height);
        // The shadow reaches 60 past every edge; a 400x300 card gives (-60, -60, 460, 360).
        this.focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
        // For a 300 high card the strip runs from y 140 to 300.
        this.textBackground.setDesignRect(0, height - 160, width, height);
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
    }

    public void setFocusShadow(Drawable focusDrawable) {
        this.focusShadow.setDrawable(focusDrawable);
    }

    public void setHidden(boolean hidden) {
        // no-op
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setText(CharSequence text) {
        // The text is also used as the accessibility content description.
        setContentDescription(text);
        this.titleText.setText(text);
        this.subtitleText.setText(text);
        invalidateLayout();
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
    }

    /**
     * A null drawable shows the color fill and hides the poster; a non-null one does the reverse.
     */
    public void setPosterDrawable(Drawable drawable) {
        if (drawable != null) {
            this.backgroundCanvas.setVisible(false); //hide background
            posterImage.setVisible(true);
        } else {
            this.backgroundCanvas.setVisible(true); // show background
            posterImage.setVisible(false);
        }
        // The drawable is set in both cases, so passing null also clears the previous poster.
        posterImage.setDrawable(drawable);
    }

    public void setTextBackground(Drawable drawable) {
        textBackground.setDrawable(drawable);
    }

    /**
     * The getters return the live canvases, so callers can change them directly, outside the
     * setters here.
     */
    public ImageCanvas getBackgroundImage() {
        return this.backgroundImage;
    }

    public ImageCanvas getTextBackground() {
        return this.textBackground;
    }

    public ImageCanvas getPosterImage() {
        return posterImage;
    }
}
