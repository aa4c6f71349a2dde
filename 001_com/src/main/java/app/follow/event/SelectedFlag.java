/*
 * Holds the selected flag given at construction and reads it back through getSelected.
 */
package app.follow.event;

public class SelectedFlag {

    private boolean selected;

    public boolean getSelected() {
        return selected;
    }

    public SelectedFlag(boolean selected) {
        this.selected = selected;
    }
}
