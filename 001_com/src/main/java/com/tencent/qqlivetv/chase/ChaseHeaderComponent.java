/*
 * Lays out a fixed-width header with a one-line bold title above a one-line subtitle, sized in
 * design pixels. ChaseHeaderBinder sets the two text drawables; onCreate adds and styles them, the
 * setters change the text and request a new measure, and onMeasure stacks them from the bottom up.
 */
package com.tencent.qqlivetv.chase;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class ChaseHeaderComponent extends BaseComponent {
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;

    @Override
    protected void onMeasure(int w, int h, boolean changeSize, ComponentLayout.LayoutSize outSuggestedSize) {
        final int titleViewHeight = titleView.getHeightDesign();
        final int subtitleViewHeight = subtitleView.getHeightDesign();

        // Adds 60 above the title, 20 between the lines and 18 below the subtitle. For a title 50
        // high and a subtitle 36 high: height 184, the subtitle spans 130 to 166 and the title
        // spans 60 to 110.
        final int cHeight = titleViewHeight + subtitleViewHeight + 60 + 20 + 18;

        int top = cHeight - 18;
        int bottom = top - subtitleViewHeight;
        subtitleView.setVisibleBounds(0, top - subtitleViewHeight, 408, top);

        top = bottom - 20;
        titleView.setVisibleBounds(0, top - titleViewHeight, 408, top);

        // Width is always 408 design pixels, matching the max text width set in onCreate.
        outSuggestedSize.setMeasuredSize(AutoDesignUtils.designpx2px(408.0F), AutoDesignUtils.designpx2px(cHeight));
    }

    public void setTitleAndSubtitle(CharSequence title, CharSequence subtitle) {
        titleView.setTextIfChanged(title);
        subtitleView.setTextIfChanged(subtitle);
        requestInnerSizeChanged();
    }

    public void setTitle(CharSequence title) {
        titleView.setTextIfChanged(title);
        requestInnerSizeChanged();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleView, subtitleView);

        titleView.setTextSizeDesign(40.0F);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleView.setFakeBold(true);
        titleView.setMaxLines(1);
        titleView.setMaxWidthDesign(408);

        subtitleView.setTextSizeDesign(28.0F);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidthDesign(408);
    }
}
