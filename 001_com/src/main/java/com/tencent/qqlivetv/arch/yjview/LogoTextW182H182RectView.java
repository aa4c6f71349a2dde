/*
 * Draws a square tile with an image, a bold one-line label below it, the base view's playIconView,
 * and a background frame that becomes a focus shadow on focus. The hasImage flag picks the image
 * layout: a 64 px icon near the top when true, or the image stretched over the whole tile
 * otherwise. The label is centred at y 116 and kept at least textInset from the sides. A positive
 * inset also switches the label to marquee 500 ms after focus, and back to end ellipsis on blur.
 * onRecycle resets the inset, flag, text, images and shadow to their construction values.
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
import com.lanvenex.video.util.DrawableGetter;

/**
 * 带logo、带文字的View
 */
public class LogoTextW182H182RectView extends LottieSpecifySizeView {


    //背景（相框）底图
    private CanvasDrawableElement grayBackground = new CanvasDrawableElement();

    // 常规焦点底图
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();

    private CanvasDrawableElement imageNormal = new CanvasDrawableElement();
    private CanvasDrawableElement imageFocus = new CanvasDrawableElement();
    /**
     * True draws the image as a 64x64 icon. Every image setter writes this flag, so the last call
     * decides.
     */
    private boolean hasImage;


    //主mark文字
    protected CanvasTextElement mainText = new CanvasTextElement();
    /**
     * The minimum side margin for the label, never negative. Above zero, it also enables the
     * marquee on focus.
     */
    private int textInset;

    public LogoTextW182H182RectView(Context context) {
        super(context);

        initView();
    }

    public LogoTextW182H182RectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public LogoTextW182H182RectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @TargetApi(21)
    public LogoTextW182H182RectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    private void initView() {

        addDrawElement(grayBackground);
        addDrawElement(focusShadow);
        addDrawElement(imageNormal);
        addDrawElement(imageFocus);
        addDrawElement(mainText);

        // 设置背景
        grayBackground.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));

        mainText.setTextSize(26.0F);
        mainText.setBold(true);
        mainText.setTextColor(DrawableGetter.getColor(R.color.color_FFFFFFFF));
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMarqueeRepeat(-1);
        mainText.setMaxLines(1);

    }

    @Override
    public void onSizeSpecified(int mw, int mh) {
        super.onSizeSpecified(mw, mh);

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
        if (hasImage) {
            // (w - 64) / 2 centres a 64 px square: for w 182 the icon spans x 59..123 and y
            // 36..100.
            imageNormal.setRect((w - 64) / 2, 36,
                    (w + 64) / 2, 100);
            imageFocus.setRect((w - 64) / 2, 36,
                    (w + 64) / 2, 100);
        } else {
            imageNormal.setRect(0, 0, w, h);
            imageFocus.setRect(0, 0, w, h);
        }
        focusShadow.setRect(-20, -20,
                w + 20, h + 20);

        // The base view's play icon covers the whole tile, and lottieDrawable gets a scale of
        // 0.45.
        playIconView.setRect(0, 0, w, h);
        lottieDrawable.setScale(0.45F);
        int tw = mainText.getTextWidth();
        int th = mainText.getTextHeight();
        // The label is centred and then clamped to the inset: with w 182, a 200 px label and an
        // inset of 10, x goes from -9 to 10, giving a rectangle of 10..172 from y 116 down by the
        // text height.
        int x = (w - tw) / 2;
        if (x < textInset) {
            x = textInset;
        }
        // The max width always leaves textInset on both sides; with an inset of 0 it is the full
        // tile width.
        mainText.setMaxWidth(w - textInset * 2);
        mainText.setRect(x, 116, w - x, th + 116);
    }

    @Override
    protected void onDrawUnderlay(Canvas canvas) {
        grayBackground.drawUnderlay(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        if (isFocused()) {
            focusShadow.draw(canvas);
        } else {
            grayBackground.draw(canvas);
        }

        // Falls back to the normal image when focused but no focus image is set.
        if (isFocused() && imageFocus.hasDrawable()) {
            imageFocus.draw(canvas);
        } else {
            imageNormal.draw(canvas);
        }
        // The play icon is drawn over the image but under the label.
        playIconView.draw(canvas);
        mainText.draw(canvas);
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        textInset = 0;
        hasImage = false;
        mainText.setText((CharSequence) null);
        imageNormal.setDrawable(null);
        imageFocus.setDrawable(null);
        // The focus shadow goes back to the default drawable, as set at construction.
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
    }

    public void setText(CharSequence title) {
        setTextWithInset(title, 0);
    }

    public void setText(int resId) {
        CharSequence title = getContext().getResources().getText(resId);
        setTextWithInset(title, 0);
    }

    public void setTextWithInset(CharSequence title, int margin) {
        // A negative margin becomes 0, which also turns off the focus marquee.
        textInset = Math.max(margin, 0);
        mainText.setText(title);
        markDirtyAndRequestLayout();
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // With an inset of 0, neither branch runs and the ellipsize from initView stays.
        if (textInset > 0 && gainFocus) {
            // The 500 ms delay lets removeCallbacks on blur cancel the switch if focus leaves
            // first.
            postDelayed(marqueeRunnable, 500);
        } else if (textInset > 0) {
            removeCallbacks(marqueeRunnable);
            mainText.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setTextColor(int color) {
        mainText.setTextColor(color);
    }

    public void setTextSize(int size) {
        mainText.setTextSize((float) size);
    }

    public void setFocusMainTextColor(ColorStateList colorState) {
        mainText.setColorStateList(colorState);
    }

    private Runnable marqueeRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the view's message queue after the delay and switches the label to
            // scrolling.
            mainText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        }
    };


    public void setNormalImageRes(int leftResourceId, boolean isIgnoreFrontH) {
        hasImage = isIgnoreFrontH;
        // An OutOfMemoryError while loading is ignored: the previous image stays, and a layout is
        // still requested.
        try {
            imageNormal.setDrawable(DrawableGetter.getDrawable(leftResourceId));
        } catch (OutOfMemoryError e) {
            // 加载图片内存不足时忽略
        }
        markDirtyAndRequestLayout();
    }

    public void setFocusImageRes(int leftResourceId, boolean isIgnoreFrontH) {
        hasImage = isIgnoreFrontH;
        imageFocus.setDrawable(DrawableGetter.getDrawable(leftResourceId));
        markDirtyAndRequestLayout();
    }

    public void setNormalImage(Drawable drawable, boolean isIgnoreFrontH) {
        hasImage = isIgnoreFrontH;
        imageNormal.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }

    public void setFocusImage(Drawable drawable, boolean isIgnoreFrontH) {
        hasImage = isIgnoreFrontH;
        imageFocus.setDrawable(drawable);
        markDirtyAndRequestLayout();
    }


    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
        // Unlike the other two views, changing the shadow here also requests a layout.
        markDirtyAndRequestLayout();
    }


}
