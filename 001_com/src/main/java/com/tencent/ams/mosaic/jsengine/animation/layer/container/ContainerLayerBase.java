package com.tencent.ams.mosaic.jsengine.animation.layer.container;

public class ContainerLayerBase {
}
