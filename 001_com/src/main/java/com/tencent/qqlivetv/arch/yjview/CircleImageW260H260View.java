/*
 * Renders a circular avatar tile with a name line under a square picture area and a second line at
 * the bottom. Each text is stored twice (mainText/mainSubText and secondText/secondSubText). The
 * unfocused pass draws the first copy of each pair, and the focused pass draws the second copy,
 * whose colours come from setFocusMainTextColor. The picture area is a square whose side equals
 * the view width. A drawable in picCanvas replaces the default avatar, and an optional tag is
 * centred on the picture's bottom edge. Text and tag setters request a layout, because their rects
 * depend on measured sizes.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class CircleImageW260H260View extends SpecifySizeView {
    private CanvasDrawableElement baseCanvas = new CanvasDrawableElement();
    //default background canvas
    private CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement picCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement tagPicCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement titleText = new CanvasTextElement();
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasTextElement mainSubText = new CanvasTextElement();
    private CanvasTextElement secondText = new CanvasTextElement();
    private CanvasTextElement secondSubText = new CanvasTextElement();

    /**
     * The one- and two-argument constructors chain down to the three-argument one, so each
     * constructor path runs initView once.
     */
    public CircleImageW260H260View(Context context) {
        this(context, null);
    }

    public CircleImageW260H260View(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageW260H260View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleImageW260H260View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addDrawElement(baseCanvas);
        addDrawElement(backgroundPicCanvas);
        addDrawElement(picCanvas);
        addDrawElement(tagPicCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(titleText);
        addDrawElement(mainText);
        addDrawElement(mainSubText);
        addDrawElement(secondText);
        addDrawElement(secondSubText);
        baseCanvas.setDrawLevel(7);
        backgroundPicCanvas.setDrawLevel(7);
        picCanvas.setDrawLevel(6);
        tagPicCanvas.setDrawLevel(6);
        baseCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_260_gray_round));
        backgroundPicCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_circle_avator));
        mainText.setTextSize(36.0F);
        mainText.setTextColor(DrawableGetter.getColor(R.color.yj_common_main_normal));
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMaxLines(1);
        mainSubText.setTextSize(36.0F);
        mainSubText.setMarqueeRepeatLimit(-1);
        // The focused copy of the main text scrolls as a marquee, while the unfocused copy is cut
        // with an ending ellipsis.
        mainSubText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainSubText.setMaxLines(1);
        secondText.setTextSize(32.0F);
        secondText.setTextColor(DrawableGetter.getColor(R.color.yj_common_minor_font));
        secondText.setEllipsize(TextUtils.TruncateAt.END);
        secondText.setMaxLines(1);
        secondSubText.setTextSize(32.0F);
        secondSubText.setEllipsize(TextUtils.TruncateAt.END);
        secondSubText.setMaxLines(1);
    }

    @Override
    public void onDesignSizeSet(int width, int height) {
        super.onDesignSizeSet(width, height);
        // The gray base is 20 larger than the picture on every side and uses the width for both
        // dimensions, so it stays square when the view is taller than it is wide. For width 260 it
        // spans (-20,-20)-(280,280).
        baseCanvas.setDesignRect(-20            , -20            , width + 20, width + 20);
        backgroundPicCanvas.setDesignRect(0, 0, width, width);
    }

    @Override
    public void layoutElements(int w, int h, boolean sizeChanged) {
        super.layoutElements(w, h, sizeChanged);
        if (sizeChanged) {
            baseCanvas.setDesignRect(-20            , -20            , w + 20, w + 20);
            backgroundPicCanvas.setDesignRect(0, 0, w, w);
            picCanvas.setDesignRect(0, 0, w, w);
            // The focus shadow extends 37 beyond the square on each side. For w=260 it spans
            // (-37,-37)-(297,297).
            focusShadowCanvas.setDesignRect(-37, -37, w + 37, w + 37);

        }
        // The tag's rect comes from its drawable's size, so it is only computed while a drawable
        // is set. A 100x40 tag in a width-260 view gets (80,220)-(180,260): centred horizontally,
        // with its bottom on the picture's bottom.
        if (tagPicCanvas.hasDrawable()) {
            int width = tagPicCanvas.getDrawableWidth();
            int height = tagPicCanvas.getDrawableHeight();
            int titleTextLeft = (w - width) / 2;
            int titleTextTop = picCanvas.getDesignRect().bottom - height;
            tagPicCanvas.setDesignRect(titleTextLeft, titleTextTop, w - titleTextLeft, picCanvas.getDesignRect().bottom);
        }
        int textWidth = mainText.getTextWidth();
        int textHeight = mainText.getTextHeight();
        // A text wider than w gives a negative left, which is clamped to 0, and setMaxWidth(w)
        // bounds the width. Both copies share the rect measured from mainText alone.
        int textLeft = (w - textWidth) / 2;
        if (textLeft < 0) {
            textLeft = 0;
        }
        mainText.setMaxWidth(w);
        // the main texts are placed below the square picture, so their top follows the width
        mainText.setDesignRect(textLeft, w + 20, w - textLeft, w + textHeight + 20);
        mainSubText.setDesignRect(textLeft, w + 20, w - textLeft, w + textHeight + 20);

        // The second line sits flush with the view's bottom, spanning h-textHeight to h, whatever
        // the gap above it.
        textWidth = secondText.getTextWidth();
        textHeight = secondText.getTextHeight();
        textLeft = (w - textWidth) / 2;
        if (textLeft < 0) {
            textLeft = 0;
        }
        secondText.setMaxWidth(w);
        secondText.setDesignRect(textLeft, h - textHeight, w - textLeft, h);
        secondSubText.setDesignRect(textLeft, h - textHeight, w - textLeft, h);
    }

    @Override
    protected void onDrawDefault(Canvas canvas) {
        baseCanvas.drawDefault(canvas);
        backgroundPicCanvas.drawDefault(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        // Both branches paint the same picture stack. They differ only in the focus shadow and in
        // which copy of each text is painted. Without a picture the default avatar shows, and the
        // tag is skipped even when one is set.
        if (isFocused()) {
            baseCanvas.draw(canvas);
            if (picCanvas.hasDrawable()) {
                picCanvas.draw(canvas);
                if (tagPicCanvas.hasDrawable()) {
                    tagPicCanvas.draw(canvas);
                }
            } else {
                backgroundPicCanvas.draw(canvas);
            }
            focusShadowCanvas.draw(canvas);
            mainSubText.draw(canvas);
            secondSubText.draw(canvas);
        } else {
            baseCanvas.draw(canvas);
            if (picCanvas.hasDrawable()) {
                picCanvas.draw(canvas);
                if (tagPicCanvas.hasDrawable()) {
                    tagPicCanvas.draw(canvas);
                }
            } else {
                backgroundPicCanvas.draw(canvas);
            }

            mainText.draw(canvas);
            secondText.draw(canvas);
        }
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        // The full pass is identical to the normal pass.
        onDrawNormal(canvas);
    }

    @Override
    public void recycle() {
        super.recycle();
        mainText.setText((CharSequence) null);
        mainSubText.setText((CharSequence) null);
        secondText.setText((CharSequence) null);
        secondSubText.setText((CharSequence) null);
        picCanvas.setDrawable(null);
        tagPicCanvas.setDrawable(null);
    }

    public void setMainText(CharSequence text) {
        mainText.setText(text);
        mainSubText.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setSecondText(CharSequence text) {
        secondText.setText(text);
        secondSubText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * Only the focused copies take these colours. The unfocused copies keep the colours set in
     * initView.
     */
    public void setFocusMainTextColor(ColorStateList colorStateList){
        mainSubText.setTextColors(colorStateList);
        secondSubText.setTextColors(colorStateList);
    }

    public CanvasDrawableElement getPicCanvas() {
        return picCanvas;
    }

    public CanvasDrawableElement getTagPicCanvas() {
        return tagPicCanvas;
    }

    public void setTagDrawable(Drawable drawable) {
        // A layout is requested whenever a tag is set, because its rect is computed in
        // layoutElements from the drawable's size only while a drawable is present.
        tagPicCanvas.setDrawable(drawable);
        // Clearing the tag requests no layout. The old rect does no harm, because drawing skips a
        // tag that has no drawable.
        if (drawable != null) {
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }
}
