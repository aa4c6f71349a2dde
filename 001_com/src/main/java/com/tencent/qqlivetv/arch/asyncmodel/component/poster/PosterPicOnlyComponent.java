/*
 * Picture-only poster. When subImage is shown, mainImage becomes an unfocused-only element;
 * otherwise it stays a normal element. highlightImage is visible exactly when subImage is not.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.widget.ImageView;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public class PosterPicOnlyComponent extends CPPosterComponent {
    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        if (subImage.isVisibleFlag()) {
            setUnFocusElement(mainImage);
        } else {
            setNormalElement(mainImage);
        }
        highlightImage.setVisible(!subImage.isVisibleFlag());
    }

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // CENTER_CROP fills the bounds and crops any overflow.
        mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }
}
