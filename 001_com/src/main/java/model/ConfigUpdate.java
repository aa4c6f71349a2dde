package model;

import java.util.Map;

/**
 * A set of config values handed down the config pipeline, and whether they came from the local
 * cache rather than the server.
 */
public class ConfigUpdate {
    public final Map<String, String> values;
    public final boolean fromLocal;
    /** Same as {@link #fromLocal}. */
    public final boolean source;

    public ConfigUpdate(Map<String, String> values, boolean fromLocal) {
        this.values = values;
        this.fromLocal = fromLocal;
        this.source = fromLocal;
    }
}
