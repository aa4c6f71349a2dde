/*
 * Singleton front end for NetworkSniffer. setLogger, setListener, setTargets and init configure
 * and start the one sniffer it owns, and stop cancels that sniffer. start instead launches a
 * fresh, separate sniffer, but only when the owned one is idle and at least an hour has passed
 * since the last init or start.
 */
package evrovia;

import android.content.Context;
import android.os.SystemClock;

import app.model.Callback2;
import app.model.ItemGroup2;

/**
 * 探测器控制类.
 *
 */
public class NetworkSnifferController {

    private NetworkSniffer sniffer = null;
    /**
     * elapsedRealtime of the last init or start; 0 until either runs.
     */
    private long lastStartTime = 0;

    private static class SnifferControllerHolder {
        public static NetworkSnifferController INSTANCE = new NetworkSnifferController();
    }

    public static NetworkSnifferController getInstance() {
        return SnifferControllerHolder.INSTANCE;
    }

    private NetworkSnifferController() {
        sniffer = new NetworkSniffer();
    }

    public void setLogger(Callback2 callback) {
        sniffer.setLogger(callback);
    }

    public void setListener(NetworkSniffer.SnifferListener listener) {
        sniffer.setListener(listener);
    }

    public void setTargets(ItemGroup2 item) {
        sniffer.setTargets(item);
    }

    public void init(Context ctx) {
        sniffer.start(ctx);
        lastStartTime = SystemClock.elapsedRealtime();
    }

    /**
     * 开始探测.
     */
    public void start(Context ctx,
                      Callback2 logDelegate,
                      ItemGroup2 targets,
                      NetworkSniffer.SnifferListener listener) {
        // Example: start called 30 minutes after init sees a difference of 1,800,000 ms. That is
        // under 3,600,000, so it returns without starting.
        if ((sniffer != null && sniffer.isRunning())
                || (SystemClock.elapsedRealtime() - lastStartTime < 60 * 60 * 1000) ) {
            return;
        }

        if (logDelegate != null) {
            logDelegate.onValueCleared("startDetectBackground");
        }

        // The background sniffer is not kept in a field; isRunning above checks only the owned
        // sniffer.
        NetworkSniffer backgroundSniffer = new NetworkSniffer();
        backgroundSniffer.setLogger(logDelegate);
        backgroundSniffer.setTargets(targets);
        backgroundSniffer.setListener(listener);
        backgroundSniffer.start(ctx);
        lastStartTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // Cancelling goes through the shared scheduler, so tasks of any sniffer, including one
        // launched by start, are cancelled too. Only the owned sniffer is finished.
        sniffer.cancel();
    }
}
