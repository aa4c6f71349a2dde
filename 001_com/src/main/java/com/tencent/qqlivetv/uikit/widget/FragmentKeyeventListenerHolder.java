package com.tencent.qqlivetv.uikit.widget;

/**
 * A host (activity or fragment) that passes key events on to the fragments registered with it.
 */
public interface FragmentKeyeventListenerHolder {
    void addFragmentKeyeventListener(FragmentKeyeventListener listener);

    void removeFragmentKeyeventListener(FragmentKeyeventListener listener);
}
