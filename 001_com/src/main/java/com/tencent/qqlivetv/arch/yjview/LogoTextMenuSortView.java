/*
 * Draws a rectangular tile with these parts: a single-line centered title; a color background that
 * a drawable replaces while focused; four edge images, each placed half outside the midpoint of
 * one side; and a lock image in one corner. The three constructors each create the eight final
 * elements, then share initViews for registration and styling. Callers choose which edge images
 * show with setItemVisibility and set the title with setTitleText. setLocked toggles the lock and
 * also takes the view out of focus and clicks. clearContent returns all of these to the starting
 * state. All three draw passes run the same full drawing.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextMenuSortView extends SpecifySizeView {
    private static final int ITEM_SIZE = 40;
    private static final int LOCK_HEIGHT = 32;
    private static final float TEXT_SIZE = 36.0F;
    private static final int TEXT_MARGIN = 16;
    /**
     * Half an edge image, so each edge image is centered on the view's edge, half inside and half
     * outside.
     */
    private static final int EDGE_SIZE = ITEM_SIZE / 2;

    private final CanvasTextElement mainTextCanvas;
    private final CanvasColorElement backgroundCanvas;
    private final CanvasDrawableElement focusBackgroundCanvas;
    private final CanvasDrawableElement leftItemCanvas;
    private final CanvasDrawableElement rightItemCanvas;
    private final CanvasDrawableElement topItemCanvas;
    private final CanvasDrawableElement bottomItemCanvas;
    private final CanvasDrawableElement lockCanvas;

    public LogoTextMenuSortView(Context context) {
        super(context);
        mainTextCanvas = new CanvasTextElement();
        backgroundCanvas = new CanvasColorElement();
        focusBackgroundCanvas = new CanvasDrawableElement();
        leftItemCanvas = new CanvasDrawableElement();
        rightItemCanvas = new CanvasDrawableElement();
        topItemCanvas = new CanvasDrawableElement();
        bottomItemCanvas = new CanvasDrawableElement();
        lockCanvas = new CanvasDrawableElement();
        initViews();
    }

    public LogoTextMenuSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainTextCanvas = new CanvasTextElement();
        backgroundCanvas = new CanvasColorElement();
        focusBackgroundCanvas = new CanvasDrawableElement();
        leftItemCanvas = new CanvasDrawableElement();
        rightItemCanvas = new CanvasDrawableElement();
        topItemCanvas = new CanvasDrawableElement();
        bottomItemCanvas = new CanvasDrawableElement();
        lockCanvas = new CanvasDrawableElement();
        initViews();
    }

    public LogoTextMenuSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainTextCanvas = new CanvasTextElement();
        backgroundCanvas = new CanvasColorElement();
        focusBackgroundCanvas = new CanvasDrawableElement();
        leftItemCanvas = new CanvasDrawableElement();
        rightItemCanvas = new CanvasDrawableElement();
        topItemCanvas = new CanvasDrawableElement();
        bottomItemCanvas = new CanvasDrawableElement();
        lockCanvas = new CanvasDrawableElement();
        initViews();
    }

    private void initViews() {
        addDrawElement(backgroundCanvas);
        addDrawElement(focusBackgroundCanvas);
        addDrawElement(leftItemCanvas);
        addDrawElement(topItemCanvas);
        addDrawElement(rightItemCanvas);
        addDrawElement(bottomItemCanvas);
        addDrawElement(mainTextCanvas);
        addDrawElement(lockCanvas);

        backgroundCanvas.setColor(DrawableGetter.getColor(2131034317));
        focusBackgroundCanvas.setDrawable(DrawableGetter.getDrawable(2131165764));
        leftItemCanvas.setDrawable(DrawableGetter.getDrawable(2131165671));
        topItemCanvas.setDrawable(DrawableGetter.getDrawable(2131165674));
        rightItemCanvas.setDrawable(DrawableGetter.getDrawable(2131165673));
        bottomItemCanvas.setDrawable(DrawableGetter.getDrawable(2131165670));

        mainTextCanvas.setTextSize(TEXT_SIZE);
        mainTextCanvas.setEllipsize(TextUtils.TruncateAt.END);
        mainTextCanvas.setMaxLines(1);
        mainTextCanvas.setTextColor(DrawableGetter.getColor(2131034318));

        lockCanvas.setDrawable(DrawableGetter.getDrawable(2131165672));
        // The lock starts hidden and is shown only through setLocked.
        lockCanvas.setZOrder(99);
        lockCanvas.setVisible(false);
        // Every edge image starts hidden; callers switch them on through setItemVisibility.
        setItemVisibility(false, false, false, false);
    }
    
    @Override
    public void layoutContent(int width, int height, boolean changed) {
        super.layoutContent(width, height, changed);
        backgroundCanvas.setDesignRect(0, 0, width, height);
        focusBackgroundCanvas.setDesignRect(0, 0, width, height);
        // For width 300 and height 100, the left image spans -20 to 20 across and 30 to 70 down.
        // The bottom image spans 130 to 170 across and 80 to 120 down.
        leftItemCanvas.setDesignRect(-EDGE_SIZE, (height - ITEM_SIZE) / 2, EDGE_SIZE, (height + ITEM_SIZE) / 2);
        topItemCanvas.setDesignRect((width - ITEM_SIZE) / 2, -EDGE_SIZE, (width + ITEM_SIZE) / 2, EDGE_SIZE);
        rightItemCanvas.setDesignRect(width - EDGE_SIZE, (height - ITEM_SIZE) / 2, width + EDGE_SIZE, (height + ITEM_SIZE) / 2);
        bottomItemCanvas.setDesignRect((width - ITEM_SIZE) / 2, height - EDGE_SIZE, (width + ITEM_SIZE) / 2, height + EDGE_SIZE);
        int mainTextWidth = mainTextCanvas.getTextWidth();
        int mainTextHeight = mainTextCanvas.getTextHeight();
        mainTextCanvas.setMaxWidth(width - TEXT_MARGIN - TEXT_MARGIN);
        // The title keeps a 16 margin on each side. Width 300 with text 400 gives a left of
        // max(-50, 16) = 16 and a right of min(350, 284) = 284; text 100 gives 100 to 200.
        mainTextCanvas.setDesignRect(Math.max((width - mainTextWidth) / 2, TEXT_MARGIN),
                (height - mainTextHeight) / 2, Math.min((width + mainTextWidth) / 2, width - TEXT_MARGIN),
                (height + mainTextHeight) / 2);
        // The lock occupies the 32 by 32 square in the bottom-right corner.
        lockCanvas.setDesignRect(width - LOCK_HEIGHT, height - LOCK_HEIGHT, width, height);
    }

    @Override
    protected void drawBackground(Canvas canvas) {
        // Focus replaces the color background with the focus drawable; the edge images, lock and
        // title are drawn on top in every state.
        if (isFocused()) {
            focusBackgroundCanvas.draw(canvas);
        } else {
            backgroundCanvas.draw(canvas);
        }
        leftItemCanvas.draw(canvas);
        topItemCanvas.draw(canvas);
        rightItemCanvas.draw(canvas);
        bottomItemCanvas.draw(canvas);
        lockCanvas.draw(canvas);
        mainTextCanvas.draw(canvas);
    }

    @Override
    protected void drawForeground(Canvas canvas) {
        drawBackground(canvas);
    }

    @Override
    protected void drawOverlay(Canvas canvas) {
        drawBackground(canvas);
    }

    /**
     * A locked tile shows the lock, uses the locked text color and cannot be focused or clicked.
     * Unlocking restores all four flags and the normal text color.
     */
    public void setLocked(boolean lock) {
        mainTextCanvas.setTextColor(DrawableGetter.getColor(lock ? 2131034322 : 2131034318));
        lockCanvas.setVisible(lock);
        setFocusable(!lock);
        setFocusableInTouchMode(!lock);
        setClickable(!lock);
        setLongClickable(!lock);
    }
    
    public void setItemVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        leftItemCanvas.setVisible(left);
        topItemCanvas.setVisible(top);
        rightItemCanvas.setVisible(right);
        bottomItemCanvas.setVisible(bottom);
        // Only invalidates, since the edge rects do not depend on visibility.
        markDirtyAndInvalidate();
    }

    public void setTitleText(String text) {
        mainTextCanvas.setText(text);
        markDirtyAndInvalidate();
    }

    @Override
    public void clearContent() {
        super.clearContent();
        mainTextCanvas.setText((CharSequence) null);
        // Unlocking here also restores focusability and click handling for the reused tile.
        setLocked(false);
        setItemVisibility(false, false, false, false);
    }
}
