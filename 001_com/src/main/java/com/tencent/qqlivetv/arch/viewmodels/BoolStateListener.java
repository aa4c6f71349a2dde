/*
 * Single-method callback that hands its implementer a boolean enabled flag.
 */
package com.tencent.qqlivetv.arch.viewmodels;

public interface BoolStateListener {
    void onStateChanged(boolean isEnable);
}
