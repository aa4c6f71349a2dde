/*
 * Draws a selectable mode tile: a 334-unit square background with a focus shadow, a tips image
 * across the top, a small selected marker at the bottom centre, and a title below the square. The
 * constructors create the five draw elements, and initView registers them, loads the default
 * shadow and marker drawables and hides the marker. layoutCanvas places everything from the given
 * size, then reports a height grown by the title so the title sits outside the square. Both draw
 * paths are the same, and the focus shadow and tips appear only while focused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewDebug;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.DrawableCanvas;
import com.lanvenex.video.ui.canvas.TextCanvas;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class ModeItemView extends SpecifySizeView {
    private DrawableCanvas backgroundCanvas;
    private DrawableCanvas focusShadowCanvas;
    private DrawableCanvas selectedIconCanvas;
    private DrawableCanvas tipsCanvas;
    private TextCanvas titleCanvas;

    public ModeItemView(Context context) {
        super(context);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.selectedIconCanvas = new DrawableCanvas();
        this.tipsCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        initView();
    }

    public ModeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.selectedIconCanvas = new DrawableCanvas();
        this.tipsCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        initView();
    }

    public ModeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.selectedIconCanvas = new DrawableCanvas();
        this.tipsCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        initView();
    }

    @TargetApi(21)
    public ModeItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.backgroundCanvas = new DrawableCanvas();
        this.focusShadowCanvas = new DrawableCanvas();
        this.selectedIconCanvas = new DrawableCanvas();
        this.tipsCanvas = new DrawableCanvas();
        this.titleCanvas = new TextCanvas();
        initView();
    }

    /**
     * Called from every constructor once the fields exist. The marker starts hidden; setSelected
     * shows or hides it, and recycle hides it again.
     */
    public void initView() {
        addDrawElement(this.backgroundCanvas);
        addDrawElement(this.focusShadowCanvas);
        addDrawElement(this.selectedIconCanvas);
        addDrawElement(this.tipsCanvas);
        addDrawElement(this.titleCanvas);
        this.focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_260_round_focus_shadow_normal));
        this.selectedIconCanvas.setDrawable(DrawableGetter.getDrawable(2131165697));
        this.titleCanvas.setTextColor(DrawableGetter.getColor(2131034317));
        this.titleCanvas.setTextSize(48.0f);
        this.titleCanvas.setMaxLines(1);
        this.selectedIconCanvas.setVisible(false);
    }

    public void setTitleText(CharSequence text) {
        // The title also becomes the content description, so accessibility services read the same
        // text. A layout is requested because the title's size sets its centred rect and the
        // reported height.
        setContentDescription(text);
        this.titleCanvas.setText(text);
        markDirtyAndRequestLayout();
    }

    public void setBackgroundPic(Drawable drawable) {
        // The background rect does not depend on the drawable, so no layout is requested.
        this.backgroundCanvas.setDrawable(drawable);
    }

    public void setTipsPic(Drawable drawable) {
        this.tipsCanvas.setDrawable(drawable);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        this.selectedIconCanvas.setVisible(selected);
    }

    /**
     * Exported to the view debugging tools; returns the text last given to setTitleText.
     */
    @ViewDebug.ExportedProperty
    public CharSequence getText() {
        return this.titleCanvas.getText();
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the title and background and hides the marker, but keeps the tips image and focus
        // shadow.
        this.titleCanvas.setText(null);
        this.backgroundCanvas.setDrawable(null);
        this.selectedIconCanvas.setVisible(false);
    }

    @Override
    public void layoutCanvas(int w, int h, boolean sizeChanged) {
        // The left edge of the centred 334 square. For w=400 it is 33
        // and the top is h-334.
        int modeViewMLeft = (w - 334) / 2;
        int modeViewMTop = h - 334;
        this.focusShadowCanvas.setDesignRect(modeViewMLeft, modeViewMTop, modeViewMLeft + 334, h);
        this.backgroundCanvas.setDesignRect(modeViewMLeft, modeViewMTop, modeViewMLeft + 334, h);
        // The selected marker is a 64-unit square centred across the width and resting on the
        // bottom edge; for w=400 it spans 168 to 232.
        this.selectedIconCanvas.setDesignRect((w - 64) / 2, h - 64, (w + 64) / 2, h);
        // The tips image covers the full width and the top 220 units, so it overlaps the square
        // whenever h-334 is below 220.
        this.tipsCanvas.setDesignRect(0, 0, w, 220);
        int titleWidth = this.titleCanvas.getTextWidth();
        int titleHeight = this.titleCanvas.getTextHeight();
        // The title starts 16 below h, outside the given height; with a title 60 high the base
        // layout receives h+76.
        int titleMTop = h + 16;
        this.titleCanvas.setDesignRect((w - titleWidth) / 2, titleMTop, (w + titleWidth) / 2, titleMTop + titleHeight);
        // the title is laid out below the item, so the view grows by its height
        super.layoutCanvas(w, h + (titleHeight + 16), sizeChanged);
    }

    @Override
    protected void onDrawSimple(Canvas canvas) {
        // The focus shadow and tips are drawn first while focused, so the background, marker and
        // title paint over them.
        if (isFocused()) {
            this.focusShadowCanvas.draw(canvas);
            this.tipsCanvas.draw(canvas);
        }
        this.backgroundCanvas.draw(canvas);
        this.selectedIconCanvas.draw(canvas);
        this.titleCanvas.draw(canvas);
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        onDrawSimple(canvas);
    }
}
