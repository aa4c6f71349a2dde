/*
 * Callbacks that WindowPlayerProxy keeps in a list and calls from its onResume.
 */
package com.tencent.qqlivetv.windowplayer.proxy;

public interface WindowPlayerCallback {
    void onEnter();
    void onResume();
}
