/*
 * Result code and message from the server; toString formats them as, for example, "[ code : 0;
 * msg: null]".
 */
package com.lanvenex.transmissionsdk.wss.entity;

import androidx.annotation.Keep;

/**
 * {@link Result} 服务器下行下来的结果信息.
 */
@Keep
public class Result {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "[ code : " + code + "; msg: " + msg + "]";
    }
}
