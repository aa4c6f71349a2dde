/*
 * Holds an enabled flag and a selected flag, both set by the constructor.
 */
package app.follow.event;

public class BoolPair {
    private boolean selected = false;
    private boolean enabled;

    public BoolPair(boolean enabled, boolean selected) {
        this.enabled = enabled;
        this.selected = selected;
    }
}
