/*
 * Scene node that keeps a caller-given base time, its own real creation time and a map of
 * parameters that accumulates over time.
 */
package app.scene2;

import java.util.HashMap;
import java.util.Map;

import evmedor.EvmeDor;

public class TimedSceneNode extends SceneNode {

    private final long baseTime;
    private final long createdAt;

    private final Map<String, Object> params;

    private String formattedStart;

    public TimedSceneNode(String name, long baseTime) {
        super(name);
        this.params = new HashMap<>();

        this.formattedStart = null;
        this.baseTime = baseTime;
        this.createdAt = EvmeDor.getRealTimeMillis();
    }

    /**
     * A null map is ignored; a key that is already present is overwritten by the new value.
     */
    public void putParams(Map<String, Object> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    /**
     * Returns the node's own map, so changes made by the caller alter the node's params.
     */
    public Map<String, Object> getParams() {
        return this.params;
    }

    /**
     * Built from createdAt on the first call, then cached and returned unchanged.
     */
    public String getFormattedStart() {
        if (this.formattedStart == null) {
            this.formattedStart = EvmeDor.createSessionId(this.createdAt);
        }
        return this.formattedStart;
    }

    /**
     * Example: baseTime 1000 and some 1500 give 500, in whatever unit the caller used for both.
     */
    public long elapsedSince(long some) {
        return some - this.baseTime;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }
}
