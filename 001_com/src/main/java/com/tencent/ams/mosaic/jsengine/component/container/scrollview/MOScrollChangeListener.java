package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

public class MOScrollChangeListener {
}
