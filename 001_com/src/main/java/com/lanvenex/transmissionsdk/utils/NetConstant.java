/*
 * Shared mutable public statics: three int arrays and a default WSS connect timeout of 5000.
 */
package com.lanvenex.transmissionsdk.utils;

public class NetConstant {
    public static int[] APHONE_PLAYRIGHT = {3};
    public static int[] IPHONE_PLAYRIGHT = {5};
    public static int[] PHONE_AND_TV_PLAYRIGHT = {3, 5, 8};

    public static long DEFAULT_WSS_CONNECT_TIMEOUT = 5000L;
}
