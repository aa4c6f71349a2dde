/*
 * Three scheduling policies, plus Kotlin's EnumEntries list of the constants in a static field.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.sched.impl;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SchedulePolicy {
    ASAP,
    DEFERRABLE,

    CONSTRAINED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
