/*
 * Lays out a button 56 units tall. The title sits at the left, after an optional logo, and the
 * subtitle is right-aligned, over a background drawn 20 units past every edge. Each setter stores
 * its content and calls requestLayout, and onMeasure then places every node from the current
 * content sizes and the chosen width.
 */
package com.tencent.qqlivetv.ecommercelive.widget;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import layout.ComponentLayout;
import com.lanvenex.video.util.DrawableGetter;

public class DoubleTextLogoButtonComponent extends BaseComponent {
    DrawableNode background;
    DrawableNode logo;
    TextNode titleText;
    TextNode subtitleText;

    // a negative value falls back to the default width of 408
    private int width = -1;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, logo, titleText, subtitleText);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_56_button));

        titleText.setTextSize(28F);
        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleText.setMaxLines(1);

        subtitleText.setTextSize(28F);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setMaxLines(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize range) {
        super.onMeasure(l, t, changed, range);

        int measuredBtnWidth = width;
        if (measuredBtnWidth < 0) {
            measuredBtnWidth = 408;
        }
        int paddingStart = 24;

        // A visible logo takes a 28 by 28 box at x 24 to 52, centred in the 56 height (14 to 42),
        // and the title start moves to 64, leaving a gap of 12 after the logo.
        if (logo.isVisible()) {
            logo.setDesignRect(paddingStart, 14, paddingStart + 28, 42);
            paddingStart = 64;
        }

        int titleWidth = titleText.getContentWidth();
        int titleHeight = titleText.getContentHeight();
        // Centres the title vertically in 56: a text height of 36 gives top 10 and bottom 46.
        titleText.setDesignRect(paddingStart, (56 - titleHeight) / 2, paddingStart + titleWidth,
                (56 + titleHeight) / 2);

        int subtitleWidth = subtitleText.getContentWidth();
        int subtitleHeight = subtitleText.getContentHeight();
        int paddingEnd = 24;
        // Right-aligns the subtitle 24 in from the button edge: with the default width 408 and a
        // subtitle 100 wide it spans x 284 to 384.
        subtitleText.setDesignRect(
                measuredBtnWidth - paddingEnd - subtitleWidth, (56 - subtitleHeight) / 2,
                measuredBtnWidth - paddingEnd, (56 + subtitleHeight) / 2);

        // The background reaches 20 beyond each side, so it is drawn outside the width by 56 box
        // that range reports below.
        background.setDesignRect(-20, -20, measuredBtnWidth + 20, 56 + 20);
        range.setSize(measuredBtnWidth, 56);
    }

    public void setWidth(int width) {
        this.width = width;
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
        requestLayout();
    }

    public void setLogo(Drawable logo) {
        this.logo.setDrawable(logo);
        requestLayout();
    }
}
