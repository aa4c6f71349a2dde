/*
 * Holds three integer resource identifiers as public constants.
 */
package com.lanvenex.video.hive;

public final class ResourceIds {
    public static final int firstResId = 2130969098;

    public static final int secondResId = 2130969100;


    public static final int thirdResId = 2130969101;

}
