/*
 * Maps t to 1 − 2^(−10t), steep then flat; exactly 1 returns 1, not 0.999.
 */
package com.tencent.qqlivetv.widget.anim.interpolator;

import android.view.animation.Interpolator;

public class EaseExponentialOutInterpolator implements Interpolator {


    @Override
    public float getInterpolation(float t) {
        return Float.compare(t, 1) != 0 ? (float) (-Math.pow(2, -10 * t) + 1) : 1;
    }


}
