/*
 * Draws a one-line, bold, end-ellipsized title over a background image; onCreate adds both
 * elements and sets the title options, and onLayout positions them.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.text.TextUtils;

import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.tencent.qqlivetv.widget.ComponentWidget;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class TitleWithBgComponent extends TVBaseComponent implements ComponentWidget {

    MarqueeTextDrawable titleText;
    ImageComponent background;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(background, titleText);
        background.setScaleEnabled(false);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setFakeBold(true);
    }

    @Override
    public void onLayout() {
        super.onLayout();
        int containerHeight = getHeight() - 44;
        int titleWidth = titleText.getWidthDesign();
        int titleHeight = titleText.getHeightDesign();
        // The title is centered vertically in the area below a 44-unit top inset and starts 44
        // units from the left. For height 200 and title height 40, the top is (156 - 40) / 2 + 44
        // = 102.
        int titleOffsetTop = (containerHeight - titleHeight) / 2 + 44;
        titleText.setVisibleBounds(44, titleOffsetTop, 44 + titleWidth, titleOffsetTop + titleHeight);

        background.setVisible(true);
        // The background bounds are fixed at 1600 by 828 regardless of the component's own size.
        background.setVisibleBounds(0, 0, 1600, 828);
    }
}
