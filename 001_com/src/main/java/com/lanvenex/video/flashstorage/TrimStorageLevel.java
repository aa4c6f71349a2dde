/*
 * Sets cleaning strength; the sdcard cleaner picks Extreme for urgent or forced cleans.
 */
package com.lanvenex.video.flashstorage;

public enum TrimStorageLevel {
    /**
     * 普通清理
     */
    Normal,
    /**
     * 猛烈的清理
     */
    Extreme
}
