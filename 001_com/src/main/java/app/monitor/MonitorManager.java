/*
 * Collects monitors and listeners. startAll hands the whole monitor list to a dispatcher, while
 * stopAll stops each monitor itself before stopping the dispatcher.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.List;

public class MonitorManager {

    public void addMonitor(Monitor monitor) {
        monitors.add(monitor);
    }

    public void addListener(MonitorListener listener) {
        dispatcher.addListener(listener);
    }

    public void startAll() {
        if (dispatcher != null) {
            dispatcher.start(monitors);
        }
    }

    public void stopAll() {
        for (Monitor monitor : monitors) {
            monitor.stop();
        }
        if (dispatcher != null) {
            dispatcher.stop();
        }
    }

    private List<Monitor> monitors = new ArrayList<>();
    private MonitorDispatcher dispatcher = new MonitorDispatcher();

}
