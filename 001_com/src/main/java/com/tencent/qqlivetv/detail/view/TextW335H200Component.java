/*
 * Draws a 335 by 200 text tile that holds its title twice: titleView is passed as an unfocus
 * element and subtitleView as a focused one, and each has its own color. setUiType picks the
 * subtitle color and the second background from the UiType. onLayout fixes all bounds, with the
 * focus icon and its lottie in the bottom-right corner. The focus methods extend the base ones by
 * also applying to focusView.
 */
package com.tencent.qqlivetv.detail.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Node;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.uikit.UiType;

public class TextW335H200Component extends CPLottieComponent {
    DrawableNode backgroundView;
    DrawableNode vipBackgroundView;
    TextNode titleView;
    TextNode subtitleView;
    DrawableNode iconView;
    DrawableNode focusView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundView, new Node[]{vipBackgroundView, titleView, subtitleView, iconView, lottieDrawable, focusView});
        setFocusedElement(vipBackgroundView, subtitleView);
        setUnFocusElement(backgroundView, titleView);
        setNormalElement(lottieDrawable, focusView);
        // Applies the normal colors and backgrounds up front; calling setUiType again later
        // switches them.
        setUiType(UiType.UI_NORMAL);

        titleView.setTextSize(28.0f);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(303);
        titleView.setLineSpacing(51, 1.0F);

        subtitleView.setTextSize(28.0f);
        subtitleView.setMaxLines(2);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxWidth(303);
        subtitleView.setLineSpacing(51, 1.0F);
        setSpeed(0.5F);
    }

    public void setTitle(String text) {
        titleView.setText(text);
        // Both nodes get the same text so either state shows it, and requestLayout makes onLayout
        // run again.
        subtitleView.setText(text);
        requestLayout();
    }

    @Override
    protected void onLayout(int left, int top, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(left, top, changed, params);

        // The size is fixed at 335 by 200 whatever params held on entry.
        params.setSize(335, 200);

        // The backgrounds run 20 pixels past each edge of the 335 by 200 area; the text boxes
        // 16..319 match the 303 max width.
        backgroundView.setBounds(-20, -20, 355, 220);
        vipBackgroundView.setBounds(-20, -20, 355, 220);
        titleView.setBounds(16, 72, 319, 152);
        subtitleView.setBounds(16, 72, 319, 152);
        focusView.setBounds(243, 146, 335, 238);

        Rect rect = focusView.getDesignRect();
        // The lottie is a 160-pixel square starting 34 above and left of the focus icon: with the
        // icon at 243,146 it spans 209,112 to 369,272.
        lottieDrawable.setBounds(rect.left - 34, rect.top - 34, rect.left - 34 + 160, rect.top - 34 + 160);
    }

    public void setUiType(UiType type) {
        // The title is white under any type; only the subtitle color and the vipBackgroundView
        // drawable depend on the type, each picked from a pair by selectPair.
        int color = DrawableGetter.getColor(R.color.white);
        titleView.setTextColor(color);
        color = DrawableGetter.getColor(type.selectPair(R.color.white, R.color.ui_color_brown_100));
        subtitleView.setTextColor(color);

        Drawable drawable = DrawableGetter.getDrawable(R.drawable.common_view_bg_gray);
        backgroundView.setDrawable(drawable);
        drawable = DrawableGetter.getDrawable(type.selectPair(R.drawable.common_view_bg_normal, R.drawable.common_view_bg_vip));
        vipBackgroundView.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
        // The icon is made visible when a drawable is set; passing null later does not hide it
        // again.
        if (!iconView.isVisible()) {
            iconView.setVisible(true);
        }
    }

    public void setIconBounds(int w, int h) {
        // The right edge is at 325 and the top at 10; width 40 and height 24 give 285,10,325,34.
        iconView.setBounds(325 - w, 10, 325, 10 + h);
    }

    public DrawableNode getIconView() {
        return iconView;
    }

    @Override
    public void setFocusVisible(boolean visible) {
        // The base behaviour runs first, then focusView follows the same visibility.
        super.setFocusVisible(visible);
        focusView.setVisible(visible);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        super.setFocusDrawable(drawable);
        focusView.setDrawable(drawable);
    }
}
