/*
 * Draws a 72-high button-style view with an optional logo and one line of text, centered together
 * as a group. Two limits, a logo cap and a total content cap, default to 48 and 220 and can be
 * overridden from XML attributes in initViews. layoutContent caps the logo size, gives the text
 * whatever the content cap leaves, then centers logo plus text in the given width; without a logo
 * the text is centered alone. Focus swaps in the focus shadow and focus logo in place of the
 * background and normal logo.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveH72View extends AbstractLogoTextCurveView {
    private CanvasDrawableElement backgroundCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement logoCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusLogoCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextCanvas = new CanvasTextElement();
    
    /**
     * Upper bound, in pixels, on both the drawn width and the drawn height of the logo.
     */
    private int logoMaxWidth = 48;
    /**
     * Upper bound on logo plus 6 gap plus text; the text gets whatever remains after the logo.
     */
    private int textMaxWidth = 220;

    public LogoTextCurveH72View(Context context) {
        this(context, null);
    }

    public LogoTextCurveH72View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextCurveH72View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(21)
    public LogoTextCurveH72View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LogoTextCurveH72View);
        // Indexes 0 and 1 are the first two attributes of the styleable; a missing attribute keeps
        // the field's default.
        logoMaxWidth = ta.getInt(0, logoMaxWidth);
        textMaxWidth = ta.getInt(1, textMaxWidth);
        ta.recycle();
        addDrawElement(backgroundCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(logoCanvas);
        addDrawElement(focusLogoCanvas);
        addDrawElement(mainTextCanvas);

        backgroundCanvas.setDrawFlags(7);
        logoCanvas.setDrawFlags(6);
        focusLogoCanvas.setDrawFlags(6);
        mainTextCanvas.setDrawFlags(6);
        backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));

        mainTextCanvas.setTextSize(32.0F);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));
        mainTextCanvas.setMarqueeRepeatLimit(-1);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainTextCanvas.setMaxLines(1);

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
        focusShadowCanvas.setDesignRect(-20, -20, width + 20, height + 20);
        int mainTextLeft = 0;
		int mainTextWidth = 0;
        if (logoCanvas.hasDrawable()) {
            int logoWidth = logoCanvas.getDrawableWidth();
            int logoHeight = logoCanvas.getDrawableHeight();

            // Logo height and width are each capped at logoMaxWidth. With a cap of 48 and a 60 by
            // 60 logo in a 72-high view, both become 48 and the top is (72 - 48) / 2 = 12.
            int logoTop = logoMaxWidth > logoHeight ? logoHeight : logoMaxWidth;
            logoTop = (height - logoTop) / 2;
            
            int logoLeft = logoMaxWidth > logoWidth ? logoWidth : logoMaxWidth;
            // The text may use the content cap minus the logo width and the 6 gap, for example 220
            // - 48 - 6 = 166.
            int mainTextMaxWidth = textMaxWidth - logoLeft - 6;
            mainTextCanvas.setMaxWidth(mainTextMaxWidth);
            int textWidth = mainTextCanvas.getTextWidth();
            
            // logo and text are centered together, 6 apart
            logoLeft = (width - textWidth - logoLeft - 6) / 2;
            // With width 260 and text 120, the group is 174 wide, so the logo spans 43 to 91 and
            // the text starts at 97. The left edge is not clamped, so a group wider than the view
            // starts left of 0.
            int logoRight = logoLeft + (logoMaxWidth > logoWidth ? logoWidth : logoMaxWidth);
            logoCanvas.setDesignRect(logoLeft, logoTop, logoRight, height - logoTop);
            focusLogoCanvas.setDesignRect(logoLeft, logoTop, logoRight, height - logoTop);

            mainTextLeft = logoRight + 6;
            
        } else {
        	// Without a logo, the whole content cap goes to the text, which is centered alone.
        	mainTextCanvas.setMaxWidth(textMaxWidth);
        	int textWidth = mainTextCanvas.getTextWidth();
        	mainTextLeft = (width - textWidth) / 2;
        }
        // The text width is read again after the max width has been set in either branch.
        mainTextWidth = mainTextCanvas.getTextWidth();
        int mainTextHeight = mainTextCanvas.getTextHeight();
        int mainTextTop = (height - mainTextHeight) / 2;
        mainTextCanvas.setDesignRect(mainTextLeft, mainTextTop, 
        		mainTextLeft + mainTextWidth, height - mainTextTop);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        backgroundCanvas.drawUnderlay(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        // for focusShadow
        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
            focusLogoCanvas.draw(canvas);
        } else {
            // The normal logo is drawn only while unfocused; while focused, only the focus logo
            // element is drawn.
            backgroundCanvas.draw(canvas);
            logoCanvas.draw(canvas);
        }
        mainTextCanvas.draw(canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        drawForeground(canvas);
    }

    @Override
    public void clearContent() {
        super.clearContent();
        // Clears the text and both logos; the XML limits stay as they were read at construction.
        mainTextCanvas.setText((CharSequence) null);
        logoCanvas.setDrawable(null);
        focusLogoCanvas.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        mainTextCanvas.setText(text);
        // Requests layout so the text and logo rects are recomputed from the new text width.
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
    public void setLogoDrawable(Drawable drawable) {
        // Only invalidates; the logo size used by layoutContent is read on the next layout pass.
        logoCanvas.setDrawable(drawable);
        markDirtyAndInvalidate();
    }

    @Override
    public void setFocusLogoDrawable(Drawable fromDrawable) {
        focusLogoCanvas.setDrawable(fromDrawable);
        markDirtyAndInvalidate();
    }
}
