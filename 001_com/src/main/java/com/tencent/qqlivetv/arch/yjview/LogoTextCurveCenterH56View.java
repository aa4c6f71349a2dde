/*
 * Draws a pill-shaped button with an optional logo, a main text and an optional secondary text,
 * all centred across the width as one group. The constructors create the five draw elements, and
 * initViews registers them and sets the grey background and the single-line text styles shared by
 * both texts. layoutCanvas makes the background and focus shadow reach 20 units past every edge,
 * then places the logo and texts by which of them are present. The text setters and
 * setLogoDrawable request a layout so the group is centred again, and onFocusChanged switches both
 * texts between marquee scrolling and an end ellipsis.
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
import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.canvas.TextCanvas;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveCenterH56View extends AbstractLogoTextCurveView {
    private DrawableCanvas backgroundCanvas;
    private DrawableCanvas focusShadowCanvas;
    private DrawableCanvas logoCanvas;
    private TextCanvas mainTextCanvas;
    private TextCanvas secondaryTextCanvas;

    public LogoTextCurveCenterH56View(Context context) {
        this(context, null);
    }

    public LogoTextCurveCenterH56View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextCurveCenterH56View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Every multi-argument constructor creates all five elements before initViews, because
        // initViews calls methods on them at once.
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.logoCanvas = new DrawableCanvas();
        this.mainTextCanvas = new TextCanvas();
        this.secondaryTextCanvas = new TextCanvas();
        initViews(context, attrs);
    }

    @TargetApi(21)
    public LogoTextCurveCenterH56View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.logoCanvas = new DrawableCanvas();
        this.mainTextCanvas = new TextCanvas();
        this.secondaryTextCanvas = new TextCanvas();
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        addDrawElement(this.backgroundCanvas);
        addDrawElement(this.focusShadowCanvas);
        addDrawElement(this.logoCanvas);
        addDrawElement(this.mainTextCanvas);
        addDrawElement(this.secondaryTextCanvas);
        this.backgroundCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        this.mainTextCanvas.setTextSize(28.0f);
        this.mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        // A repeat limit of -1 follows the TextView convention for an endless marquee, which
        // applies once onFocusChanged switches the ellipsis to MARQUEE; until then the text stays
        // on one line with an ellipsis at its end.
        this.mainTextCanvas.setMarqueeRepeatLimit(-1);
        this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.mainTextCanvas.setMaxLines(1);
        this.secondaryTextCanvas.setTextSize(28.0f);
        this.secondaryTextCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        this.secondaryTextCanvas.setMarqueeRepeatLimit(-1);
        this.secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.secondaryTextCanvas.setMaxLines(1);
    }

    @Override
    public void onSizeMeasured(int w, int h) {
        super.onSizeMeasured(w, h);
        // The background is also sized here, so it covers the measured size plus a 20-unit margin
        // before the first layoutCanvas runs.
        this.backgroundCanvas.setDesignRect(-20, -20, w + 20, h + 20);
    }

    @Override
    public void layoutCanvas(int w, int h, boolean sizeChanged) {
        super.layoutCanvas(w, h, sizeChanged);
        int mainTextMLeft;
        int secondaryTextMLeft;
        // Background and focus shadow both reach 20 units past every edge; for w=200 and h=56 the
        // rect is (-20,-20,220,76).
        this.backgroundCanvas.setDesignRect(-20, -20, w + 20, h + 20);
        this.focusShadowCanvas.setDesignRect(-20, -20, w + 20, h + 20);
        if (this.logoCanvas.hasDrawable()) {
            // The logo is a 32-unit square centred vertically; with h=56 its top is 12 and its
            // bottom h-12=44.
            int logoMTop = (h - 32) / 2;
            int left;
            if (hasSecondaryText()) {
                // With a logo and two texts each text is capped at 104, and the 52 covers the
                // 32-wide logo plus two 10-unit gaps. For example, w=300 with a main text 80 wide
                // and a secondary text 60 wide gives a total of 192 and left=54, so the secondary
                // text starts at 96 and the main text at 166.
                this.mainTextCanvas.setMaxWidth(104);
                this.secondaryTextCanvas.setMaxWidth(104);
                int secondaryWidth = this.secondaryTextCanvas.getTextWidth();
                int totalWidth = (this.mainTextCanvas.getTextWidth() + 52) + secondaryWidth;
                left = (w - totalWidth) / 2;
                // the secondary text follows the logo, the main text follows the secondary text
                secondaryTextMLeft = (left + 32) + 10;
                mainTextMLeft = (left + 32) + 20 + secondaryWidth;
            } else {
                // With a logo and only the main text the cap is 218, and the 42 covers the logo
                // plus one 10-unit gap; secondaryTextMLeft is 0 because hasSecondaryText returned
                // false.
                this.mainTextCanvas.setMaxWidth(218);
                left = (w - (this.mainTextCanvas.getTextWidth() + 42)) / 2;
                mainTextMLeft = (left + 32) + 10;
                secondaryTextMLeft = 0;
            }
            // The logo rect runs from left to left+32, matching the 32 reserved in the width sums
            // above.
            this.logoCanvas.setDesignRect(left, logoMTop, left + 32, h - logoMTop);
        } else if (hasSecondaryText()) {
            // Without a logo the two texts get 125 each and share one 10-unit gap; for w=300, a
            // main text 100 wide and a secondary text 50 wide, the total is 160, the secondary
            // text starts at 70 and the main text at 130.
            this.mainTextCanvas.setMaxWidth(125);
            this.secondaryTextCanvas.setMaxWidth(125);
            int secondaryWidth = this.secondaryTextCanvas.getTextWidth();
            secondaryTextMLeft = (w - (this.mainTextCanvas.getTextWidth() + secondaryWidth + 10)) / 2;
            mainTextMLeft = secondaryWidth + secondaryTextMLeft + 10;
        } else {
            // The main text alone may use up to 260 and is centred on its own.
            this.mainTextCanvas.setMaxWidth(260);
            mainTextMLeft = (w - this.mainTextCanvas.getTextWidth()) / 2;
            secondaryTextMLeft = 0;
        }
        // Widths are read after the branch has set the max widths. Each text is centred vertically
        // with its bottom mirrored from its top, so a 34-high text in h=56 spans 11 to 45.
        int mainTextWidth = this.mainTextCanvas.getTextWidth();
        int mainTextHeight = this.mainTextCanvas.getTextHeight();
        int secondaryTextWidth = this.secondaryTextCanvas.getTextWidth();
        int secondaryTextHeight = this.secondaryTextCanvas.getTextHeight();
        int mainTextMTop = (h - mainTextHeight) / 2;
        int secondaryTextMTop = (h - secondaryTextHeight) / 2;
        this.mainTextCanvas.setDesignRect(mainTextMLeft, mainTextMTop, mainTextMLeft + mainTextWidth, h - mainTextMTop);
        this.secondaryTextCanvas.setDesignRect(secondaryTextMLeft, secondaryTextMTop, secondaryTextMLeft + secondaryTextWidth, h - secondaryTextMTop);
    }

    /**
     * layoutCanvas sets the main text's max width again on every pass, so a value set here lasts
     * only until the next layout.
     */
    public void setMaxTextLength(int maxTextLength) {
        this.mainTextCanvas.setMaxWidth(maxTextLength);
    }

    @Override
    protected void onDrawSimple(Canvas canvas) {
        // The simple draw path paints only the grey background, without the logo or texts.
        this.backgroundCanvas.draw(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        // While focused, the focus shadow takes the place of the grey background; the texts are
        // drawn last in both states so they stay on top.
        if (isFocused()) {
            this.focusShadowCanvas.draw(canvas);
            this.logoCanvas.draw(canvas);
        } else {
            this.backgroundCanvas.draw(canvas);
            if (this.logoCanvas.hasDrawable()) {
                this.logoCanvas.draw(canvas);
            }
        }
        this.mainTextCanvas.draw(canvas);
        this.secondaryTextCanvas.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // The base handler runs first. Gaining focus turns truncation into marquee scrolling
            // for both texts, and losing it restores the end ellipsis.
            this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            this.secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            return;
        }
        this.mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        this.secondaryTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears both texts and the logo, but keeps the background and focus shadow drawables.
        this.mainTextCanvas.setText(null);
        this.secondaryTextCanvas.setText(null);
        this.logoCanvas.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        this.mainTextCanvas.setText(text);
        // A new text changes the measured widths, so a layout is requested to centre the group
        // again.
        markDirtyAndRequestLayout();
    }

    public void setSecondaryText(CharSequence text) {
        this.secondaryTextCanvas.setText(text);
        markDirtyAndRequestLayout();
    }

    public boolean hasSecondaryText() {
        // layoutCanvas picks its branch from this result; null and empty text both count as no
        // secondary text.
        return !TextUtils.isEmpty(this.secondaryTextCanvas.getText());
    }

    public void setFocusMainTextColor(ColorStateList color) {
        this.mainTextCanvas.setColorStateList(color);
    }

    public void setFocusSecondaryTextColor(ColorStateList color) {
        this.secondaryTextCanvas.setColorStateList(color);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        this.focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        // Bitmap logos are wrapped in a CornerBitmapDrawable built from the same bitmap, and other
        // drawables are stored as given. A layout follows because whether a logo is present
        // changes the text positions.
        if (drawable instanceof BitmapDrawable) {
            drawable = new CornerBitmapDrawable(((BitmapDrawable) drawable).getBitmap(), null, 0.0f);
        }
        this.logoCanvas.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }
}
