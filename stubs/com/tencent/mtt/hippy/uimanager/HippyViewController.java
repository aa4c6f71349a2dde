// Stand-in for the Hippy engine's HippyViewController: makes and updates one kind of native view.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.common.HippyArray;

public abstract class HippyViewController<T extends View> {

    protected abstract View createViewImpl(Context context);

    /** A function a script calls on the view; the base knows none. */
    public void dispatchFunction(T view, String functionName, HippyArray params) {
    }
}
