package com.tencent.ams.mosaic.jsengine.animation.layer;

public class LayerBase {
}
