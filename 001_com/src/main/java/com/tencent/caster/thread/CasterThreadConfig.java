/*
 * Settings ThreadOptimizer reads for thread names and task time recording.
 */
package com.tencent.caster.thread;

public class CasterThreadConfig {
    public String threadNamePrefix = "CasterThread-";
    public boolean needRecordTaskTimeCost = false;
}
