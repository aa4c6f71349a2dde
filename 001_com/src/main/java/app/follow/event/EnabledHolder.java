/*
 * Stores the enabled flag given at construction in a private field.
 */
package app.follow.event;

public class EnabledHolder {
    private boolean enabled;

    public EnabledHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
