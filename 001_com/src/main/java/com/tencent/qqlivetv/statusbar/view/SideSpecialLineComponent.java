/*
 * Draws a 72x2 divider line in a translucent white that fills the whole component.
 */
package com.tencent.qqlivetv.statusbar.view;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;

public class SideSpecialLineComponent extends CPLottieComponent {
    public ColorNode divider;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(divider, new Element[0]);
        divider.setColor(DrawableGetter.getColor(R.color.ui_color_white_12));
        // Alpha 153 out of 255, about 60% opacity.
        divider.setAlpha(153);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onMeasure(int width, int height, boolean isResized, ComponentLayout.LayoutSize lp) {
        super.onMeasure(width, height, isResized, lp);
        // The component and its divider both take 72x2 regardless of the width and height offered
        // by the parent.
        lp.setSize(72, 2);
        divider.setDesignRect(0, 0, 72, 2);
    }
}
