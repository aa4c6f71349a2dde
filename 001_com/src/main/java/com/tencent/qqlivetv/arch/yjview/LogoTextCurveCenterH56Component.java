/*
 * Draws a rounded button whose optional icon, optional subtitle and title are laid out as one
 * horizontally centred group. The icon set through setLogoDrawable is held in focusView, and the
 * focused background from setFocusDrawable is held in imageView; bgView's gray drawable shows only
 * when unfocused. layoutContent picks one of four arrangements from two facts: whether focusView
 * has a drawable and whether the subtitle text is non-empty. It then centres both text nodes
 * vertically. The text setters and setLogoDrawable request a new size because the arrangement
 * depends on them, and focus changes switch the texts between scrolling and end truncation.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextCurveCenterH56Component extends AbstractLogoTextCurveComponent {

    // 默认圆角背景
    DrawableNode bgView;

    // 聚焦背景
    DrawableNode imageView;

    // 标题左侧图标
    DrawableNode focusView;

    // 标题
    TextNode titleView;

    // 副标题
    TextNode subtitleView;

    @Override
    public void onCreate() {
        super.onCreate();

        this.addElement(bgView, imageView, focusView, titleView, subtitleView);
        this.setFocusedElement(imageView);
        this.setUnFocusElement(bgView);

        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_56_button_gray));

        titleView.setTextSize(28);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

        subtitleView.setTextSize(28);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setMarqueeRepeatLimit(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);
    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        int width = getWidth();
        int height = getHeight();

        // Both backgrounds reach 20 past each edge of the component.
        bgView.setBounds(-20, -20, width + 20, height + 20);
        imageView.setBounds(-20, -20, width + 20, height + 20);

        int left = 0;
        int left2 = 0;
        if (focusView.hasDrawable()) {
            // 图标位置、大小
            final int focusImageWidth = 32;
            final int focusImageWidth2 = 218;


            // Centres the 32-wide icon vertically: a height of 56 gives offset 12 and icon bounds
            // 12 to 44.
            int offset = (height - focusImageWidth) / 2;
            int focusLeft;
            // 图标、副标题、标题依次排列，整体居中
            if (hasSubtitle()) {
                // With a subtitle, each text is capped at 104 before its width is read, so the
                // group total uses the capped widths.
                titleView.setMaxWidth(104);
                subtitleView.setMaxWidth(104);

                int titleWidth = titleView.getTextWidth();
                int subtitleWidth = subtitleView.getTextWidth();
                int space = 10;
                // The order is icon, gap, subtitle, gap, title. With width 300, title 80 and
                // subtitle 60: all is 192, focusLeft 54, the subtitle starts at 96 and the title
                // at 166, ending at 246, which leaves 54 on each side.
                int all = titleWidth + space * 2 + focusImageWidth + subtitleWidth;
                focusLeft = (width - all) / 2;

                left2 = focusLeft + focusImageWidth + space;
                left = focusLeft + focusImageWidth + space * 2 + subtitleWidth;
            } else {
                titleView.setMaxWidth(focusImageWidth2);

                int titleWidth = titleView.getTextWidth();
                int space = 10;
                // Icon, gap, title: width 300 and title 100 give all 142, focusLeft 79 and the
                // title at 121.
                int all = titleWidth + space + focusImageWidth;
                focusLeft = (width - all) / 2;
                left = focusLeft + focusImageWidth + space;
            }

            focusView.setBounds(focusLeft, offset, focusLeft + focusImageWidth, height - offset);
        } else {
            if (hasSubtitle()) {
                titleView.setMaxWidth(125);
                subtitleView.setMaxWidth(125);

                int titleWidth = titleView.getTextWidth();
                int subtitleWidth = subtitleView.getTextWidth();
                int space = 10;
                // With width 300, title 80 and subtitle 60: all is 150, the subtitle starts at 75
                // and the title at 145.
                int all = titleWidth + subtitleWidth + space;
                // 副标题在左，标题在右
                left2 = (width - all) / 2;

                left = left2 + subtitleWidth + space;
            } else {
                // A lone title keeps at least 10 free on each side.
                titleView.setMaxWidth(width - 20);

                int titleWidth = titleView.getTextWidth();
                left = (width - titleWidth) / 2;
            }
        }

        // Widths are read again after the branches. Without a subtitle, left2 stays 0 and the
        // subtitle bounds wrap its empty text.
        int titleWidth = titleView.getTextWidth();
        int titleHeight = titleView.getTextHeight();
        int subtitleWidth = subtitleView.getTextWidth();
        int subtitleHeight = subtitleView.getTextHeight();

        // 垂直居中
        int topOffset = (height - titleHeight) / 2;
        // Each text is centred on its own height: a height of 56 and a text height of 36 give a
        // top of 10.
        int subTopOffset = (height - subtitleHeight) / 2;
        titleView.setBounds(left, topOffset, left + titleWidth, height - topOffset);
        subtitleView.setBounds(left2, subTopOffset, left2 + subtitleWidth, height - subTopOffset);
    }

    @Override
    protected void onFocusChanged(boolean enabled) {
        super.onFocusChanged(enabled);
        // Focused text scrolls; unfocused text is cut with an ellipsis.
        if (enabled) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();

    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        // Every arrangement uses the title width, so the size is requested again.
        requestSizeChanged();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        // A subtitle going from empty to non-empty, or back, switches the layout branch, so the
        // size is requested again.
        requestSizeChanged();
    }

    public boolean hasSubtitle() {
        // Null and empty text both count as no subtitle.
        return !TextUtils.isEmpty(subtitleView.getText());
    }


    // 聚焦背景
    @Override
    public void setFocusDrawable(Drawable drawable) {
        imageView.setDrawable(drawable);
    }

    public void setTitleColor(ColorStateList colors) {
        titleView.setTextColors(colors);
    }


    // 图标
    @Override
    public void setLogoDrawable(Drawable drawable) {
        // Only bitmap drawables are rewrapped as a CornerBitmapDrawable; any other drawable, or
        // null, is stored as given.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            drawable = new CornerBitmapDrawable(bitmap, null, 0);
        }

        focusView.setDrawable(drawable);
        // Adding or removing the icon switches the layout branch, hence the size request.
        requestSizeChanged();
    }

    public void setBadgeVisible(boolean gainFocus) {
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {

    }
}
