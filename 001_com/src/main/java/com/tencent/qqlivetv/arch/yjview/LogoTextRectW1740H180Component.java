/*
 * Draws a wide tile with one centred title in two styles: a dimmer title when unfocused, and a
 * white copy with a focus shadow when focused, both filled by setTitle. rootView fills the tile
 * with whatever drawable setBackgroundDrawable supplies. bgView's gray drawable reaches 20 beyond
 * the edges and the shadow 60 beyond. layoutContent centres the title both ways by its measured
 * size and gives the focused copy the same row with at least 10 of side margin.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextRectW1740H180Component extends AbstractLogoTextComponent {

    // 显示内容
    TextNode titleView;

    // 聚焦时显示内容
    TextNode subtitleView;

    // 聚焦阴影
    DrawableNode focusView;

    // 背景
    DrawableNode bgView; // common_view_bg_gray

    // 根view
    DrawableNode rootView;

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Elements are drawn in this order, so bgView is drawn below the text.
        addElement(rootView, focusView, bgView, subtitleView, titleView);
        setFocusedElement(focusView, subtitleView);
        setUnFocusElement(titleView);

        titleView.setTextSize(36);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        titleView.setMaxLines(1);
        titleView.setMaxWidth(600);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        subtitleView.setTextSize(36);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(600);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);

        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        int width = getWidth();
        int height = getHeight();
        // Half of 120, so the shadow extends 60 past each edge.
        final int maxOffset = 120 / 2;


        int zoom = 20;
        bgView.setBounds(-zoom, -zoom, width + zoom, height + zoom);


        focusView.setBounds(-maxOffset,-maxOffset ,width + maxOffset,height + maxOffset);

        rootView.setBounds(0, 0, width, height);

        // Width 1740 and text of 400 give a left of 670; text wider than the tile gives a negative
        // left.
        int titleLeft = (width - titleView.getTextWidth()) / 2;
        int titleTop = (height - titleView.getTextHeight()) / 2;
        titleView.setBounds(titleLeft, titleTop, titleLeft + titleView.getTextWidth(), titleTop + titleView.getTextHeight());

        // 聚焦标题至少留出 10 的左右边距
        int subLeft = titleLeft < 10 ? 10 : titleLeft;
        // The focused copy spans symmetrically from subLeft to width minus subLeft, so a negative
        // title offset becomes a margin of 10 on both sides.
        subtitleView.setBounds(subLeft, titleTop, width - subLeft, titleTop + subtitleView.getTextHeight());
    }

    // 标题文字
    public void setTitle(String title) {
        titleView.setText(title);
        subtitleView.setText(title);
        // The centring depends on the text size, so a new size is requested.
        requestSizeChanged();

        setContentDescription(title);
    }

    @Override
    protected void onFocusChanged(boolean enabled) {
        super.onFocusChanged(enabled);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        rootView.setDrawable(drawable);
    }

    public DrawableNode getRootView() {
        return rootView;
    }

    public void setTitleColor(ColorStateList colors) {

    }

    public void setBadgeVisible(boolean gainFocus) {

    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {

    }

    @Override
    public void setLogoDrawable(Drawable drawable) {

    }
}
