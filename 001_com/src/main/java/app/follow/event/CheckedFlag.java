/*
 * Carries a single checked flag that cannot change after construction.
 */
package app.follow.event;

public class CheckedFlag {
    public final boolean checked;

    public CheckedFlag(boolean checked) {
        this.checked = checked;
    }
}
