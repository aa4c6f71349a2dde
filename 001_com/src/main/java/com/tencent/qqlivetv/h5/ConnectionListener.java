/*
 * Callback pair signalling that a connection was made or lost.
 */
package com.tencent.qqlivetv.h5;

public interface ConnectionListener {
    public  void connected();
    public  void disConnected();
}
