package com.tencent.ams.mosaic.jsengine.component.container;

public interface Linear {
}
