/*
 * Draws a button with a 56 by 56 logo at a fixed spot and a one-line title to its right, sized to
 * the title within a cap that starts at 196. It swaps backgrounds, logo and text node on focus and
 * can show a red dot straddling the top-right corner. A single field, maxTextWidth, caps both text
 * nodes and also clamps the width in layoutContent; setMaxTextWidth and setLargeMode change it and
 * request a layout. The height comes from the component itself, and only the width is computed.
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

public class LogoTextLogoW56H56RectH96Component extends AbstractLogoTextComponent {

    // 背景图
    DrawableNode bgView; // common_view_bg_gray20
    DrawableNode normalBgView; // common_view_bg_normal

    // 标题文本（非聚焦）、聚焦时的标题文本
    TextNode titleView;
    TextNode subtitleView;

    // 红点
    DrawableNode badgeView; // red_dot_icon

    // logo、聚焦时的 logo
    DrawableNode logoView;
    DrawableNode iconView;

    /**
     * Cap for both text nodes and for the text share of the width. onCreate applies it, so a value
     * set earlier is kept.
     */
    private int maxTextWidth = 196;

    @Override
    public void onCreate() {
        super.onCreate();

        this.addElement(bgView, normalBgView, logoView, iconView, titleView, subtitleView, badgeView);
        this.setFocusedElement(normalBgView, iconView, subtitleView);
        this.setUnFocusElement(bgView, logoView, titleView);

        // 普通、焦点背景图
        bgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray20));
        normalBgView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
        // 默认隐藏红点
        badgeView.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        badgeView.setVisible(false);

        // logoView 必须是正方形
        iconView.setBounds(20, 20, 76, 76);
        // Both logos take 20 to 76 on each axis; they are set once here and layoutContent does not
        // move them.
        logoView.setBounds(20, 20, 76, 76);


        subtitleView.setTextSize(28);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleView.setMarqueeRepeatLimit(-1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidth(maxTextWidth);

        titleView.setTextSize(28);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setMaxWidth(maxTextWidth);

    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        final int view_common_bg_margin_offset = 20; // 焦点边框留出20距离

        final int offset1 = 24;


        // Text of 150 gives 150 + 88 + 24 = 262. Text of 300 under the 196 cap gives 308. Text of
        // 30 gives 142, which is raised to 168.
        int width = Math.min(titleView.getTextWidth(), maxTextWidth); // 不能超过最大文字宽度
        // 88 is where the text starts and 24 is the right padding.
        width += 88 + offset1;
        width = Math.max(width, 168);



        int height = getHeight();
        result.setSize(width, height);


        // 扩大焦点边框
        bgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, width + view_common_bg_margin_offset, height + view_common_bg_margin_offset);
        normalBgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, width + view_common_bg_margin_offset, height + view_common_bg_margin_offset);

        // 依附右上角，只露出一半
        int redWidth = badgeView.getDrawableWidth();
        int redHeight = badgeView.getDrawableHeight();
        // Centres the badge drawable on the top-right corner so that half of it sits outside.
        badgeView.setBounds(width - redWidth / 2, -redHeight / 2, width + redWidth / 2, redHeight / 2);



        int textHeight = titleView.getTextHeight();

        int titleOffset = (height - textHeight) / 2;
        // Text runs from 88 to 24 short of the right edge, with both nodes on the same bounds.
        titleView.setBounds(88, titleOffset, width - offset1, height - titleOffset);
        subtitleView.setBounds(88, titleOffset, width - offset1, height - titleOffset);
    }

    @Override
    protected void onFocusChanged(boolean enabled) {
        super.onFocusChanged(enabled);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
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

    public void setMaxTextWidth(int width) {
        if (maxTextWidth != width) {
            maxTextWidth = width;

            // The null checks allow a call before the nodes exist; the stored value is then
            // applied by onCreate.
            if (titleView != null) {
                titleView.setMaxWidth(width);
            }
            if (subtitleView != null) {
                subtitleView.setMaxWidth(width);
            }

            requestLayout();
        }
    }

    // 大字体时放宽文字宽度
    public void setLargeMode(int textSize) {
        // A text size of 36 widens the cap to 340; every other size restores 196.
        setMaxTextWidth(textSize == 36 ? 340 : 196);
    }
}
