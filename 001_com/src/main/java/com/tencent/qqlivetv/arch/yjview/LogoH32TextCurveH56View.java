/*
 * Draws a pill-shaped entry with a 32x32 logo followed by a single-line label, over a background
 * when unfocused and a focus shadow when focused. In auto-width mode (the default) the pill's
 * width grows with the label and the logo sits at a fixed spot; otherwise the logo and label are
 * centred as a group inside the given width. The label colour comes from a state list, and focus
 * changes switch its overflow handling between marquee and end ellipsis.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.util.DrawableGetter;

public class LogoH32TextCurveH56View extends AbstractLogoTextCurveView {
    private CanvasDrawableElement bgBlock = new CanvasDrawableElement();//背景
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();//焦点背景
    private CanvasDrawableElement logo = new CanvasDrawableElement();
    private CanvasTextElement mainText = new CanvasTextElement();

    /**
     * Picks between the two layout branches; setAutoWidth does not request a layout, so a change
     * shows at the next one.
     */
    private boolean autoWidth = true;

    public LogoH32TextCurveH56View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LogoH32TextCurveH56View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    public LogoH32TextCurveH56View(Context context) {
        this(context, null);
    }

    public LogoH32TextCurveH56View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews(Context context, AttributeSet attrs) {
        this.addDrawElement(bgBlock);
        this.addDrawElement(focusShadow);
        this.addDrawElement(logo);
        this.addDrawElement(mainText);

        // The background gets a different draw level from the logo and label.
        bgBlock.setDrawLevel(7);
        logo.setDrawLevel(6);
        mainText.setDrawLevel(6);

        bgBlock.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));
        mainText.setTextSize(28.0F);
        // White while focused, the selected tab colour otherwise.
        mainText.setTextColors(new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{0xffffffff, DrawableGetter.getColor(R.color.home_nav_tab_text_selected)}));
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMaxLines(1);
    }

    /**
     * Sizes the background to the design size with a 20 margin; layoutElements sets it again from
     * the computed width.
     */
    @Override
    public void onDesignSizeChanged(int widthMeasureSpec, int heightMeasureSpec) {
        super.onDesignSizeChanged(widthMeasureSpec, heightMeasureSpec);
        bgBlock.setRect(-20,-20, widthMeasureSpec + 20, heightMeasureSpec + 20);
    }

    @Override
    public void layoutElements(int widthSpec, int heightSpec, boolean changed) {
        if (autoWidth) {
            int tw = mainText.getTextWidth();
            int paddingV = 12;//logo上下边距
            int paddingM = 10;

            int top = (heightSpec - mainText.getTextHeight())/2;
            // The logo is fixed at x 17 and y 12, which centres it vertically for a 56-high view
            // ((56 - 32) / 2 = 12).
            logo.setRect(17, paddingV, 17 + 32, paddingV + 32);
            int w =0;
            // With no text the pill is just 56 wide to fit the logo; otherwise e.g. a 100-wide
            // label gives 56 + 100 + 30 = 186.
            if (tw == 0) {
                w = 56;
            } else {
                w = 56 + tw + paddingM*3;
            }
            bgBlock.setRect(-20, -20, w+20, heightSpec+20);
            focusShadow.setRect(-20, -20, w+20, heightSpec+20);
            // The label starts at 56 and is centred vertically, e.g. height 56 and text height 36
            // give top 10 and bottom 46.
            mainText.setRect(56, top, tw+56, heightSpec - top);
            // The computed width replaces widthSpec for the base layout.
            super.layoutElements(w, heightSpec, changed);
        } else {
            bgBlock.setRect(-20, -20, widthSpec+20, heightSpec+20);
            focusShadow.setRect(-20, -20, widthSpec+20, heightSpec+20);

            int tw = mainText.getTextWidth();
            int th = mainText.getTextHeight();
            int nextLeft = 0;
            int paddingH = 8;//logo与文字水平间隔
            if(tw == 0) {
                // Without text only the logo is centred, in both directions.
                nextLeft = (widthSpec-32)/2;
                logo.setRect(nextLeft, (heightSpec-32)/2, nextLeft+32, (heightSpec-32)/2 + 32);
            } else {
                // Centres the logo, an 8 gap and the label as one group, e.g. width 200 and text
                // 100 give logo 30..62 and text 70..170.
                nextLeft = (widthSpec-(paddingH+32+tw))/2;
                logo.setRect(nextLeft, (heightSpec-32)/2, nextLeft+32, (heightSpec-32)/2 + 32);
            }
            // The label starts after the logo and gap even when it is empty, giving it a
            // zero-width rect.
            nextLeft = nextLeft + 32 + paddingH;
            int paddingV = (heightSpec-th)/2;
            mainText.setRect(nextLeft, paddingV, nextLeft + tw, heightSpec-paddingV);
            super.layoutElements(widthSpec, heightSpec, changed);
        }
    }

    public void setMaxTextLength(int maxTextLength){
        mainText.setMaxWidth(maxTextLength);
    }

    public void setAutoWidth(boolean autoWidth) {
        this.autoWidth = autoWidth;
    }

    /**
     * The block pass draws only the background; logo and label are drawn in drawContent.
     */
    @Override
    protected void drawBlock(Canvas canvas) {
        bgBlock.draw(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The focus shadow replaces the background while focused rather than drawing on top of it.
        if(isFocused()) {
            focusShadow.draw(canvas);
        } else {
            bgBlock.draw(canvas);
        }
        logo.draw(canvas);
        mainText.draw(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Focused labels scroll as a marquee; unfocused ones are cut with a trailing ellipsis.
        if(gainFocus) {
            mainText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            mainText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void drawAll(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Clears the label and logo; the layout mode and text colours keep their values.
     */
    @Override
    public void reset() {
        super.reset();
        mainText.setText((CharSequence) null);
        logo.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        mainText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * Replaces the focused/unfocused colour list set in initViews.
     */
    public void setFocusMainTextColor(ColorStateList colors) {
        mainText.setTextColorList(colors);
    }

    @Override
    public void setFocusShadowDrawable(Drawable d) {
        focusShadow.setDrawable(d);
    }

    /**
     * The logo rect is always 32x32 regardless of the drawable, so only a redraw is requested, not
     * a layout.
     */
    @Override
    public void setLogoDrawable(Drawable d) {
        logo.setDrawable(d);
        invalidate();
    }

    @Override
    public void setFocusLogoDrawable(Drawable d) {
    }
}
