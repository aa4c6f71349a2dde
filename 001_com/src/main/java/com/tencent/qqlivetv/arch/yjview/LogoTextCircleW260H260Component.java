/*
 * Draws a square image tile over a round-corner background, with a focus frame that shows on focus
 * and a single-line scrolling title underneath. onCreate registers the four nodes, marks focusView
 * as the focused element and styles the title. layoutContent then sizes the image area from the
 * width alone and centres the title beneath it by its measured text width. setTitle changes the
 * text and asks for a new size so that the centring is worked out again.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import app.shapes.RoundCornerDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCircleW260H260Component extends AbstractLogoTextComponent {

    DrawableNode bgView;
    DrawableNode imageView;
    DrawableNode focusView;
    TextNode titleView;
    private RoundCornerDrawable circleDrawable = new RoundCornerDrawable(1);

    @Override
    public void onCreate() {
        super.onCreate();

        this.addElement(bgView, focusView, imageView, titleView);
        this.setFocusedElement(focusView);
        bgView.setDrawable(circleDrawable);

        titleView.setTextSize(36);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMaxLines(1);
    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        int width = getWidth();
        int height = getHeight();


        // The image area is width by width, so it stays square whatever the height; the height
        // left below it holds the title.
        bgView.setBounds(0, 0, width, width);

        imageView.setBounds(0, 0, width, width);

        // The focus frame reaches 20 past every edge of the square.
        focusView.setBounds(-20, -20, width + 20, width + 20);

        final int TITLE_GAP = 20;
        // Centres by text width: a width of 260 and text of 200 give offset 30 and title bounds 30
        // to 230. Text wider than the tile makes the offset negative, so it is clamped to 0 and
        // the title takes the full width.
        int offset = (width - titleView.getTextWidth()) / 2;
        if (offset < 0) {
            offset = 0;
        }

        // 标题位于圆形图片下方，水平居中
        titleView.setBounds(offset, width + TITLE_GAP, width - offset, height);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

    }

    public void setBadgeVisible(boolean focused) {
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        // The title offset depends on the text width, so a new size is requested after every text
        // change.
        requestSizeChanged();
    }

    public void setTitleColor(ColorStateList colors) {
        titleView.setTextColors(colors);
    }

    public DrawableNode getImageView() {
        return imageView;
    }

    // 聚焦框
    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusView.setDrawable(drawable);
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {

    }

    @Override
    public void setLogoDrawable(Drawable drawable) {

    }
}
