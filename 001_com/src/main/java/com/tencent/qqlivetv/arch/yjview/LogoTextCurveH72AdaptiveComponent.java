/*
 * Draws a 72-high button whose width follows its title. layoutContent clamps the measured title
 * width by optional minimum and maximum widths, adds room for an optional icon and a trailing gap,
 * and reports the total through result.setSize. A normal icon and a focus icon share the same
 * square; once a focus icon is set, the normal one shows only when unfocused. Icons are rewrapped
 * as CornerBitmapDrawable whenever a bitmap can be taken from them, with the imageLoaded flag
 * passed along. onRecycle returns the text, icons, background visibility, loaded flag and all
 * three width settings to their defaults for reuse.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.uikit.utils.BitmapUtils;

public class LogoTextCurveH72AdaptiveComponent extends AbstractLogoTextCurveComponent {

    DrawableNode bgView; // 非聚焦背景
    DrawableNode imageView; // 聚焦背景
    DrawableNode curveImageView; // 标题左侧的图标
    DrawableNode extraImageView; // 聚焦时标题左侧的图标
    TextNode titleView;

    // 是否显示背景
    private boolean bgVisible = true;

    // 是否已经加载完图片
    private boolean imageLoaded = false;

    // 标题右侧留白，小于 0 时使用默认值
    private int fixedWidth = -1;

    /**
     * -1 means unset; layoutContent then applies no limit on that side.
     */
    private int maxWidth = -1;
    /**
     * Lower bound on the title width. At -1, Math.max leaves any non-negative text width
     * unchanged.
     */
    private int minWidth = -1;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(bgView, imageView, curveImageView, extraImageView, titleView);
        this.setUnFocusElement(bgView);
        this.setFocusedElement(imageView, extraImageView);

        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));

        titleView.setTextSize(28);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        getWidth();
        int height = getHeight();

        final int pt = 20; // 水平间距
        final int ph = 20; // 背景外扩距离
        final int radius = 72; // 图标大小


        // The minimum is applied before the maximum, so the maximum wins when they conflict. Text
        // 150 with minWidth 200 and maxWidth 180 gives saveWidth 200 and validWidth 180.
        int saveWidth = titleView.getTextWidth();
        // With maxWidth still -1, the title width is not clamped from above.
        saveWidth = Math.max(minWidth, saveWidth);
        // 不让 Layout 溢出，标题宽度得有个上限
        int validWidth = maxWidth >= 0 ? Math.min(maxWidth, saveWidth) : saveWidth;
        // The text node receives the same cap as a raw value, including -1 when unset.
        titleView.setMaxWidth(maxWidth);


        int titleOffset = (height - titleView.getTextHeight()) / 2;

        boolean hasImage = curveImageView.hasDrawable() || extraImageView.hasDrawable();
        // 图标大小
        if (hasImage) {
            // Both icons sit in the same 72 square at the top-left corner.
            curveImageView.setBounds(0, 0, radius, radius);
            extraImageView.setBounds(0, 0, radius, radius);
        }

        int titleLeft = hasImage ? 88 : pt; // 标题布局的左边（图标之后）

        // A negative fixedWidth falls back to the 20 gap.
        int fixedWidth1 = this.fixedWidth >= 0 ? this.fixedWidth : pt;
        // With an icon, a title width of 180 and no fixedWidth: 88 + 180 + 20 = 288, and both
        // backgrounds span -20 to 308.
        int layoutWidth = titleLeft + validWidth + fixedWidth1;

        bgView.setBounds(-ph, -ph, layoutWidth + ph, height + ph);

        imageView.setBounds(-ph, -ph, layoutWidth + ph, height + ph);

        // 标题大小
        titleView.setBounds(titleLeft, titleOffset, titleLeft + validWidth, height - titleOffset);

        // 设置组件内容宽度
        result.setSize(layoutWidth, height);
    }

    @Override
    protected void onFocusChanged(boolean enabled) {
        super.onFocusChanged(enabled);

        if (enabled) {
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }


    @Override
    protected void onRecycle() {
        super.onRecycle();

        titleView.setText((CharSequence) null);
        curveImageView.setDrawable(null);
        extraImageView.setDrawable(null);
        // Undoes the unfocused-only role that setFocusLogoDrawable may have given the normal icon.
        setNormalElement(curveImageView);
        setBgVisible(true);
        setImageLoaded(false);


        maxWidth = -1;
        minWidth = -1;
        fixedWidth = -1;
    }

    public void setTitle(CharSequence title) {
        // TextUtils.equals treats two nulls as equal, so setting the same text again, or null
        // again, triggers no layout.
        if (!TextUtils.equals(title, titleView.getText())) {
            titleView.setText(title);
            requestLayout();
        }
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        imageView.setDrawable(drawable);
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        // A layout is needed because icon presence moves the title start between 20 and 88 and
        // changes the width.
        curveImageView.setDrawable(toRoundedDrawable(drawable));
        requestLayout();
    }

    private Drawable toRoundedDrawable(Drawable drawable) {
        // When no bitmap comes back, the drawable, possibly null, is returned unchanged.
        Bitmap bitmap = BitmapUtils.getBitmapFromDrawable(drawable, isImageLoaded());
        // 圆角
        if (bitmap != null) {
            drawable = new CornerBitmapDrawable(bitmap, null, 0);
        }

        return drawable;
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        drawable = toRoundedDrawable(drawable);
        extraImageView.setDrawable(drawable);

        // 有聚焦图标时，普通图标只在非聚焦时显示
        if (drawable != null) {
            setUnFocusElement(curveImageView);
        } else {
            setNormalElement(curveImageView);
        }
        requestLayout();
    }

    public void setBadgeVisible(boolean focused) {

    }


    // 设置背景显示
    public void setBgVisible(boolean flag) {
        bgVisible = flag;
        // Only visibility changes here; no bounds depend on it, so no layout is requested.
        bgView.setVisible(bgVisible);
    }

    // 最大宽度
    public void setMaxWidth(int width) {
        // Layout is requested only when the value actually changes.
        if (maxWidth != width) {
            maxWidth = width;
            requestLayout();
        }
    }

    // 设置最小宽度
    public void setMinWidth(int width) {
        if (minWidth != width) {
            minWidth = width;
            requestLayout();
        }
    }

    public void setFixedWidth(int width) {
        // Unlike the min and max setters, this requests no layout; the value applies at the next
        // layout pass.
        fixedWidth = width;
    }

    // 设置字体颜色
    public void setTitleColor(ColorStateList colors) {
        titleView.setTextColors(colors);
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean imageLoaded) {
        this.imageLoaded = imageLoaded;
        // Redraws only when the flag turns true; clearing it just records the state.
        if (this.imageLoaded) {
            invalidate();
        }
    }
}
