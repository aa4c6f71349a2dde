/*
 * Grows the tip text's layout width from zero to textWidth, restoring the icon margin on the first
 * frame and the right margin on the last.
 */
package com.tencent.ads.v2.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class ExpandAnimation extends Animation {
    final AdClickTipView owner;

    ExpandAnimation(AdClickTipView adClickTipView) {
        owner = adClickTipView;
    }

    @Override
    protected void applyTransformation(float paramFloat, Transformation paramTransformation) {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) owner.tipText.getLayoutParams();
        // At interpolated time 0.5 with a textWidth of 200, the width is 100; the right margin
        // returns only at time 1.0.
        localLayoutParams.width = ((int) (paramFloat * owner.textWidth));
        if (paramFloat == 0.0F) {
            localLayoutParams.leftMargin = 0;
            LinearLayout.LayoutParams localLayoutParams2 = (LinearLayout.LayoutParams) owner.tipIcon.getLayoutParams();
            localLayoutParams2.leftMargin = owner.iconMargin;
            owner.tipIcon.setLayoutParams(localLayoutParams2);
        }
        if (paramFloat == 1.0F) {
            localLayoutParams.rightMargin = owner.endMargin;
        }
        owner.tipText.setLayoutParams(localLayoutParams);
    }
}
