/*
 * Carries one tracked event into the state machines: an ID from `StateEvent`, read-only parameters
 * and a timestamp. Unless one is given, the timestamp is `EvmeDor.getElapsedRealtime()`, so it
 * shares the bridge's clock once init has run.
 */
package evmedor;

import com.tencent.qqlivetv.state.StateEvent;

import java.util.Collections;
import java.util.Map;

/**
 * 状态机事件
 */
public class EvmeDorEvent extends StateEvent {

    public final Map<String, Object> params;

    private final long timestamp;

    public EvmeDorEvent(String eventId) {
        // The default timestamp comes from EvmeDor.getElapsedRealtime, not wall-clock time.
        this(eventId, Collections.<String, Object>emptyMap(), EvmeDor.getElapsedRealtime());
    }

    public EvmeDorEvent(String eventId, Map<String, Object> params) {
        this(eventId, params, EvmeDor.getElapsedRealtime());
    }

    public EvmeDorEvent(String eventId, long timestamp) {
        this(eventId, Collections.<String, Object>emptyMap(), timestamp);
    }

    public EvmeDorEvent(String eventId, Map<String, Object> params, long timestamp) {
        super(eventId);
        this.timestamp = timestamp;
        // The wrapper blocks changes through `params`; a null map throws here.
        this.params = Collections.unmodifiableMap(params);
    }

    /**
     * 返回事件的时间戳
     */
    public long getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toString() {
        // Parameters are left out of the text form.
        return "EvmeDorEvent{" +
                eventId +
                ", " +
                timestamp +
                '}';
    }
}
