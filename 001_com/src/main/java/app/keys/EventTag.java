/*
 * Holds one event name in a final public field.
 */
package app.keys;

public class EventTag {
    public final String name;

    public EventTag(String name) {
        this.name = name;
    }
}
