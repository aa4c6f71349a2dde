/*
 * Draws a fixed 570x158 episode row: a rounded poster on the left, a title of up to three lines on
 * the right, a duration label over the poster's bottom-left corner, a logo mask and an optional
 * tag image near the poster's top-right, and a play-status icon shown while focused or playing.
 * initView fixes most rects in design units. setDurationText computes the duration label and its
 * background from the measured text, and setTagImageSize places the tag. reset clears the
 * per-episode content but keeps the background and the logo mask.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.svideo.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * 文字图片模版剧集
 */
public class TextPicEpisodeItemView extends SpecifySizeView {

    private final CanvasDrawableElement background = new CanvasDrawableElement();
    private final CanvasDrawableElement poster = new CanvasDrawableElement();
    private final CanvasTextElement durationText = new CanvasTextElement();
    private final CanvasDrawableElement durationBackground = new CanvasDrawableElement();
    private final CanvasTextElement mainText = new CanvasTextElement();
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    private CanvasDrawableElement tagImage = new CanvasDrawableElement();
    private CanvasDrawableElement logoMask = new CanvasDrawableElement();
    private CanvasDrawableElement playStatusIcon = new CanvasDrawableElement();
    /**
     * Set only through setPlaying and read at draw time along with focus.
     */
    private boolean playing = false;

    public TextPicEpisodeItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

        // 初始化布局
        setDesignSize(570, 158);

        // 添加绘制元素
        addDrawElement(background);
        addDrawElement(poster);
        addDrawElement(durationText);
        addDrawElement(mainText);
        addDrawElement(durationBackground);
        addDrawElement(logoMask);
        addDrawElement(tagImage);
        addDrawElement(playStatusIcon);

        // 根据UI规范控制每个绘制元素的区域
        background.setRect(-20, -20, 570 + 20, 158 + 20);
        // The poster covers x 15 to 243 and y 15 to 143; the duration label, logo mask and tag
        // image are positioned against these edges.
        poster.setRect(15, 15, 243, 143);
        // A 50x30 mask in the poster's top-right corner, rounded only at that corner to match the
        // poster.
        logoMask.setRect(193, 15, 243, 45);
        // The title spans x 262 to 544, which matches the 282 max width below.
        mainText.setRect(262, 20, 544, 140);
        focusShadow.setRect(-60, -60, 570 + 60, 158 + 60);
        // The icon rect reaches 32 below the row's bottom edge.
        playStatusIcon.setRect(478, 98, 570, 190);

        mainText.setTextSize(28);
        durationText.setTextSize(24);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMaxWidth(282);
        mainText.setMaxLines(3);
        durationText.setMaxLines(1);

        //创建默认图片
        background.setDrawable(getResources().getDrawable(R.drawable.common_view_bg_gray));
        logoMask.setDrawable(getResources().getDrawable(R.drawable.common_logo_mask));
        poster.setRoundCorner(true, RoundType.ALL);
        logoMask.setRoundCorner(true, RoundType.TOP_RIGHT);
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
        if (background.hasDrawable()) {
            background.draw(canvas);
        }
        if (poster.hasDrawable()) {
            poster.draw(canvas);
        }
        if (focusShadow.hasDrawable()) {
            focusShadow.draw(canvas);
        }
        // The duration background is gated on the duration text, so a leftover background drawable
        // after reset stays hidden once the text is empty.
        if (!TextUtils.isEmpty(durationText.getText())) {
            if (durationBackground.hasDrawable()) {
                durationBackground.draw(canvas);
            }
            durationText.draw(canvas);
        }
        mainText.draw(canvas);
        // The logo mask always has its drawable from initView, so it is drawn without a check; the
        // tag image is painted over it.
        logoMask.draw(canvas);
        if (tagImage.hasDrawable()){
            tagImage.draw(canvas);
        }
        //焦点获取或者播放时，绘制播放状态
        if (isFocused() || isPlaying()) {
            playStatusIcon.draw(canvas);
        }
    }

    public void setFocusShadow(Drawable focusShadowBg) {
        focusShadow.setDrawable(focusShadowBg);
    }

    public void setPoster(Drawable drawable) {
        poster.setDrawable(drawable);
    }

    public CanvasDrawableElement getPoster() {
        return poster;
    }

    public void setMainText(String txt) {
        mainText.setText(txt);
    }

    /**
     * Empty or null text clears both the text and its background; otherwise the label is measured
     * and placed.
     */
    public void setDurationText(String txt) {
        if (TextUtils.isEmpty(txt)) {
            durationText.setText("");
            durationBackground.setDrawable(null);
        } else {
            durationBackground.setDrawable(getResources().getDrawable(R.drawable.common_view_label_bg_gray));
            durationText.setText(txt);
            int width = durationText.getTextWidth();
            int height = durationText.getTextHeight();
            int dx = DesignUIUtils.getBorderSmall(), dy = DesignUIUtils.getBorderMedium();
            // 时长标签位于海报左下角，距海报边缘8
            int left = dx + 15 + 8;
            // Example with dx 4, dy 2 and text 60x30: left 27, bottom 133, top 103, right 87, so
            // the background spans 23 to 91 by 101 to 135, which is 8 inside the poster's left and
            // bottom edges.
            int bottom = 143 - dy - 8;
            int top = bottom - height;
            int right = width + left;
            durationText.setRect(left, top, right, bottom);
            durationBackground.setRect(left - dx, top - dy, right + dx, bottom + dy);
        }
    }

    /**
     * set the text color of this view
     */
    public void setTextColor(int color) {
        // Colour applies to the title and the duration text only.
        mainText.setTextColor(color);
        durationText.setTextColor(color);
    }

    @Override
    public void setPlayStatusIconDrawable(Drawable drawable) {
        playStatusIcon.setDrawable(drawable);
    }

    @Override
    public void setPlayStatusIconVisible(boolean visible) {
        playStatusIcon.setVisible(visible);
    }

    @Override
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * 是否是正在播放
     *
     * @return 正在播放true,否则为false
     */
    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void reset() {
        // The duration background drawable is not cleared here; it stays hidden because the
        // duration text becomes empty.
        super.reset();

        poster.setDrawable(null);
        tagImage.setDrawable(null);
        durationText.setText("");
        mainText.setText("");
        playStatusIcon.setDrawable(null);
        playing = false;
    }

    /**
     * The tag is right-aligned at x 233, 10 inside the poster's right edge, and starts 10 below
     * the poster top; a 40x20 tag gets 193 to 233 by 25 to 45.
     */
    public void setTagImageSize(int width, int height) {
        tagImage.setRect(233 - width, 25, 233, height + 25);
    }

    public CanvasDrawableElement getTagImage(){
        return tagImage;
    }

    public void setTagImage(Drawable logo) {
        tagImage.setDrawable(logo);
    }

    // 空实现
    public void setPlayingIconVisible(boolean visible) {

    }

    // 空实现
    public void setIsVipForPlayingIcon(boolean isVip) {

    }
}
