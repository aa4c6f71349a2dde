/*
 * Draws two fixed image masks over a component that takes whatever size its parent measures: a
 * strip down the left edge and a band along the bottom. The drawables are set once in onCreate.
 * Each measure pass only moves their bounds, and isStaticContent reports true.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.view.View;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.node.DrawableNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ImmerseDetailMaskComponent extends TVBaseComponent {
    DrawableNode leftMaskView;
    DrawableNode bottomMaskView;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(leftMaskView, bottomMaskView);
        leftMaskView.setDrawable(DrawableGetter.getDrawable(R.drawable.left_mask));
        bottomMaskView.setDrawable(DrawableGetter.getDrawable(R.drawable.btm_mask));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize params) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, params);

        int componentWidth = Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int componentHeight = Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));
        params.setMeasuredSize(componentWidth, componentHeight);

        // The left strip is 230 wide and full height. The bottom band covers the last 160 rows;
        // for example, a height of 1080 puts its top at 920.
        leftMaskView.setBounds(0, 0, 230, componentHeight);
        bottomMaskView.setBounds(0, componentHeight - 160, componentWidth, componentHeight);
    }

    public boolean isStaticContent() {
        return true;
    }
}
