package com.lanvenex.tvagent.monitor;

/**
 * Makes frame rate monitors; build() returns a monitor that is already running.
 */
public class FpsMonitorFactory {

    public static Builder create(FpsMonitor.FpsListener listener, int lowFpsThreshold) {
        return new Builder(listener, lowFpsThreshold);
    }

    public static class Builder {
        private final FpsMonitor.FpsListener listener;
        private final int threshold;

        Builder(FpsMonitor.FpsListener listener, int threshold) {
            this.listener = listener;
            this.threshold = threshold;
        }

        public FpsMonitor build() {
            FpsMonitor monitor = new FpsMonitor(listener, threshold);
            monitor.start();
            return monitor;
        }
    }
}
