package com.tencent.qmethod.monitor.config;

/**
 * How often a sensitive API may be called before its calls count as high-frequency.
 */
public enum HighFrequency {
    HIGH
}
