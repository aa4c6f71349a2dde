package com.evvira.rogers.aid;

/**
 * Runs the steps of the plugin work flows.
 */
public interface IVPluginThreadScheduler {
    void execute(Runnable runnable);
}
