/*
 * Enlarges the parent button's logo to a 76 by 106 all-round-corner area that rises 18 above the
 * top edge. It also lifts the text caps to 360 and computes the width from the subtitle text.
 * layoutContent lets the parent run first, then overwrites the reported size and the bounds of
 * every element except the logos, which stay where onCreate put them.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.Rect;

import com.lanvenex.video.kit.RoundType;

public class LogoTextLogoW75H105RectH96Component extends LogoTextLogoW56H56RectH96Component {

    /**
     * 图标的位置
     */
    private static final Rect logoBounds = new Rect(12, -18, 88, 88);

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so these bounds and caps replace the parent's.
        applyLogoBounds();
    }

    @Override
    protected void layoutContent(int w, int h, boolean gainFocus, ComponentLayout.LayoutSize result) {
        super.layoutContent(w, h, gainFocus, result);

        // A subtitle of 200 gives 88 + 12 + 200 + 24 = 324; a short subtitle is raised to 168.
        final int width = computeWidth();
        final int height = getHeight();
        result.setSize(width, height);

        // The sizes are read back from result, so the element bounds match the reported size.
        layoutItems(result.getWidth(), result.getHeight());
    }

    private void applyLogoBounds() {
        logoView.setBounds(logoBounds.left, logoBounds.top, logoBounds.right, logoBounds.bottom);
        iconView.setBounds(logoBounds.left, logoBounds.top, logoBounds.right, logoBounds.bottom);
        logoView.setRoundType(RoundType.ALL);
        iconView.setRoundType(RoundType.ALL);

        titleView.setMaxWidth(360);

        subtitleView.setMaxWidth(360);
    }


    private int computeWidth() {
        final int logoRightPadding = 24;
        final int logoTextPadding = 12;

        int titleWidth = logoBounds.right + logoTextPadding + subtitleView.getTextWidth();
        return Math.max(titleWidth + logoRightPadding, 168);
    }

    private void layoutItems(int width, int height) {
        final int view_common_bg_margin_offset = 20; // 焦点边框留出20距离

        final int offset2 = 12; // 图标与标题水平距离
        final int offset1 = 24;

        final int bgWidth = width;
        final int bgHeight = height;

        // 扩大焦点边框
        bgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, bgWidth + view_common_bg_margin_offset, height + view_common_bg_margin_offset);
        normalBgView.setBounds(-view_common_bg_margin_offset, -view_common_bg_margin_offset, bgWidth + view_common_bg_margin_offset, height + view_common_bg_margin_offset);

        // 依附右上角，只露出一半
        int redWidth = badgeView.getDrawableWidth();
        int redHeight = badgeView.getDrawableHeight();
        badgeView.setBounds(bgWidth - redWidth / 2, -redHeight / 2, bgWidth + redWidth / 2, redHeight / 2);

        // 文字依然是垂直居中
        int textHeight = titleView.getTextHeight();

        int titleOffset = (bgHeight - textHeight) / 2;
        // Text starts at 100, 12 right of the logo, and ends 24 short of the right edge.
        titleView.setBounds(logoBounds.right + offset2, titleOffset, bgWidth - offset1, bgHeight - titleOffset);
        subtitleView.setBounds(logoBounds.right + offset2, titleOffset, bgWidth - offset1, bgHeight - titleOffset);

    }

    @Override
    public void setLargeMode(int textSize) {
        // Always 360, whatever text size is passed.
        setMaxTextWidth(360);
    }
}
