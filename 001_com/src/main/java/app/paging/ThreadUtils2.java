/*
 * Supplies an executor that posts each command to a Handler on the main looper, and a default
 * timeout of 30 seconds in milliseconds.
 */
package app.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ThreadUtils2 {
    public static Executor mainThreadExecutor() {
        Handler handler = new Handler(Looper.getMainLooper());
        return command -> handler.post(command);
    }
    static long defaultTimeoutMillis() {
        return TimeUnit.SECONDS.toMillis(30);
    }
}
