package com.tencent.qmethod.monitor.config;

/**
 * Rules that hold for every sensitive API not given a rule of its own.
 */
public enum GlobalConfigType {
    BAN_NORMAL_NORMAL
}
