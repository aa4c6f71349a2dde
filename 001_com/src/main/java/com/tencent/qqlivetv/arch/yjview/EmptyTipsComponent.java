/*
 * Draws an empty-state view with a backdrop that fills the component, plus an icon and/or a tip
 * text centred in it. onMeasure picks one of three layouts depending on which of the two is
 * present: side by side with iconGap between them, icon alone, or text alone.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class EmptyTipsComponent extends TVBaseComponent {

    ImageComponent backdrop;
    ImageComponent icon;
    MarqueeTextDrawable tipsText;

    @Override
    protected void onMeasure(int w, int h, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, changed, layoutSize);

        // The backdrop always covers the whole measured component.
        int BACKDROP_WIDTH = getWidth();
        int BACKDROP_HEIGHT = getHeight();

        backdrop.setVisibleBounds(0, 0, BACKDROP_WIDTH, BACKDROP_HEIGHT);

        int iconWidth = 0, iconHeight = 0;
        int textWidth = 0, textHeight = 0;

        if (icon.hasDrawable()) {
            // The icon is sized from its drawable's intrinsic size rather than design px, unlike
            // the text.
            iconWidth = icon.getDrawable().getIntrinsicWidth();
            iconHeight = icon.getDrawable().getIntrinsicHeight();
        }

        if (!TextUtils.isEmpty(tipsText.getText())) {
            textWidth = tipsText.getWidthDesign();
            textHeight = tipsText.getHeightDesign();
        }

        // The icon, gap and text are centred as one group, and each is centred vertically on its
        // own. Example: width 1000, icon 100, text 300 gives iconLeft (1000-100-48-300)/2=276, and
        // the text starts at 424.
        if (icon.hasDrawable() && !TextUtils.isEmpty(tipsText.getText())) {
            int iconLeft = (getWidth() - iconWidth - iconGap - textWidth) / 2;
            int iconTop = (getHeight() - iconHeight) / 2;
            icon.setVisibleBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            // Text starts iconGap after the icon's right edge.
            tipsText.setVisibleBounds(iconLeft + iconWidth + iconGap, (getHeight() -
                            textHeight) / 2,
                    iconLeft + iconWidth + iconGap + textWidth,
                    (getHeight() - textHeight) / 2 + textHeight);
        } else if (icon.hasDrawable()) {
            // A lone icon is centred without the gap.
            int iconLeft = (getWidth() - iconWidth) / 2;
            int iconTop = (getHeight() - iconHeight) / 2;
            icon.setVisibleBounds(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
        } else if (!TextUtils.isEmpty(tipsText.getText())) {
            // Text alone is centred on both axes.
            int tipsTextLeft = (getWidth() - textWidth) / 2;
            tipsText.setVisibleBounds(tipsTextLeft, (getHeight() - textHeight) / 2,
                    tipsTextLeft + textWidth,
                    (getHeight() - textHeight) / 2 + textHeight);
        }
    }

    public ImageComponent getIcon() {
        return icon;
    }

    public void setBackdropDrawable(Drawable d) {
        backdrop.setDrawable(d);
    }

    public void setIconDrawable(Drawable d) {
        // Unlike setTipsText, this does not invalidate the layout, so a new icon is placed on the
        // next measure pass.
        icon.setDrawable(d);
    }

    public void setTipsText(String value) {
        tipsText.setTextIfChanged(value);
        invalidateLayout();
    }

    /**
     * Exactly 8 tabs gives 28 design px text; any other count gives 32.
     */
    public void setTipsTextSize(int numTabs) {
        int size = 32;
        if (numTabs == 8) {
            size = 28;
        }
        tipsText.setTextSizeDesign(size);
        invalidateLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backdrop, icon, tipsText);

        tipsText.setTextColor(DrawableGetter.getColor(ResourceIds.tipsTextColor));
        tipsText.setTextSizeDesign(32);
    }

    /**
     * Static, so it is shared by every instance; changing it alters the gap in all of them on
     * their next measure.
     */
    static int iconGap = 48;
}
