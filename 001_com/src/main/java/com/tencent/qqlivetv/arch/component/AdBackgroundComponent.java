/*
 * Draws a rounded, bordered rectangle filled with the ad background colour that covers the whole
 * component. onCreate registers the single drawable and styles it. Each measure pass then
 * stretches it to the resolved size.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ColorDrawableView;
import layout.ComponentLayout;
import app.util3.MeasureSpecUtils;

public class AdBackgroundComponent extends BaseComponent {
    ColorDrawableView backgroundView;

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        // Resolves the wanted size against the parent's measure specs, so the background fills
        // whatever size the component ends up with, even when a spec forces a different one.
        int width = MeasureSpecUtils.resolveSize(layoutSize.getWidth(), widthSpec);
        int height = MeasureSpecUtils.resolveSize(layoutSize.getHeight(), heightSpec);
        backgroundView.setVisibleBounds(0, 0, width, height);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The element must be added before it is styled and measured; otherwise onMeasure would
        // size a view that is never drawn.
        addElement(backgroundView);

        backgroundView.setBorderWidth(DesignUIUtils.DesignConstants.borderWidth);
        backgroundView.setRoundType(RoundType.ALL);
        backgroundView.setColor(DrawableGetter.getColor(R.color.ad_background));
    }
}
