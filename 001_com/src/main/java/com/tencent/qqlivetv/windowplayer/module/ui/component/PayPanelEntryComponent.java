/*
 * Draws a focusable entry button with a background whose rounded corners can be chosen, a focus
 * border drawn 20 units outside each edge, and one text shown through a plain copy and a focused
 * copy. onMeasure sizes it from the measure spec unless a positive fixed size is stored, then
 * stretches every layer over that size.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.view.Gravity;
import android.view.View;

import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class PayPanelEntryComponent extends TVBaseComponent {
    ImageComponent bgView;
    ImageComponent borderView;
    MarqueeTextDrawable titleView;
    MarqueeTextDrawable subtitleView;
    /**
     * Applied to bgView in onCreate; defaults to RoundType.LEFT.
     */
    private RoundType roundType = RoundType.LEFT;
    /**
     * A positive value replaces the measured width or height; 0 means the spec size is used.
     */
    private int fixedWidth = 0;
    private int fixedHeight = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);
        // 保证不会为负数
        int width = fixedWidth>0?fixedWidth:Math.max(0, View.MeasureSpec.getSize(widthMeasureSpec));
        int height = fixedHeight>0?fixedHeight:Math.max(0, View.MeasureSpec.getSize(heightMeasureSpec));

        layoutSize.setMeasuredSize(width, height);
        bgView.setVisibleBounds(0, 0, width, height);
        // The border reaches 20 units past every edge; e.g. a 200 by 80 entry gets a border box
        // from (-20, -20) to (220, 100).
        borderView.setVisibleBounds(-20, -20, width+20, height + 20);
        titleView.setVisibleBounds(0, 0, width, height);
        subtitleView.setVisibleBounds(0, 0, width, height);

    }

    /**
     * Stored before the views may exist; onCreate applies this field to bgView.
     */
    public void setRoundType(RoundType roundType){
        this.roundType = roundType;
        // The guard covers calls made before the views are created.
        if(bgView != null){
            bgView.setRoundType(roundType);
        }
    }

    public void setText(CharSequence cs){
        // Both copies get the same text, so the label reads the same whether focused or not.
        titleView.setTextIfChanged(cs);
        subtitleView.setTextIfChanged(cs);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgView, borderView, titleView, subtitleView);
        // bgView and titleView give the unfocused look, while borderView and subtitleView give the
        // focused look.
        setUnFocusElement(false, bgView, titleView);
        setFocusedElement(borderView, subtitleView);
        bgView.setDrawable(loadDrawable(com.lanvenex.video.ResourceIds.highlight));
        bgView.setRoundType(roundType);
        borderView.setDrawable(loadDrawable(com.lanvenex.video.R.drawable.focusShadow));
        titleView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textPrimary));
        titleView.setTextSizeDesign(28);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER);

        subtitleView.setTextColor(loadColor(com.lanvenex.video.ResourceIds.textFocused));
        subtitleView.setTextSizeDesign(28);
        subtitleView.setMaxLines(1);
        subtitleView.setGravity(Gravity.CENTER);
    }

    public boolean isFocusable() {
        return true;
    }
}
