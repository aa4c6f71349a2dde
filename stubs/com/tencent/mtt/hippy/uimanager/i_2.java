// Stand-in for the Hippy engine's dialog hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

public interface i_2 {
    void onAttach();

    void onDetach();

    void onShow();

    void onHide();
}
