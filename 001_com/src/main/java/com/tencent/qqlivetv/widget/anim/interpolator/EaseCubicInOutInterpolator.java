/*
 * Eases 0 to 1 slowly at both ends: cubic up to 0.5 at halfway, mirrored after.
 */
package com.tencent.qqlivetv.widget.anim.interpolator;

import android.view.animation.Interpolator;

public class EaseCubicInOutInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float t) {
        if ((t /= 0.5f) < 1) return 0.5f * t * t * t;
        return 0.5f * ((t -= 2) * t * t + 2);
    }

}
