/*
 * Poster variant that draws no mask and keeps its background canvas visible whenever image
 * visibility is updated, if that canvas exists.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;

public class CPPosterTextOnPicW852H160Component extends CPPosterComponent {

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        if (backgroundCanvas != null) {
            backgroundCanvas.setVisible(true);
        }
    }
}
