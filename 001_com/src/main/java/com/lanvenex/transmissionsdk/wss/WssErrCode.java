/*
 * Declares an empty class; Feedback's default message refers readers here.
 */
package com.lanvenex.transmissionsdk.wss;

public class WssErrCode {}
