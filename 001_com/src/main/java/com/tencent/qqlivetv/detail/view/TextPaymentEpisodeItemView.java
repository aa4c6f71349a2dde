/*
 * Draws a fixed 335x230 episode card made of a background, focus shadow, corner tag, a title of up
 * to three lines, a single play-time line and a play-status icon. All geometry is set once in
 * initView, so the setters only swap drawables, texts and colours. The play-status icon is painted
 * only while the view is focused or the playing flag is set. reset clears the corner tag, the
 * icon, both texts and the flag, but keeps the background and the focus shadow.
 */
package com.tencent.qqlivetv.detail.view;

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
 * 付费剧集的文字视图
 */
public class TextPaymentEpisodeItemView extends SpecifySizeView {

    private CanvasDrawableElement background = new CanvasDrawableElement();
    private CanvasDrawableElement cornerTag = new CanvasDrawableElement();
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasTextElement mainTitle = new CanvasTextElement();
    private CanvasTextElement playTime = new CanvasTextElement();
    private CanvasDrawableElement playStatusIcon = new CanvasDrawableElement();
    /**
     * Set only through setPlaying; together with focus it decides whether the play-status icon is
     * drawn.
     */
    private boolean playing = false;

    public TextPaymentEpisodeItemView(Context context) {
        this(context, null);
    }

    public TextPaymentEpisodeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextPaymentEpisodeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Every rect below is in these 335x230 design units.
        setDesignSize(335, 230);

        addDrawElement(background);
        addDrawElement(cornerTag);
        addDrawElement(focusShadow);
        addDrawElement(mainTitle);
        addDrawElement(playTime);
        addDrawElement(playStatusIcon);

        background.setRadius(6);
        cornerTag.setRadius(6);
        playStatusIcon.setRadius(6);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        mainTitle.setTextSize(28);
        mainTitle.setMaxWidth(303);
        mainTitle.setEllipsize(TextUtils.TruncateAt.END);
        mainTitle.setMaxLines(3);
        playTime.setTextSize(28);
        playTime.setEllipsize(TextUtils.TruncateAt.END);
        playTime.setMaxLines(1);

        //控制一下各个区域的大小
        background.setRect(-20, -20, 335 + 20, 230 + 20);
        // The title spans x 16 to 319, which matches the 303 max width set above.
        mainTitle.setRect(16, 62, 319, 167);
        playTime.setRect(16, 186, 319, 214);
        // The icon rect reaches 32 below the card's bottom edge.
        playStatusIcon.setRect(239, 170, 335, 262);
        focusShadow.setRect(-20, -20, 335 + 20, 230 + 20);
        // The corner tag is 56x36, inset 10 from the top and right edges.
        cornerTag.setRect(269, 10, 325, 46);
    }

    @Override
    public void measureSize(int w, int h, boolean force) {
        super.measureSize(w, h, force);
    }

    @Override
    protected void onDrawNormal(Canvas canvas) {
        onDrawCanvas(canvas);
    }

    @Override
    protected void onDrawFocused(Canvas canvas) {
        onDrawCanvas(canvas);
    }

    @Override
    protected void onDrawCanvas(Canvas canvas) {
        if(background.hasDrawable()){
            background.draw(canvas);
        }
        if(focusShadow.hasDrawable()){
            focusShadow.draw(canvas);
        }
        if(cornerTag.hasDrawable()){
            cornerTag.draw(canvas);
        }
        mainTitle.draw(canvas);
        playTime.draw(canvas);
        // Both the focus state and the playing flag are read at draw time; setPlaying only stores
        // the flag and asks for no redraw itself.
        if(isFocused() || isPlaying()) {
            // 获取焦点或者播放
            playStatusIcon.draw(canvas);
        }
    }

    public void setFocusShadow(Drawable focusShadowBg) {
        focusShadow.setDrawable(focusShadowBg);
    }

    /**
     * Returns the element itself, so callers can configure it directly.
     */
    public CanvasDrawableElement getCornerTagCanvas() {
        return cornerTag;
    }

    /**
     * 设置角标
     */
    public void setCornerTagDrawable(Drawable drawable) {
        // An invalidate is requested only when a tag appears where there was none; replacing or
        // clearing a tag does not request one here.
        boolean isCornerTagVisible = cornerTag.hasDrawable();
        cornerTag.setDrawable(drawable);
        if(drawable != null && !isCornerTagVisible){
            markDirtyAndInvalidate();
        }
    }

    /**
     * 设置主标题文本
     */
    public void setMainTitleText(CharSequence txt) {
        mainTitle.setText(txt);
    }

    /**
     * 设置播放时间文本
     */
    public void setPlayTimeText(CharSequence txt) {
        playTime.setText(txt);
    }

    /**
     * 设置主标题字体颜色
     */
    public void setMainTitleColor(int color) {
        mainTitle.setTextColor(color);
    }

    /**
     * set the text color of this view
     */
    public void setTextColor(int color) {
        mainTitle.setTextColor(color);
        playTime.setTextColor(color);
    }

    /**
     * 设置播放时间字体颜色
     */
    public void setPlayTimeColor(int color) {
        playTime.setTextColor(color);
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playStatusIcon.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        // This element flag comes on top of the focus and playing check in onDrawCanvas; both must
        // allow the icon.
        playStatusIcon.setVisible(visible);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    /**
     * Background and focus shadow are kept across a reset; only the per-episode content is
     * cleared.
     */
    @Override
    public void reset() {
        super.reset();

        cornerTag.setDrawable(null);
        playStatusIcon.setDrawable(null);
        mainTitle.setText("");
        playTime.setText("");
        playing = false;
    }
}
