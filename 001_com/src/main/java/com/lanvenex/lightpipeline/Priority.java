/*
 * Three priority levels, declared from lowest to highest.
 */
package com.lanvenex.lightpipeline;

/**
 * 优先级
 */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH
}
