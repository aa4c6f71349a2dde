/*
 * Draws a button whose width follows its content: an optional logo at the left, one line of main
 * text, and a separate focused copy of each. layoutCanvas measures the text, places the logo and
 * text from the left edge, and passes the width it computes, not the one it was given, to the base
 * layoutCanvas, so the background and shadow fit the content. The normal and focused text canvases
 * get the same text and max width from initViews, setMainText and setMaxTextLength, so their rects
 * match and only their colours differ. onDrawFull chooses between the focus logo, the plain logo
 * under focus, and the unfocused background set.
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

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.canvas.TextCanvas;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextShimmerH56View extends AbstractLogoTextCurveView {
    /**
     * Default max width for both text canvases until setMaxTextLength replaces it.
     */
    private static final int MAIN_TEXT_DEFAULT_MAX_LEN = 220;
    /**
     * Padding after the text, and before it when there is no logo.
     */
    private static final int MARGIN_IN_LEFT_AND_RIGHT = 22;
    /**
     * Upper bound on the logo rect's width only; the logo keeps its own drawable height.
     */
    private static final int MAX_LOGO_SIZE = 40;
    /**
     * Width used when the main text measures 0 wide, whether or not a logo is set.
     */
    private static final int MIN_VIEW_WIDTH = 56;
    private DrawableCanvas backgroundCanvas;
    private DrawableCanvas focusLogoCanvas;
    private DrawableCanvas focusShadowCanvas;
    private TextCanvas focusMainTextCanvas;
    private DrawableCanvas logoCanvas;
    private TextCanvas mainTextCanvas;

    public LogoTextShimmerH56View(Context context) {
        this(context, null);
    }

    public LogoTextShimmerH56View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextShimmerH56View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.logoCanvas = new DrawableCanvas();
        this.focusLogoCanvas = new DrawableCanvas();
        this.mainTextCanvas = new TextCanvas();
        this.focusMainTextCanvas = new TextCanvas();
        initViews(context, attrs);
    }

    @TargetApi(21)
    public LogoTextShimmerH56View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.logoCanvas = new DrawableCanvas();
        this.focusLogoCanvas = new DrawableCanvas();
        this.mainTextCanvas = new TextCanvas();
        this.focusMainTextCanvas = new TextCanvas();
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        addDrawElement(this.backgroundCanvas);
        addDrawElement(this.focusShadowCanvas);
        addDrawElement(this.logoCanvas);
        addDrawElement(this.focusLogoCanvas);
        addDrawElement(this.mainTextCanvas);
        addDrawElement(this.focusMainTextCanvas);
        this.backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        this.mainTextCanvas.setTextSize(28.0f);
        this.mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        this.mainTextCanvas.setMarqueeRepeatLimit(-1);
        this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.mainTextCanvas.setMaxLines(1);
        this.mainTextCanvas.setMaxWidth(MAIN_TEXT_DEFAULT_MAX_LEN);
        this.focusMainTextCanvas.setTextSize(28.0f);
        this.focusMainTextCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        this.focusMainTextCanvas.setMarqueeRepeatLimit(-1);
        this.focusMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.focusMainTextCanvas.setMaxLines(1);
        this.focusMainTextCanvas.setMaxWidth(MAIN_TEXT_DEFAULT_MAX_LEN);
    }

    @Override
    public void layoutCanvas(int w, int h, boolean sizeChanged) {
        int mainTextWidth = this.mainTextCanvas.getTextWidth();
        // The text is centred vertically and moved down by one design pixel converted to real
        // pixels.
        int mainTextMTop = ((h - this.mainTextCanvas.getTextHeight()) / 2) + AutoDesignUtils.designpx2px(1.0f);
        int textLeft;
        if (this.logoCanvas.hasDrawable()) {
            // The logo rect starts 12 units in, so a 60-wide logo is cut to 40 and the text starts
            // at 40+12=52; a 30-wide logo keeps its width and the text starts at 42.
            int logoWidth = this.logoCanvas.getDrawableWidth();
            int logoMTop = (h - this.logoCanvas.getDrawableHeight()) / 2;
            int maxLogoWidth = logoWidth > MAX_LOGO_SIZE ? MAX_LOGO_SIZE : logoWidth;
            // the text starts right after the logo
            textLeft = maxLogoWidth + 12;
            this.logoCanvas.setDesignRect(12, logoMTop, textLeft, h - logoMTop);
            // The focus logo shares the normal logo's rect, so it is placed only when a normal
            // logo is set.
            this.focusLogoCanvas.setDesignRect(12, logoMTop, textLeft, h - logoMTop);
        } else {
            textLeft = MARGIN_IN_LEFT_AND_RIGHT;
        }
        // the view width follows the logo and the text
        int viewWidth = mainTextWidth == 0 ? MIN_VIEW_WIDTH : MARGIN_IN_LEFT_AND_RIGHT + (textLeft + mainTextWidth);
        // Background and shadow reach 20 past the computed width rather than w; with viewWidth=224
        // they span -20 to 244.
        this.backgroundCanvas.setDesignRect(-20, -20, viewWidth + 20, h + 20);
        this.focusShadowCanvas.setDesignRect(-20, -20, viewWidth + 20, h + 20);
        this.mainTextCanvas.setDesignRect(textLeft, mainTextMTop, textLeft + mainTextWidth, h - mainTextMTop);
        this.focusMainTextCanvas.setDesignRect(textLeft, mainTextMTop, textLeft + mainTextWidth, h - mainTextMTop);
        // The base layoutCanvas is called last, after every rect is set, and receives viewWidth in
        // place of w.
        super.layoutCanvas(viewWidth, h, sizeChanged);
    }

    public void setMaxTextLength(int maxTextLength) {
        // Both texts are capped here, so the two keep the same width.
        this.mainTextCanvas.setMaxWidth(maxTextLength);
        this.focusMainTextCanvas.setMaxWidth(maxTextLength);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Both text copies scroll while focused and go back to an end ellipsis when focus
            // leaves, so whichever copy is drawn behaves the same.
            this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.focusMainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            return;
        }
        this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.focusMainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onDrawSimple(Canvas canvas) {
        // The simple path uses the full draw, so logo and text are shown in both paths.
        onDrawFull(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        // A focused view with a focus logo draws that logo in the logo rect; a focused view
        // without one falls back to the normal logo; an unfocused view draws the background, and
        // the logo only if one is set. Focused states draw the focused text copy and the unfocused
        // state the normal one, so setFocusMainTextColor and setMainTextColor each apply to one
        // state.
        if (isFocused() && this.focusLogoCanvas.hasDrawable()) {
            this.focusShadowCanvas.draw(canvas);
            this.focusLogoCanvas.draw(canvas);
            this.focusMainTextCanvas.draw(canvas);
        } else if (isFocused()) {
            this.focusShadowCanvas.draw(canvas);
            this.logoCanvas.draw(canvas);
            this.focusMainTextCanvas.draw(canvas);
        } else {
            this.backgroundCanvas.draw(canvas);
            if (this.logoCanvas.hasDrawable()) {
                this.logoCanvas.draw(canvas);
            }
            this.mainTextCanvas.draw(canvas);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears both text copies and both logos, but keeps the background and focus shadow.
        this.mainTextCanvas.setText(null);
        this.focusMainTextCanvas.setText(null);
        this.logoCanvas.setDrawable(null);
        this.focusLogoCanvas.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        this.mainTextCanvas.setText(text);
        // Both copies get the same text, so their measured widths and shared rect stay equal.
        this.focusMainTextCanvas.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setMainTextColor(ColorStateList color) {
        this.mainTextCanvas.setColorStateList(color);
    }

    public void setFocusMainTextColor(ColorStateList color) {
        this.focusMainTextCanvas.setColorStateList(color);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        // Setting a focus logo requests a layout; setFocusShadowDrawable does not, because the
        // shadow rect depends only on the computed width.
        this.focusLogoCanvas.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        this.logoCanvas.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }
}
