/*
 * Posts or removes a runnable, with a flag choosing background execution.
 */
package com.tencent.qqlivetv.uikit;

public interface AsyncScheduler {
    void post(Runnable task, boolean background);

    void removeCallbacks(Runnable task, boolean background);
}
