/*
 * Same tile as the H72 curve component, but with a second background element that uses the 96-high
 * curve drawable.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.logotext;

import app.ui.text.ImageComponent;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;

public class CPLogoTextCurveH96Component extends CPLogoTextCurveH72Component {

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        // Reassigns the field, so setBackgroundDrawable and layoutBackground act on this element
        // rather than on the one super added.
        background = ImageComponent.create();
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.curve_bg_drawable_h_96));
        addElement(background);
        setEasyDrawElement(background);
    }
}
