package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

public class MOScrollChangeListener {

    public void onScrollStop(MOHorizontalScrollView mOHorizontalScrollView) {
    }

    public void onScrollChange(MOHorizontalScrollView mOHorizontalScrollView, int value1, int value2, int value3, int value4) {
    }
}
