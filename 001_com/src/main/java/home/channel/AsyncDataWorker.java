/*
 * Lazily creates one shared background HandlerThread and its Handler, with double-checked locking
 * on the class so that concurrent first callers get the same instance. It also lets callers change
 * that thread's priority by posting work to it.
 */
package home.channel;

import android.os.Handler;
import android.os.HandlerThread;

import com.lanvenex.video.util.SafeHandlerThreadUtil;

public class AsyncDataWorker {
    private static volatile Handler handler;
    private static HandlerThread thread;

    private AsyncDataWorker() {
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (AsyncDataWorker.class) {
                if (handler == null) {
                    final HandlerThread thread2 = SafeHandlerThreadUtil.createAndStart("AsyncDataWorker", 9);
                    thread = thread2;
                    handler = new Handler(thread2.getLooper());
                }
            }
        }
        return handler;
    }

    private static void applyThreadPriority(int priority) {
        android.os.Process.setThreadPriority(priority);
    }

    /**
     * Does nothing until getHandler has created the handler; setThreadPriority with one argument
     * affects the calling thread, so the change is posted to run on the worker itself.
     */
    public static void postThreadPriority(int priority) {
        if (handler != null) {
            handler.post(() -> {
                applyThreadPriority(priority);
            });
        }
    }
}
