/*
 * Draws a fixed 816 by 96 strip. The background image is registered as the unfocused element, and
 * a focus image plus a surrounding border are registered as focused elements. onMeasure fixes the
 * size, layoutElements places the three images, and onCreate registers them, assigns their focus
 * roles and loads the border drawable.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import app.ui.text.ImageComponent;
import layout.ComponentLayout.LayoutSize;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class EmbedPosterW816H96Component extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent focusImage;
    protected ImageComponent borderImage;

    @Override
    protected void onMeasure(int w, int h, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        super.onMeasure(w, h, sizeChanged, out);
        out.setSize(816, 96);
    }

    @Override
    public void layoutElements() {
        backgroundImage.setVisibleBounds(0, 0, 816, 96);
        focusImage.setVisibleBounds(0, 0, 816, 96);
        // The border extends past every edge by the large border width. With a border of 4, its
        // bounds are (-4, -4, 820, 100), outside the 816 by 96 area.
        borderImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(), DesignUIUtils.getBorderLarge() + 816,
                DesignUIUtils.getBorderLarge() + 96);
    }


    public ImageComponent getFocusImage() {
        return focusImage;
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public void setFocusDrawable(Drawable focusDrawable) {
        focusImage.setDrawable(focusDrawable);
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        backgroundImage.setDrawable(backgroundDrawable);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(backgroundImage, focusImage, borderImage);

        // The background is registered as the unfocused element, while the focus image and border
        // are registered together as the focused elements.
        setUnFocusElement(backgroundImage);
        setFocusedElement(focusImage, borderImage);

        borderImage.setDrawable(DrawableGetter.getDrawable(R.drawable.embedBorder));
    }
}
