/*
 * Container layer that paints nothing itself and, on every draw, asks each child layer from
 * getLayers() to draw onto the same canvas; it starts with no children.
 */
package com.tencent.ams.mosaic.jsengine.animation.layer.container;

import android.graphics.Canvas;

import com.tencent.ams.fusion.widget.animatorview.layer.AnimatorLayer;
import com.tencent.ams.fusion.widget.animatorview.layer.GroupLayer;

import java.util.List;

/**
 * 容器Layer
 */
public class GroupLayerImpl extends GroupLayer {

    public GroupLayerImpl() {
        super(new AnimatorLayer[0]);
    }

    @Override
    public void draw(Canvas canvas) {
        List<AnimatorLayer> layers = getLayers();
        if (layers == null) {
            return;
        }

        // List order is paint order, so later layers are drawn over earlier ones.
        for (AnimatorLayer layer : layers) {
            layer.draw(canvas);
        }
    }
}
