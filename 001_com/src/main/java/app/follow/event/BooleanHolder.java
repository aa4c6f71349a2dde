/*
 * Holds one boolean, which stays false unless the one-argument constructor sets it.
 */
package app.follow.event;

public class BooleanHolder {

    boolean value = false;

    public boolean getValue() {
        return value;
    }

    public BooleanHolder() {

    }

    public BooleanHolder(boolean value) {
        this.value = value;
    }
}
