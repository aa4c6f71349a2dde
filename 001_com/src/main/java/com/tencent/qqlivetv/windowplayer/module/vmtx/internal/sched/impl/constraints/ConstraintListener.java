/*
 * Callback contract a scheduling constraint uses to report that its condition has changed.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl.constraints;

public interface ConstraintListener {
    //条件有变化时回调
    void onConstraintChanged();
}
