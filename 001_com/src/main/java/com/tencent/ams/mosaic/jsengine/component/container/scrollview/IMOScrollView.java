/*
 * Lets callers attach a scroll listener and reach the underlying scrolling ViewGroup.
 */
package com.tencent.ams.mosaic.jsengine.component.container.scrollview;

import android.view.ViewGroup;

public interface IMOScrollView {

    void setOnScrollChangeListener(MOScrollChangeListener listener);

    ViewGroup getView();
}
