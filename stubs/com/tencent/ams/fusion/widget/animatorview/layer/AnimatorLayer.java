// Stand-in for the ad SDK's dynamic engine: AnimatorLayer.
package com.tencent.ams.fusion.widget.animatorview.layer;

import android.graphics.Canvas;

public class AnimatorLayer {


    public void draw(Canvas canvas) {
    }  // layer.draw(canvas);
}
