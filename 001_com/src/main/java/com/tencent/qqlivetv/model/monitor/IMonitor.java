/*
 * Lifecycle and run-control calls that a monitor implementation must handle.
 */
package com.tencent.qqlivetv.model.monitor;

public interface IMonitor {

    void create();
    void reset();
    void restart();
    void destroy();

    void update();
    void stop();
    void start();
}
