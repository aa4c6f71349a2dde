// Stand-in for the Hippy engine's HippyRootView: the view a script page draws into (the stand-in draws nothing).
package com.tencent.mtt.hippy;

import android.content.Context;
import android.widget.FrameLayout;

public class HippyRootView extends FrameLayout {

    private final HippyRootViewParams mParams;

    public HippyRootView(HippyRootViewParams params) {
        super(params.getActivity());
        mParams = params;
    }

    /** The activity the page was loaded for. */
    public Context getHost() {
        return mParams.getActivity();
    }
}
