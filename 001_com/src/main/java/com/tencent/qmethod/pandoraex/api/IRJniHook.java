package com.tencent.qmethod.pandoraex.api;

/**
 * Tells whether the current sensitive call came in from native code.
 */
public interface IRJniHook {
    boolean isCallFromJni();
}
