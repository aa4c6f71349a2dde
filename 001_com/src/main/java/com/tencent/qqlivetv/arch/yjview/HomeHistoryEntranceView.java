/*
 * Draws a fixed "全部历史" history entry tile from canvas elements: a background or focus shadow, a
 * one-line title and a corner icon. setType picks a design height (120, 240 or 359, always 408
 * wide) and stores the type, which layoutElements later reads to choose the layout. Type 0 hides
 * the icon and centres the text vertically, and types 1 and 2 show the icon with the text pinned
 * near the top.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class HomeHistoryEntranceView extends SpecifySizeView {

    /**
     * Drawn only while the view is unfocused; focusShadow replaces it when focused.
     */
    private CanvasDrawableElement bgBlock = new CanvasDrawableElement();//背景
    private CanvasDrawableElement focusShadow = new CanvasDrawableElement();//焦点背景
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasDrawableElement icon = new CanvasDrawableElement();
    /**
     * -1 matches none of the branches in layoutElements, so until setType runs, text and icon keep
     * their element defaults.
     */
    private int type = -1;

    public HomeHistoryEntranceView(Context context) {
        super(context);
        initViews();
    }

    public HomeHistoryEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HomeHistoryEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HomeHistoryEntranceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        this.addDrawElement(bgBlock);
        this.addDrawElement(focusShadow);
        this.addDrawElement(mainText);
        this.addDrawElement(icon);

        bgBlock.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        icon.setDrawable(DrawableGetter.getDrawable(R.drawable.home_nav_third_ic_history));
        mainText.setTextColor(DrawableGetter.getColor(R.color.home_nav_tab_text_selected));
        mainText.setMaxLines(1);
        mainText.setText("全部历史");
        mainText.setTextSize(32.0F);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The spec values are used directly as width and height. The backgrounds extend 20 past every
     * edge, and the icon keeps its intrinsic size anchored to the bottom-right corner.
     */
    @Override
    public void layoutElements(int widthMeasureSpec, int heightMeasureSpec, boolean isSpecSizeChanged) {
        super.layoutElements(widthMeasureSpec, heightMeasureSpec, isSpecSizeChanged);
        bgBlock.setRect(-20, -20, widthMeasureSpec + 20, heightMeasureSpec + 20);
        focusShadow.setRect(-20, -20, widthMeasureSpec + 20, heightMeasureSpec + 20);
        int width = icon.getDrawableWidth();
        int height = icon.getDrawableHeight();
        icon.setRect(widthMeasureSpec - width, heightMeasureSpec - height, widthMeasureSpec, heightMeasureSpec);
        // Leaves 24 of padding on each side for the text, e.g. 408 wide gives a maximum text width
        // of 360.
        mainText.setMaxWidth(widthMeasureSpec - 24 - 24);
        // 类型0只显示居中文字，类型1、2显示图标且文字靠上
        if (type == 0) {
            icon.setVisible(false);
            height = mainText.getTextHeight();
            // Centres the text vertically, e.g. height 120 and text height 40 give top 40 and
            // bottom 80.
            mainText.setRect(24, (heightMeasureSpec - height) / 2, widthMeasureSpec - 24, (heightMeasureSpec + height) / 2);
        } else if (type == 1 || type == 2) {
            icon.setVisible(true);
            // For types 1 and 2 the text starts 16 from the top and may use the full remaining
            // height, leaving the bottom-right area to the icon.
            mainText.setRect(24, 16, widthMeasureSpec - 24, heightMeasureSpec);
        }
    }

    /**
     * Does not request a new layout itself, so the type 0 centring uses the text height measured
     * at the last layout.
     */
    public void setMainText(CharSequence main) {
        mainText.setText(main);
    }

    /**
     * Returns early when the type is unchanged, so the design size is only set again on a real
     * change; any unknown type gets the same 408x120 size as type 0 but no layout branch.
     */
    public void setType(int type) {
        if(type == this.type) {
            return;
        }
        this.type = type;
        switch (type) {
            case 0:
                this.setDesignSize(408, 120);
                break;
            case 1:
                this.setDesignSize(408, 240);
                break;
            case 2:
                this.setDesignSize(408, 359);
                break;
            default:
                this.setDesignSize(408, 120);
                break;
        }
    }

    @Override
    public void setFocusShadowDrawable(Drawable d) {
        focusShadow.setDrawable(d);
    }


    /**
     * Block and content drawing both go through drawAll, so the tile looks the same whichever path
     * the base class uses.
     */
    @Override
    protected void drawBlock(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    protected void drawAll(Canvas canvas) {
        if(isFocused()) {
            focusShadow.draw(canvas);
        } else {
            bgBlock.draw(canvas);
        }
        icon.draw(canvas);
        mainText.draw(canvas);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawAll(canvas);
    }

    @Override
    public void reset() {
        super.reset();
    }

    /**
     * Only affects the unfocused look, because drawAll draws focusShadow instead of bgBlock while
     * focused.
     */
    public void setBgVisible(boolean isVisible){
        if(bgBlock != null){
            bgBlock.setVisible(isVisible);
        }
    }

}
