/*
 * Draws one line of countdown text, left-aligned and vertically centred, in a fixed 960 by 32
 * design-pixel area. Text colour, size, single-line limit and shadow are set once in onCreate, and
 * callers then only change the text through setCountdownText.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.component;

import android.view.Gravity;

import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

public class CommonCountdownComponent extends TVBaseComponent {
    private float textSize = 24.0f;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, size);
        // The size is fixed whatever the measure specs are, so long text is clipped to the
        // 960-wide rect rather than widening the component.
        size.setMeasuredSize(960, 32);
        titleView.setDesignRect(0, 0, 960, 32);
    }

    MarqueeTextDrawable titleView;

    public void setCountdownText(CharSequence text) {
        // titleView must exist, so the component must be created before this is called.
        titleView.setText(text);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(titleView);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textPrimary));
        titleView.setTextSize(textSize);
        titleView.setMaxLines(1);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setShadowLayer((AutoDesignUtils.designpx2px(0.0f)), AutoDesignUtils.designpx2px(2.0f),
                AutoDesignUtils.designpx2px(2.0f), DrawableGetter.getColor(ResourceIds.textShadow));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the default of 24 so that a reused instance starts at the same size when
        // onCreate runs again.
        textSize = 24.0f;
    }
}
