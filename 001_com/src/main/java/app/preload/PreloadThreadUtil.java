/*
 * Keeps one process-wide HandlerThread named "PreloadThread" and a Handler on it. Both are
 * recreated when the thread has died, and the handler falls back to the main looper when no thread
 * can be started. getThread checks and creates the thread under the class lock. getHandler uses
 * double-checked locking on the volatile field and builds its handler through getThread.
 */
package app.preload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.tencent.qqlivetv.utils.MainThreadChecker;

public class PreloadThreadUtil {
    private static volatile Handler preloadHandler;
    private static volatile HandlerThread preloadThread;

    public static Handler getHandler() {
        // A cached handler is returned without checking its thread; it is reset only when some
        // getThread call finds the thread dead.
        if (preloadHandler == null) {
            synchronized (PreloadThreadUtil.class) {
                if (preloadHandler == null) {
                    HandlerThread thread = getThread();
                    if (thread == null) {
                        preloadHandler = new Handler(Looper.getMainLooper());
                    } else {
                        preloadHandler = new Handler(thread.getLooper());
                    }
                }
            }
        }
        return preloadHandler;
    }

    public static HandlerThread getThread() {
        synchronized (PreloadThreadUtil.class) {
            // A thread that has quit is dropped together with the handler built on its looper, so
            // the next getHandler call builds a new one.
            if (preloadThread != null && !preloadThread.isAlive()) {
                preloadThread = null;
                preloadHandler = null;
            }
            if (preloadThread == null) {
                // On a null result the field stays null and callers fall back to the main looper.
                HandlerThread thread = SafeHandlerThreadUtil.createAndStart("PreloadThread", 0);
                if (thread != null) {
                    preloadThread = thread;
                }
            }
        }
        return preloadThread;
    }

    public static boolean isOnPreloadThread() {
        HandlerThread handlerThread = getThread();
        if (handlerThread != null) {
            Looper looper = handlerThread.getLooper();
            return Looper.myLooper() == looper;
        } else {
            // Without a thread object, the check falls back to the name given to the preload
            // thread.
            return TextUtils.equals("PreloadThread", Thread.currentThread().getName());
        }
    }

    /**
     * True exactly when called on the main thread.
     */
    public static boolean isSimplifiedMode() {
        return MainThreadChecker.isMainThread();
    }
}
