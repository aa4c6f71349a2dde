// Stand-in for the ad SDK's animation library: a layer made of child layers.
package com.tencent.ams.fusion.widget.animatorview.layer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupLayer extends AnimatorLayer {

    private final List<AnimatorLayer> layers = new ArrayList<AnimatorLayer>();

    public GroupLayer(AnimatorLayer... layers) {
        if (layers != null) {
            this.layers.addAll(Arrays.asList(layers));
        }
    }

    public List<AnimatorLayer> getLayers() {
        return layers;
    }
}
