package com.tencent.qqlivetv.widget.gridview;

/**
 * Work that a grid starts and stops with itself.
 */
public interface Startable {
    void start();

    void stop();
}
