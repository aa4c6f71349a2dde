/*
 * Declares a nested enum, Type, with three constants: landing, browse and delayed landing.
 */
package com.tencent.qqlivetv.monitor;

public class MonitorConst {

    public enum Type {
        LANDING,
        BROWSE,
        DELAY_LANDING
    }

}
