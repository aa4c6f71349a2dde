package com.tencent.qqlivetv.uikit.widget;

import android.view.KeyEvent;

/**
 * A fragment that takes key events from its host while it holds the focus.
 */
public interface FragmentKeyeventListener {
    boolean fragmentHasFocus();

    boolean dispatchKeyEvent(KeyEvent event);
}
