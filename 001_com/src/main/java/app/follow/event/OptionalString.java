/*
 * Tells "no value" apart from a given value. isEmpty is false even when the given value is null.
 */
package app.follow.event;

public class OptionalString {
    public final boolean isEmpty;
    public final String value;

    public OptionalString() {
        isEmpty = true;
        value = null;
    }

    public OptionalString(String value) {
        isEmpty = false;
        this.value = value;
    }
}
