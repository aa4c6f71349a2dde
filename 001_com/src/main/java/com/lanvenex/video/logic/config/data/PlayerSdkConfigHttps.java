/*
 * Holds one shared, mutable static string, null until something assigns it.
 */
package com.lanvenex.video.logic.config.data;

public class PlayerSdkConfigHttps {

	public static String sConfig;

}
