/*
 * Draws a 56-high button-style view with a 56 by 56 logo on the left and one line of text after
 * it, and it sizes its own width from the text. initViews registers five canvas elements.
 * layoutContent measures the text, computes the width and places everything, then passes that
 * adjusted width on to the base layout. Drawing chooses among the focus logo, the plain logo and
 * the unfocused background, depending on focus and on which logos are set. Focus changes switch
 * the text between end ellipsis and marquee. Bitmap logos are rewrapped before being stored.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveH56View extends AbstractLogoTextCurveView {
    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement logoCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusLogoCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();

    public LogoTextCurveH56View(Context context) {
        this(context, null);
    }

    public LogoTextCurveH56View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextCurveH56View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(21)
    public LogoTextCurveH56View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        addDrawElement(backgroundCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(logoCanvas);
        addDrawElement(focusLogoCanvas);
        addDrawElement(mainTextCanvas);

        backgroundCanvas.setDrawFlags(7);
        logoCanvas.setDrawFlags(6);
        focusLogoCanvas.setDrawFlags(6);
        mainTextCanvas.setDrawFlags(6);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));

        mainTextCanvas.setTextSize(28.0F);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        mainTextCanvas.setMarqueeRepeatLimit(-1);
        // Unfocused text ends with an ellipsis; onFocusChanged switches it to marquee while
        // focused and back again when focus is lost.
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        mainTextCanvas.setMaxLines(1);

    }

    @Override
    public void onSizeSpecified(int width, int height) {
        super.onSizeSpecified(width, height);
        backgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
    }

    @Override
    public void layoutContent(int width, int height, boolean changed) {
        // The text size is read before anything is placed, because the width computed below
        // depends on it.
        int mainTextWidth = mainTextCanvas.getTextWidth();
        int mainTextHeight = mainTextCanvas.getTextHeight();

        // Centers the text vertically: a height of 56 and a text height of 36 give a top of 10 and
        // a bottom of 46.
        int mainTextTop = (height - mainTextHeight) / 2;
        logoCanvas.setDesignRect(0, 0, 56, 56);
        focusLogoCanvas.setDesignRect(0, 0, 56, 56);
        // without text the view shrinks to the logo size
        if (mainTextWidth != 0) {
            // The width covers the 56 logo, a 16 gap and the text, plus 30 more on the right. Text
            // 100 wide gives width 202, text spanning 72 to 172 and background from -20 to 222.
            // The result replaces the width that was passed in.
            width = mainTextWidth + 72 + 30;
        } else {
            width = 56;
        }
        backgroundCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        focusShadowCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        mainTextCanvas.setDesignRect(56 + 16, mainTextTop, 56 + 16 + mainTextWidth, height - mainTextTop);

        // The base layout is called last, with the recomputed width rather than the one handed in.
        super.layoutContent(width, height, changed);
    }

    public void setMaxTextLength(int width) {
        mainTextCanvas.setMaxWidth(width);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundCanvas.drawUnderlay(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // for focusLogo
        if (isFocused() && focusLogoCanvas.hasDrawable()) {
            focusShadowCanvas.draw(canvas);
            focusLogoCanvas.draw(canvas);
        } else if (isFocused()) { // for focusShadow
            focusShadowCanvas.draw(canvas);
            logoCanvas.draw(canvas);
        } else {
            backgroundCanvas.draw(canvas);
            if (logoCanvas.hasDrawable()) {
                logoCanvas.draw(canvas);
            }
        }
        // Text is drawn in every state, after the logo, so it stays on top.
        mainTextCanvas.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        drawForeground(canvas);
    }

    @Override
    public void clearContent() {
        super.clearContent();
        // Clears the text and both logos so a reused view shows nothing stale; the background and
        // focus shadow drawables stay.
        mainTextCanvas.setText((CharSequence) null);
        logoCanvas.setDrawable(null);
        focusLogoCanvas.setDrawable(null);
    }

    /**
     * Requests layout, not just invalidation, because layoutContent derives the view width from
     * the text width.
     */
    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setFocusMainTextColor(ColorStateList textColor) {
        mainTextCanvas.setTextColors(textColor);
    }

    @Override
    public void setFocusShadowDrawable(Drawable background) {
        this.focusShadowCanvas.setDrawable(background);
    }

    @Override
    public void setLogoDrawable(Drawable fromDrawable) {
        // A BitmapDrawable is rewrapped as a CornerBitmapDrawable built from the same bitmap. Any
        // other drawable, including null, is stored as given. Only invalidation follows, so a new
        // logo does not trigger the width calculation.
        Drawable drawable = null;
        if (fromDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) fromDrawable;
            drawable = new CornerBitmapDrawable(bitmapDrawable.getBitmap(), null, 0.0F);
        } else {
            drawable = fromDrawable;
        }
        logoCanvas.setDrawable(drawable);
        markDirtyAndInvalidate();
    }

    @Override
    public void setFocusLogoDrawable(Drawable fromDrawable) {
        // Uses the same wrapping as setLogoDrawable, stored in the element that replaces the logo
        // while focused.
        Drawable drawable = null;
        if (fromDrawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) fromDrawable;
            drawable = new CornerBitmapDrawable(bitmapDrawable.getBitmap(), null, 0.0F);
        } else {
            drawable = fromDrawable;
        }
        focusLogoCanvas.setDrawable(drawable);
        markDirtyAndInvalidate();
    }
}
