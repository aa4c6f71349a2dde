/*
 * Holds the visible flag set by the constructor and reads it back through getVisible.
 */
package app.follow.event;

public class VisibilityHolder {

    private boolean visible;

    public VisibilityHolder(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
