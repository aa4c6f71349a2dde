/*
 * Shows a poster image while focused and a cover image otherwise, both with rounded corners and
 * both filling the component. A focus shadow drawable extends 60 units past every edge. onInit
 * registers which nodes are focused-only or unfocused-only and adds them with the shadow first.
 * onLayoutChanged resizes all three to the current width and height on each layout. Callers swap
 * the poster, cover and shadow drawables through the setters, or reach the image nodes through the
 * getters.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterW340H140Component extends TVBaseComponent {
	protected DrawableNode focusShadow;
    DrawableNode posterImage;
    DrawableNode coverImage;

    @Override
    public void onInit() {
        super.onInit();

        setFocusedElement(posterImage, focusShadow);
        setUnFocusElement(coverImage);
        addElement(focusShadow, posterImage, coverImage);

        // Both images round all four corners by the design border width.
        posterImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);

        coverImage.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverImage.setRoundType(RoundType.ALL);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
    }

    @Override
    protected void onReset() {
        super.onReset();
    }

    @Override
    protected void onLayoutChanged(int left, int top, boolean sizeChanged, ComponentLayout.LayoutSize elementChanges) {
        super.onLayoutChanged(left, top, sizeChanged, elementChanges);

        int width = getWidth();
        int height = getHeight();
        coverImage.setDesignRect(0, 0, width, height);
        posterImage.setDesignRect(0, 0, width, height);

        // The 60-unit margin lets the shadow reach outside the poster on all sides; a 340 by 140
        // poster gets a 460 by 260 shadow.
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
    }

    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusShadow.setDrawable(drawable);
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    public void setCoverDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public DrawableNode getPosterView() {
        return posterImage;
    }

    public DrawableNode getCoverView() {
        return coverImage;
    }

}
