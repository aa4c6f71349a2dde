package app.monitor;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.hook.memory.misc.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the monitors MonitorManager hands it: starts each one, checks them on a worker thread every
 * Constants.Heap.CHECK_INTERVAL ms (the interval every monitor policy is built with), and tells
 * the listeners the type of each monitor whose check triggers.
 */
public class MonitorDispatcher {

    private final List<MonitorListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Monitor> running = new CopyOnWriteArrayList<>();
    private HandlerThread thread;
    private Handler handler;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            for (Monitor monitor : running) {
                if (monitor.shouldTrigger()) {
                    dispatch(monitor.getMonitorType());
                }
            }
            Handler h = handler;
            if (h != null) {
                h.postDelayed(this, Constants.Heap.CHECK_INTERVAL);
            }
        }
    };

    public void addListener(MonitorListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Starts the given monitors and the periodic check; a second call while running only adds the
     * monitors not already checked.
     */
    public synchronized void start(List<Monitor> monitors) {
        if (monitors == null) {
            return;
        }
        List<Monitor> added = new ArrayList<>();
        for (Monitor monitor : monitors) {
            if (monitor != null && !running.contains(monitor)) {
                monitor.start();
                added.add(monitor);
            }
        }
        running.addAll(added);
        if (thread == null) {
            thread = new HandlerThread("MonitorDispatcher");
            thread.start();
            handler = new Handler(thread.getLooper());
            handler.postDelayed(checkRunnable, Constants.Heap.CHECK_INTERVAL);
        }
        TVCommonLog.i("MonitorDispatcher", "start, monitors: " + running.size());
    }

    /**
     * Ends the periodic check; the monitors themselves are stopped by MonitorManager.
     */
    public synchronized void stop() {
        if (handler != null) {
            handler.removeCallbacks(checkRunnable);
            handler = null;
        }
        if (thread != null) {
            thread.quit();
            thread = null;
        }
        running.clear();
        TVCommonLog.i("MonitorDispatcher", "stop");
    }

    private void dispatch(int monitorType) {
        for (MonitorListener listener : listeners) {
            listener.shouldNotify(monitorType);
        }
    }
}
