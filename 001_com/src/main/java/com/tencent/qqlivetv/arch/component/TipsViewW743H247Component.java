/*
 * Draws a fixed 743 by 247 tip card: a full-size background, three stacked single-line text rows
 * in one column, and a badge in a strip along the top. All geometry and styling is set once in
 * setupViews; the reset and measure hooks only pass through to the base component.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class TipsViewW743H247Component extends TVBaseComponent{

    DrawableCanvas background;
    TextCanvas title; //第一行标题
    TextCanvas subtitle;//第二行标题
    TextCanvas description;//描述text
    TextCanvas cornerBadge;

    @Override
    public void setupViews() {
        super.setupViews();
        // All five canvases are registered as unfocused elements, and the four text canvases are
        // added together with the background.
        setUnfocusedElements(new Element[]{
                background, title, subtitle, description, cornerBadge
        });
        addElement(background, new Element[]{
                title, subtitle, description, cornerBadge
        });
        background.setDesignRect(0, 0, 743, 247);
        title.setMaxLines(1);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        title.setTextSize(36);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxWidth(504);
        // The three rows share the column x 209..713, so each has a max width of 504; the rows are
        // 40 high with 12-pixel gaps, at y 73, 125 and 177.
        title.setDesignRect(209, 73, 713, 113);

        subtitle.setMaxLines(1);
        subtitle.setTextColor(DrawableGetter.getColor(R.color.push_tips_second_title));
        subtitle.setTextSize(28);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setMaxWidth(504);
        subtitle.setGravity(19);
        subtitle.setDesignRect(209, 125, 713, 165);

        description.setMaxLines(1);
        description.setTextSize(28);
        description.setEllipsize(TextUtils.TruncateAt.END);
        description.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_90));
        description.setMaxWidth(504);
        description.setDesignRect(209, 177, 713, 217);

        cornerBadge.setTextSize(28);
        cornerBadge.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        cornerBadge.setMaxLines(1);
        cornerBadge.setGravity(5);
        // The badge takes a 35-high strip along the top, from x 197 to the right edge of the card.
        cornerBadge.setDesignRect(197, 0, 743, 35);
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onMeasure(int width, int height, boolean changed, ComponentLayout.LayoutSize layout) {
        super.onMeasure(width, height, changed, layout);
    }
}
