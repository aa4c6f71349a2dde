/*
 * Callback told about a change of state, as a flag and an int.
 */
package com.tencent.qqlivetv.widget;

public interface FocusAware {
    void onStateChanged(boolean active, int value);
}
