/*
 * Wide poster with two images stacked in a 440 x 75 slot at the bottom-right corner; the base
 * class shows bgImage while unfocused and coverImage while focused. Both images are rounded at the
 * bottom right only, matching that corner.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;

import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import layout.ComponentLayout;

public class CPPosterW1004H496Component extends CPPosterComponent {

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    ImageComponent bgImage, coverImage;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(clipMask, bgImage, coverImage);
        setUnFocusElement(bgImage);
        setFocusedElement(coverImage);

        bgImage.setRoundType(RoundType.BOTTOM_RIGHT);
        bgImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);

        coverImage.setRoundType(RoundType.BOTTOM_RIGHT);
        coverImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);

    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public ImageComponent getBgImage() {
        return bgImage;
    }

    public void setCoverDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
    }

    public void setBgDrawable(Drawable drawable) {
        bgImage.setDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);
    }

    @Override
    public void layoutImages(int width, int height) {
        super.layoutImages(width, height);
        // 564 to 1004 and 421 to 496 puts the slot at the bottom-right corner of a 1004 x 496
        // poster; both images share it because only one shows at a time.
        bgImage.setVisibleBounds(564, 421, 1004, 496);
        coverImage.setVisibleBounds(564, 421, 1004, 496);
    }
}
