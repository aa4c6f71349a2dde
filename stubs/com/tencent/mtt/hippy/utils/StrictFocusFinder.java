// Stand-in for the Hippy engine's StrictFocusFinder: the next view to focus inside the root only.
package com.tencent.mtt.hippy.utils;

import android.view.View;
import android.view.ViewGroup;

/** Its stricter rules are not rebuilt: the platform's search inside the root is used. */
public class StrictFocusFinder {

    private static final StrictFocusFinder sInstance = new StrictFocusFinder();

    public static StrictFocusFinder getInstance() {
        return sInstance;
    }

    public View findNextFocus(ViewGroup root, View focused, int direction) {
        return android.view.FocusFinder.getInstance().findNextFocus(root, focused, direction);
    }
}
