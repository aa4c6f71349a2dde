/*
 * Shrinks the tip text's layout width from textWidth to zero over the animation, then clears the
 * text and icon margins on the last frame.
 */
package com.tencent.ads.v2.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

class CollapseAnimation extends Animation {
    final AdClickTipView owner;

    CollapseAnimation(AdClickTipView adClickTipView) {
        owner = adClickTipView;
    }

    @Override
    protected void applyTransformation(float paramFloat, Transformation paramTransformation) {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams) owner.tipText.getLayoutParams();
        // For example, a textWidth of 200 at interpolated time 0.25 gives a width of 150. Setting
        // the layout params on every frame triggers a new layout.
        localLayoutParams.width = ((int) (owner.textWidth * (1.0f - paramFloat)));
        if (paramFloat == 1.0f) {
            localLayoutParams.leftMargin = 0;
            localLayoutParams.rightMargin = 0;
            LinearLayout.LayoutParams localLayoutParams2 = (LinearLayout.LayoutParams) owner.tipIcon.getLayoutParams();
            localLayoutParams2.leftMargin = 0;
            owner.tipIcon.setLayoutParams(localLayoutParams2);
        }
        localLayoutParams.leftMargin = 0;
        owner.tipText.setLayoutParams(localLayoutParams);
    }
}
