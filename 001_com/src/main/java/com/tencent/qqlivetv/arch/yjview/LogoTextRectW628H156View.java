/*
 * Draws a wide list row with up to three lines of text on the left, a logo slot on the right, a
 * play icon, a left border strip and a focus shadow. Most rectangles are fixed design coordinates
 * set once in initView; only the background and the shadow follow the laid-out size. The two
 * flags, selected and parentFocus, are turned into text colour, icon and border drawables by
 * updateSelectedState. That method runs from setItemSelected and on every focus change. onDrawAll
 * first paints onDrawContent, then the logo, border and play icon on top.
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
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextRectW628H156View extends SpecifySizeView {

    //背景（相框）底图
    private CanvasDrawableElement bgCanvas = new CanvasDrawableElement();
    // 常规焦点底图
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();
    //主mark文字
    private CanvasTextElement mainText = new CanvasTextElement();

    // 竖线
    private CanvasDrawableElement selectedBorder = new CanvasDrawableElement();
    // 播放中
    private CanvasDrawableElement playIcon = new CanvasDrawableElement();
    // logo
    private CanvasDrawableElement logoCanvas = new CanvasDrawableElement();
    // 无logo时的默认底图
    private CanvasDrawableElement defaultLogoBg = new CanvasDrawableElement();

    /**
     * Set by setItemSelected; it drives the red text, the playing icon and the border.
     */
    private boolean selected = false;
    /**
     * Whether the containing view has focus; the left border is drawn only while this is false.
     */
    private boolean parentFocus = false;

    public LogoTextRectW628H156View(Context context) {
        this(context, null);
    }

    public LogoTextRectW628H156View(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoTextRectW628H156View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context);

        initView();
    }

    private void initView() {

        addDrawElement(bgCanvas);
        addDrawElement(focusShadow);
        addDrawElement(mainText);
        addDrawElement(selectedBorder);
        addDrawElement(logoCanvas);
        addDrawElement(defaultLogoBg);
        addDrawElement(playIcon);

        // The logo and its placeholder share one 192x108 slot at the right of a 628x156 layout.
        logoCanvas.setRect(412,
                24,
                604, 132);
        defaultLogoBg.setRect(412,
                24,
                604, 132);
        // A 6 px strip over the full 156 px height, rounded on its left side only.
        selectedBorder.setRect(0, 0, 6, 156);

        // 设置背景
        selectedBorder.setRoundRadius((float) AutoDesignUtils.designpx2px(4.0F));
        selectedBorder.setRound(true, RoundType.LEFT);

        defaultLogoBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_logo_empty_material));

        bgCanvas.setDrawable(DrawableGetter.getDrawable(R.drawable.dokibox_description_box_white_shape));
        bgCanvas.setRoundRadius(8.0F);
        bgCanvas.setRound(true, RoundType.ALL);

        logoCanvas.setRoundRadius(8.0F);
        logoCanvas.setRound(true, RoundType.ALL);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
        playIcon.setRect(536, 96,
                628, 188);

        // The text spans x 24..394, which leaves a gap before the logo at 412; the max width of
        // 370 is exactly that span.
        mainText.setRect(24, 24, 394, 132);
        mainText.setTextSize(28.0F);
        mainText.setMaxWidth(370);
        mainText.setGravity(19);
        mainText.setTextColor(DrawableGetter.getColor(R.color.color_FFFFFFFF));
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        // Up to three lines, with an end ellipsis on overflow.
        mainText.setMaxLines(3);
    }

    public void setMainText(String title) {
        mainText.setText(title);
        markDirtyAndInvalidate();
    }

    public String getMainText() {
        // String.valueOf turns a null text, for example after onRecycle, into the string "null"
        // rather than returning null.
        return String.valueOf(mainText.getText());
    }

    public void setLogoDrawable(Drawable drawable) {
        logoCanvas.setDrawable(drawable);
    }

    public CanvasDrawableElement getLogCanvas() {
        return logoCanvas;
    }

    public void setParentFocus(boolean focus) {
        // Acts only on a change. The border drawable is loaded when the parent loses focus and
        // cleared when it gains focus.
        if (focus != parentFocus) {
            parentFocus = focus;

            if (!parentFocus) {
                selectedBorder.setDrawable(DrawableGetter.getDrawable(R.drawable.common_highlight_border_left));
            } else {
                selectedBorder.setDrawable(null);
            }
        }
    }

    public void setItemSelected(boolean s) {
        selected = s;

        // Reads the current focus so that colours and icon match the present state without waiting
        // for a focus event.
        updateSelectedState(isFocused());
    }

    private void updateSelectedState(boolean isFocused) {

        // Selected gives red text and the playing icon. Unselected and focused gives white text
        // and the play icon. Unselected and unfocused gives white text and no icon.
        if (selected) {
            mainText.setTextColor(DrawableGetter.getColor(R.color.red_default));
        } else {
            mainText.setTextColor(DrawableGetter.getColor(R.color.color_FFFFFFFF));
        }

        if (selected) {
            playIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_playing_focus_normal));
        } else if (isFocused && !selected) {
            playIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));
        } else {
            playIcon.setDrawable(null);
        }

        // Applies the same border rule as setParentFocus, so a border cleared by onRecycle is
        // loaded again here.
        if (!parentFocus) {
            selectedBorder.setDrawable(DrawableGetter.getDrawable(R.drawable.common_highlight_border_left));
        } else {
            selectedBorder.setDrawable(null);
        }
    }

    /**
     * 布局各个框图的位置
     */
    @Override
    public void onLayoutElements(int w, int h, boolean changed) {
        super.onLayoutElements(w, h, changed);

        bgCanvas.setRect(0, 0, w, h);
        // The shadow extends 60 px beyond every side of the row.
        focusShadow.setRect(-60, -60,
                w + 60, h + 60);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        updateSelectedState(gainFocus);

        // When ClipUtils reports a clip-path error, the background and shadow are disabled while
        // focused and enabled again on blur.
        if (ClipUtils.isClipPathError()) {
            bgCanvas.setDrawEnabled(!gainFocus);
            focusShadow.setDrawEnabled(!gainFocus);
        }
    }


    @Override
    protected void onDrawUnderlay(Canvas canvas) {
        bgCanvas.drawUnderlay(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        bgCanvas.draw(canvas);
        mainText.draw(canvas);

        // The placeholder shows only while no logo drawable is set; the logo itself is painted
        // later, in onDrawAll.
        if (!logoCanvas.hasDrawable()) {
            defaultLogoBg.draw(canvas);
        }

        // The shadow is the last content layer, above the text and the placeholder.
        if (isFocused()) {
            focusShadow.draw(canvas);
        }
    }

    @Override
    protected void onDrawAll(Canvas canvas) {
        onDrawContent(canvas);

        logoCanvas.draw(canvas);

        // The border needs both a selected row and an unfocused parent.
        if (selected && !parentFocus) {
            selectedBorder.draw(canvas);
        }

        playIcon.draw(canvas);
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
        mainText.setText((CharSequence) null);
        // Clearing the border and icon here means updateSelectedState must run again before they
        // reappear.
        logoCanvas.setDrawable(null);
        selectedBorder.setDrawable(null);
        playIcon.setDrawable(null);
    }

}
