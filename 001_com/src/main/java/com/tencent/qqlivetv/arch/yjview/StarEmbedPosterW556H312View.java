/*
 * Star poster card: a full-size background image, or a gray rounded placeholder when none is set,
 * with a 260-by-260 poster at the bottom-left and two right-aligned single-line titles starting
 * 105 px down. Canvases are placed on measure and on size change. The titles are placed on every
 * layout pass because their rects follow their text, and the title setters request that layout.
 * The focus shadow is drawn only while the view or a descendant has focus.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 演员海报布局
 */

public class StarEmbedPosterW556H312View extends SpecifySizeView {
    private CanvasDrawableElement placeholderCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundImgCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTitleView = new CanvasTextElement();
    private CanvasTextElement subTitleView = new CanvasTextElement();
    private LightAnimDrawable lightDrawable = new LightAnimDrawable(DrawableGetter.getDrawable(R.drawable.common_light));

    public StarEmbedPosterW556H312View(Context context) {
        super(context);
        initCanvases();
    }

    public StarEmbedPosterW556H312View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public StarEmbedPosterW556H312View(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCanvases();
    }

    public StarEmbedPosterW556H312View(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initCanvases();
    }

    private void initCanvases() {
        addDrawElement(placeholderCanvas);
        addDrawElement(backgroundImgCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainTitleView);
        addDrawElement(subTitleView);

        // Placeholder at level 7 and other content at 6; the shadow keeps the element's default
        // level.
        placeholderCanvas.setDrawLevel(7);
        backgroundImgCanvas.setDrawLevel(6);
        posterCanvas.setDrawLevel(6);
        mainTitleView.setDrawLevel(6);
        subTitleView.setDrawLevel(6);

        // Placeholder and background image both round all corners with radius 8, so either fills
        // the same rounded shape.
        placeholderCanvas.setRoundRadius(8.0F);
        placeholderCanvas.setRoundCorner(true, RoundType.ALL);
        placeholderCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));

        backgroundImgCanvas.setRoundRadius(8.0F);
        backgroundImgCanvas.setRoundCorner(true, RoundType.ALL);

        // Main title is size 36 and the subtitle size 32, both single-line with a trailing
        // ellipsis.
        mainTitleView.setTextSize(36.0F);
        mainTitleView.setTextColor(DrawableGetter.getColor(R.color.poster_view_secondary_text_focus_f));
        mainTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mainTitleView.setMaxLines(1);

        subTitleView.setTextSize(32.0F);
        subTitleView.setTextColor(DrawableGetter.getColor(R.color.poster_view_secondary_text_normal));
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        subTitleView.setMaxLines(1);
    }

    @Override
    public void onMeasureElements(int w, int h) {
        super.onMeasureElements(w, h);
        layoutCanvases(w, h);
    }

    @Override
    public void onLayoutElements(int w, int h, boolean sizeChanged) {
        super.onLayoutElements(w, h, sizeChanged);
        if (sizeChanged) {
            layoutCanvases(w, h);
        }

        // Titles are right-aligned 36 px from the right edge and capped at right - 300 wide; each
        // left edge is right minus the smaller of text width and cap. Example: w=556 gives right
        // 520 and cap 220, so a 180-wide title spans 340..520 and a 300-wide one is clipped to
        // 300..520.
        int mainH = mainTitleView.getTextHeight();
        int mainW = mainTitleView.getTextWidth();
        int right = w - 36;
        int maxMainW = right - 300;
        mainTitleView.setMaxWidth(maxMainW);
        mainTitleView.setDesignRect(right - Math.min(mainW, maxMainW), 105, right, 105 + mainH);

        // Subtitle starts 16 px under the main title, e.g. a main title 48 high puts it at 169.
        int subTop = 105 + mainH + 16;
        int subH = subTitleView.getTextHeight();
        int subW = subTitleView.getTextWidth();
        subTitleView.setMaxWidth(maxMainW);
        subTitleView.setDesignRect(right - Math.min(subW, maxMainW), subTop, right, subTop + subH);

    }

    private void layoutCanvases(int w, int h) {
        placeholderCanvas.setDesignRect(0, 0, w, h);
        backgroundImgCanvas.setDesignRect(0, 0, w, h);
        // Poster is 260 square at x 40, bottom-aligned; with h=312 it spans 52..312 vertically.
        posterCanvas.setDesignRect(40, h - 260, 300, h);
        focusShadowCanvas.setDesignRect(-60, -60, w + 60, h + 60);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        placeholderCanvas.draw(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        // The background image replaces the placeholder when it has a drawable; otherwise the
        // placeholder is drawn.
        if (backgroundImgCanvas.hasDrawable()) {
            backgroundImgCanvas.drawElement(canvas);
        } else {
            placeholderCanvas.drawElement(canvas);
        }
        posterCanvas.drawElement(canvas);
        mainTitleView.drawElement(canvas);
        subTitleView.drawElement(canvas);
        // hasFocus() is also true when a child holds focus, unlike isFocused().
        if (hasFocus()) {
            focusShadowCanvas.drawElement(canvas);
        }
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawNormal(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void recycle() {
        super.recycle();
        backgroundImgCanvas.setDrawable(null);
        posterCanvas.setDrawable(null);
        mainTitleView.setText((CharSequence) null);
        subTitleView.setText((CharSequence) null);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }


    public CanvasDrawableElement getBackgroundImgCanvas() {
        return backgroundImgCanvas;
    }

    public CanvasDrawableElement getPosterCanvas() {
        return posterCanvas;
    }

    /**
     * No layout is requested; onDrawNormal checks for the drawable on the next draw.
     */
    public void setBackgroundImgDrawable(Drawable drawable) {
        backgroundImgCanvas.setDrawable(drawable);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterCanvas.setDrawable(drawable);
    }

    /**
     * Layout is needed because the title rects depend on the text's width and height.
     */
    public void setMainTitle(CharSequence mainTitle) {
        mainTitleView.setText(mainTitle);
        markDirtyAndRequestLayout();
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
        markDirtyAndRequestLayout();
    }
}
