/*
 * Names the two core bundle kinds by their string keys.
 */
package com.lanvenex.video.evvivo;

public class CoreBundleType {
    public static String VUE = "vue";
    public static String REACT = "react";
}
