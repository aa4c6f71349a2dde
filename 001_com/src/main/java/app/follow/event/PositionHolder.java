/*
 * Holds one mutable int position that starts at zero.
 */
package app.follow.event;

public class PositionHolder {
    public int position = 0;
}
