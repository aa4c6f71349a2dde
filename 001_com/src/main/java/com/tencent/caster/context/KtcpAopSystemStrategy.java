/*
 * Gives ContextOptimizer its on/off switch, debug-build check and tagged logger.
 */
package com.tencent.caster.context;

public interface KtcpAopSystemStrategy {
    boolean isEnabled();

    boolean isDebugVersion();

    void log(String tag, String message);
}
