/*
 * Contract for a pollable monitor: start, stop, and ask whether it should trigger.
 */
package app.monitor;

public interface Monitor {

    boolean shouldTrigger();

    int getMonitorType();

    int getThreshold();

    void start();

    void stop();

}
