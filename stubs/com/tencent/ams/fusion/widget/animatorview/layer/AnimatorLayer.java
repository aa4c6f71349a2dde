// Stand-in for the ad SDK's dynamic engine: AnimatorLayer.
package com.tencent.ams.fusion.widget.animatorview.layer;

public class AnimatorLayer {
}
