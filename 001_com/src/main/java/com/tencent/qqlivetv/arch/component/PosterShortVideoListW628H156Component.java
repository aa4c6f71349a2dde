/*
 * Lays out a list card. The title and an icon with a caption sit on the left, a fixed-size poster
 * on the right, and a 6-unit accent bar runs along the left edge. Placement happens in
 * updateLayout, so positions follow the current text sizes on every layout pass. Focus colors are
 * set in cancelPendingStart, which the base runs after each focus layout and on focus changes that
 * skip layout, so the colors follow focus either way.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;

import com.lanvenex.video.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;

/**
 * 样式：短视频列表
 * 局大：628@156
 */
public class PosterShortVideoListW628H156Component extends PosterComponent {
    TextCanvas titleText;
    ColorCanvas backgroundImage3;
    ColorCanvas accentBar;
    ImageCanvas iconImage;
    TextCanvas thirdTitleText;

    /**
     * When true, the title sits 20 from the top instead of being centered; it is reset on unbind.
     */
    private boolean compactLayout;

    @Override
    public void onBind() {
        super.onBind();
        // The card background and the accent bar are inserted ahead of the base background. The
        // accent bar shows while focused or selected, and the base shadow and mask are hidden.
        addElementBefore(backgroundImage, backgroundImage3, accentBar);
        addElement(titleText, iconImage, thirdTitleText);
        setFocusedElement(accentBar);
        setSelectedElement(accentBar);
        focusShadow.setVisible(false);
        focusMask.setVisible(false);
        initStyles();
    }

    private void initStyles() {
        // The title may wrap to three lines within 364, the same width it gets in layout.
        titleText.setMaxWidth(364);
        titleText.setMaxLines(3);
        titleText.setFontSize(28.0f);
        titleText.setLineSpacing(6.0f, 1.0f);
        titleText.setEllipsize(TextUtils.TruncateAt.END);

        thirdTitleText.setMaxWidth(328);
        thirdTitleText.setMaxLines(1);
        thirdTitleText.setFontSize(24.0f);
        thirdTitleText.setEllipsize(TextUtils.TruncateAt.END);

        accentBar.setColor(DrawableGetter.getColor(R.color.ui_color_orange_100));
        accentBar.setRoundType(RoundType.LEFT);

        backgroundImage3.setRoundType(RoundType.ALL);

    }

    @Override
    protected void updateLayout(int w, int h) {
        super.updateLayout(w, h);
        layoutChildren(w, h);
    }

    private void layoutChildren(int w, int h) {
        // All positions are design units from the card's top-left corner; setBounds takes a width
        // and height, not a right and bottom.
        setBounds(backgroundImage3, 0, 0, w, h);

        final int posterTop = 24;
        final int posterLeft = 412;

        // The poster and its placeholder background share a fixed 192 by 108 rect at (412, 24).
        setBounds(backgroundImage, posterLeft, posterTop, 192, 108);
        setBounds(posterImage, posterLeft, posterTop, 192, 108);

        // The title is centered vertically, and the icon row repeats its top gap from the bottom.
        // For h = 156 and a title 70 high, y = 43 and the icon top is 156 - 43 - 28 = 85. A title
        // taller than h clamps y to 0.
        int y = compactLayout ? 20 : Math.max((h - titleText.getTextHeight()) / 2, 0);
        setBounds(titleText, 24, y, 364, titleText.getTextHeight());
        setBounds(iconImage, 24, h - y - 28, 28, 28);
        // The caption starts 8 to the right of the icon, shares its top and is sized to its own
        // text.
        setBounds(thirdTitleText, iconImage.getDesignRight() + 8, iconImage.getDesignTop(),
                thirdTitleText.getTextWidth(), thirdTitleText.getTextHeight());
        setBounds(accentBar, 0, 0, 6, h);
    }

    @Override
    protected void cancelPendingStart() {
        super.cancelPendingStart();
        // Switches the title, caption and card colors to match the current focus state.
        if (isFocused()) {
            titleText.setTextColor(DrawableGetter.getColor(R.color.short_video_list_main_title_focus));
            thirdTitleText.setTextColor(DrawableGetter.getColor(R.color.short_video_list_third_title_focus));
            backgroundImage3.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        } else {
            titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
            thirdTitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));
            backgroundImage3.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }

    private static void setBounds(BaseDrawableView view, int l, int t, int width, int height) {
        view.setDesignRect(l, t, l + width, t + height);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
        // Reset so that the next binding starts with a centered title.
        compactLayout = false;
    }
}
