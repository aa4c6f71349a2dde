/*
 * Single-method callback that receives a key event's action, event time and key code.
 */
package com.lanvenex.transmissionsdk.api.callback;

public interface KeyControlInterceptor {
    boolean onKeyReceive(int action, int eventTime, int keyCode);
}
