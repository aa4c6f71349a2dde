package com.lanvenex.transmissionsdk.wss.response;

import androidx.annotation.Keep;

/**
 * The server's heartbeat answer: the period to use next and the state to send back.
 */
@Keep
public class HeartbeatRes {
    public int period;
    public String state;
}
