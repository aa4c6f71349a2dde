/*
 * Carries one string value, which is final once the constructor sets it.
 */
package app.follow.event;

public class ValueHolder {

    public final String value;

    public ValueHolder(String value) {
        this.value = value;
    }
}
