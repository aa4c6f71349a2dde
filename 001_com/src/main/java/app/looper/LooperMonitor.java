/*
 * Replaces a Looper's message-logging Printer so it can time each message the looper dispatches
 * and pass start and stop events to registered callbacks. Each monitored looper gets one cached
 * instance. Its LooperPrinter forwards lines to the printer it replaced, then calls
 * dispatchPrintln, which runs every valid ListenerHolder under the listeners lock. Static setup
 * creates the background handler thread the recorders use and an instance for the main looper,
 * which is the only one the static add and remove methods touch. startMonitor adds the default
 * listener and schedules its removal after the monitor duration.
 */
package app.looper;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Printer;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.lanvenex.video.util.ThreadPoolUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Handler消息循环的监测
 * Looper会调用Printer打印消息信息
 * 每次dispatchMessage()分发的消息都会导致Printer.println()被调用两次
 */
public class LooperMonitor {
    private static final Map<Looper, LooperMonitor> instances;

    private static final LooperMonitor mainInstance;

    static {
        // This block runs before the later static initialisers, and handler has no initialiser of
        // its own, so the thread made here is kept and getHandler reuses it.
        if(LooperMonitor.handler == null) {
            HandlerThread handlerThread = SafeHandlerThreadUtil.createAndStart("LooperMonitorHandlerThread");
            LooperMonitor.handler = new Handler(handlerThread.getLooper());
        }
        instances = new ConcurrentHashMap<>();
        mainInstance = LooperMonitor.getInstance(Looper.getMainLooper());
    }

    private final Map<LooperCallback, ListenerHolder> listeners = new HashMap<>();

    // Printer引用
    private LooperPrinter printer;

    // 被监测的looper
    private Looper looper;

    // 默认采集listener
    private static final LooperDispatchListener defaultListener = new LooperDispatchListener();

    private static int nextListenerId = 0;

    private static Handler handler;
    private static final Runnable monitorTask = LooperMonitor::runMonitorTask;
    /**
     * Set once reading mLogging by reflection fails. After that, checkAndSetPrinter stops
     * inspecting the current printer and always installs a new one with nothing to forward to.
     */
    private static boolean printerCheckFailed;

    public static Handler getHandler() {
        if(handler == null) {
            HandlerThread handlerThread = SafeHandlerThreadUtil.createAndStart("LooperMonitorHandlerThread");
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    private class LooperPrinter implements Printer {
        public Printer origin;
        boolean checked = false;
        boolean enabled = false;

        LooperPrinter(Printer printer) {
            origin = printer;
        }

        @Override
        public void println(String x) {
            if (origin != null) {
                origin.println(x);
                if (origin == this) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.e("LooperMonitor", " origin == this");
                    }
                    return;
                }
            }
            if (!checked) {
                // Decided once, from the first line. The platform Looper prints a line starting
                // with ">>>>>" before a dispatch and one starting with "<<<<<" after it, so any
                // other first line turns timing off for this printer for good.
                enabled = (x.charAt(0) == '>' || x.charAt(0) == '<');
                checked = true;
                if (!enabled) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.e("LooperMonitor", "[println] Printer is inValid! x: " + x);
                    }
                }
            }
            if (enabled) {
                // A '>' line starts timing and any other line stops it.
                dispatchPrintln(x.charAt(0) == '>', x);
            }
        }
    }

    private LooperMonitor(Looper looper) {
        if(looper == null){
            TVCommonLog.e("LooperMonitor", "LooperMonitor looper invalid");
            return;
        }
        this.looper = looper;
        checkAndSetPrinter();
    }

    private synchronized void checkAndSetPrinter() {
        Object originalPrinter = null;
        try {
            if (!printerCheckFailed) {
                // Reads the Looper's private mLogging field to find the printer currently
                // installed.
                originalPrinter = ReflectUtil.getField(looper, "mLogging");
                // 已经设置为LooperPrinter
                if (originalPrinter == printer && printer != null) {
                    return;
                } else if (originalPrinter != null && printer != null) {
                    // A different printer whose class has the same name is left in place, and this
                    // monitor's printer is not installed.
                    if (originalPrinter.getClass().getName().equals(printer.getClass().getName())) {
                        TVCommonLog.w("LooperMonitor", "LooperPrinter might be loaded by different classloader, my = " + printer.getClass().getClassLoader() + ", other = " + originalPrinter.getClass().getClassLoader());
                        return;
                    }
                }
            }
        } catch (Exception e) {
            printerCheckFailed = true;
            TVCommonLog.e("LooperMonitor", "[checkAndSetPrinter] %s", e);
        }
        if (printer != null) {
            TVCommonLog.w("LooperMonitor", "maybe thread:" + looper.getThread().getName() + " printer" + printer + " was replace other " + originalPrinter);
        }
        // A value that is not a Printer is dropped; otherwise the new printer forwards to the old
        // one, so the old printer's output keeps working.
        printer = new LooperPrinter((originalPrinter instanceof Printer) ? (Printer) originalPrinter : null);
        looper.setMessageLogging(printer);
        if (originalPrinter != null) {
            TVCommonLog.i("LooperMonitor", "reset printer, originPrinter[" + originalPrinter + "] in " + looper.getThread().getName());
        }
    }

    private static void runMonitorTask() {
        removeDefaultListener();
    }

    public static LooperMonitor getInstance(Looper looper) {
        LooperMonitor monitor = instances.get(looper);
        if (monitor == null) {
            // Creates and caches a monitor on the first request for a looper; the constructor
            // installs its printer right away.
            monitor = new LooperMonitor(looper);
            instances.put(looper, monitor);
        }
        return monitor;
    }


    private static final class ListenerHolder {
        private final LooperCallback listener;
        private boolean started = false;

        private long startNanos; // 开始的时刻
        private long startTime; // 对齐后的时间
        private int id = 0;


        ListenerHolder(LooperCallback listener, int id) {
            this.listener = listener;
            this.id = id;
        }

        public static long currentTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        public boolean isListenerValid() {
            return listener.isValid();
        }

        public void onStart(String msg) {
            // The started flag pairs one start with one stop. A second start before a stop is
            // ignored, and a stop without a start sends nothing.
            if (!started) {
                started = true;
                startNanos = System.nanoTime();
                // Keeps a monotonic nano time for the duration and a time from RenbeLixManager;
                // both are handed to onReport together with their stop values.
                startTime = currentTime();
                listener.onStart(msg);
            }
        }

        public void onStop(String msg) {
            if (started) {
                started = false;
                listener.onReport(id, msg, startNanos, System.nanoTime(), startTime, currentTime());
            }
        }
    }

    public static void addListener(LooperCallback listener) {
        mainInstance.register(listener);
    }

    public static void registerDefaultListener() {
        if (!CpuLoadThreshold.isEnabled()) {
            return;
        }
        addListener(defaultListener);
    }

    /**
     * 开启Looper监测
     */
    public static void startMonitor() {
        if (!CpuLoadThreshold.isEnabled()) {
            return;
        }
        if (!CpuLoadThreshold.isLooperEnabled()) {
            return;
        }
        registerDefaultListener();
        // 监测时长结束后移除默认listener
        ThreadPoolUtils.removeRunnableOnMainThread(monitorTask);
        ThreadPoolUtils.postDelayRunnableOnMainThread(monitorTask, CpuLoadThreshold.getMonitorDuration());
    }

    public static void removeListener(LooperCallback listener) {
        mainInstance.unregister(listener);
    }

    public static void removeDefaultListener() {
        if (!CpuLoadThreshold.isEnabled()) {
            return;
        }
        removeListener(defaultListener);
    }

    public void register(LooperCallback listener) {
        synchronized (listeners) {
            // Registering the same callback again replaces its holder, which gives it a new id and
            // drops any started state.
            ListenerHolder listenerHolder = new ListenerHolder(listener, nextListenerId++);
            listeners.put(listener, listenerHolder);
        }
    }

    public void dispatchPrintln(boolean isStart, String msg) {
        if (isStart) {
            synchronized (listeners) {
                // Runs on the monitored looper's thread while holding the lock, so register and
                // unregister wait until all callbacks return. Invalid listeners are skipped but
                // stay registered.
                for (ListenerHolder listener : listeners.values()) {
                    if(listener.isListenerValid()) {
                        listener.onStart(msg);
                    }
                }
            }
        } else {
            synchronized (listeners) {
                for (ListenerHolder listener : listeners.values()) {
                    if(listener.isListenerValid()) {
                        listener.onStop(msg);
                    }
                }
            }
        }
    }

    public void unregister(LooperCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
