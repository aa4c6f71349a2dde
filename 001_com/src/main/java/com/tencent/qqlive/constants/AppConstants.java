/*
 * Holds the developer ID as a public static String that is not final, so other code can read it or
 * reassign it at runtime.
 */
package com.tencent.qqlive.constants;

public class AppConstants {

    /**
     * 开发者ID
     */
    public static String OPEN_APP_ID = "YOUR_OPEN_APP_ID";
}
