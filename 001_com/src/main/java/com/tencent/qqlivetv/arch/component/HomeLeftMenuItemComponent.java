/*
 * Fixes the parent menu tab to a 188x72 side-menu box: onMeasure does not call the parent's
 * measuring, places the title 32 units from the left, and reports the fixed size. onCreate runs
 * the parent setup first and then replaces the background drawable, the three non-focus colors and
 * the text style with side-menu values.
 */
package com.tencent.qqlivetv.arch.component;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import layout.ComponentLayout;
import com.lanvenex.video.kit.AutoDesignUtils;

/**
 * 首页侧边普通Tab
 */
public class HomeLeftMenuItemComponent extends HomeMenuItemComponent {

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean force, ComponentLayout.LayoutSize size) {
        //首次状态
        if (!stateInitialized) {
            // Same first-state step as the parent, because this override skips the parent's
            // onMeasure.
            onStateChanged(getStates(), getStateArray());
        }
        int w = titleText.getWidthDesign();
        int h = titleText.getHeightDesign();

        iconBackground.setVisibleBounds(0, 4, 188, 68);

        int tTop = AutoDesignUtils.px2designpx(titleText.getTopOffset(bounds));
        int tBottom = AutoDesignUtils.px2designpx(titleText.getBottomOffset(bounds));
        // Centers the title in 72 with a correction for its top and bottom offsets, e.g. h=36,
        // tTop=4, tBottom=8 gives (72-36+4)/2=20.
        int xx = (72 - h + (tBottom - tTop))/2;

        titleText.setVisibleBounds(32, xx, w + 32, h + xx);
        frontImage.setVisibleBounds(0,0, 188, 72);
        highlightImage.setVisibleBounds(0,0,188, 72);
        shadowImage.setVisibleBounds(0,0,188, 72);

        // The size is fixed whatever the measure specs ask for.
        size.setSize(188, 72);
    }

    /**
     * Unlike the parent, this writes no state flags; with observeStates on it only sets bold for
     * focus or selection.
     */
    @Override
    protected void updateStateViews(boolean focused, boolean selected) {
        if (!observeStates) {
            return;
        }

        titleText.setFakeBold(focused || selected);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        iconBackground.setDrawable(loadDrawable(R.drawable.leftMenuFocusBackground));
        pressedTextColor = loadColor(ResourceIds.colorLeftMenuTextActivated);
        selectedTextColor = loadColor(ResourceIds.colorLeftMenuTextSelected);
        normalTextColor = loadColor(ResourceIds.colorLeftMenuTextNormal);
        titleText.setTextSizeDesign(28);
        titleText.setFakeBold(true);
    }
}
