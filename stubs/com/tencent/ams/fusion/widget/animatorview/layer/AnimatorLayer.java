// Stand-in for the ad SDK's animation library: a layer drawn on an animator view; the base layer draws nothing.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;

public class AnimatorLayer {

    public void draw(Canvas canvas) {
    }
}
