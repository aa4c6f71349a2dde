/*
 * Draws a titled card from canvas elements: a mask or a background picture, a focus glow, and a
 * single-line title near the bottom edge. initView registers the four elements and loads their
 * fixed resources. layoutElements places them against the current size, and the three draw
 * callbacks choose which elements paint in the default, normal and full passes. setBackgroundPic
 * and recycle keep the mask and the background picture in opposite visibility, so only one of the
 * two is meant to show at a time.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class ChildStarView extends SpecifySizeView {
    private CanvasDrawableElement baseCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundPicCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusCanvas = new CanvasDrawableElement();
    private CanvasTextElement titleText = new CanvasTextElement();

    public ChildStarView(Context context) {
        super(context);
        initView();
    }

    public ChildStarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChildStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ChildStarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Elements are registered first and then configured. The title gets a fixed size of 32, one
     * line and marquee truncation, so a long name scrolls instead of wrapping.
     */
    public void initView() {
        addDrawElement(backgroundPicCanvas);
        addDrawElement(focusCanvas);
        addDrawElement(baseCanvas);
        addDrawElement(titleText);
        focusCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.star_detail_hallo_bg));
        baseCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.star_detail_mask));
        titleText.setTextColor(DrawableGetter.getColor(R.color.special_yellow));
        titleText.setTextSize(32.0F);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleText.setDrawLevel(6);
        baseCanvas.setDrawLevel(7);
    }

    /**
     * Puts a reused view back into the state of a fresh one: no title, the mask visible, and the
     * background picture hidden and emptied. This keeps the previous item's picture from showing.
     */
    @Override
    public void recycle() {
        super.recycle();
        titleText.setText((CharSequence) null);
        baseCanvas.setVisible(true);
        backgroundPicCanvas.setVisible(false);
        backgroundPicCanvas.setDrawable(null);
    }

    @Override
    public void onDesignSizeSet(int width, int height) {
        super.onDesignSizeSet(width, height);
        baseCanvas.setDesignRect(0, 0, width, height);
    }

    @Override
    public void layoutElements(int w, int h, boolean sizeChanged) {
        if (sizeChanged) {
            // The glow reaches 70 past each side horizontally and 54 vertically. For a 300x200
            // view its rect is (-70,-54)-(370,254), so it paints outside the view's own bounds.
            focusCanvas.setDesignRect(-70, -54, 70 + w, 54 + h);
            baseCanvas.setDesignRect(0, 0, w, h);
            backgroundPicCanvas.setDesignRect(0, 0, w, h);
        }
        // The title is measured on every layout, not only on a size change, because setTitleText
        // changes the text and then requests a layout.
        int titleTextWidth = titleText.getTextWidth();
        int titleTextHeight = titleText.getTextHeight();
        // Centres the title. For w=300 and a text width of 180, left is 60 and the rect spans
        // 60..240. A text wider than w-70 is clamped to an inset of 35 on both sides.
        int titleTextLeft = (w - titleTextWidth) / 2;
        if (titleTextLeft < 35)
            titleTextLeft = 35;
        // The title's bottom edge sits 12 above the view's bottom.
        titleText.setDesignRect(titleTextLeft, h - 12 - titleTextHeight, w - titleTextLeft, h - 12);
        super.layoutElements(w, h, sizeChanged);
    }

    /**
     * The same text is used as the content description, so accessibility services read the visible
     * title.
     */
    public void setTitleText(CharSequence text) {
        this.setContentDescription(text);
        titleText.setText(text);
        markDirtyAndRequestLayout();
    }

    public CanvasDrawableElement getBackgroundPicCanvas() {
        return backgroundPicCanvas;
    }

    /**
     * A non-null picture hides the mask and shows the picture. A null picture does the reverse and
     * also leaves the picture element empty.
     */
    public void setBackgroundPic(Drawable drawable) {
        if (drawable != null) {
            baseCanvas.setVisible(false);
            backgroundPicCanvas.setVisible(true);
        } else {
            baseCanvas.setVisible(true);
            backgroundPicCanvas.setVisible(false);
        }
        backgroundPicCanvas.setDrawable(drawable);

    }

    @Override
    protected void onDrawDefault(Canvas canvas) {
        baseCanvas.drawDefault(canvas);
    }

    /**
     * The normal pass never paints the background picture. The glow is painted only while the view
     * is focused.
     */
    @Override
    protected void onDrawNormal(Canvas canvas) {
        baseCanvas.draw(canvas);
        if (isFocused()) {
            focusCanvas.draw(canvas);
        }
        titleText.draw(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        baseCanvas.draw(canvas);
        if (isFocused()) {
            focusCanvas.draw(canvas);
        }
        // The picture is painted after the mask and glow, and the title after the picture, so the
        // text stays on top.
        backgroundPicCanvas.draw(canvas);
        titleText.draw(canvas);
    }

    @ViewDebug.ExportedProperty
    public CharSequence getText() {
        return titleText.getText();
    }
}
