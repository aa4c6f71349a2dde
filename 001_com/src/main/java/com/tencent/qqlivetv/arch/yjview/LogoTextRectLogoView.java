/*
 * Draws a rectangular tile with a rounded logo image filling the whole area, a main text and a sub
 * text near the bottom, and a red dot. Separate elements hold the focused and unfocused
 * background, logo and sub text, and drawForeground chooses between them by focus; the main text
 * and red dot are shared. layoutContent places the backgrounds 20 beyond each edge, the logos over
 * the full area, and the texts centered horizontally at a caller-set distance from the bottom. It
 * then calls layoutRedDot, which puts the dot either on the top-right corner or beside the main
 * text, depending on textType. clearContent resets text, logos, margins and type for reuse.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextRectLogoView extends SpecifySizeView {
    // text type whose red dot follows the main text
    private static final int MORE_BOTTOM = 5;
    /**
     * Layout mode set by setLogeTextType. It is -1 after construction or clearContent, and only
     * MORE_BOTTOM changes where the red dot goes.
     */
    private int textType = -1;

    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusBackgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement leftLogoCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusLeftLogoCanvas = new CanvasDrawableElement();
    protected CanvasTextElement mainTextCanvas = new CanvasTextElement();
    protected CanvasTextElement subTextCanvas = new CanvasTextElement();
    protected CanvasTextElement focusSubTextCanvas = new CanvasTextElement();
    protected CanvasDrawableElement redDotCanvas = new CanvasDrawableElement();
    private LightAnimDrawable lightAnimDrawable = null;

    /**
     * Distance in pixels from the bottom edge to the bottom of the main text.
     */
    private int mainTextMargin = 0;
    /**
     * The same distance for the sub text.
     */
    private int subTextMargin = 0;

    public LogoTextRectLogoView(Context context) {
        this(context, null);
    }

    public LogoTextRectLogoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextRectLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public LogoTextRectLogoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        addDrawElement(backgroundCanvas);
        addDrawElement(focusBackgroundCanvas);
        addDrawElement(leftLogoCanvas);
        addDrawElement(focusLeftLogoCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(redDotCanvas);

        Drawable light = DrawableGetter.getDrawable(R.drawable.common_light);
        // The light drawable is wrapped only when the resource resolves; otherwise
        // lightAnimDrawable stays null.
        if (null != light) {
            lightAnimDrawable = new LightAnimDrawable(light);
        }
        backgroundCanvas.setDrawFlags(7);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        redDotCanvas.setDrawable(DrawableGetter.getDrawable(2131165767));
        redDotCanvas.setVisible(false);
        // Both logo elements get identical cropping and rounding, so swapping them on focus does
        // not change the shape.
        leftLogoCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftLogoCanvas.setCornerRadius(8.0F);
        leftLogoCanvas.setRoundCorner(true, RoundType.ALL);
        focusLeftLogoCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        focusLeftLogoCanvas.setCornerRadius(8.0F);
        focusLeftLogoCanvas.setRoundCorner(true, RoundType.ALL);

        mainTextCanvas.setTextSize(32.0F);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        mainTextCanvas.setMarqueeRepeatLimit(-1);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        subTextCanvas.setTextSize(26.0F);
        subTextCanvas.setTextColor(DrawableGetter.getColor(2131034324));
        subTextCanvas.setMarqueeRepeatLimit(-1);
        subTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusSubTextCanvas.setTextSize(26.0F);
        focusSubTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        focusSubTextCanvas.setMarqueeRepeatLimit(-1);
        focusSubTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    public void setLogeTextType(int type) {
        this.textType = type;
    }

    @Override
    public void onSizeSpecified(int width, int height) {
        super.onSizeSpecified(width, height);
        backgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);
        backgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        focusBackgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);

        leftLogoCanvas.setDesignRect(0, 0, width, height);
        focusLeftLogoCanvas.setDesignRect(0, 0, width, height);

        int width_redDot = redDotCanvas.getDrawableWidth();
        int height_redDot = redDotCanvas.getDrawableHeight();
        redDotCanvas.setDesignRect(width - width_redDot / 2, -height_redDot / 2, width + width_redDot / 2, height_redDot / 2);

        int mainTextWidth = mainTextCanvas.getTextWidth();
        int mainTextHeight = mainTextCanvas.getTextHeight();
        int mainTextLeft = (width - mainTextWidth) / 2;
        // The main text is centered but kept at least 20 from each side. Width 260, height 200,
        // text 100 by 40 and margin 10 give a rect from 80,150 to 180,190. Text 240 wide gives a
        // left of 10, raised to 20.
        mainTextLeft = mainTextLeft >= 20 ? mainTextLeft : 20;
        int mainTextTop = height - mainTextMargin - mainTextHeight;

        mainTextCanvas.setDesignRect(mainTextLeft, mainTextTop, width - mainTextLeft, height - mainTextMargin);
        // layoutRedDot replaces the red dot rect set above. The main text's right edge and top are
        // passed as the area used in the MORE_BOTTOM case.
        layoutRedDot(width - mainTextLeft, mainTextTop, width, height);

        int width_subText = subTextCanvas.getTextWidth();
        int height_subText = subTextCanvas.getTextHeight();
        // The sub text is centered without the 20 clamp, so sub text wider than the view gets a
        // negative left.
        int left_subText = (width - width_subText) / 2;
        subTextCanvas.setDesignRect(left_subText, height - subTextMargin - height_subText, width - left_subText, height - subTextMargin);
        // Both sub text elements share one rect, so focus changes only which element is drawn.
        focusSubTextCanvas.setDesignRect(left_subText, height - subTextMargin - height_subText, width - left_subText, height - subTextMargin);
    }

    /**
     * By default, the dot is centered on the top-right corner of the area at vertical 0. With
     * MORE_BOTTOM and non-empty main text, it is centered on the area's top-left corner and
     * shifted 10 right. Called from layoutContent with width 200, a 20 by 20 dot, text left 40 and
     * text top 150, the default gives 190 to 210 across and -10 to 10 down. The MORE_BOTTOM case
     * gives 160 to 180 across and 140 to 160 down.
     */
    protected void layoutRedDot(int left, int top, int right, int bottom) {
        int width_redDot = redDotCanvas.getDrawableWidth();
        int height_redDot = redDotCanvas.getDrawableHeight();

        // 第一排右对齐的情况
        int redLeft=right - width_redDot / 2,redTop=-height_redDot / 2,redRight=redLeft + width_redDot,redBottom=redTop + height_redDot;
        if (textType == MORE_BOTTOM
                && !TextUtils.isEmpty(mainTextCanvas.getText())) {
            // dot centered on the left-top corner of the given area, shifted right by 10
            redLeft = left - width_redDot / 2 + 10;
            redTop = top - height_redDot / 2;
            redRight = redLeft + width_redDot;
            redBottom = redTop + height_redDot;
        }

        redDotCanvas.setDesignRect(redLeft,redTop,redRight,redBottom);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundCanvas.drawUnderlay(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // The focused state swaps in the focus variants of the background, logo and sub text. The
        // main text and red dot are drawn last in every state, so they stay on top.
        if (isFocused()) {
            focusBackgroundCanvas.draw(canvas);
        } else {
            backgroundCanvas.draw(canvas);
        }
        if (isFocused()) {
            focusLeftLogoCanvas.draw(canvas);
            focusSubTextCanvas.draw(canvas);
        } else {
            leftLogoCanvas.draw(canvas);
            subTextCanvas.draw(canvas);
        }
        mainTextCanvas.draw(canvas);
        redDotCanvas.draw(canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        drawForeground(canvas);
    }

    @Override
    public void clearContent() {
        super.clearContent();
        mainTextCanvas.setText((CharSequence) null);
        subTextCanvas.setText((CharSequence) null);
        focusSubTextCanvas.setText((CharSequence) null);
        leftLogoCanvas.setDrawable(null);
        focusLeftLogoCanvas.setDrawable(null);
        // Margins and textType return to their starting values, so a reused tile keeps neither a
        // bottom offset nor the MORE_BOTTOM dot placement.
        subTextMargin = 0;
        mainTextMargin = 0;
        textType = -1;
    }

    public void setMainTextWithMargin(CharSequence text, int margin) {
        // Skips all work when both the margin and the text are unchanged. Otherwise the text also
        // becomes the content description, and only invalidation follows.
        if (this.mainTextMargin != margin || !TextUtils.equals(mainTextCanvas.getText(), text)) {
            setContentDescription(text);
            mainTextCanvas.setText(text);
            mainTextMargin = margin;
            markDirtyAndInvalidate();
        }
    }

    public void setSubTextWithMargin(CharSequence text, int margin) {
        subTextCanvas.setText(text);
        focusSubTextCanvas.setText(text);
        subTextMargin = margin;
        // Requests layout because the sub text rect depends on the sub text's width and margin.
        markDirtyAndRequestLayout();
    }

    public void setFocusMainTextColor(ColorStateList textColor) {
        mainTextCanvas.setTextColors(textColor);
    }

    @Override
    public void setFocusShadowDrawable(Drawable background) {
        focusBackgroundCanvas.setDrawable(background);
    }

    public void setRedDotVisible(boolean visible) {
        // Only changes visibility; the dot position is still computed during layout.
        redDotCanvas.setVisible(visible);
    }

    public void setLeftLogo(Drawable leftLogo) {
        leftLogoCanvas.setDrawable(leftLogo);
    }

    public void setFocusLeftLogo(Drawable leftLogo) {
        focusLeftLogoCanvas.setDrawable(leftLogo);
    }

    @ViewDebug.ExportedProperty
    public CharSequence getText() {
        return mainTextCanvas.getText();
    }
}
