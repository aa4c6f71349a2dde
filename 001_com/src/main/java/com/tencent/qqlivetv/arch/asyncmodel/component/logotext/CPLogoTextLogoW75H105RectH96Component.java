/*
 * Variant of the 56x56-logo tile with a larger, round-cornered logo box at (12,-18)-(88,88) that
 * rises above the top edge, and a title cap of 360. After the parent's layout pass, onLayout
 * recomputes the width from subtitleText, reports it again and lays everything out once more using
 * the listener's size.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import android.graphics.Rect;

import com.lanvenex.video.kit.RoundType;
import layout.ComponentLayout;

public class CPLogoTextLogoW75H105RectH96Component extends CPLogoTextLogoW56H56RectH96Component {

    // Logo区域
    private static final Rect logoBounds = new Rect(12, -18, 88, 88);


    /**
     * Its own cached listener, because the parent's field is private.
     */
    private ComponentLayout.LayoutSize listener2;

    /**
     * Example: a subtitle 200 wide gives 88+12+200+24 = 324. A subtitle 20 wide gives 144, which
     * is raised to 168.
     */
    private int computeWidth() {
        return Math.max(logoBounds.right + 12 + subtitleText.getWidthDesign() + 24, 168);
    }

    private void layoutViews(int width, int height) {
        leftBg.setVisibleBounds(-20, -20, width + 20, height + 20);
        rightBg.setVisibleBounds(-20, -20, width + 20, height + 20);
        clipView.setVisibleBounds(0, 0, width, height);

        int w = tagImage.getDrawableWidth();
        int h = tagImage.getDrawableHeight();
        tagImage.setVisibleBounds(width - w / 2, -h / 2, width + w / 2, h / 2);

        h = titleText.getHeightDesign();
        int t = (height - h) / 2;
        titleText.setVisibleBounds(logoBounds.right + 12, t, width - 24, height - t);
        subtitleText.setVisibleBounds(logoBounds.right + 12, t, width - 24, height - t);
    }

    private void layoutLogo() {
        // Runs after the parent's onCreate, so it replaces the 20..76 logo bounds and the 196 text
        // cap.
        leftImage.setVisibleBounds(logoBounds.left, logoBounds.top, logoBounds.right, logoBounds.bottom);
        rightImage.setVisibleBounds(logoBounds.left, logoBounds.top, logoBounds.right, logoBounds.bottom);

        leftImage.setRoundType(RoundType.ALL);
        rightImage.setRoundType(RoundType.ALL);
        titleText.setMaxWidthDesign(360);
        subtitleText.setMaxWidthDesign(360);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        layoutLogo();
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize listener) {
        listener2 = listener;
        super.onMeasure(width, height, focused, listener);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int width = computeWidth();
        if (listener2 != null) {
            listener2.setSize(width, getComponentHeight());
            // Lays out using the size the listener now holds. Before onMeasure there is no
            // listener, and only the parent's layout applies.
            layoutViews(listener2.getWidth(), listener2.getHeight());
        }
    }
}
