/*
 * Draws a header bar: a color node filling the component and a single-line, 36-size title centered
 * on both axes. setTitle requests a layout because the centering uses the measured text width.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

public class MatchRankListTitleComponent extends BaseComponent {

    TextNode titleView;
    ColorNode backgroundView;

    @Override
    public void initViews() {
        super.initViews();
        addElement(backgroundView, titleView);

        backgroundView.setColor(DrawableGetter.getColor(R.color.ui_color_white_20));
        titleView.setMaxLines(1);
        titleView.setTextSize(36.0f);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        requestLayout();
    }

    @Override
    protected void resetComponent() {
        super.resetComponent();
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize margins) {
        super.onLayout(l, t, changed, margins);
        int w = getWidth();
        int h = getHeight();

        backgroundView.setDesignRect(0, 0, w, h);

        int titleW = titleView.getTextWidth(), titleH = titleView.getTextHeight();
        // For example, w=400, h=80 and a 200x40 title give (100,20,300,60).
        titleView.setDesignRect((w - titleW) / 2, (h - titleH) / 2,
                (w + titleW) / 2, (h + titleH) / 2);

    }
}
