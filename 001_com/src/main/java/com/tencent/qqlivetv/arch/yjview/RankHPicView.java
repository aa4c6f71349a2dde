/*
 * Horizontal ranking poster: a fixed 332x187 picture area at the top-left, with three single-line
 * texts to its right (at the top, centred vertically, near the bottom), all over a full-size color
 * fill. Canvases are placed on measure and on size change, but the texts are placed on every
 * layout pass because their heights follow their content, and each text setter marks the view
 * dirty to trigger that. Corner tags are created on demand and sized against the picture area. The
 * focus shadow and play icon are drawn only while the view is focused.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;

/**
 * 横版图排行榜海报
 */

public class RankHPicView extends SpecifySizeView implements PicTextLayoutListener {
    private CanvasColorElement backgroundCanvas = new CanvasColorElement();
    private CanvasColorElement frameCanvas = new CanvasColorElement();
    /**
     * Default drawable painted under the poster in the picture area.
     */
    private CanvasDrawableElement coverCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainTextView = new CanvasTextElement();
    private CanvasTextElement secondTextView = new CanvasTextElement();
    private CanvasTextElement thirdTextView = new CanvasTextElement();
    private LightAnimDrawable lightDrawable = new LightAnimDrawable(DrawableGetter.getDrawable(R.drawable.common_light));
    //左上 右上 左下 右下
    private CanvasDrawableElement[] tagCanvases = new CanvasDrawableElement[4];
    private CanvasDrawableElement playStatusIconCanvas = new CanvasDrawableElement();
    /**
     * Picture area fixed at 332 by 187 from the origin: frame, cover and poster share it, the
     * texts start 24 px to its right, and tags use its size.
     */
    private Rect bounds = new Rect(0, 0, 332, 187);

    /**
     * The constructors do not chain, so each one calls initCanvases itself.
     */
    public RankHPicView(Context context) {
        super(context);
        initCanvases();
    }

    public RankHPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCanvases();
    }

    public RankHPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initCanvases();
    }

    @TargetApi(21)
    public RankHPicView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initCanvases();
    }

    private void initCanvases() {
        addDrawElement(backgroundCanvas);
        addDrawElement(frameCanvas);
        addDrawElement(coverCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainTextView);
        addDrawElement(secondTextView);
        addDrawElement(thirdTextView);
        addDrawElement(playStatusIconCanvas);

        // Background, frame and cover draw at level 7; every other element draws at 6.
        backgroundCanvas.setDrawLevel(7);
        frameCanvas.setDrawLevel(7);
        coverCanvas.setDrawLevel(7);
        posterCanvas.setDrawLevel(6);
        focusShadowCanvas.setDrawLevel(6);

        mainTextView.setDrawLevel(6);
        secondTextView.setDrawLevel(6);
        thirdTextView.setDrawLevel(6);
        playStatusIconCanvas.setDrawLevel(6);

        backgroundCanvas.setColor(DrawableGetter.getColor(R.color.poster_view_text_default_background));
        frameCanvas.setColor(DrawableGetter.getColor(R.color.poster_view_text_default_background));
        coverCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_list_top_default));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        // Titles are single-line with a trailing ellipsis; the main title is size 32 and the other
        // two size 28.
        mainTextView.setTextSize(32.0F);
        mainTextView.setTextColor(DrawableGetter.getColor(R.color.text_player_ep_new));
        mainTextView.setMaxLines(1);
        mainTextView.setEllipsize(TextUtils.TruncateAt.END);

        secondTextView.setTextSize(28.0F);
        secondTextView.setTextColor(DrawableGetter.getColor(R.color.poster_view_channel_second_title));
        secondTextView.setMaxLines(1);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);

        thirdTextView.setTextSize(28.0F);
        thirdTextView.setTextColor(DrawableGetter.getColor(R.color.poster_view_channel_second_title));
        thirdTextView.setMaxLines(1);
        thirdTextView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void onLayoutElements(int w, int h, boolean sizeChanged) {
        super.onLayoutElements(w, h, sizeChanged);
        if (sizeChanged) {
            layoutCanvases(w, h);
        }
        layoutTexts(w, h);
    }

    @Override
    public void onMeasureElements(int w, int h) {
        super.onMeasureElements(w, h);
        // Canvases are placed after the superclass measure step, using the w and h it was given.
        layoutCanvases(w, h);
    }

    private void layoutCanvases(int w, int h) {
        backgroundCanvas.setDesignRect(0, 0, w, h);
        frameCanvas.setDesignRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // The cover shares the frame's rect.
        coverCanvas.setDesignRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        posterCanvas.setDesignRect(bounds.left, bounds.top, bounds.right, bounds.bottom);
        focusShadowCanvas.setDesignRect(-60, -60, w + 60, h + 60);
        // Play icon is 92 px square at the right edge, from 60 px above the bottom to 32 px below
        // it. Example: w=800, h=187 gives (708, 127, 800, 219).
        playStatusIconCanvas.setDesignRect(w - 92, h - 60, w, h + 32);
    }

    /**
     * category serves as the width and entity as the height. Each text is capped at 470 wide and
     * spans from 24 px right of the picture area (x 356) to 24 px short of the right edge.
     */
    private void layoutTexts(int category, int entity) {
        mainTextView.setMaxWidth(470);
        int mainH = mainTextView.getTextHeight();
        mainTextView.setDesignRect(24 + bounds.right, 24, category - 24, 24 + mainH);


        secondTextView.setMaxWidth(470);
        int h = secondTextView.getTextHeight();
        // Centred vertically. Example: entity 187, text height 40 gives 73..113.
        secondTextView.setDesignRect(24 + bounds.right, (entity - h) / 2, category - 24, (entity + h) / 2);

        thirdTextView.setMaxWidth(470);
        h = thirdTextView.getTextHeight();
        // Bottom sits 34 px above the view's bottom. Example: entity 187, height 40 gives
        // 113..153.
        thirdTextView.setDesignRect(24 + bounds.right, entity - 34 - h, category - 24, entity - 34);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        backgroundCanvas.drawElement(canvas);
        frameCanvas.drawElement(canvas);
        coverCanvas.drawElement(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        // The background layers are painted again in this pass, beneath the poster, texts and any
        // created tags.
        onDrawBackground(canvas);
        posterCanvas.drawElement(canvas);
        mainTextView.drawElement(canvas);
        secondTextView.drawElement(canvas);
        thirdTextView.drawElement(canvas);
        int size = tagCanvases.length;
        for (int i = 0; i < size; i++) {
            if (tagCanvases[i] != null) {
                tagCanvases[i].drawElement(canvas);
            }
        }
        // The play icon shows only while focused, whatever setPlayStatusIconVisible says
        // otherwise.
        if (isFocused()) {
            focusShadowCanvas.drawElement(canvas);
            playStatusIconCanvas.drawElement(canvas);
        }
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        // Focused drawing is identical to normal drawing; the focus check inside decides the
        // extras.
        onDrawNormal(canvas);
    }

    public CanvasDrawableElement getPosterCanvas() {
        return posterCanvas;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public void recycle() {
        // Clears the poster, texts, shadow drawable and play icon, while the fill, frame and cover
        // keep their defaults. The shadow stays blank until setFocusShadowDrawable is called
        // again, and created tags remain allocated.
        super.recycle();
        posterCanvas.setDrawable(null);//图片
        mainTextView.setText((CharSequence) null);
        secondTextView.setText((CharSequence) null);
        thirdTextView.setText((CharSequence) null);
        focusShadowCanvas.setDrawable(null);
        playStatusIconCanvas.setDrawable(null);

        for (CanvasDrawableElement element : tagCanvases) {
            if (element != null) {
                element.setDrawable(null);
            }
        }
    }

    //设置主标题
    public void setMainText(CharSequence text) {
        mainTextView.setText(text);
        // Requesting layout lets layoutTexts pick up the new text height.
        markDirtyAndRequestLayout();
    }

    //设置副标题
    public void setSecondText(CharSequence text) {
        secondTextView.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * Like the other setters, it requests layout so positions follow the new height.
     */
    public void setThirdText(CharSequence text) {
        thirdTextView.setText(text);
        markDirtyAndRequestLayout();
    }

    @Override
    public int getTagsContainerWidth() {
        // Tags are laid out against the picture area, not the whole view.
        return bounds.width();
    }

    @Override
    public int getTagsContainerHeight() {
        return bounds.height();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public CanvasDrawableElement getLeftTopTag() {
        // Created and registered on first request, then reused, like the other three tag getters.
        if (tagCanvases[0] == null) {
            tagCanvases[0] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[0]);
        }
        return tagCanvases[0];
    }

    /**
     * 获取右上标签
     */
    @Override
    public CanvasDrawableElement getRightTopTag() {
        if (tagCanvases[1] == null) {
            tagCanvases[1] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[1]);
        }
        return tagCanvases[1];
    }

    /**
     * 获取左下标签
     */
    @Override
    public CanvasDrawableElement getLeftBottomTag() {
        if (tagCanvases[2] == null) {
            tagCanvases[2] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[2]);
        }
        return tagCanvases[2];
    }

    /**
     * 获取右下标签
     */
    @Override
    public CanvasDrawableElement getRightBottomTag() {
        if (tagCanvases[3] == null) {
            tagCanvases[3] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[3]);
        }
        return tagCanvases[3];
    }

    @Override
    public boolean hasRightTopTag() {
        // True once the tag has been created, even if recycle later cleared its drawable.
        return tagCanvases[1] != null;
    }

    @Override
    public boolean hasLeftBottomTag() {
        return tagCanvases[2] != null;
    }

    @Override
    public boolean hasRightBottomTag() {
        return tagCanvases[3] != null;
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playStatusIconCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        playStatusIconCanvas.setVisible(visible);
    }
}
