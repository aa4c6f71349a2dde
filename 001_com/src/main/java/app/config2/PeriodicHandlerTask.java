/*
 * Repeats a player update every two seconds. start() posts this runnable on the shared background
 * handler, and each run() posts the task to the given handler, then reschedules itself 2000 ms
 * later. stop() clears the running flag and removes pending callbacks for both the task and this
 * runnable, so a run that is already queued only logs and ends the chain.
 */
package app.config2;

import android.os.Handler;

import com.lanvenex.utils.log.TVCommonLog;

public class PeriodicHandlerTask implements Runnable {
    private final PlayerUpdateRunnable task;
    private final Handler handler;
    private boolean running = true;

    public PeriodicHandlerTask(PlayerUpdateRunnable task, Handler handler) {
        this.task = task;
        this.handler = handler;
    }

    public void setRunning(boolean running) {
        this.running = running;

    }

    public void start(long delay) {
        setRunning(true);
        // Removing first stops repeated start calls from running two chains at once.
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
        if (0 == delay) {
            HandlerHolder.getInstance().getBackgroundHandler().post(this);
        } else {
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, delay);
        }
    }

    public void stop() {
        setRunning(false);
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        HandlerHolder.getInstance().getBackgroundHandler().removeCallbacks(this);
    }

    @Override
    public void run() {
        if (running) {
            handler.post(task);
            HandlerHolder.getInstance().getBackgroundHandler().postDelayed(this, 2000);
        } else {
            TVCommonLog.i("WrapRunnable", "stop");
        }
    }
}
