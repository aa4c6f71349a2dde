package com.tencent.ams.mosaic.jsengine.animation.layer.container;

import android.content.Context;

import com.tencent.ams.mosaic.jsengine.animation.layer.LayerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer holding child layers, which the subclass lays out inside its own box.
 */
public abstract class ContainerLayerBase extends LayerBase {

    protected final List<LayerBase> layerList = new ArrayList<>();

    public ContainerLayerBase(Context context, String id, float width, float height) {
        super(width, height);
    }

    protected abstract void layoutSubLayers();

    /**
     * A child's frame laid out inside this container (left, top, width, height) moved to the
     * coordinates the container itself is drawn in.
     */
    protected float[] relayoutFrame(float left, float top, float width, float height, float parentWidth,
            float parentHeight) {
        return new float[]{getX() + left, getY() + top, width == -1 ? parentWidth : width,
                height == -1 ? parentHeight : height};
    }
}
