package com.tencent.qqlivetv.uikit.lifecycle;

/**
 * A lifecycle whose event delivery can be switched off and on.
 */
public interface ControllableLifecycle {
    void setEnabled(boolean enabled);
}
