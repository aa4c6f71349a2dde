// Stand-in for the Hippy engine's ControllerManager: the native views made for pages, by id.
package com.tencent.mtt.hippy.uimanager;

import android.util.SparseArray;
import android.view.View;

public class ControllerManager {

    private final SparseArray<View> mViews = new SparseArray<>();

    public View findView(int id) {
        return mViews.get(id);
    }
}
