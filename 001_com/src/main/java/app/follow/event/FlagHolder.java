/*
 * Exposes a private boolean through getFlag; it holds the default false.
 */
package app.follow.event;

public class FlagHolder {
    private boolean flag;

    public boolean getFlag() {
        return flag;
    }
}
