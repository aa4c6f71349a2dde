/*
 * Shows an empty-state tip with an optional wide icon above the text over a fixed backdrop. With
 * an icon, both are centred horizontally at fixed heights; without one, the text is centred in the
 * component.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class EmptyTipsTopIconComponent extends TVBaseComponent {

    ImageComponent backdrop;

    ImageComponent topIcon;

    MarqueeTextDrawable tipsText;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);

        // The backdrop uses the w and h passed in, while the other bounds use getWidth and
        // getHeight.
        backdrop.setVisibleBounds(0, 0, w, h);

        int wt = tipsText.getWidthDesign();
        int ht = tipsText.getHeightDesign();
        // The icon is a fixed 794x260 area at y 81..341, and the text starts 36 px below it at y
        // 377. Shifting right by one halves the spare width to centre it.
        if (topIcon.hasDrawable()) {
            int left = (getWidth() - 794) >> 1;
            topIcon.setVisibleBounds(left, 81, left + 794, 341);
            left = (getWidth() - wt) >> 1;
            tipsText.setVisibleBounds(left, 377, left + wt, 377 + ht);
        } else {
            // Without an icon, the text alone is centred on both axes.
            int top = (getHeight() - ht) >> 1;
            int left = (getWidth() - wt) >> 1;
            tipsText.setVisibleBounds(left, top, left + wt, top + ht);
        }
    }

    public ImageComponent getTopIcon() {
        return topIcon;
    }

    public void setTopIconDrawable(Drawable d) {
        topIcon.setDrawable(d);
        // Invalidates because going between having and not having an icon switches the layout
        // branch in onMeasure.
        invalidateLayout();
    }

    public void setTipsText(String value) {
        tipsText.setTextIfChanged(value);
        invalidateLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backdrop, topIcon, tipsText);

        tipsText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsTextColor));
        tipsText.setTextSizeDesign(32);

        backdrop.setDrawable(DrawableGetter.getDrawable(ResourceIds.emptyTipsBackground));
    }
}
