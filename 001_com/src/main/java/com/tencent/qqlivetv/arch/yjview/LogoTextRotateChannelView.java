/*
 * Draws a channel tile in one of two layouts chosen by the type field. In type 15 the logo sits in
 * a fixed left column, with a title and a subtitle stacked to its right near the bottom. In type
 * 16 the logo is centred over the whole tile and no text is drawn. Normal and focused logos are
 * kept separately, and onDrawContent picks the one matching the current focus, just as it picks
 * between the gray frame and the focus shadow. A centred placeholder appears only when the current
 * logo is missing and both texts are empty.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 左图标、上下两行文字的View
 */
public class LogoTextRotateChannelView extends SpecifySizeView {
    //背景（相框）底图
    private CanvasDrawableElement grayBackground = new CanvasDrawableElement();
    //占位图
    private CanvasDrawableElement placeholderLogo = new CanvasDrawableElement();
    // 常规焦点底图
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    //左边图标
    private CanvasDrawableElement leftLogo = new CanvasDrawableElement();
    //左边图标焦点
    private CanvasDrawableElement focusLeftLogo = new CanvasDrawableElement();
    //上方文字
    private CanvasTextElement topText = new CanvasTextElement();
    //下方文字
    private CanvasTextElement bottomText = new CanvasTextElement();
    /**
     * The layout mode, 15 by default from initView. With a value other than 15 or 16,
     * onLayoutElements places no logo or text.
     */
    private int type;
    /**
     * The gap from the tile bottom to the bottom of the title. Both setTopText and setBottomText
     * write it, so the later call decides.
     */
    private int textOffset = 0;

    public LogoTextRotateChannelView(Context context) {
        this(context, null);
    }

    public LogoTextRotateChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextRotateChannelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public LogoTextRotateChannelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        type = 15;
        addDrawElement(grayBackground);
        addDrawElement(placeholderLogo);
        addDrawElement(focusShadow);
        addDrawElement(leftLogo);
        addDrawElement(focusLeftLogo);
        addDrawElement(topText);
        addDrawElement(bottomText);

        grayBackground.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
        placeholderLogo.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);

        leftLogo.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        focusLeftLogo.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);

        // 设置背景
        grayBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));

        placeholderLogo.setDrawable(DrawableGetter.getDrawable(R.drawable.elements_rotate));

        topText.setTextSize(32.0F);
        topText.setTextColor(DrawableGetter.getColor(R.color.color_FFFFFFFF));
        topText.setMarqueeRepeat(-1);
        topText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        bottomText.setTextSize(28.0F);
        bottomText.setTextColor(DrawableGetter.getColor(R.color.color_FFCDCDCD));
        bottomText.setMarqueeRepeat(-1);
        bottomText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @Override
    public void onSizeSpecified(int mw, int mh) {
        super.onSizeSpecified(mw, mh);

        grayBackground.setRect(-20, -20,
                mw + 20, mh + 20);
        // Centres the placeholder at its own size: a 100x100 drawable in a 300x136 tile spans
        // (100,18) to (200,118).
        placeholderLogo.setRect((mw - placeholderLogo.getDrawableWidth()) / 2, (mh - placeholderLogo.getDrawableHeight()) / 2,
                (mw + placeholderLogo.getDrawableWidth()) / 2, (mh + placeholderLogo.getDrawableHeight()) / 2);
    }

    /**
     * 布局各个框图的位置
     */
    @Override
    public void onLayoutElements(int w, int h, boolean changed) {
        super.onLayoutElements(w, h, changed);

        // Reuses onSizeSpecified so that the frame and placeholder follow the laid-out size as
        // well as the specified one.
        onSizeSpecified(w, h);

        focusShadow.setRect(-20, -20,
                w + 20, h + 20);

        // Both logos use the same geometry, so switching focus swaps images without a move.
        if (type == 15) {
            if (leftLogo.hasDrawable()) {
                int logoW = leftLogo.getDrawableWidth();
                int logoH = leftLogo.getDrawableHeight();
                // The logo column is 104 px wide and 136 px high, shifted 9 px right. An 80x60
                // logo gives x 12 and y 38, so the rectangle is (21,38) to (101,98). A larger logo
                // clamps to 0 and fills 9..113 by 0..136.
                int x = (104 - logoW) / 2;
                if (x < 0) {
                    x = 0;
                }
                int y = (136 - logoH) / 2;
                if (y < 0) {
                    y = 0;
                }

                leftLogo.setRect(x + 9, y, 113 - x, 136 - y);
            }

            if (focusLeftLogo.hasDrawable()) {
                int logoW = focusLeftLogo.getDrawableWidth();
                int logoH = focusLeftLogo.getDrawableHeight();
                int x = (104 - logoW) / 2;
                if (x < 0) {
                    x = 0;
                }
                int y = (136 - logoH) / 2;
                if (y < 0) {
                    y = 0;
                }

                focusLeftLogo.setRect(x + 9, y, 113 - x, 136 - y);
            }

            topText.getTextWidth();
            int h2 = topText.getTextHeight();
            // The title runs from x 113 to w - 22, with its bottom textOffset px above the tile
            // bottom. With h 136, an offset of 40 and a title height of 40, it covers y 56..96.
            topText.setRect(113, h - textOffset - h2, w - 22, h - textOffset);
            int h3 = bottomText.getTextHeight();
            // The subtitle starts 8 px below the title's bottom; continuing the example, a 28 px
            // subtitle covers y 104..132.
            bottomText.setRect(113, topText.getRect().bottom + 8, w - 22, topText.getRect().bottom + 8 + h3);
        } else if (type == 16) {
            if (leftLogo.hasDrawable()) {
                int logoW = leftLogo.getDrawableWidth();
                int logoH = leftLogo.getDrawableHeight();
                // In type 16 the logo is centred in the whole tile and clamped at 0, so a logo
                // larger than the tile fills it.
                int x = (w - logoW) / 2;
                if (x < 0) {
                    x = 0;
                }
                int y = (h - logoH) / 2;
                if (y < 0) {
                    y = 0;
                }

                leftLogo.setRect(x, y, w - x, h - y);
            }

            if (focusLeftLogo.hasDrawable()) {
                int logoW = focusLeftLogo.getDrawableWidth();
                int logoH = focusLeftLogo.getDrawableHeight();
                int x = (w - logoW) / 2;
                if (x < 0) {
                    x = 0;
                }
                int y = (h - logoH) / 2;
                if (y < 0) {
                    y = 0;
                }

                focusLeftLogo.setRect(x, y, w - x, h - y);
            }
        }
    }


    @Override
    protected void onDrawUnderlay(Canvas canvas) {
        grayBackground.drawUnderlay(canvas);
        // Both the frame and the placeholder contribute to the underlay.
        placeholderLogo.drawUnderlay(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        if (isFocused()) {
            focusShadow.draw(canvas);
        } else {
            grayBackground.draw(canvas);
        }

        if (isFocused()) { // 获取焦点
            focusLeftLogo.draw(canvas);
        } else {
            leftLogo.draw(canvas);
        }

        // 当前状态没有图标且无文字时绘制占位图
        if (((isFocused() && !focusLeftLogo.hasDrawable()) || (!isFocused() && !leftLogo.hasDrawable())) &&
                (TextUtils.isEmpty(topText.getText()) && TextUtils.isEmpty(bottomText.getText()))) {
            placeholderLogo.draw(canvas);
        }

        // In type 16 the texts keep their content but are never painted.
        if (type == 15) {
            topText.draw(canvas);
            bottomText.draw(canvas);
        }
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        // Clearing both texts and both logos makes the placeholder condition true again for a
        // reused view.
        topText.setText((CharSequence) null);
        bottomText.setText((CharSequence) null);
        leftLogo.setDrawable(null);
        focusLeftLogo.setDrawable(null);
    }

    public void setType(int type) {
        // No layout is requested here; the new type applies at the next onLayoutElements.
        this.type = type;
    }

    public void setTopText(CharSequence title, int topMargin) {
        topText.setText(title);
        // topMargin goes into the same offset that setBottomText overwrites.
        textOffset = topMargin;
        markDirtyAndRequestLayout();
    }

    public void setBottomText(CharSequence sub, int bottomMargin) {
        bottomText.setText(sub);
        textOffset = bottomMargin;
        markDirtyAndRequestLayout();
    }


    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }


    public void setLeftLogo(Drawable drawable) {
        leftLogo.setDrawable(drawable);
        // The logo setters request a redraw, while the text setters request a layout.
        markDirtyAndInvalidate();
    }

    public void setFocusLeftLogo(Drawable drawable) {
        focusLeftLogo.setDrawable(drawable);
        markDirtyAndInvalidate();
    }

}
