/*
 * Holds a single public isSelected flag that is false until assigned.
 */
package app.follow.event;

public class SelectionHolder {

    public boolean isSelected;
}
