package evmedor;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * This supplies clock, config, reporting and executor to EvmeDor. Until init, EvmeDor falls
 * back to local defaults.
 */
public interface EvmeDorBridge {
    long getInitTimestamp();

    boolean isDisabled();

    long getRealTimeMillis();

    String createSessionId(long timestamp);

    void report(Map<String, Object> data);

    String getTraceConfig(String sceneId);

    long getElapsedRealtime();

    Executor getExecutor();

    int getLogLevel();
}
