/*
 * Builds a ping command for a host using the default count, timeout and packet size, then runs it
 * through Pinger. The result goes to an optional callback, on the executor if one is set or else
 * on the calling thread.
 */
package ping;

import java.util.concurrent.Executor;

public class AsyncPinger {

    public Executor executor;

    private static void pingAndNotify(String command, PingCallback callback) {
        PingResult result = Pinger.ping(command);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void ping(String host, PingCallback callback) {
        final String command = PingCommand.builder().host(host).build().toCommand();
        Runnable pingRunnable = () -> pingAndNotify(command, callback);

        if (executor != null) {
            executor.execute(pingRunnable);
        } else {
            pingRunnable.run();
        }
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
