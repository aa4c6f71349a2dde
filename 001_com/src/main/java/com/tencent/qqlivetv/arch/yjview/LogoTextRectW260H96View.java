/*
 * Draws a tile with a one-line white label centred over a background frame, plus a corner badge
 * that is hidden by default. All four constructors call initView, which registers the canvas
 * elements and loads their drawables and text style. onSizeSpecified and onLayoutElements place
 * each element using the view size, and onDrawContent paints them. When the view has focus, the
 * focus frame replaces the gray frame. setMainText and setRedDotVisible(true) request a layout, so
 * the centred text rectangle is worked out again from the new text width.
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
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 横版图标文字View
 */
public class LogoTextRectW260H96View extends SpecifySizeView {

    //背景（相框）底图
    private CanvasDrawableElement grayBackground = new CanvasDrawableElement();

    // 常规焦点底图
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();

    //主mark文字
    private CanvasTextElement mainText = new CanvasTextElement();

    //红点
    private CanvasDrawableElement redDot = new CanvasDrawableElement();

    // 焦点光效
    private LightAnimDrawable lightAnim = null;

    public LogoTextRectW260H96View(Context context) {
        this(context, null);
    }

    public LogoTextRectW260H96View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextRectW260H96View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public LogoTextRectW260H96View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {

        addDrawElement(grayBackground);
        addDrawElement(focusShadow);
        addDrawElement(mainText);
        addDrawElement(redDot);
        //焦点光效的资源
        Drawable lightDrawable = DrawableGetter.getDrawable(R.drawable.common_light);
        // The light effect is built only when its drawable resolves; otherwise lightAnim stays
        // null.
        if (lightDrawable != null) {
            lightAnim = new LightAnimDrawable(lightDrawable);
        }

        // 设置背景
        grayBackground.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.tv_corner_arrow_s));
        // The badge starts hidden, and only setRedDotVisible changes that.
        redDot.setVisible(false);

        mainText.setTextSize(36.0F);
        mainText.setTextColor(DrawableGetter.getColor(R.color.color_FFFFFFFF));
        mainText.setMarqueeRepeat(-1);
        // With MARQUEE ellipsize and a single line, a label that is too long stays on one row
        // instead of wrapping.
        mainText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainText.setMaxLines(1);

    }

    @Override
    public void onSizeSpecified(int mw, int mh) {
        super.onSizeSpecified(mw, mh);

        // The frame extends 20 px past every edge; for a 260x96 size it spans (-20,-20) to
        // (280,116).
        grayBackground.setRect(-20, -20,
                mw + 20, mh + 20);
    }

    /**
     * 布局各个框图的位置
     */
    @Override
    public void onLayoutElements(int w, int h, boolean changed) {
        super.onLayoutElements(w, h, changed);
        grayBackground.setRect(-20, -20,
                w + 20, h + 20);
        // The focus frame uses exactly the same rectangle as the gray frame, so the two swap in
        // place when focus changes.
        focusShadow.setRect(-20, -20,
                w + 20, h + 20);

        int w1 = redDot.getDrawableWidth();
        int h1 = redDot.getDrawableHeight();
        // The badge is centred on the top-right corner: a 24x24 drawable in a 260 px wide view
        // spans x 248..272 and y -12..12, half outside the view.
        redDot.setRect(w - w1 / 2, -h1 / 2, w + w1 / 2, h1 / 2);

        int tw = mainText.getTextWidth();
        int th = mainText.getTextHeight();
        // The label is centred but kept at least 20 px from each side: a 300 px label in a 260 px
        // view gives x = -20, clamped to 20, so the rectangle runs 20..240.
        int x = (w - tw) / 2;
        if (x < 20) {
            x = 20;
        }
        // Vertical centring: with h 96 and a text height of 48, y is 24 and the rectangle covers
        // 24..72.
        int y = (h - th) / 2;
        mainText.setRect(x, y, w - x, h - y);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }


    @Override
    protected void onDrawUnderlay(Canvas canvas) {
        grayBackground.drawUnderlay(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        // Only one frame is painted per pass; the text and badge are drawn after it, so they sit
        // on top.
        if(isFocused()) {
            focusShadow.draw(canvas);
        } else {
            grayBackground.draw(canvas);
        }
        mainText.draw(canvas);
        redDot.draw(canvas);
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Clears the label so a reused view does not show old text.
        mainText.setText((CharSequence) null);
    }

    public void setMainText(CharSequence title) {
        mainText.setText(title);

        // A layout is requested, not just a redraw, because the text rectangle comes from the text
        // width in onLayoutElements.
        markDirtyAndRequestLayout();
    }

    public void setFocusMainTextColor(ColorStateList colorState) {
        mainText.setColorStateList(colorState);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }


    public void setRedDotVisible(boolean v) {
        // Nothing happens when the state is unchanged. Showing the badge requests a layout; hiding
        // it only flips visibility.
        if((redDot.isVisible() != v)) {
            redDot.setVisible(v);
            if(v) {
                markDirtyAndRequestLayout();
            }
        }
    }

}
