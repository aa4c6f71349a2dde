/*
 * Draws a mode-choice card: a 334px square card and its focus shadow, centred at the bottom of the
 * component, plus a full-width top band, a hidden tick icon and a label placed below the
 * component's own height. onMeasure reports a measured height that includes the label, so the
 * layout reserves room for the text under the card.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.common.Element;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

public class ModeItemComponent extends TVBaseComponent {
    com.lanvenex.video.hive.canvas.DrawableNode cardBackground;
    com.lanvenex.video.hive.canvas.DrawableNode focusShadow;
    com.lanvenex.video.hive.canvas.DrawableNode tickIcon;
    com.lanvenex.video.hive.canvas.TextNode modeLabel;
    com.lanvenex.video.hive.canvas.DrawableNode topBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        this.addElement(this.focusShadow, new Element[]{this.topBackground, this.cardBackground, this.tickIcon, this.modeLabel});
        // Both the shadow and the top band are registered with setFocusedElement.
        this.setFocusedElement(new Element[]{this.focusShadow, this.topBackground});
        this.focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_260_round_focus_shadow_normal));
        this.tickIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.mode_select_tick));
        this.modeLabel.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        this.modeLabel.setFontSize(48.0F);
        this.modeLabel.setMaxLines(1);
        // The tick starts hidden; nothing in this class shows it.
        this.tickIcon.setVisible(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize sizer) {
        super.onMeasure(l, t, changed, sizer);
        int width = this.getWidth();
        int height = this.getHeight();
        int cardWidth = 334;
        int cardHeight = 334;
        // The l parameter is reused as the card's left edge. With width 400 and height 400 the
        // card spans x 33 to 367 and y 66 to 400.
        l = (width - cardWidth) / 2;
        int top = height - cardHeight;
        int right = l + cardWidth;
        int bottom = height;
        this.focusShadow.setDesignRect(l, top, right, bottom);
        this.cardBackground.setDesignRect(l, top, right, bottom);
        int iconSize = 64;
        // The 64px tick is centred horizontally and sits on the component's bottom edge, over the
        // lower part of the card.
        this.tickIcon.setDesignRect((width - iconSize) / 2, height - iconSize, (width + iconSize) / 2, height);
        this.topBackground.setDesignRect(0, 0, width, 220);
        int textWidth = this.modeLabel.getContentWidth();
        int textHeight = this.modeLabel.getContentHeight();
        // The label starts 16px below the height from getHeight, outside the area given to the
        // component.
        int textTop = height + 16;
        this.modeLabel.setDesignRect((width - textWidth) / 2, textTop, (width + textWidth) / 2, textTop + textHeight);
        int totalHeight = height + textHeight + 16;
        // Reporting height plus 16 plus the text height keeps the label inside the measured
        // bounds; with height 400 and text height 56 the result is 472.
        sizer.setMeasuredSize(width, totalHeight);
    }
}
