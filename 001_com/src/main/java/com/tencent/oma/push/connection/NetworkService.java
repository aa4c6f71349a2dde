package com.tencent.oma.push.connection;

/**
 * A way of receiving push messages (a socket connection or periodic http pulls) that its manager
 * starts and stops.
 */
public interface NetworkService {

    void startService();

    void stopService();
}
