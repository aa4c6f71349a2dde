/*
 * Carries a single enabled flag that cannot change after construction.
 */
package app.follow.event;

public class EnabledFlag {
    public final boolean enabled;

    public EnabledFlag(boolean enabled) {
        this.enabled = enabled;
    }
}
