/*
 * Draws one row of a history list: a title at the left and a subtitle flush right, plus a
 * one-pixel divider at the bottom. Each text is drawn twice, as an unfocused copy that ends in an
 * ellipsis and a focused copy in the focused colour that scrolls as a marquee, over a focus
 * background. All positions are fixed for a 408 by 96 row. setTitle and setSubtitle write the same
 * text into both copies, so the switch on focus never changes the content.
 */
package com.tencent.qqlivetv.arch.viewmodels.ksonghistory;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class KSongHistoryItemComponent extends TVBaseComponent {
    TextCanvas titleLeft;
    TextCanvas subtitleLeft;
    TextCanvas titleRight;
    TextCanvas subtitleRight;
    ImageCanvas coverBg;
    ColorCanvas divider;

    @Override
    public void onBind() {
        super.onBind();

        addElement(divider, new Element[]{titleLeft, subtitleLeft, coverBg, titleRight, subtitleRight});
        // Title, subtitle and divider form the unfocused set, while the background and the
        // right-hand copies form the focused set, so the divider is hidden under focus.
        setUnFocusElement(new Element[]{titleLeft, subtitleLeft, divider});
        setFocusedElement(coverBg, titleRight, subtitleRight);

        titleLeft.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        subtitleLeft.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        titleRight.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        subtitleRight.setTextColor(DrawableGetter.getColor(R.color.color_main_text_focused));
        divider.setColor(DrawableGetter.getColor(R.color.ksong_history_baseline_color));

        // 196 matches the title rectangle (32..228). The subtitle cap of 124 keeps its left edge
        // at or after 376-124=252, clear of the title's right edge at 228.
        titleLeft.setMaxWidth(196);
        subtitleLeft.setMaxWidth(124);
        titleRight.setMaxWidth(196);
        subtitleRight.setMaxWidth(124);

        titleLeft.setEllipsize(TextUtils.TruncateAt.END);
        subtitleLeft.setEllipsize(TextUtils.TruncateAt.END);
        titleRight.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        subtitleRight.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        titleRight.setMarqueeRepeatLimit(-1);
        subtitleRight.setMarqueeRepeatLimit(1);

        titleLeft.setMaxLines(1);
        subtitleLeft.setMaxLines(1);
        titleRight.setMaxLines(1);
        subtitleRight.setMaxLines(1);

        titleLeft.setTextSize(28.0F);
        subtitleLeft.setTextSize(28.0F);
        titleRight.setTextSize(28.0F);
        subtitleRight.setTextSize(28.0F);

        coverBg.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_normal));
    }

    @Override
    public void onLayout() {
        super.onLayout();

        titleLeft.setDesignRect(32, 32, 228, 74);
        titleRight.setDesignRect(32, 32, 228, 74);
        // The focus background overhangs the 408 by 96 row by 20 on each side, giving -20..428 by
        // -20..116.
        coverBg.setDesignRect(-20, -20, 428, 116);

        // Centres the subtitle vertically in the 96-high row and right-aligns it at x=376. For
        // example, a 38-high, 100-wide subtitle spans 276..376 by 29..67.
        int textHeight = subtitleLeft.getTextHeight();
        int top = (96 - textHeight) / 2;
        subtitleLeft.setDesignRect(376 - subtitleLeft.getTextWidth(), top, 376, top + textHeight);
        // Both copies use subtitleLeft's measured width, so they share one rectangle.
        subtitleRight.setDesignRect(376 - subtitleLeft.getTextWidth(), top, 376, top + textHeight);

        // The divider is a one-unit line across the full 408 width on the row's last pixel row.
        divider.setDesignRect(0, 95, 408, 96);
    }

    // 设置title
    public void setTitle(CharSequence title) {
        titleLeft.setText(title);
        titleRight.setText(title);
        invalidate();
    }

    // 设置副标题
    public void setSubtitle(CharSequence subtitle) {
        subtitleLeft.setText(subtitle);
        subtitleRight.setText(subtitle);
        invalidate();
    }
}
