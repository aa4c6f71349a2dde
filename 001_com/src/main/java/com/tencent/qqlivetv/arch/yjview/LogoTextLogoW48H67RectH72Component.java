/*
 * Draws a 72-high button with a logo on the left and a one-line title, growing wide enough for the
 * title but never narrower than 168. Two parallel sets of nodes swap on focus. The gray
 * background, logoView and titleView show when unfocused; normalBgView, iconView and subtitleView
 * show when focused. setTitle and setTitleColor feed the same text and colours to both text nodes,
 * and only the focused copy scrolls. All registration and styling happens in bindView, which has
 * to run before layout or drawing. A red dot badge, hidden at first, straddles the top-right
 * corner once shown.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;

public class LogoTextLogoW48H67RectH72Component extends AbstractLogoTextComponent {
    // 背景图
    DrawableNode bgView; // common_72_button_gray
    DrawableNode normalBgView; // common_72_button_normal

    // 标题文本（非聚焦）、聚焦时的标题文本
    TextNode titleView;
    TextNode subtitleView;

    // 红点
    DrawableNode badgeView; // red_dot_icon

    // logo
    DrawableNode logoView;

    // 聚焦时的 logo
    DrawableNode iconView;

    private LightAnimDrawable lightAnimDrawable = null;

    public void bindView() {
        this.addElement(bgView, normalBgView, logoView, iconView, titleView, subtitleView, badgeView);
        // Each focused node has an unfocused counterpart at the same bounds, so focus swaps
        // backgrounds, logos and text style without moving anything.
        this.setFocusedElement(normalBgView, iconView, subtitleView);
        this.setUnFocusElement(bgView, logoView, titleView);

        // 普通、焦点背景图
        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_gray));
        normalBgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_72_button_normal));
        // 默认隐藏红点
        badgeView.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        badgeView.setVisible(false);

        subtitleView.setTextSize(28);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setMarqueeRepeatLimit(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(230);

        titleView.setTextSize(28);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setMaxWidth(230);

    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        final int offset = 24; // 图标左边距
        final int offset2 = 12; // 图标与标题水平距离
        final int iconRight = 72; // 图标（logo）右侧边界
        final int height = 72;
        final int view_common_bg_margin_offset = 20; // 焦点边框留出20距离

        // Title text of 100 gives titleRight 72 + 12 + 100 = 184 and width 208. Text of 20 gives
        // 128, which the 168 floor raises.
        int titleRight = iconRight + offset2 + titleView.getTextWidth();
        int width = titleRight + offset;
        width = Math.max(width, 168); // 宽度不能小于 168
        // 大小
        result.setSize(width, height);
        // Logos span 24 to 72 across and -9 to 58 down, so they stand 9 above the top edge.
        iconView.setBounds(offset, -9, iconRight, 58);
        logoView.setBounds(offset, -9, iconRight, 58);

        bgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, width + view_common_bg_margin_offset, height + view_common_bg_margin_offset);
        normalBgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, width + view_common_bg_margin_offset, height + view_common_bg_margin_offset);

        // 依附右上角，只露出一半
        int redWidth = badgeView.getDrawableWidth();
        int redHeight = badgeView.getDrawableHeight();
        // A 20 by 20 dot gets bounds width-10 to width+10 across and -10 to 10 down, centred on
        // the corner.
        badgeView.setBounds(width - redWidth / 2, -redHeight / 2, width + redWidth / 2, redHeight / 2);


        int textHeight = titleView.getTextHeight();
        int titleOffset = (height - textHeight) / 2;
        // Both texts use the title height for vertical centring, so they occupy identical bounds.
        titleView.setBounds(iconRight + offset2, titleOffset, titleRight, height - titleOffset);
        subtitleView.setBounds(iconRight + offset2, titleOffset, titleRight, height - titleOffset);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        // The focused text node always mirrors the title.
        subtitleView.setText(title);
        requestLayout();
    }

    public void setTitleColor(ColorStateList colors) {
        titleView.setTextColors(colors);
        subtitleView.setTextColors(colors);
    }


    // 聚焦背景
    @Override
    public void setFocusDrawable(Drawable drawable) {
        normalBgView.setDrawable(drawable);
    }

    // 红点
    public void setBadgeVisible(boolean visible) {
        // The size is requested only when the visibility actually changes.
        if (badgeView.isVisible() != visible) {
            badgeView.setVisible(visible);
            requestSizeChanged();
        }
    }

    @Override
    public void setLogoDrawable(Drawable drawable) {
        logoView.setDrawable(drawable);
    }

    public DrawableNode getLogoView() {
        return logoView;
    }

    @Override
    public void setFocusLogoDrawable(Drawable drawable) {
        iconView.setDrawable(drawable);
    }

    public DrawableNode getIconView() {
        return iconView;
    }
}
