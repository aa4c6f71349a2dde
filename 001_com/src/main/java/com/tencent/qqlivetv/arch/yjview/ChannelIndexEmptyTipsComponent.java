/*
 * Shows a fixed empty-state picture with one line of tip text centred below it. Bounds are set in
 * design px and do not depend on the size the parent passes.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class ChannelIndexEmptyTipsComponent extends TVBaseComponent {

    ImageComponent emptyImage;

    MarqueeTextDrawable tipsText;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);

        // The image is 520x430, and the 36-high text row starts 12 px under it with the same 520
        // width, which matches the text's max width set in onCreate.
        emptyImage.setVisibleBounds(287, 86, 807, 516);
        tipsText.setVisibleBounds(287, 528, 807, 564);
    }


    public ImageComponent getEmptyImage() {
        return emptyImage;
    }

    public void setEmptyDrawable(Drawable d) {
        emptyImage.setDrawable(d);
        // Invalidates so that a new drawable is laid out again.
        invalidateLayout();
    }

    public void setTipsText(String value) {
        tipsText.setTextIfChanged(value);
        invalidateLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(emptyImage, tipsText);

        tipsText.setTextSizeDesign(28);
        tipsText.setTextColor(DrawableGetter.getColor(ResourceIds.emptyTipsTextColor));
        tipsText.setGravity(Gravity.CENTER);
        tipsText.setMaxWidthDesign(520);
        tipsText.setMaxLines(1);
    }
}
