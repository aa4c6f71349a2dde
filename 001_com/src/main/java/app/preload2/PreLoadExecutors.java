/*
 * Holds the shared preload executors: one MainThreadExecutor on the main looper, and a
 * DelayedExecutor over it with a one-second cap, both created when the class initializes.
 */
package app.preload2;

import java.util.concurrent.TimeUnit;

public class PreLoadExecutors {

    private static final long delayMillis = TimeUnit.SECONDS.toMillis(1);
    private static final MainThreadExecutor mainExecutor = new MainThreadExecutor();
    private static final DelayedExecutor delayedExecutor = new DelayedExecutor(mainExecutor, delayMillis);

    public static MainThreadExecutor getMainExecutor() {
        return mainExecutor;
    }

    public static DelayedExecutor getDelayedExecutor() {
        return delayedExecutor;
    }

}
