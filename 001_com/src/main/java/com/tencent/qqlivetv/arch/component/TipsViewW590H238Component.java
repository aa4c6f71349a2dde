/*
 * Adapts TipsViewH238Component to 590x238. It hides the subtitle, places the icon as a 100 square
 * at the left, and puts title and detail in the column 150..558, which matches their 408 max
 * widths. The footer spans the band 182..238 under the 183-high background. layoutItems calls
 * super first, then overrides its bounds.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

public class TipsViewW590H238Component extends TipsViewH238Component {

    @Override
    protected void layoutItems(int width, int height, boolean changed, ComponentLayout.LayoutSize desiredSize) {
        super.layoutItems(width, height, changed, desiredSize);
        desiredSize.setSize(590, 238);
        borderImage.setVisibleBounds(1, 1, 589, 182);
        backgroundImage.setVisibleBounds(0, 0, 590, 183);
        titleText.setVisibleBounds(150, 43, 558, 88);
        detailText.setVisibleBounds(150, 98, 558, 134);
        footerText.setVisibleBounds(0, 182, 590, 238);
    }

    @Override
    public void initViews() {
        super.initViews();
        subtitleText.setVisible(false);
        iconImage.setVisibleBounds(32, 38, 132, 138);
        titleText.setMaxWidthDesign(408);
        detailText.setTextColor(DrawableGetter.getColor(ResourceIds.detailTextColor));
        detailText.setTextSizeDesign(32.0F);
        detailText.setMaxWidthDesign(408);
    }

}
