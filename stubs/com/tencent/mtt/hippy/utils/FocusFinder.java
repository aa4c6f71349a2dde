// Stand-in for the Hippy engine's FocusFinder: the next view to focus, found by the platform's FocusFinder.
package com.tencent.mtt.hippy.utils;

import android.view.View;
import android.view.ViewGroup;

public class FocusFinder {

    private static final FocusFinder sInstance = new FocusFinder();

    public static FocusFinder getInstance() {
        return sInstance;
    }

    public View findNextFocus(ViewGroup root, View focused, int direction) {
        return android.view.FocusFinder.getInstance().findNextFocus(root, focused, direction);
    }
}
