/*
 * Wraps a ToggleState in a final field set at construction.
 */
package app.follow.event;

public class ConfigHolder {
    public final ToggleState config;

    public ConfigHolder(ToggleState config) {
        this.config = config;
    }
}
