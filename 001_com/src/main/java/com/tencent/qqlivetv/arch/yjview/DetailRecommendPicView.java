/*
 * Draws a horizontal recommendation item: a fixed 228x128 poster box at the top left, a title and
 * a subtitle to its right, a play-status icon at the bottom right, and up to four corner tags. On
 * a size change, layoutElements hands the view to SpanUtils.layoutTags. The PicTextLayoutListener
 * methods here expose the lazily created corner tags and the poster box size. The subtitle has two
 * elements: secondText is shown unfocused, and the marquee secondSubText is shown focused, each
 * set separately by setSubTexts. setBgDrawable switches between the loaded poster and the
 * placeholder mask and frame.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasColorElement;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.util.PicTextLayoutListener;
import com.tencent.qqlivetv.arch.util.SpanUtils;

public class DetailRecommendPicView extends SpecifySizeView implements PicTextLayoutListener {
    /**
     * The poster box in design units, anchored at the view's top left. Its width and height are
     * what getTagsContainerWidth and getTagsContainerHeight report.
     */
    private Rect containerRect = new Rect(0, 0, 228, 128);
    private CanvasColorElement backgroundCanvas = new CanvasColorElement();
    private CanvasColorElement maskCanvas = new CanvasColorElement();
    private CanvasDrawableElement frameCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement posterCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadowCanvas = new CanvasDrawableElement();
    private CanvasDrawableElement playStatusCanvas = new CanvasDrawableElement();
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasTextElement secondText = new CanvasTextElement();
    private CanvasTextElement secondSubText = new CanvasTextElement();
    private CanvasDrawableElement[] tagCanvases = new CanvasDrawableElement[4];
    /**
     * Set from outside through setPlaying. While it is true, the play-status icon is drawn even
     * when the view is unfocused.
     */
    private boolean playing = false;

    public DetailRecommendPicView(Context context) {
        super(context);
        initView();
    }

    public DetailRecommendPicView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailRecommendPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DetailRecommendPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        addDrawElement(backgroundCanvas);
        addDrawElement(maskCanvas);
        addDrawElement(frameCanvas);
        addDrawElement(posterCanvas);
        addDrawElement(focusShadowCanvas);
        addDrawElement(mainText);
        addDrawElement(secondText);
        addDrawElement(secondSubText);
        addDrawElement(playStatusCanvas);
        backgroundCanvas.setDrawLevel(7);
        maskCanvas.setDrawLevel(7);
        frameCanvas.setDrawLevel(7);
        focusShadowCanvas.setDrawLevel(6);
        mainText.setDrawLevel(6);
        secondText.setDrawLevel(6);
        secondSubText.setDrawLevel(6);
        playStatusCanvas.setDrawLevel(6);
        backgroundCanvas.setColor(DrawableGetter.getColor(R.color.poster_view_default_color));
        maskCanvas.setColor(DrawableGetter.getColor(R.color.poster_view_default_color));
        frameCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.update_info_choosed_bg));
        focusShadowCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        mainText.setTextSize(32.0F);
        mainText.setTextColor(DrawableGetter.getColor(R.color.special_yellow));
        mainText.setMaxLines(1);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        secondText.setTextSize(28.0F);
        secondText.setMaxLines(1);
        secondText.setEllipsize(TextUtils.TruncateAt.END);
        secondSubText.setTextSize(28.0F);
        secondSubText.setMaxLines(1);
        secondSubText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondSubText.setMarqueeRepeatLimit(-1);
    }

    @Override
    public void onDesignSizeSet(int width, int height) {
        super.onDesignSizeSet(width, height);
        layoutBackground(getDesignWidth(), getDesignHeight());
    }

    @Override
    public void layoutElements(int w, int h, boolean sizeChanged) {
        super.layoutElements(w, h, sizeChanged);
        // Background and tags are placed only when the size changes. Texts are placed on every
        // pass, because their measured heights follow the current text.
        if (sizeChanged) {
            layoutBackground(w, h);
            SpanUtils.layoutTags(this);
        }
        layoutTexts(w, h);
    }

    private void layoutBackground(int w, int h) {
        backgroundCanvas.setDesignRect(0, 0, w, h);
        maskCanvas.setDesignRect(containerRect.left, containerRect.top, containerRect.right, containerRect.bottom);
        frameCanvas.setDesignRect(containerRect.left, containerRect.top, containerRect.right,
                containerRect.bottom);
        posterCanvas.setDesignRect(containerRect.left, containerRect.top, containerRect.right,
                containerRect.bottom);
        // The focus shadow extends 60 beyond the view on every side.
        focusShadowCanvas.setDesignRect(-60, -60, 60 + w, 60 + h);
    }

    private void layoutTexts(int w, int h) {
        int mainTextHeight = mainText.getTextHeight();
        // Texts fill the column to the right of the poster, with an 18 margin on each side, so the
        // maximum width is w-228-36. For w=600 that is 336, from x=246 to 582.
        mainText.setMaxWidth(w - containerRect.right - 36);
        // The title's bottom is 66 (42+24) above the view's bottom. For h=200 and a text height of
        // 40 it spans y=94..134.
        mainText.setDesignRect(containerRect.right + 18, h - 42 - 24 - mainTextHeight, w - 18, h - 42 - 24);
        int secondTextHeight = secondText.getTextHeight();
        secondText.setMaxWidth(w - containerRect.right - 36);
        // The subtitle's bottom is 22 above the view's bottom. Both subtitle copies use
        // secondText's height, so they overlap exactly.
        secondText.setDesignRect(containerRect.right + 18, h - 16 - 6 - secondTextHeight,
                w - 18, h - 16 - 6);
        secondSubText.setMaxWidth(w - containerRect.right - 36);
        secondSubText.setDesignRect(containerRect.right + 18, h - 16 - 6 - secondTextHeight,
                w - 18, h - 16 - 6);
        // The icon box is 92 wide at the right edge and runs from h-60 to h+32, so it reaches 32
        // below the view. Its size does not depend on the icon drawable.
        playStatusCanvas.setDesignRect(w - 92, h - 60 , w, h + 32);
    }

    @Override
    protected void onDrawDefault(Canvas canvas) {
        backgroundCanvas.drawDefault(canvas);
        maskCanvas.drawDefault(canvas);
        frameCanvas.drawDefault(canvas);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        backgroundCanvas.draw(canvas);
        maskCanvas.draw(canvas);
        frameCanvas.draw(canvas);
        // Subtitle visibility is switched during drawing, so the copy that is shown always matches
        // the current focus. The focus shadow and the subtitle paint before the poster.
        if (isFocused()) {
            focusShadowCanvas.draw(canvas);
            secondText.setVisible(false);
            secondSubText.setVisible(true);
            secondSubText.draw(canvas);
        } else {
            secondText.setVisible(true);
            secondSubText.setVisible(false);
            secondText.draw(canvas);
        }
        if (posterCanvas.hasDrawable()) {
            posterCanvas.draw(canvas);
        }
        mainText.draw(canvas);
        // The play-status icon shows while the item is focused or playing.
        if (isFocused() || isPlaying()) {
            playStatusCanvas.draw(canvas);
        }
        // Tags paint last, over the poster and texts. Slots never requested stay null and are
        // skipped.
        for (CanvasDrawableElement d : tagCanvases) {
            if (d != null) {
                d.draw(canvas);
            }
        }
    }

    @Override
    protected void onDrawFull(Canvas canvas) {
        onDrawNormal(canvas);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Shadow visibility follows focus. recycle hides the shadow and drops its drawable, so
        // setFocusShadowDrawable must be called again after reuse.
        focusShadowCanvas.setVisible(gainFocus);
    }

    @Override
    public CanvasDrawableElement getLeftTopTag() {
        // Each tag getter creates its element on first request and adds it to the draw list once.
        // Later calls return the same element. Slots 0 to 3 are left-top, right-top, left-bottom
        // and right-bottom.
        if (tagCanvases[0] == null) {
            tagCanvases[0] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[0]);
        }
        return tagCanvases[0];
    }

    @Override
    public CanvasDrawableElement getRightTopTag() {
        if (tagCanvases[1] == null) {
            tagCanvases[1] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[1]);
        }
        return tagCanvases[1];
    }

    @Override
    public CanvasDrawableElement getLeftBottomTag() {
        if (tagCanvases[2] == null) {
            tagCanvases[2] = new CanvasDrawableElement();
            addDrawElement(tagCanvases[2]);
        }
        return tagCanvases[2];
    }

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
        // This reports whether the element was ever created, not whether it holds a drawable.
        // recycle empties tag drawables but keeps the elements, so the result stays true after
        // reuse.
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
    public int getTagsContainerWidth() {
        return containerRect.width();
    }

    @Override
    public int getTagsContainerHeight() {
        return containerRect.height();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        focusShadowCanvas.setDrawable(drawable);
    }

    @Override
    public void recycle() {
        super.recycle();
        backgroundCanvas.setVisible(true);
        maskCanvas.setVisible(true);
        frameCanvas.setVisible(true);
        posterCanvas.setDrawable(null);
        posterCanvas.setVisible(false);
        focusShadowCanvas.setDrawable(null);
        focusShadowCanvas.setVisible(false);
        mainText.setText((CharSequence) null);
        secondText.setText((CharSequence) null);
        secondSubText.setText((CharSequence) null);
        playing = false;
        playStatusCanvas.setDrawable(null);
        for (CanvasDrawableElement drawable : tagCanvases) {
            if (drawable != null) {
                drawable.setDrawable(null);
            }
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playStatusCanvas.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        playStatusCanvas.setVisible(visible);
    }

    public void setMainText(CharSequence text) {
        mainText.setText(text);
        markDirtyAndRequestLayout();
    }

    /**
     * text1 feeds the unfocused subtitle and text2 the focused marquee copy, so the two lines may
     * differ.
     */
    public void setSubTexts(CharSequence text1, CharSequence text2) {
        secondText.setText(text1);
        secondSubText.setText(text2);
        markDirtyAndRequestLayout();
    }

    public CanvasDrawableElement getPosterCanvas() {
        return posterCanvas;
    }

    public void setBgDrawable(Drawable drawable) {
        // A non-null poster hides the placeholder mask and frame. A null one brings the
        // placeholders back and empties the poster.
        if (drawable != null) {
            posterCanvas.setVisible(true);
            frameCanvas.setVisible(false);
            maskCanvas.setVisible(false);
        } else {
            posterCanvas.setVisible(false);
            frameCanvas.setVisible(true);
            maskCanvas.setVisible(true);
        }
        posterCanvas.setDrawable(drawable);
    }
}
