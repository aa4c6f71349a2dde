// Stand-in for the ad SDK's dynamic engine: GroupLayer.
package com.tencent.ams.fusion.widget.animatorview.layer;

public class GroupLayer {


    public GroupLayer(AnimatorLayer[] animatorLayer) {
    }
    // from com/tencent/ams/mosaic/jsengine/animation/layer/container/GroupLayerImpl.java: super(new AnimatorLayer[0]);
}
